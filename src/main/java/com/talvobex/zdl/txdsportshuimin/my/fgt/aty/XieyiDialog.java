/*
 * Modal dialog that shows agreement text with two tappable links and yes/no buttons. The links
 * open ZhuceXieyiAty with web_type "1" or "2". The buttons call the caller's SignListener (dia for
 * yes, quxiao for no) and then dismiss. The system Back key instead stores "flag" = "2" in
 * preferences and closes every activity through AppManager.
 */
package com.talvobex.zdl.txdsportshuimin.my.fgt.aty;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.kongzue.baseframework.util.AppManager;
import com.talvobex.zdl.txdsportshuimin.R;
import com.talvobex.zdl.txdsportshuimin.aty.userlogin.ZhuceXieyiAty;
import com.talvobex.zdl.txdsportshuimin.untils.PreferencesUtils;

import java.lang.reflect.Field;

public class XieyiDialog extends Dialog implements View.OnClickListener {

    private SignListener signListener;
    private Context context;
    private String fenlei;
    private TextView tv_quxiao;
    private SpannableString elipseString;
    private String type;
    private SpannableString elipseString1;
    private String type_id;
    private TextView tv;
    private boolean flag;
    private Activity activity;
    private String token;
    private String s;
    /**
     * The context is cast to Activity, so it must be an Activity or construction throws
     * ClassCastException. The listener is kept for the two buttons.
     */
    public XieyiDialog(@NonNull Context context, @NonNull SignListener signListener) {
        super(context, R.style.share_style);
        this.signListener = signListener;
        this.context=context;
        this.activity = (Activity)context;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.xieyi_dialog);
        Window window = getWindow();
        // On Lollipop and later the window draws its own system-bar background with a transparent
        // status bar, so the dialog's style extends under it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            //enable transilcent status bar
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            //status bar transparent
            window.setStatusBarColor(Color.TRANSPARENT);
            //for Android 7.0
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                // On Android 7.0 and later, reflection clears the decor view's semi-transparent
                // status-bar tint. Any failure, such as the class or field being absent, is
                // swallowed and the default tint stays.
                try {
                    Class decorViewClazz = Class.forName("com.android.internal.policy.DecorView");
                    Field field = decorViewClazz.getDeclaredField("mSemiTransparentStatusBarColor");
                    field.setAccessible(true);
                    field.setInt(getWindow().getDecorView(), Color.TRANSPARENT);  //status bar transparent
                } catch (Exception e) {
                }
            }

        }
       findViewById(R.id.tv_no).setOnClickListener(this);
       findViewById(R.id.tv_yes).setOnClickListener(this);
        // Spans are applied to whatever text the layout supplies, so the offsets in setColor
        // depend on that string.
        TextView viewById = (TextView) findViewById(R.id.tv_text);
        String text = viewById.getText().toString();
        setColor(viewById,text);

    }

    /**
     * Converts dp to pixels, rounding to the nearest pixel for positive values. For example,
     * density 2.0 and val 10.3 give 20.6 + 0.5 = 21.1, cast to 21.
     */
    public static int dip2px(Context aty, float val){
        final float   scale   = aty.getResources().getDisplayMetrics().density;
        return (int)(val * scale + 0.5f);
    }

    /**
     * Colors and links two fixed ranges, chars 18–23 and 25–30 (end index exclusive, six chars
     * each). If the layout text is reworded these offsets must move. A string shorter than 31
     * chars makes setSpan throw IndexOutOfBoundsException.
     */
    private void setColor(TextView tv, String text) {
        //需要变色的设定
        SpannableStringBuilder style = new SpannableStringBuilder(text);
        style.setSpan(new ForegroundColorSpan(Color.parseColor("#9592DA")), 18, 24, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        style.setSpan(new ForegroundColorSpan(Color.parseColor("#9592DA")), 25, 31, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // LinkMovementMethod is what routes taps on the TextView to the ClickableSpans. Without it
        // the links only change color.
        tv.setMovementMethod(LinkMovementMethod.getInstance());
        style.setSpan(new TextClick(), 18, 24, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        style.setSpan(new TextClick1(), 25, 31, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        tv.setText(style);
    }

    @Override
    public void onClick(@NonNull View v) {
        // The listener is called before dismiss, so it runs while the dialog is still showing.
        switch (v.getId()) {

            case R.id.tv_no:
                signListener.quxiao();
                this.dismiss();
                break;
            case R.id.tv_yes:
                signListener.dia();
                this.dismiss();
                break;

        }
    }

    /**
     * The first link range opens the agreement screen with web_type "1".
     */
    private class TextClick extends ClickableSpan {
        @Override
        public void onClick(View widget) {
            Intent intent = new Intent(context, ZhuceXieyiAty.class);
            intent.putExtra("web_type","1");
            context.startActivity(intent);
        }
    }
    /**
     * The second link range opens the same screen with web_type "2".
     */
    private class TextClick1 extends ClickableSpan {
        @Override
        public void onClick(View widget) {
            Intent intent = new Intent(context, ZhuceXieyiAty.class);
            intent.putExtra("web_type","2");
            context.startActivity(intent);
        }
    }

    /**
     * super dismisses the dialog first. Neither listener method is called; the "2" flag is saved
     * and all activities are closed, so backing out leaves the app.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        PreferencesUtils.putString(context,"flag","2");
        AppManager.getInstance().killAllActivity();
    }

    /**
     * dia is called for tv_yes and quxiao for tv_no, each just before the dialog dismisses.
     */
    public interface SignListener {
        void dia();
        void quxiao();
    }


}
