/*
 * The host activity must be a BaseActivity, as onAttach casts the context into me; subclasses need
 * @Layout, and findViewById works only once onCreateView has run.
 */
package com.kongzue.baseframework;

// Stand-in for the baseframework BaseFragment: inflates @Layout, runs initViews/initDatas/setEvents once its view
// exists, and hands jumps and permission requests to its BaseActivity.

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.kongzue.baseframework.interfaces.Layout;
import com.kongzue.baseframework.util.JumpParameter;
import com.kongzue.baseframework.util.OnJumpResponseListener;
import com.kongzue.baseframework.util.OnPermissionResponseListener;

public abstract class BaseFragment extends Fragment {

    public BaseActivity me;

    private View rootView;
    private boolean initialised;

    public abstract void initViews();

    public abstract void initDatas();

    public abstract void setEvents();

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        me = (BaseActivity) context;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The view is made once per instance and reused when a pager recreates it, so the init calls run once.
        if (rootView == null) {
            rootView = inflater.inflate(getClass().getAnnotation(Layout.class).value(), container, false);
        } else if (rootView.getParent() instanceof ViewGroup) {
            ((ViewGroup) rootView.getParent()).removeView(rootView);
        }
        return rootView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (!initialised) {
            initialised = true;
            initViews();
            initDatas();
            setEvents();
        }
    }

    public View findViewById(int id) {
        return rootView.findViewById(id);
    }

    public void jump(Class<?> cls) {
        me.jump(cls);
    }

    public void jump(Class<?> cls, JumpParameter parameter) {
        me.jump(cls, parameter);
    }

    public void jump(Class<?> cls, OnJumpResponseListener listener) {
        me.jump(cls, listener);
    }

    public void requestPermission(String[] permissions, OnPermissionResponseListener listener) {
        me.requestPermission(permissions, listener);
    }

    public boolean isNull(String s) {
        return s == null || s.isEmpty();
    }
}
