/*
 * Part of the server stand-in (see StubServer): trade. Each member's cart, delivery addresses and
 * coupons (made by the back office: the seed's "trade" key, or addCoupon), orders with their
 * status (1 unpaid, 2 paid and awaiting shipment, 3 shipped, 4 completed), the merchant's view of
 * the order lines of its works, comments on bought works, and payments: the Alipay order string
 * and the UnionPay tn for an unpaid order. As Alipay's back end does, a payment that succeeds is
 * reported to the notify_url named in the order string (public/alipayNotify); the order is paid
 * only then.
 */
package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

public class Trade {

    /** A cart row; the fields are the app's ShoppingCartResponse. */
    public static class CartRow {
        public String id;
        public String uid;
        public String productId;
        public int num;
        public String pic;
        public String name;
        public String color = "";
        public String price;
    }

    /** A delivery address; the fields are the app's MyAddressInfo. */
    public static class Address {
        public int id;
        public long uid;
        public String name;
        public String mobile;
        public String address;
        public String zipcode = "";
        /** 1 the default address, 2 not. */
        public int isdefault;
        public String add_time;
    }

    /** A member's coupon; the fields are the app's MyCouponEntity. */
    public static class Coupon {
        public long couponId;
        public int orgId;
        public int reduceMoney;
        public int reachMoney;
        public Works.Time getCouponTime;
        /** 0 unused, 1 used on an order. */
        public int useStatus;
        /** 0 valid, 1 expired (computed when listed). */
        public int couponStatus;
        public String couponContent;
        public Works.Time couponStartTime;
        public Works.Time couponStopTime;
        public String couponTitle;
        public int couponType;
        public long memberId;
    }

    /** A line of an order; the fields are the app's MyOrderResponse.order_details. */
    public static class Detail {
        /** The work's id. */
        public int itemId;
        public String quantity;
        public String price;
        public String img;
        public String title;
        public int id;
        /** 1 once the buyer commented on it. */
        public int commentSign;
        public String orderId;
        /** The line's own status, as the merchant sees it (same numbers as the order's). */
        public transient int status;
        /** The member who owns the work. */
        public transient long seller;
        public transient String fahuo_time = "";
    }

    /** An order; the fields are the app's MyOrderResponse. */
    public static class Order {
        public String add_time;
        public int id;
        public int status;
        public String order_sumPrice;
        public String orderId;
        public List<Detail> order_details = new ArrayList<>();
        public List<Object> business = new ArrayList<>();
        public transient long uid;
        public transient Address address;
        public transient Coupon coupon;
        /** The last payment asked for: "", "alipay", "unionpay", "cancelled" or "paid". */
        public transient String payment = "";
        public transient String tn = "";
    }

    /** A merchant's row: one order line with its order and delivery address (GoodsOrderResponse). */
    public static class MerchantRow {
        public String orderId;
        public String order_sumPrice;
        public String add_time;
        public String fahuo_time;
        public int id;
        public String freecode = "";
        public String freeprice = "0";
        public String mobile;
        public String quantity;
        public String price;
        public String img;
        public String title;
        public String address;
        public int status;
        public String address_name;
        public String closemsg = "";
        public int commentSign;
        public int itemId;
    }

    private static final Pattern PHONE = Pattern.compile("^1\\d{10}$");

    private final StubServer server;
    private final List<CartRow> cart = new ArrayList<>();
    private final List<Address> addresses = new ArrayList<>();
    private final List<Coupon> coupons = new ArrayList<>();
    private final Map<String, Order> orders = new LinkedHashMap<>();
    private int nextId = 0;

