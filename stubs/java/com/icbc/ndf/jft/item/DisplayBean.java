package com.icbc.ndf.jft.item;

import java.util.ArrayList;

// Stand-in for the ICBC payment SDK's DisplayBean: the discount block of the order.
public class DisplayBean {

    public String isDiscount;
    public ArrayList<String> couponList;
    public String couponDetail;
}
