/*
 * Holds a payment-order response as plain mutable beans. The top level carries the status code and
 * message, the signing and transaction strings, and a nested display block. That block has the
 * amount, links, order id and coupons, plus a list of supported pay methods. The @SerializedName
 * on one field shows Gson maps JSON keys to field names, so each field name, including the
 * underscored ones, must match its key exactly or that value stays null. There is no logic or
 * validation, and every value, even the amount, arrives and stays a String.
 */
package com.talvobex.zdl.txdsportshuimin.bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Gson fills fields by reflection on their names, not through the setters, so renaming a field
 * changes which JSON key it reads.
 */
public class ZhifuBean {

    private String signData;
    private String payType;
    private String tranData;
    private String return_msg;
    /**
     * Null when the response has no displayData object, so callers must check it before reading
     * the nested values.
     */
    private DisplayDataBean displayData;
    private String version;
    /**
     * Together with return_msg this is only stored here; nothing in this class interprets it, so
     * callers decide what counts as success.
     */
    private String return_code;
    private String msg_id;

    public String getSignData() {
        return signData;
    }

    public void setSignData(String signData) {
        this.signData = signData;
    }

    public String getPayType() {
        return payType;
    }

    public void setPayType(String payType) {
        this.payType = payType;
    }

    public String getTranData() {
        return tranData;
    }

    public void setTranData(String tranData) {
        this.tranData = tranData;
    }

    public String getReturn_msg() {
        return return_msg;
    }

    public void setReturn_msg(String return_msg) {
        this.return_msg = return_msg;
    }

    public DisplayDataBean getDisplayData() {
        return displayData;
    }

    public void setDisplayData(DisplayDataBean displayData) {
        this.displayData = displayData;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getReturn_code() {
        return return_code;
    }

    public void setReturn_code(String return_code) {
        this.return_code = return_code;
    }

    public String getMsg_id() {
        return msg_id;
    }

    public void setMsg_id(String msg_id) {
        this.msg_id = msg_id;
    }

    public static class DisplayDataBean {

        /**
         * Kept as text, so any arithmetic on the amount needs parsing by the caller, and a
         * non-numeric value fails there rather than here.
         */
        private String payAmount;
        private String isDiscount;
        private String appBankUrl;
        private String couponDetail;
        private String jftGetItemUrl;
        private String payPaltformUrl;
        private String outOrderId;
        private String subMerName;
        /**
         * With a wildcard element type the entries are not bound to any bean; Gson leaves them in
         * its generic form, such as maps for objects.
         */
        private List<?> couponList;
        /**
         * Each entry describes one offered pay method; an absent key leaves this list null rather
         * than empty.
         */
        private List<PayTypeSupportBean> payTypeSupport;

        public String getPayAmount() {
            return payAmount;
        }

        public void setPayAmount(String payAmount) {
            this.payAmount = payAmount;
        }

        public String getJftGetItemUrl() {
            return jftGetItemUrl;
        }

        public void setJftGetItemUrl(String jftGetItemUrl) {
            this.jftGetItemUrl = jftGetItemUrl;
        }

        public String getOutOrderId() {
            return outOrderId;
        }

        public void setOutOrderId(String outOrderId) {
            this.outOrderId = outOrderId;
        }

        public String getSubMerName() {
            return subMerName;
        }

        public void setSubMerName(String subMerName) {
            this.subMerName = subMerName;
        }

        public String getAppBankUrl() {
            return appBankUrl;
        }

        public void setAppBankUrl(String appBankUrl) {
            this.appBankUrl = appBankUrl;
        }

        public String getIsDiscount() {
            return isDiscount;
        }

        public void setIsDiscount(String isDiscount) {
            this.isDiscount = isDiscount;
        }

        public String getCouponDetail() {
            return couponDetail;
        }

        public void setCouponDetail(String couponDetail) {
            this.couponDetail = couponDetail;
        }

        public String getPayPaltformUrl() {
            return payPaltformUrl;
        }

        public void setPayPaltformUrl(String payPaltformUrl) {
            this.payPaltformUrl = payPaltformUrl;
        }

        public List<PayTypeSupportBean> getPayTypeSupport() {
            return payTypeSupport;
        }

        public void setPayTypeSupport(List<PayTypeSupportBean> payTypeSupport) {
            this.payTypeSupport = payTypeSupport;
        }

        public List<?> getCouponList() {
            return couponList;
        }

        public void setCouponList(List<?> couponList) {
            this.couponList = couponList;
        }

        public static class PayTypeSupportBean {

            private String payMethodDict;
            private String payMethodText;
            private String callFlag;
            private String requestUrl;
            /**
             * class is a Java keyword, so the field is named classX and the annotation binds it to
             * the JSON key class.
             */
            @SerializedName("class")
            private String classX;

            public String getPayMethodDict() {
                return payMethodDict;
            }

            public void setPayMethodDict(String payMethodDict) {
                this.payMethodDict = payMethodDict;
            }

            public String getPayMethodText() {
                return payMethodText;
            }

            public void setPayMethodText(String payMethodText) {
                this.payMethodText = payMethodText;
            }

            /**
             * Declared to return Object although the field is a String, so callers need a cast to
             * use the value as text.
             */
            public Object getCallFlag() {
                return callFlag;
            }

            public void setCallFlag(String callFlag) {
                this.callFlag = callFlag;
            }

            public String getRequestUrl() {
                return requestUrl;
            }

            public void setRequestUrl(String requestUrl) {
                this.requestUrl = requestUrl;
            }

            public String getClassX() {
                return classX;
            }

            public void setClassX(String classX) {
                this.classX = classX;
            }
        }
    }
}
