/*
 * Stand-in for the Alipay SDK's PayTask, a billing service that is not rebuilt here. It always
 * answers unpaid (resultStatus 4000, the payment failed), unless a test's own call to payNext
 * makes the next payment answer paid (9000).
 */
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {

    private static boolean sPayNext;

    /**
     * For a test: the next payment succeeds.
     */
    public static void payNext() {
        sPayNext = true;
    }

    public PayTask(Activity activity) {
    }

    public String pay(String orderInfo) {
        boolean paid = sPayNext;
        sPayNext = false;
        if (paid) {
            return "resultStatus={9000};memo={};result={" + orderInfo + "&success=\"true\"}";
        }
        return "resultStatus={4000};memo={支付失败};result={}";
    }
}
