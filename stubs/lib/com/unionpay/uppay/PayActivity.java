/*
 * Stand-in for the UnionPay plug-in's payment screen, a billing service that is not rebuilt here.
 * It returns pay_result "fail" at once, unless a test's own call to payNext makes the next payment
 * return "success".
 */
package com.unionpay.uppay;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class PayActivity extends Activity {

    private static boolean sPayNext;

    /**
     * For a test: the next payment succeeds.
     */
    public static void payNext() {
        sPayNext = true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        boolean paid = sPayNext;
        sPayNext = false;
        setResult(RESULT_OK, new Intent().putExtra("pay_result", paid ? "success" : "fail"));
        finish();
    }
}
