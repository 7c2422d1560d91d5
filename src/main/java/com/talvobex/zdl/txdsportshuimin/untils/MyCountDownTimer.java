/*
 * Turns a verification-code button into a countdown: each tick disables it, shows the grey
 * background and the remaining whole seconds, and on finish it restores the clickable background
 * with a retry label.
 */
package com.talvobex.zdl.txdsportshuimin.untils;

import android.os.CountDownTimer;
import android.widget.Button;

import com.talvobex.zdl.txdsportshuimin.R;

public class MyCountDownTimer extends CountDownTimer {

    private Button button;

    /**
     * @param millisInFuture 所需的时间，毫秒值
     * @param countDownInterval 间隔时间，毫秒值
     */
    public MyCountDownTimer(Button button, long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
        this.button = button;
    }

    //计时过程，在这里对按钮进行设置
    @Override
    public void onTick(long millisUntilFinished) {
        // Disabling on every tick keeps the button locked for the whole countdown; integer
        // division truncates, so 59800 ms left shows 59秒.
        button.setClickable(false);
        button.setBackgroundResource(R.drawable.login_button_verificationcode1);   //按钮设置为灰色，不可点击
        //显示倒计时中的秒数
        button.setText(millisUntilFinished / 1000 + "秒");
    }

    //计时完成时按钮设置为可用
    @Override
    public void onFinish() {
        //设置按钮可用
        button.setText("重新获取");
        button.setClickable(true);  //按钮设置可点击
        button.setBackgroundResource(R.drawable.login_button_verificationcode);
    }
}
