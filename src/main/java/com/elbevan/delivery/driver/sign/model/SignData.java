/*
 * Holds today's sign-in record and turns its status code into the texts shown on screen. The known
 * codes are 0, 1, 2, 8 and 9; both text getters read the same signStatus field.
 */
package com.elbevan.delivery.driver.sign.model;

import java.io.Serializable;
import java.util.List;

/**
 * The driver's sign-in state for today, shown by SignActivity (the "sign" variable of
 * activity_sign).
 */
public class SignData implements Serializable {

    public static final int STATUS_NONE = 0;        // 未签到
    public static final int STATUS_SIGNED = 1;      // 已签到
    public static final int STATUS_CONFIRMED = 2;   // 已确认
    public static final int STATUS_SIGNED_OUT = 8;  // 已签退
    public static final int STATUS_CANCELED = 9;    // 已取消

    /**
     * One of the STATUS_ constants; a code outside them is shown with STATUS_NONE's label.
     */
    public int signStatus;
    public String vlNo;                 // 车牌号
    public String warehouseCode;
    public String warehouseName;
    public List<String> transmitDates;
    public String signDate;             // epoch milliseconds, as a decimal string

    public String getSignStatusText() {
        // A code not listed, e.g. 3, falls to the default and shows the same text as STATUS_NONE.
        switch (signStatus) {
            case STATUS_SIGNED:
                return "已签到";
            case STATUS_CONFIRMED:
                return "已确认";
            case STATUS_SIGNED_OUT:
                return "已签退";
            case STATUS_CANCELED:
                return "已取消";
            case STATUS_NONE:
            default:
                return "未签到";
        }
    }

    /**
     * The text of the sign button: signed in leads to signing out, any other status to signing in
     * (SignActivity.switchSign refuses 2 and 9 with a toast).
     */
    public String getSignActionText() {
        // Only STATUS_SIGNED gives the sign-out text; 0, 2, 8 and 9 all give the sign-in text.
        return signStatus == STATUS_SIGNED ? "签退" : "签到";
    }
}
