/*
 * Reads two framework resources by name. hasNavigationBar reports the system flag for showing the
 * on-screen key bar, and initActivity sets a view's bottom padding to that bar's height while
 * keeping the other three paddings.
 */
package com.talvobex.zdl.txdsportshuimin.untils;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;

/**
 * Navigation bar helper: detects the on-screen key bar and keeps the
 * content clear of it.
 */
public class NavigationBarUtil {

    /**
     * 是否有虚拟按键栏
     */
    public static boolean hasNavigationBar(Context context) {
        Resources resources = context.getResources();
        int id = resources.getIdentifier("config_showNavigationBar", "bool", "android");
        // An id of 0 means the resource was not found, so the method answers false without reading
        // it.
        return id > 0 && resources.getBoolean(id);
    }

    /**
     * 内容底部留出虚拟按键栏的高度
     */
    public static void initActivity(View content) {
        Resources resources = content.getResources();
        int id = resources.getIdentifier("navigation_bar_height", "dimen", "android");
        // When the dimension is missing, the height is 0 and any bottom padding the view already
        // had is cleared rather than kept.
        int height = id > 0 ? resources.getDimensionPixelSize(id) : 0;
        content.setPadding(content.getPaddingLeft(), content.getPaddingTop(), content.getPaddingRight(), height);
    }
}
