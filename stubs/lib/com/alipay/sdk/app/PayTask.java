/*
 * Stand-in for the Alipay SDK's PayTask, a billing service that is not rebuilt here. It always
 * answers unpaid (resultStatus 4000, the payment failed), unless a test's own call to payNext
 * makes the next payment answer paid (9000). A paid payment is reported, as Alipay's back end
 * reports it, to the notify_url the order string names (out_trade_no, trade_status=TRADE_SUCCESS)
 * before the answer comes back.
 */
package com.alipay.sdk.app;

import android.app.Activity;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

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
            notifyPaid(orderInfo);
            return "resultStatus={9000};memo={};result={" + orderInfo + "&success=\"true\"}";
        }
        return "resultStatus={4000};memo={支付失败};result={}";
    }

    private static String field(String orderInfo, String name) {
        Matcher m = Pattern.compile(name + "=\"([^\"]*)\"").matcher(orderInfo);
        return m.find() ? m.group(1) : null;
    }

    private static void notifyPaid(String orderInfo) {
        String url = field(orderInfo, "notify_url");
        if (url == null) {
            return;
        }
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            try (OutputStream out = connection.getOutputStream()) {
                out.write(("out_trade_no=" + URLEncoder.encode(field(orderInfo, "out_trade_no"), "UTF-8")
                        + "&trade_status=TRADE_SUCCESS").getBytes(StandardCharsets.UTF_8));
            }
            connection.getResponseCode();
            connection.disconnect();
        } catch (java.io.IOException e) {
            // as with Alipay, the payment stands; the merchant's back end missed the report
            e.printStackTrace();
        }
    }
}
