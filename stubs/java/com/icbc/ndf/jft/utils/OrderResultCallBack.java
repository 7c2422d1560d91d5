package com.icbc.ndf.jft.utils;

import com.icbc.ndf.jft.contants.PayResultVO;

// Stand-in for the ICBC payment SDK's OrderResultCallBack.
public interface OrderResultCallBack {

    void onSuccess(PayResultVO payResultVO);

    void onError(PayResultVO payResultVO);
}
