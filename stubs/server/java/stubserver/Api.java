/*
 * Part of the server stand-in (see StubServer): the app's reply envelope and paging.
 */
package stubserver;

import java.util.ArrayList;
import java.util.List;

public final class Api {

    public static final String OK = "10000";
    public static final String ERROR = "20000";
    public static final String OTHER_ERROR = "30000";

    /** The envelope; totalNum is left out when it is null. */
    public static final class Reply {
        public String code;
        public String message;
        public Object resultCode;
        public Integer totalNum;
    }

    private Api() {
    }

    public static Reply ok(Object resultCode) {
        return reply(OK, "操作成功", resultCode, null);
    }

    public static Reply ok(Object resultCode, int totalNum) {
        return reply(OK, "操作成功", resultCode, totalNum);
    }

    /** Code 20000 with a message. */
    public static Reply error(String message) {
        return reply(ERROR, message, null, null);
    }

    /** Code 30000 with a message. */
    public static Reply fail(String message) {
        return reply(OTHER_ERROR, message, null, null);
    }

    private static Reply reply(String code, String message, Object resultCode, Integer totalNum) {
        Reply reply = new Reply();
        reply.code = code;
        reply.message = message;
        reply.resultCode = resultCode;
        reply.totalNum = totalNum;
        return reply;
    }

    /**
     * An Alipay order string as the app hands it to PayTask; it names out_trade_no before
     * subject, as PayUtils reads it, and the notify_url Alipay reports a payment to.
     */
    public static String alipayOrder(String tradeNo, String subject, String body, String totalFee, String notifyUrl) {
        return "partner=\"stub\"&seller_id=\"stub\"&out_trade_no=\"" + tradeNo + "\"&subject=\"" + subject
                + "\"&body=\"" + body + "\"&total_fee=\"" + totalFee + "\""
                + "&notify_url=\"" + notifyUrl + "\""
                + "&service=\"mobile.securitypay.pay\"&payment_type=\"1\"&_input_charset=\"utf-8\"";
    }

    /** One page of a list by the request's pageNumber (from 1) and pageSize (default 8). */
    public static <T> List<T> page(List<T> all, Request request) {
        int size = request.integer("pageSize", 8);
        int number = request.integer("pageNumber", 1);
        int from = Math.max(0, (number - 1) * size);
        if (size <= 0 || from >= all.size()) {
            return new ArrayList<>();
        }
        return new ArrayList<>(all.subList(from, Math.min(all.size(), from + size)));
    }
}
