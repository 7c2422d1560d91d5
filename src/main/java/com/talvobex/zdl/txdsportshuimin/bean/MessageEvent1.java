package com.talvobex.zdl.txdsportshuimin.bean;

/**
 * EventBus event carrying the located district.
 */
public class MessageEvent1 {
    private String district;

    public MessageEvent1(String district) {
        this.district = district;
    }
}
