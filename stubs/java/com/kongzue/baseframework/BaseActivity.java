package com.kongzue.baseframework;

// Stand-in for the baseframework BaseActivity: @Layout content view, bar themes, initViews/initDatas/setEvents,
// jumps carrying a JumpParameter (and a response back to the opener), permission requests and @SwipeBack.

import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;

import com.kongzue.baseframework.interfaces.DarkNavigationBarTheme;
import com.kongzue.baseframework.interfaces.DarkStatusBarTheme;
import com.kongzue.baseframework.interfaces.Layout;
import com.kongzue.baseframework.interfaces.NavigationBarBackgroundColor;
import com.kongzue.baseframework.interfaces.SwipeBack;
import com.kongzue.baseframework.util.JumpParameter;
import com.kongzue.baseframework.util.OnJumpResponseListener;
import com.kongzue.baseframework.util.OnPermissionResponseListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;

public abstract class BaseActivity extends AppCompatActivity {

    /** Intent extra holding the key of this screen's JumpParameter in {@link #PARAMETERS}. */
    private static final String EXTRA_PARAMETER = "com.kongzue.baseframework.JumpParameter";
    /** Parameters live here (not in the Intent) so Lists and doubles reach the new screen as the same objects. */
    private static final Map<Long, JumpParameter> PARAMETERS = new HashMap<>();
    private static final AtomicLong NEXT_KEY = new AtomicLong(1);
    private static final int PERMISSION_REQUEST_CODE = 0x0bf0;

    public BaseActivity me;

    private final Map<Integer, OnJumpResponseListener> jumpListeners = new HashMap<>();
    private int nextRequestCode = 0x0c00;
    private JumpParameter response;
    private OnPermissionResponseListener permissionListener;
    private String[] requestedPermissions;
    private float swipeStartX = -1;

    public abstract void initViews();

    public abstract void initDatas(JumpParameter parameter);