    Trade(StubServer server) {
        this.server = server;
        server.route("cart/add", this::cartAdd);
        server.route("cart/index", r -> member(r) == null ? Api.error("请先登录") : Api.ok(cart(member(r))));
        server.route("cart/del", this::cartDel);
        server.route("address/index", r -> member(r) == null ? Api.error("请先登录") : Api.ok(addresses(member(r))));
        server.route("address/add", this::addressAdd);
        server.route("address/update", this::addressUpdate);
        server.route("address/del", this::addressDel);
        server.route("discountCoupon/myCoupon", this::myCoupons);
        server.route("order/add", this::orderAdd);
        server.route("order/index", this::orderList);
        server.route("order/del", this::orderDel);
        server.route("order/affirmReceiveGoods", this::affirm);
        server.route("order/merchantOrderInfo", this::merchantList);
        server.route("order/updateOrderDetailStatus", this::ship);
        server.route("comment/add", this::comment);
        server.route("public/alipay", this::alipay);
        server.route("public/alipayNotify", this::alipayNotify);
        server.route("bank/bank.php", this::unionpay);
    }

    // ---- Java API for tests and later areas ----

    /** Puts a work in a member's cart as cart/add does; the same work again adds to its row. */
    public synchronized CartRow addToCart(Accounts.User user, Works.Work work, int num) {
        for (CartRow row : cart(user)) {
            if (row.productId.equals(String.valueOf(work.id))) {
                row.num += num;
                return row;
            }
        }
        CartRow row = new CartRow();
        row.id = String.valueOf(++nextId);
        row.uid = String.valueOf(user.id);
        row.productId = String.valueOf(work.id);
        row.num = num;
        row.name = work.title;
        row.price = work.price;
        row.pic = work.pic.split(",")[0];
        cart.add(row);
        return row;
    }

    public synchronized List<CartRow> cart(Accounts.User user) {
        List<CartRow> list = new ArrayList<>();
        for (CartRow row : cart) {
            if (row.uid.equals(String.valueOf(user.id))) {
                list.add(row);
            }
        }
        return list;
    }

    /** Adds a delivery address; a member's first address is the default one. */
    public synchronized Address addAddress(Accounts.User user, String name, String mobile, String address,
                                           String zipcode) {
        Address a = new Address();
        a.id = ++nextId;
        a.uid = user.id;
        a.name = name;
        a.mobile = mobile;
        a.address = address;
        a.zipcode = zipcode;
        a.isdefault = addresses(user).isEmpty() ? 1 : 2;
        a.add_time = now();
        addresses.add(a);
        return a;
    }

    public synchronized List<Address> addresses(Accounts.User user) {
        List<Address> list = new ArrayList<>();
        for (Address a : addresses) {
            if (a.uid == user.id) {
                list.add(a);
            }
        }
        return list;
    }

    /** A member's address by its id, or null. */
    public synchronized Address address(Accounts.User user, int id) {
        for (Address a : addresses(user)) {
            if (a.id == id) {
                return a;
            }
        }
        return null;
    }

    /** Hands a member a coupon: spend reachMoney, save reduceMoney, valid until stopTime (ms). */
    public synchronized Coupon addCoupon(Accounts.User user, String title, int reachMoney, int reduceMoney,
                                         long startTime, long stopTime) {
        Coupon c = new Coupon();
        c.couponId = ++nextId;
        c.memberId = user.id;
        c.couponTitle = title;
        c.couponContent = "满" + reachMoney + "减" + reduceMoney;
        c.reachMoney = reachMoney;
        c.reduceMoney = reduceMoney;
        c.couponType = 1;
        c.getCouponTime = new Works.Time(System.currentTimeMillis());
        c.couponStartTime = new Works.Time(startTime);
        c.couponStopTime = new Works.Time(stopTime);
        coupons.add(c);
        return c;
    }

    /** A member's coupons, with couponStatus brought up to date. */
    public synchronized List<Coupon> coupons(Accounts.User user) {
        handSeedCoupons(user);
        long now = System.currentTimeMillis();
        List<Coupon> list = new ArrayList<>();
        for (Coupon c : coupons) {
            if (c.memberId == user.id) {
                c.couponStatus = now < c.couponStartTime.time || now > c.couponStopTime.time ? 1 : 0;
                list.add(c);
            }
        }
        return list;
    }

