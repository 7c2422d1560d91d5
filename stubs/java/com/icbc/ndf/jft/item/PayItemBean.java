package com.icbc.ndf.jft.item;

// Stand-in for the ICBC payment SDK's PayItemBean: one row of the payment method list.
public class PayItemBean {

    public boolean isChecked;
    public String payMethodDict;
    public String payMethodText;
    public String requestUrl;
}
