/*
 * Paints an activity's status bar with a colour resource. On API 23 and later it also switches the
 * bar's text and icons between dark and light; on older versions only the colour changes.
 */
package com.talvobex.zdl.txdsportshuimin.untils;

import android.app.Activity;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

/**
 * Status bar helper: sets the status bar colour and its text mode.
 */
public class StatusBarUtil {

    /**
     * 设置状态栏颜色及文字颜色
     *
     * @param dark     true 黑色文字  false 白色文字
     * @param colorRes 状态栏背景色资源id
     */
    public static void setStatusBarMode(Activity activity, boolean dark, int colorRes) {
        Window window = activity.getWindow();
        // The translucent flag is cleared and the flag for drawing system bar backgrounds is set,
        // because setStatusBarColor only takes effect with those window flags.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(activity.getResources().getColor(colorRes));
        // The light-status-bar flag exists only from API 23, so below that the dark argument has
        // no effect.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            View decorView = window.getDecorView();
            // The current flags are read and only the light-status-bar bit is changed, so other
            // system UI flags already set on the decor view survive.
            int flags = decorView.getSystemUiVisibility();
            if (dark) {
                flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            } else {
                flags &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            }
            decorView.setSystemUiVisibility(flags);
        }
    }
}