    /**
     * Places an order of the works (each with its quantity) to the address, with an optional
     * coupon, as order/add does after its checks: the stock goes down, the sales up, the coupon is
     * used. The order starts unpaid (status 1).
     */
    public synchronized Order placeOrder(Accounts.User buyer, Address address, Map<Works.Work, Integer> lines,
                                         Coupon coupon) {
        Order order = new Order();
        order.id = ++nextId;
        order.orderId = new SimpleDateFormat("yyyyMMdd").format(new Date()) + String.format("%04d", order.id);
        order.uid = buyer.id;
        order.address = address;
        order.add_time = now();
        order.status = 1;
        double sum = 0;
        for (Map.Entry<Works.Work, Integer> line : lines.entrySet()) {
            Works.Work work = line.getKey();
            Detail d = new Detail();
            d.id = ++nextId;
            d.itemId = work.id;
            d.quantity = String.valueOf(line.getValue());
            d.price = work.price;
            d.img = work.pic.split(",")[0];
            d.title = work.title;
            d.orderId = order.orderId;
            d.status = 1;
            d.seller = work.uid;
            order.order_details.add(d);
            sum += Double.parseDouble(work.price) * line.getValue();
            work.num = String.valueOf(Integer.parseInt(work.num) - line.getValue());
            work.saleNum += line.getValue();
        }
        if (coupon != null) {
            coupon.useStatus = 1;
            order.coupon = coupon;
            sum -= coupon.reduceMoney;
        }
        order.order_sumPrice = String.format(java.util.Locale.ROOT, "%.2f", sum);
        orders.put(order.orderId, order);
        return order;
    }

    /** Moves an order and all its lines to a status (1 unpaid .. 4 completed). */
    public synchronized void moveTo(Order order, int status) {
        order.status = status;
        for (Detail d : order.order_details) {
            d.status = status;
        }
    }

    public synchronized Order order(String orderId) {
        return orders.get(orderId);
    }

    /** A member's orders, latest first. */
    public synchronized List<Order> orders(Accounts.User user) {
        List<Order> list = new ArrayList<>();
        for (Order order : orders.values()) {
            if (order.uid == user.id) {
                list.add(0, order);
            }
        }
        return list;
    }

    // ---- paths ----

