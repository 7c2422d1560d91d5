/*
 * A confirmation dialog whose prompt text is picked by a numeric type code; tapping either button
 * closes it, and only the confirm button calls back the SignListener given at construction.
 */
package com.talvobex.zdl.txdsportshuimin.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.TextView;

import com.talvobex.zdl.txdsportshuimin.R;

public class LoginOutDialog extends Dialog implements View.OnClickListener {
    private SignListener signListener;
    private Context context;
    /**
     * The constructor replaces this default; a null argument makes the equals checks in onCreate
     * throw.
     */
    private String type = "1";

    public LoginOutDialog(@NonNull Context context, String type, @NonNull SignListener signListener) {
        super(context, R.style.dialog_style);
        this.signListener = signListener;
        this.context = context;
        this.type = type;
    }

    public interface SignListener {
        void sign();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_login_out);
        // Codes 1 to 7 each set their own prompt; any other code keeps the layout's default text,
        // and only code 6 also relabels both buttons.
        if (type.equals("1")) {
            ((TextView) findViewById(R.id.tv_dialog_relieve)).setText("您是否确认删除?");

        } else if (type.equals("2")) {
            ((TextView) findViewById(R.id.tv_dialog_relieve)).setText("您是否确认取消?");
        } else if (type.equals("3")) {
            ((TextView) findViewById(R.id.tv_dialog_relieve)).setText("您是否确认清除缓存?");

        } else if (type.equals("4")) {
            ((TextView) findViewById(R.id.tv_dialog_relieve)).setText("您是否确认退出?");

        } else if (type.equals("5")) {
            ((TextView) findViewById(R.id.tv_dialog_relieve)).setText("确定要退订此订单?");

        } else if (type.equals("6")) {
            ((TextView) findViewById(R.id.tv_dialog_relieve)).setText("使用工行体育惠民卡消费，才能享受国家体育惠民补贴活动。");
            ((TextView) findViewById(R.id.tv_cancel)).setText("取消");
            ((TextView) findViewById(R.id.tv_sure)).setText("继续支付");

        } else if (type.equals("7")) {
            ((TextView) findViewById(R.id.tv_dialog_relieve)).setText("确定要取消此订单?");
        }


        // Both buttons route to onClick, which tells them apart by view id.
        findViewById(R.id.tv_cancel).setOnClickListener(this);
        findViewById(R.id.tv_sure).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Dismissing before the switch closes the dialog for any click, so sign() runs after the
        // dialog is already gone.
        dismiss();
        switch (view.getId()) {
            case R.id.tv_cancel:
                dismiss();
                break;
            case R.id.tv_sure:
                signListener.sign();
                break;
        }
    }

}
