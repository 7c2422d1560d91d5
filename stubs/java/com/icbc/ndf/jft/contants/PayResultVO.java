package com.icbc.ndf.jft.contants;

// Stand-in for the ICBC payment SDK's PayResultVO: what a payment attempt returns.
public class PayResultVO {

    /** 支付渠道 */
    public String payMethod;
    /** 交易码 */
    public String tranCode;
    /** 交易返回码 */
    public String walletRCode;
}
