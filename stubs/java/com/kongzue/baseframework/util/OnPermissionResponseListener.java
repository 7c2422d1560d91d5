package com.kongzue.baseframework.util;

// Stand-in for the baseframework callback of BaseActivity.requestPermission.

public interface OnPermissionResponseListener {
    void onSuccess(String[] permissions);

    void onFail();
}
