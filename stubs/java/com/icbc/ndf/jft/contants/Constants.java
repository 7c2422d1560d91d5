package com.icbc.ndf.jft.contants;

// Stand-in for the ICBC payment SDK's Constants.
public class Constants {

    /** requestUrl of the payment method chosen last. */
    public static String JFT_SERVER_WALLETRURL;
}
