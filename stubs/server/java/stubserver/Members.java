/*
 * Part of the server stand-in (see StubServer): a member's own account upkeep. Profile updates,
 * the company qualification, the designer/company upgrade application, the score and flower
 * counts, and the pay records of flower purchases (made, then settled when Alipay reports them paid
 * or cancelled when the payment fails).
 * public/paycancel also cancels the payment asked for an order (see Trade).
 */
package stubserver;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Members {

    /** A purchase of flowers (type 2), bunches (3) or crowns (4), waiting for its payment. */
    public static class PayRecord {
        public String id;
        public long memberId;
        public int type;
        public int num;
        public String price;
        public String payWay;
        /** "unpaid" until Alipay reports it paid ("paid") or the app cancels it ("cancelled"). */
        public String status = "unpaid";
    }

    private static final String[] ORDINARY = {"nickname"};
    private static final String[] DESIGNER = {"nickname", "honor", "mainWorks", "startPrice", "designStyle"};
    private static final String[] COMPANY = {"company", "legalPerson", "idCard", "tel", "address"};
    private static final String[] GOODS = {"", "", "鲜花", "花束", "皇冠"};

    private final StubServer server;
    private final Map<String, PayRecord> payRecords = new LinkedHashMap<>();
    private long nextPay = 100;

    Members(StubServer server) {
        this.server = server;
        server.route("member/updateinfo", this::updateInfo);
        server.route("member/companyAptitude", this::companyAptitude);
        server.route("member/memberUpgradeApplicationLetter", this::upgrade);
        server.route("member/obtainMyPointsValue", this::points);
        server.route("public/payrecord", this::payRecord);
        server.route("public/payrecordNotify", this::payRecordNotify);
        server.route("public/paycancel", this::payCancel);
    }

    /** The pay records in the order they were made. */
    public synchronized List<PayRecord> payRecords() {
        return new ArrayList<>(payRecords.values());
    }

    /** Stores a picture as the member's upload would (an avatar, a licence) and gives its path. */
    public String picture(byte[] png) {
        return server.savePicture(new Request.Upload("picture.png", png));
    }

    private Accounts.User member(Request r) {
        return server.accounts.byToken(r.str("token"));
    }

    private Object updateInfo(Request r) {
        Accounts.User user = member(r);
        if (user == null) {
            return Api.ok("false");
        }
        String[] fields = user.type == 3 ? COMPANY : user.type == 2 ? DESIGNER : ORDINARY;
        for (String field : fields) {
            if (!r.has(field)) {
                return Api.ok("false");
            }
        }
        if (user.type == 3) {
            user.company = r.str("company");
            user.legalPerson = r.str("legalPerson");
            user.idCard = r.str("idCard");
            user.tel = r.str("tel");
            user.address = r.str("address");
        } else {
            user.nickname = r.str("nickname");
            if (user.type == 2) {
                user.honor = r.str("honor");
                user.mainWorks = r.str("mainWorks");
                user.startPrice = r.str("startPrice");
                user.designStyle = r.str("designStyle");
            }
        }
        return Api.ok("success");
    }

    private Object companyAptitude(Request r) {
        Accounts.User user = member(r);
        if (user == null) {
            return Api.error("请先登录");
        }
        if (user.type != 3) {
            return Api.error("您还不是企业会员");
        }
        Map<String, Object> aptitude = new LinkedHashMap<>();
        aptitude.put("legalPerson", user.legalPerson);
        aptitude.put("business", user.business == null ? "" : user.business);
        return Api.ok(aptitude);
    }

    /** The upgrade application: with a licence ("business") it is a company's, else a designer's. */
    private Object upgrade(Request r) {
        Accounts.User user = member(r);
        if (user == null) {
            return Api.ok("false");
        }
        int applied = r.files.containsKey("business") ? 3 : 2;
        if (applied <= user.type || !r.files.containsKey("pic[0]")) {
            return Api.ok("false");
        }
        user.appliedType = applied;
        return server.accounts.application(r, user, server);
    }

    private Object points(Request r) {
        Accounts.User user = member(r);
        return user == null ? Api.error("请先登录") : Api.ok(user);
    }

    /** Makes the pay record and answers the Alipay order string the app hands to the Alipay SDK. */
    private synchronized Object payRecord(Request r) {
        Accounts.User user = member(r);
        if (user == null) {
            return Api.error("请先登录");
        }
        int type = r.integer("type", 0);
        int num = r.integer("num", 0);
        if (type < 2 || type > 4 || num < 1 || r.decimal("price", 0) <= 0) {
            return Api.error("购买信息有误");
        }
        PayRecord record = new PayRecord();
        record.id = String.valueOf(++nextPay);
        record.memberId = user.id;
        record.type = type;
        record.num = num;
        record.price = r.str("price");
        record.payWay = r.str("payWay");
        payRecords.put(record.id, record);
        return Api.ok(Api.alipayOrder(record.id, GOODS[type], GOODS[type] + "x" + num, record.price,
                "http://127.0.0.1:" + server.port() + "/public/payrecordNotify"));
    }

    /** Alipay's report of a payment: out_trade_no, trade_status; the bought count goes to the member. */
    private synchronized Object payRecordNotify(Request r) {
        PayRecord record = payRecords.get(r.str("out_trade_no"));
        if (record == null || !"unpaid".equals(record.status) || !"TRADE_SUCCESS".equals(r.str("trade_status"))) {
            return "fail";
        }
        record.status = "paid";
        Accounts.User user = server.accounts.byId(record.memberId);
        if (record.type == 2) {
            user.flower += record.num;
        } else if (record.type == 3) {
            user.bunchflowers += record.num;
        } else {
            user.crown += record.num;
        }
        return "success";
    }

    private synchronized Object payCancel(Request r) {
        Accounts.User user = member(r);
        PayRecord record = payRecords.get(r.str("orderId"));
        if (record == null && user != null && server.trade.cancelPayment(user, r.str("orderId"))) {
            return Api.ok("success");
        }
        if (user == null || record == null || record.memberId != user.id || !"unpaid".equals(record.status)) {
            return Api.error("订单不存在");
        }
        record.status = "cancelled";
        return Api.ok("success");
    }
}