    private Accounts.User member(Request r) {
        return server.accounts.byToken(r.str("token"));
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    /** The seed's coupons a member has not had yet, for the member types the seed names. */
    private void handSeedCoupons(Accounts.User user) {
        JsonObject trade = server.seed.getAsJsonObject("trade");
        if (trade == null || !trade.has("coupons")) {
            return;
        }
        SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd");
        for (JsonElement element : trade.getAsJsonArray("coupons")) {
            JsonObject seed = element.getAsJsonObject();
            long seedId = seed.get("couponId").getAsLong();
            boolean forType = false;
            for (JsonElement type : seed.getAsJsonArray("memberTypes")) {
                forType |= type.getAsInt() == user.type;
            }
            boolean had = false;
            for (Coupon c : coupons) {
                had |= c.memberId == user.id && c.orgId == seedId;
            }
            if (forType && !had) {
                try {
                    Coupon c = addCoupon(user, seed.get("couponTitle").getAsString(),
                            seed.get("reachMoney").getAsInt(), seed.get("reduceMoney").getAsInt(),
                            day.parse(seed.get("couponStartTime").getAsString()).getTime(),
                            day.parse(seed.get("couponStopTime").getAsString()).getTime());
                    c.orgId = (int) seedId;
                } catch (ParseException e) {
                    throw new IllegalStateException("seed trade.coupons: bad date", e);
                }
            }
        }
    }

    private Object cartAdd(Request r) {
        Accounts.User user = member(r);
        if (user == null) {
            return Api.error("请先登录");
        }
        Works.Work work = server.works.byId(r.integer("productId", -1));
        int num = r.integer("num", 0);
        if (work == null || num < 1) {
            return Api.error("该作品不存在");
        }
        addToCart(user, work, num);
        return Api.ok("success");
    }

    private Object cartDel(Request r) {
        Accounts.User user = member(r);
        if (user == null) {
            return Api.error("请先登录");
        }
        boolean removed = cart.removeIf(row -> row.uid.equals(String.valueOf(user.id))
                && row.productId.equals(r.str("productId")));
        return removed ? Api.ok("success") : Api.error("购物车中没有该作品");
    }

    private static boolean validAddress(Request r) {
        return r.has("name") && r.has("address") && r.str("mobile") != null && PHONE.matcher(r.str("mobile")).matches();
    }

    /** token, name, mobile, address, remark ("邮编:" and the postcode) → "success" or "false". */
    private Object addressAdd(Request r) {
        Accounts.User user = member(r);
        if (user == null || !validAddress(r)) {
            return Api.ok("false");
        }
        String remark = r.has("remark") ? r.str("remark") : "";
        addAddress(user, r.str("name"), r.str("mobile"), r.str("address"), remark.replaceFirst("^邮编:", ""));
        return Api.ok("success");
    }

    /** token, id, name, mobile, address, is_default (1 makes it the default) → "success"/"false". */
    private Object addressUpdate(Request r) {
        Accounts.User user = member(r);
        Address a = user == null ? null : address(user, r.integer("id", -1));
        if (a == null || !validAddress(r)) {
            return Api.ok("false");
        }
        a.name = r.str("name");
        a.mobile = r.str("mobile");
        a.address = r.str("address");
        if (r.integer("is_default", 0) == 1) {
            for (Address other : addresses(user)) {
                other.isdefault = other == a ? 1 : 2;
            }
        }
        return Api.ok("success");
    }

    private Object addressDel(Request r) {
        Accounts.User user = member(r);
        Address a = user == null ? null : address(user, r.integer("id", -1));
        if (a == null) {
            return Api.ok("false");
        }
        addresses.remove(a);
        return Api.ok("success");
    }

    /** token, useStatus, couponStatus (each filters when sent), paged. */
    private Object myCoupons(Request r) {
        Accounts.User user = member(r);
        if (user == null) {
            return Api.error("请先登录");
        }
        List<Coupon> list = coupons(user);
        list.removeIf(c -> (r.has("useStatus") && c.useStatus != r.integer("useStatus", 0))
                || (r.has("couponStatus") && c.couponStatus != r.integer("couponStatus", 0)));
        return Api.ok(Api.page(list, r), list.size());
    }

    /**
     * token, address_id, product_str and quantity (comma lists of work ids and quantities),
     * couponId (optional), paytype ("0" from the cart: the ordered rows leave it) → {orderId}.
     */
    private Object orderAdd(Request r) {
        Accounts.User user = member(r);
        if (user == null) {
            return Api.error("请先登录");
        }
        Address address = address(user, r.integer("address_id", -1));
        if (address == null) {
            return Api.error("请您添加收货地址信息");
        }
        String[] ids = r.has("product_str") ? r.str("product_str").split(",") : new String[0];
        String[] quantities = r.has("quantity") ? r.str("quantity").split(",") : new String[0];
        if (ids.length == 0 || ids.length != quantities.length) {
            return Api.error("订单中没有作品");
        }
        Map<Works.Work, Integer> lines = new LinkedHashMap<>();
        for (int i = 0; i < ids.length; i++) {
            Works.Work work = server.works.byId(Integer.parseInt(ids[i].trim()));
            int quantity = Integer.parseInt(quantities[i].trim());
            if (work == null || quantity < 1) {
                return Api.error("该作品不存在");
            }
            if (quantity > Integer.parseInt(work.num)) {
                return Api.error(work.title + "库存不足");
            }
            lines.put(work, quantity);
        }
        Coupon coupon = null;
        if (r.has("couponId")) {
            for (Coupon c : coupons(user)) {
                if (c.couponId == r.integer("couponId", -1) && c.useStatus == 0 && c.couponStatus == 0) {
                    coupon = c;
                }
            }
            double sum = 0;
            for (Map.Entry<Works.Work, Integer> line : lines.entrySet()) {
                sum += Double.parseDouble(line.getKey().price) * line.getValue();
            }
            if (coupon == null || sum < coupon.reachMoney) {
                return Api.error("该优惠券不能使用");
            }
        }
        Order order = placeOrder(user, address, lines, coupon);
        if ("0".equals(r.str("paytype"))) {
            for (Works.Work work : lines.keySet()) {
                cart.removeIf(row -> row.uid.equals(String.valueOf(user.id)) && row.productId.equals(String.valueOf(work.id)));
            }
        }
        Map<String, String> bean = new LinkedHashMap<>();
        bean.put("orderId", order.orderId);
        return Api.ok(bean);
    }

    /** token, status, paged. */
    private Object orderList(Request r) {
        Accounts.User user = member(r);
        if (user == null) {
            return Api.error("请先登录");
        }
        List<Order> list = orders(user);
        list.removeIf(o -> o.status != r.integer("status", o.status));
        return Api.ok(Api.page(list, r), list.size());
    }

    private Order own(Request r, Accounts.User user) {
        Order order = orders.get(r.str("orderId"));
        return user == null || order == null || order.uid != user.id ? null : order;
    }

    /** token, orderId: an unpaid or completed order goes; an unpaid one gives its stock back. */
    private Object orderDel(Request r) {
        Order order = own(r, member(r));
        if (order == null) {
            return Api.error("订单不存在");
        }
        if (order.status != 1 && order.status != 4) {
            return Api.error("该订单不能删除");
        }
        if (order.status == 1) {
            for (Detail d : order.order_details) {
                Works.Work work = server.works.byId(d.itemId);
                if (work != null) {
                    work.num = String.valueOf(Integer.parseInt(work.num) + Integer.parseInt(d.quantity));
                    work.saleNum -= Integer.parseInt(d.quantity);
                }
            }
        }
        orders.remove(order.orderId);
        return Api.ok("success");
    }

    /** token, orderId: a shipped order is received and completed. */
    private Object affirm(Request r) {
        Order order = own(r, member(r));
        if (order == null || order.status != 3) {
            return Api.error("该订单不能确认收货");
        }
        moveTo(order, 4);
        return Api.ok("success");
    }

    /** The seller's order lines: token, orderDetailStatus, paged, latest first. */
    private Object merchantList(Request r) {
        Accounts.User user = member(r);
        if (user == null) {
            return Api.error("请先登录");
        }
        List<MerchantRow> list = new ArrayList<>();
        for (Order order : orders.values()) {
            for (Detail d : order.order_details) {
                if (d.seller == user.id && d.status == r.integer("orderDetailStatus", d.status)) {
                    MerchantRow row = new MerchantRow();
                    row.orderId = order.orderId;
                    row.order_sumPrice = String.format(java.util.Locale.ROOT, "%.2f", Double.parseDouble(d.price) * Integer.parseInt(d.quantity));
                    row.add_time = order.add_time;
                    row.fahuo_time = d.fahuo_time;
                    row.id = d.id;
                    row.mobile = order.address.mobile;
                    row.quantity = d.quantity;
                    row.price = d.price;
                    row.img = d.img;
                    row.title = d.title;
                    row.address = order.address.address;
                    row.address_name = order.address.name;
                    row.status = d.status;
                    row.commentSign = d.commentSign;
                    row.itemId = d.itemId;
                    list.add(0, row);
                }
            }
        }
        return Api.ok(Api.page(list, r), list.size());
    }

    /**
     * token, id (an order line of one of the member's works), orderDetailStatus 3: a paid line is
     * shipped; the order is shipped once all its lines are.
     */
    private Object ship(Request r) {
        Accounts.User user = member(r);
        for (Order order : orders.values()) {
            for (Detail d : order.order_details) {
                if (user != null && d.id == r.integer("id", -1) && d.seller == user.id) {
                    if (d.status != 2 || r.integer("orderDetailStatus", 0) != 3) {
                        return Api.error("该订单不能发货");
                    }
                    d.status = 3;
                    d.fahuo_time = now();
                    boolean all = true;
                    for (Detail other : order.order_details) {
                        all &= other.status >= 3;
                    }
                    if (all) {
                        order.status = 3;
                    }
                    return Api.ok("success");
                }
            }
        }
        return Api.error("订单不存在");
    }

    /** token, productId, orderId, orderDetailId, nickname, content: once per line of a completed order. */
    private Object comment(Request r) {
        Accounts.User user = member(r);
        Order order = own(r, user);
        if (order == null || order.status != 4) {
            return Api.error("订单不存在");
        }
        for (Detail d : order.order_details) {
            if (d.id == r.integer("orderDetailId", -1) && d.itemId == r.integer("productId", -1)) {
                Works.Work work = server.works.byId(d.itemId);
                if (d.commentSign == 1 || work == null || !r.has("content")) {
                    return Api.error("不能评论");
                }
                Works.Comment comment = server.works.addComment(work, user, r.str("content"), 0);
                comment.orderId = order.orderId;
                comment.orderDetailId = String.valueOf(d.id);
                d.commentSign = 1;
                return Api.ok("success");
            }
        }
        return Api.error("订单中没有该作品");
    }

    private Order unpaid(Accounts.User user, String orderId) {
        Order order = orders.get(orderId);
        return user == null || order == null || order.uid != user.id || order.status != 1 ? null : order;
    }

    /** token, orderId → the Alipay order string of an unpaid order, with the notify_url. */
    private Object alipay(Request r) {
        Order order = unpaid(member(r), r.str("orderId"));
        if (order == null) {
            return Api.error("订单不存在或已支付");
        }
        order.payment = "alipay";
        return Api.ok(Api.alipayOrder(order.orderId, order.order_details.get(0).title, "订单" + order.orderId,
                order.order_sumPrice, "http://127.0.0.1:" + server.port() + "/public/alipayNotify"));
    }

    /** Alipay's report of a payment: out_trade_no, trade_status; answers "success" as Alipay expects. */
    private Object alipayNotify(Request r) {
        Order order = orders.get(r.str("out_trade_no"));
        if (order == null || order.status != 1 || !"alipay".equals(order.payment)
                || !"TRADE_SUCCESS".equals(r.str("trade_status"))) {
            return "fail";
        }
        order.payment = "paid";
        moveTo(order, 2);
        return "success";
    }

    /** token, order_id → {certId, orderId, tn}: the UnionPay trade number of an unpaid order. */
    private Object unionpay(Request r) {
        Order order = unpaid(member(r), r.str("order_id"));
        if (order == null) {
            return Api.error("订单不存在或已支付");
        }
        order.payment = "unionpay";
        order.tn = String.format("%021d", ++nextId);
        Map<String, String> info = new LinkedHashMap<>();
        info.put("certId", "stub");
        info.put("orderId", order.orderId);
        info.put("tn", order.tn);
        return Api.ok(info);
    }

    /** public/paycancel for an order (Members routes it): the payment asked for is cancelled. */
    synchronized boolean cancelPayment(Accounts.User user, String orderId) {
        Order order = unpaid(user, orderId);
        if (order == null || order.payment.isEmpty() || "cancelled".equals(order.payment)) {
            return false;
        }
        order.payment = "cancelled";
        return true;
    }
}
