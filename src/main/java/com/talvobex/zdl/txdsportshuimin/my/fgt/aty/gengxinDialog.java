/*
 * Shows the update prompt in a dialog and reports the user's choice through the SignListener given
 * at construction. Each button calls its callback before dismissing, so the callback runs while
 * the dialog is still showing.
 */
package com.talvobex.zdl.txdsportshuimin.my.fgt.aty;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;

import com.talvobex.zdl.txdsportshuimin.R;

/**
 * Update prompt: 更新 calls dia(), 取消 calls quxiao(); both close it.
 */
public class gengxinDialog extends Dialog implements View.OnClickListener {

    private SignListener signListener;
    private Context context;

    public gengxinDialog(@NonNull Context context, @NonNull SignListener signListener) {
        super(context, R.style.dialog_style);
        this.signListener = signListener;
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_gengxin);
        // Both buttons share this class as their listener; onClick tells them apart by view id.
        findViewById(R.id.tv_gengxin_cancel).setOnClickListener(this);
        findViewById(R.id.tv_gengxin_sure).setOnClickListener(this);
    }

    @Override
    public void onClick(@NonNull View v) {
        // A click from any other view falls through the switch and does nothing, so the dialog
        // stays open.
        switch (v.getId()) {
            case R.id.tv_gengxin_cancel:
                signListener.quxiao();
                this.dismiss();
                break;
            case R.id.tv_gengxin_sure:
                signListener.dia();
                this.dismiss();
                break;
        }
    }

    public interface SignListener {
        void dia();
        void quxiao();
    }
}