    public abstract void setEvents();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        me = this;
        Layout layout = getClass().getAnnotation(Layout.class);
        if (layout != null) {
            setContentView(layout.value());
        }
        applyBarThemes();
        initViews();
        initDatas(PARAMETERS.get(getIntent().getLongExtra(EXTRA_PARAMETER, 0)));
        setEvents();
    }

    private void applyBarThemes() {
        Window window = getWindow();
        View decor = window.getDecorView();
        DarkStatusBarTheme darkStatus = getClass().getAnnotation(DarkStatusBarTheme.class);
        if (darkStatus != null && darkStatus.value() && Build.VERSION.SDK_INT >= 23) {
            decor.setSystemUiVisibility(decor.getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
        DarkNavigationBarTheme darkNav = getClass().getAnnotation(DarkNavigationBarTheme.class);
        if (darkNav != null && darkNav.value() && Build.VERSION.SDK_INT >= 26) {
            decor.setSystemUiVisibility(decor.getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR);
        }
        NavigationBarBackgroundColor navColor = getClass().getAnnotation(NavigationBarBackgroundColor.class);
        if (navColor != null && Build.VERSION.SDK_INT >= 21) {
            window.setNavigationBarColor(Color.argb(navColor.a(), navColor.r(), navColor.g(), navColor.b()));
        }
    }

    /** Lets the content draw under a transparent status bar (true) or gives the status bar its own space (false). */
    public void setTranslucentStatus(boolean on) {
        if (Build.VERSION.SDK_INT < 21) return;
        Window window = getWindow();
        View decor = window.getDecorView();
        int flags = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
        if (on) {
            decor.setSystemUiVisibility(decor.getSystemUiVisibility() | flags);
            window.setStatusBarColor(Color.TRANSPARENT);
        } else {
            decor.setSystemUiVisibility(decor.getSystemUiVisibility() & ~flags);
        }
    }

    /** Height in pixels of the system navigation bar, 0 when the system defines none. */
    public int getNavbarHeight() {
        int id = getResources().getIdentifier("navigation_bar_height", "dimen", "android");
        return id > 0 ? getResources().getDimensionPixelSize(id) : 0;
    }

    public boolean isNull(String s) {
        return s == null || s.isEmpty();
    }

    public void log(String s) {
        Log.d(getClass().getSimpleName(), s);
    }

    // ---------------- 跳转 ----------------

    public void jump(Class<?> cls) {
        startActivity(new Intent(this, cls));
    }

    public void jump(Class<?> cls, JumpParameter parameter) {
        startActivity(intentWith(cls, parameter));
    }

    public void jump(Class<?> cls, OnJumpResponseListener listener) {
        int requestCode = nextRequestCode++;
        jumpListeners.put(requestCode, listener);
        startActivityForResult(new Intent(this, cls), requestCode);
    }

    private Intent intentWith(Class<?> cls, JumpParameter parameter) {
        long key = NEXT_KEY.getAndIncrement();
        PARAMETERS.put(key, parameter);
        return new Intent(this, cls).putExtra(EXTRA_PARAMETER, key);
    }

    /** The parameter handed to the opener's OnJumpResponseListener when this screen finishes. */
    public void setResponse(JumpParameter parameter) {
        response = parameter;
    }

    @Override
    public void finish() {
        if (response != null) {
            long key = NEXT_KEY.getAndIncrement();
            PARAMETERS.put(key, response);
            setResult(RESULT_OK, new Intent().putExtra(EXTRA_PARAMETER, key));
        }
        super.finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        OnJumpResponseListener listener = jumpListeners.remove(requestCode);
        if (listener != null) {
            JumpParameter parameter = data == null ? null : PARAMETERS.remove(data.getLongExtra(EXTRA_PARAMETER, 0));
            listener.OnResponse(parameter);
        }
    }

    @Override
    protected void onDestroy() {
        if (isFinishing()) {
            PARAMETERS.remove(getIntent().getLongExtra(EXTRA_PARAMETER, 0));
        }
        super.onDestroy();
    }

    // ---------------- 权限 ----------------

    public void requestPermission(String[] permissions, OnPermissionResponseListener listener) {
        List<String> missing = new ArrayList<>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        if (missing.isEmpty()) {
            listener.onSuccess(permissions);
            return;
        }
        permissionListener = listener;
        requestedPermissions = permissions;
        ActivityCompat.requestPermissions(this, missing.toArray(new String[0]), PERMISSION_REQUEST_CODE);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode != PERMISSION_REQUEST_CODE || permissionListener == null) return;
        OnPermissionResponseListener listener = permissionListener;
        permissionListener = null;
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                listener.onFail();
                return;
            }
        }
        if (grantResults.length == 0) {
            listener.onFail();
        } else {
            listener.onSuccess(requestedPermissions);
        }
    }

    // ---------------- 滑动返回 ----------------

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (getClass().isAnnotationPresent(SwipeBack.class) && getClass().getAnnotation(SwipeBack.class).value()) {
            float density = getResources().getDisplayMetrics().density;
            switch (ev.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    swipeStartX = ev.getX() <= 24 * density ? ev.getX() : -1;
                    break;
                case MotionEvent.ACTION_UP:
                    // An edge swipe only finishes the screen on release: the touch-down must land
                    // within 24 dp of the left edge and the finger must travel at least 100 dp to
                    // the right. Nothing follows the finger in this stub, unlike the library's
                    // swipe-back, where the page slides with the drag.
                    if (swipeStartX >= 0 && ev.getX() - swipeStartX >= 100 * density) {
                        swipeStartX = -1;
                        finish();
                        return true;
                    }
                    swipeStartX = -1;
                    break;
                case MotionEvent.ACTION_CANCEL:
                    swipeStartX = -1;
                    break;
            }
        }
        return super.dispatchTouchEvent(ev);
    }
}
