package com.kongzue.dialog.v2;

// Stand-in for the kongzue BottomMenu: a dialog at the bottom of the screen listing the items and a cancel button;
// tapping an item calls the listener with its text and index, and any tap closes the menu.

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.kongzue.dialog.listener.OnMenuItemClickListener;
import com.kongzue.dialog.util.TextInfo;

public class BottomMenu {

    private final Context context;
    private final String[] items;
    private final OnMenuItemClickListener listener;
    private TextInfo menuTextInfo = new TextInfo();
    private TextInfo buttonTextInfo = new TextInfo();

    private BottomMenu(Context context, String[] items, OnMenuItemClickListener listener) {
        this.context = context;
        this.items = items;
        this.listener = listener;
    }

    public static BottomMenu build(Context context, String[] items, OnMenuItemClickListener listener) {
        return new BottomMenu(context, items, listener);
    }

    public BottomMenu setMenuTextInfo(TextInfo textInfo) {
        menuTextInfo = textInfo;
        return this;
    }

    public BottomMenu setButtonTextInfo(TextInfo textInfo) {
        buttonTextInfo = textInfo;
        return this;
    }

    public void showDialog() {
        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);
        for (int i = 0; i < items.length; i++) {
            final int index = i;
            root.addView(row(items[i], menuTextInfo, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    listener.onClick(items[index], index);
                }
            }));
        }
        View gap = new View(context);
        gap.setBackgroundColor(0xffeeeeee);
        root.addView(gap, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp(8)));
        root.addView(row("取消", buttonTextInfo, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        }));
        dialog.setContentView(root);
        Window window = dialog.getWindow();
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.setGravity(Gravity.BOTTOM);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        dialog.show();
    }

    private TextView row(String text, TextInfo textInfo, View.OnClickListener onClick) {
        TextView tv = new TextView(context);
        tv.setText(text);
        tv.setTextColor(textInfo.getFontColor());
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        tv.setGravity(Gravity.CENTER);
        tv.setMinHeight(dp(50));
        tv.setOnClickListener(onClick);
        tv.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return tv;
    }

    private int dp(int value) {
        return (int) (value * context.getResources().getDisplayMetrics().density);
    }
}
