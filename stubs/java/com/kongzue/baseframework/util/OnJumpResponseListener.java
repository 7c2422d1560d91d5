package com.kongzue.baseframework.util;

// Stand-in for the baseframework callback that receives what an opened screen handed back with setResponse.

public interface OnJumpResponseListener {
    void OnResponse(JumpParameter parameter);
}
