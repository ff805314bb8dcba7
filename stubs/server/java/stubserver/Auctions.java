/*
 * Part of the server stand-in (see StubServer): the auction house. Lots (each the auction of a
 * work) come from the back office (the seed's "auctions" key, or addLot) or from a designer's
 * submission (productAuction/add). Every Thursday at 20:00 (GMT+8) the session opens and the lots
 * go live one after another:
 * - forward (正拍, type 1): bids must reach the current price plus the step; each accepted bid sets
 *   the end to at least 300 s later; at the end the highest bidder wins.
 * - reverse (反拍, type 2): the price starts at the default price and drops by the step every 30 s;
 *   the first member to take it wins at the current price; below the reserve (miniPrice) it ends
 *   unsold.
 * Bidding needs a deposit (the member's cashmoney) of at least the lot's cashMoney. The winner's
 * deposit for the lot goes to the price; the rest is owed (tradeStatus 2) until paid through
 * public/cashMoney, then the lot is traded (1) and the winner can order it (3). Deposits are paid
 * through public/cashMoney too, and withdrawn with member/advance.
 * Pushes: the current lot (GsonObjModel<AuctionMaxEntity>) at its start, after each accepted bid
 * and each price cut, and "拍卖已结束" when the session ends; push/messages hands them out in
 * order to the push service (the JPush stand-in) as custom messages.
 */
package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

public class Auctions {

    /** Seconds a forward lot stays open after an accepted bid. */
    public static final int BID_SECONDS = 300;
    /** Seconds between the price cuts of a reverse lot. */
    public static final int CUT_SECONDS = 30;

    /** A lot; the fields are the app's AuctionOngoingWorkEntity and AuctionMaxEntity. */
    public static class Lot {
        public int id;
        public int productId;
        public int productAuctionId;
        public int type;
        public String title;
        public String pic;
        public float defaultPrice;
        public float stepPrice;
        public float miniPrice;
        /** The deposit a member needs to bid. */
        public float cashMoney;
        public float needCashMoney;
        /** The highest bid (forward) or the price on offer (reverse). */
        public float bidMoney;
        /** Seconds to the end (forward) or to the next price cut (reverse). */
        public int muchSecond;
        public String lastTime = "";
        /** The leading bidder or the winner, 0 for none. */
        public long uid;
        public Works.Time add_time;
        public String auctionStartTime = "";
        public String auctionStopTime = "";
        public String auctionSnagTime = "";
        public String auctionPayTime = "";
        /** "coming", "live", "sold" or "unsold". */
        public transient String state = "coming";
        public transient int seconds;
        public transient long start;
        public transient long end;
        public transient int cutsPushed;
    }

    /** A won lot; the fields are the app's AuctionWorksInfo. */
    public static class Won {
        public int id;
        public String name;
        public String title;
        public String price;
        public String pic;
        public int productId;
        public long productAuctionId;
        /** 1 traded (paid), 2 balance owed, 3 ordered. */
        public int tradeStatus;
        /** The deposit applied less the price: negative while a balance is owed. */
        public float cashMoney;
        public Works.Time auctionAddTime;
        public Works.Time auctionSnagTime;
        public Works.Time auctionPayTime;
        public transient long uid;
        public transient String orderId;
    }

    /** A payment into the auction account: a deposit (type 1) or a won lot's balance (type 2). */
    public static class CashRecord {
        public String id;
        public long memberId;
        public int type;
        public float money;
        public int wonId;
        /** "unpaid", "paid" or "cancelled". */
        public String status = "unpaid";
    }

    /** A withdrawal of deposit to a bank card (member/advance). */
    public static class Withdrawal {
        public long memberId;
        public String name;
        public String bank;
        public String bankNum;
        public String tel;
        public float money;
    }

    /** A push message: the JSON text of GsonObjModel<AuctionMaxEntity>. */
    public static class Push {
        public long id;
        public String message;
        public String extras = "{}";
    }

    private static final TimeZone SESSION_ZONE = TimeZone.getTimeZone("GMT+8");

    private final StubServer server;
    private final List<Lot> lots = new ArrayList<>();
    private final List<Won> won = new ArrayList<>();
    private final Map<String, CashRecord> cashRecords = new LinkedHashMap<>();
    private final List<Withdrawal> withdrawals = new ArrayList<>();
    private final List<Push> pushes = new ArrayList<>();
    private long offset;
    private long sessionStart;
    private boolean sessionRunning;
    /** The seed's lots (and their works) are made when the auction house is first used. */
    private boolean seeded;
    private long lastEnd;
    private int nextId = 0;

    Auctions(StubServer server) {
        this.server = server;
        sessionStart = nextSession(now());
        server.route("productAuction/index", r -> Api.ok(coming()));
        server.route("productAuction/detail", this::detail);
        server.route("productAuction/clientBidMoney", this::bid);
        server.route("productAuction/clientBackhandBidMoney", this::take);
        server.route("productAuction/clientObtainMaxMoneyAndTime", r -> poll(r, 1));
        server.route("productAuction/clientBackhandBidMinMoneyAndTime", r -> poll(r, 2));
        server.route("productAuction/myPatToAuctionList", this::myList);
        server.route("productAuction/add", this::add);
        server.route("order/auctionCreateOrderInfo", this::order);
        server.route("public/cashMoney", this::cashMoney);
        server.route("public/cashMoneyNotify", this::cashMoneyNotify);
        server.route("public/cashcancel", this::cashCancel);
        server.route("member/obtainCashMoney", this::obtainCashMoney);
        server.route("member/advance", this::advance);
        server.route("push/messages", this::messages);
    }

    // ---- Java API for tests and later areas ----

    /**
     * Adds a lot of a work, waiting for its turn in the session: type 1 forward (open for seconds,
     * longer after bids), type 2 reverse (down to miniPrice); cashMoney is the deposit needed.
     */
    public synchronized Lot addLot(Works.Work work, int type, float defaultPrice, float stepPrice, float miniPrice,
                                   float cashMoney, int seconds) {
        Lot lot = new Lot();
        lot.id = ++nextId;
        lot.productAuctionId = lot.id;
        lot.productId = work.id;
        lot.title = work.title;
        lot.pic = work.pic;
        lot.type = type;
        lot.defaultPrice = defaultPrice;
        lot.bidMoney = defaultPrice;
        lot.stepPrice = stepPrice;
        lot.miniPrice = miniPrice;
        lot.cashMoney = cashMoney;
        lot.needCashMoney = cashMoney;
        lot.seconds = seconds;
        lot.add_time = new Works.Time(now());
        lots.add(lot);
        tick();
        return lot;
    }

    /** Opens the session now, as the Thursday 20:00 start does. */
    public synchronized void open() {
        sessionStart = now();
        tick();
    }

    /** Moves the auction house's clock on (the lots' countdowns, ends and price cuts). */
    public synchronized void advance(long millis) {
        offset += millis;
        tick();
    }

    /** The live lot, or null. */
    public synchronized Lot live() {
        tick();
        for (Lot lot : lots) {
            if ("live".equals(lot.state)) {
                return view(lot);
            }
        }
        return null;
    }

    /** The lots waiting for their turn, in order. */
    public synchronized List<Lot> coming() {
        tick();
        List<Lot> list = new ArrayList<>();
        for (Lot lot : lots) {
            if ("coming".equals(lot.state)) {
                list.add(lot);
            }
        }
        return list;
    }

    /**
     * A bid as productAuction/clientBidMoney (forward) or clientBackhandBidMoney (reverse) makes
     * it: null when accepted, else the reason.
     */
    public synchronized String bid(Accounts.User user, Lot lot, float money) {
        tick();
        if (!"live".equals(lot.state)) {
            return "拍卖已结束";
        }
        if (user.cashmoney < lot.cashMoney) {
            return "用户保证金不足";
        }
        long now = now();
        if (lot.type == 1) {
            float least = lot.bidMoney + lot.stepPrice;
            if (money + 0.001f < least) {
                return "出价不能低于" + money(least);
            }
            lot.bidMoney = money;
            lot.uid = user.id;
            lot.end = Math.max(lot.end, now + BID_SECONDS * 1000L);
            push(Api.ok(view(lot)));
            return null;
        }
        float price = price(lot, now);
        if (money + 0.001f < price) {
            return "出价低于当前价格" + money(price);
        }
        lot.bidMoney = price;
        lot.uid = user.id;
        close(lot, now);
        tick();
        return null;
    }

    /** A member's won lots, latest first. */
    public synchronized List<Won> won(Accounts.User user) {
        tick();
        List<Won> list = new ArrayList<>();
        for (Won w : won) {
            if (w.uid == user.id) {
                list.add(0, w);
            }
        }
        return list;
    }

    public synchronized List<CashRecord> cashRecords() {
        return new ArrayList<>(cashRecords.values());
    }

    public synchronized List<Withdrawal> withdrawals() {
        return new ArrayList<>(withdrawals);
    }

    /** The back office withdraws a lot that has not started. */
    public synchronized void withdraw(Lot lot) {
        tick();
        if ("coming".equals(lot.state)) {
            lots.remove(lot);
        }
    }

    // ---- the session ----

    private long now() {
        return System.currentTimeMillis() + offset;
    }

    private static long nextSession(long now) {
        Calendar c = Calendar.getInstance(SESSION_ZONE, Locale.ROOT);
        c.setTimeInMillis(now);
        c.set(Calendar.DAY_OF_WEEK, Calendar.THURSDAY);
        c.set(Calendar.HOUR_OF_DAY, 20);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        while (c.getTimeInMillis() < now) {
            c.add(Calendar.WEEK_OF_YEAR, 1);
        }
        return c.getTimeInMillis();
    }

    private static String time(long millis) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        format.setTimeZone(SESSION_ZONE);
        return format.format(new Date(millis));
    }

    private static String money(double value) {
        return String.format(Locale.ROOT, "%.2f", value);
    }

    /** The price a reverse lot offers at a time. */
    private static float price(Lot lot, long at) {
        return lot.defaultPrice - lot.stepPrice * (int) ((at - lot.start) / (CUT_SECONDS * 1000L));
    }

    /** When a live lot ends by itself: a forward one at its end, a reverse one below its reserve. */
    private static long endOf(Lot lot) {
        if (lot.type == 1) {
            return lot.end;
        }
        int cuts = (int) Math.floor((lot.defaultPrice - lot.miniPrice) / lot.stepPrice) + 1;
        return lot.start + cuts * CUT_SECONDS * 1000L;
    }

    /** Brings the session up to the clock: ends lots, starts the next ones, pushes the changes. */
    private void tick() {
        if (!seeded) {
            seeded = true;
            seed();
        }
        long now = now();
        while (true) {
            Lot live = null;
            for (Lot lot : lots) {
                if ("live".equals(lot.state)) {
                    live = lot;
                }
            }
            if (live != null) {
                if (now < endOf(live)) {
                    int cuts = (int) ((now - live.start) / (CUT_SECONDS * 1000L));
                    if (live.type == 2 && cuts > live.cutsPushed) {
                        live.cutsPushed = cuts;
                        push(Api.ok(view(live)));
                    }
                    return;
                }
                close(live, endOf(live));
                continue;
            }
            Lot next = null;
            for (Lot lot : lots) {
                if (next == null && "coming".equals(lot.state)) {
                    next = lot;
                }
            }
            if (next == null) {
                if (sessionRunning) {
                    sessionRunning = false;
                    sessionStart = nextSession(now);
                    push(refuse("拍卖已结束"));
                }
                return;
            }
            if (!sessionRunning) {
                if (now < sessionStart) {
                    return;
                }
                sessionRunning = true;
                lastEnd = sessionStart;
            }
            next.state = "live";
            next.start = lastEnd;
            next.end = next.start + next.seconds * 1000L;
            next.auctionStartTime = time(next.start);
            next.auctionStopTime = time(endOf(next));
            push(Api.ok(view(next)));
        }
    }

    /** Ends a live lot at a time: its leader (or taker) wins it, else it goes unsold. */
    private void close(Lot lot, long at) {
        lot.state = lot.uid == 0 ? "unsold" : "sold";
        lot.auctionStopTime = time(at);
        lastEnd = at;
        if (lot.uid == 0) {
            return;
        }
        Accounts.User winner = server.accounts.byId(lot.uid);
        Won w = new Won();
        w.id = ++nextId;
        w.uid = lot.uid;
        w.name = lot.title;
        w.title = lot.title;
        w.price = money(lot.bidMoney);
        w.pic = lot.pic;
        w.productId = lot.productId;
        w.productAuctionId = lot.id;
        float applied = Math.min(lot.cashMoney, winner.cashmoney);
        winner.cashmoney -= applied;
        w.cashMoney = applied - lot.bidMoney;
        w.tradeStatus = w.cashMoney < 0 ? 2 : 1;
        w.auctionAddTime = lot.add_time;
        w.auctionSnagTime = new Works.Time(at);
        w.auctionPayTime = new Works.Time(at + 3 * 24 * 3600 * 1000L);
        lot.auctionSnagTime = time(at);
        lot.auctionPayTime = time(w.auctionPayTime.time);
        won.add(w);
    }

    /** The lot with its countdown and price brought up to the clock. */
    private Lot view(Lot lot) {
        long now = now();
        if ("live".equals(lot.state)) {
            if (lot.type == 2) {
                lot.bidMoney = price(lot, now);
                long cut = CUT_SECONDS * 1000L;
                lot.muchSecond = (int) ((cut - (now - lot.start) % cut + 999) / 1000);
            } else {
                lot.muchSecond = (int) Math.max(0, (lot.end - now + 999) / 1000);
            }
            lot.lastTime = String.valueOf(lot.muchSecond);
        }
        return lot;
    }

    /**
     * Code 20000 with a message, and "false" for the result, as the auction's refusals come: the
     * app reads a reply without a lot as an error.
     */
    private static Api.Reply refuse(String message) {
        Api.Reply reply = Api.error(message);
        reply.resultCode = "false";
        return reply;
    }

    private void push(Object reply) {
        Push push = new Push();
        push.id = pushes.size() + 1;
        push.message = StubServer.GSON.toJson(reply);
        pushes.add(push);
    }

    /** The seed's lots: each makes the work it auctions, owned by the seed's auction house. */
    private void seed() {
        JsonObject seed = server.seed.getAsJsonObject("auctions");
        if (seed == null) {
            return;
        }
        JsonObject house = seed.getAsJsonObject("house");
        Accounts.User owner = server.accounts.addUser(house.get("mobile").getAsString(),
                house.get("password").getAsString(), 2, house.get("nickname").getAsString());
        for (JsonElement element : seed.getAsJsonArray("lots")) {
            JsonObject lot = element.getAsJsonObject();
            Works.Work work = server.works.addWork(owner, lot.get("title").getAsString(),
                    lot.get("price").getAsString(), 1);
            work.pic = lot.get("pic").getAsString();
            work.texture = lot.has("texture") ? lot.get("texture").getAsString() : "";
            addLot(work, lot.get("type").getAsInt(), lot.get("defaultPrice").getAsFloat(),
                    lot.get("stepPrice").getAsFloat(), lot.has("miniPrice") ? lot.get("miniPrice").getAsFloat() : 0,
                    lot.get("cashMoney").getAsFloat(), lot.has("seconds") ? lot.get("seconds").getAsInt() : BID_SECONDS);
        }
    }

    // ---- paths ----

    private Accounts.User member(Request r) {
        return server.accounts.byToken(r.str("token"));
    }

    private synchronized Lot lot(Request r) {
        for (Lot lot : lots) {
            if (lot.id == r.integer("productAuctionId", -1)) {
                return lot;
            }
        }
        return null;
    }

    /** → {productAuction: the live lot}. */
    private Object detail(Request r) {
        Lot live = live();
        if (live == null) {
            return refuse("暂无正在拍卖的作品");
        }
        Map<String, Object> info = new LinkedHashMap<>();
        info.put("productAuction", live);
        return Api.ok(info);
    }

    /** token, productAuctionId, bidMoney: a forward bid → the lot. */
    private Object bid(Request r) {
        return bid(r, 1);
    }

    /** token, productAuctionId, bidMoney (the price on offer): takes a reverse lot → the lot. */
    private Object take(Request r) {
        return bid(r, 2);
    }

    private synchronized Object bid(Request r, int type) {
        Accounts.User user = member(r);
        if (user == null) {
            return refuse("请先登录");
        }
        Lot lot = lot(r);
        if (lot == null || lot.type != type) {
            return refuse("该拍品不存在");
        }
        String refused = bid(user, lot, (float) r.decimal("bidMoney", -1));
        return refused == null ? Api.ok(lot) : refuse(refused);
    }

    /** token, productAuctionId → {bidMoney, muchSecond} of the live lot of that type. */
    private synchronized Object poll(Request r, int type) {
        tick();
        Lot lot = lot(r);
        if (lot == null || lot.type != type || !"live".equals(lot.state)) {
            return refuse("拍卖已结束");
        }
        return Api.ok(view(lot));
    }

    /** token, paged: the member's won lots. */
    private Object myList(Request r) {
        Accounts.User user = member(r);
        if (user == null) {
            return Api.error("请先登录");
        }
        List<Won> list = won(user);
        return Api.ok(Api.page(list, r), list.size());
    }

    /**
     * token, productId (one of the member's works), type (1 forward, 2 reverse), defaultPrice,
     * stepPrice, miniPrice (reverse): the work joins the coming lots; its deposit is 20% of the
     * starting price.
     */
    private synchronized Object add(Request r) {
        Accounts.User user = member(r);
        if (user == null) {
            return Api.error("请先登录");
        }
        Works.Work work = server.works.byId(r.integer("productId", -1));
        if (work == null || work.uid != user.id) {
            return Api.error("该作品不存在");
        }
        for (Lot lot : lots) {
            if (lot.productId == work.id && ("coming".equals(lot.state) || "live".equals(lot.state))) {
                return Api.error("该作品已提交拍卖");
            }
        }
        int type = r.integer("type", 0);
        float defaultPrice = (float) r.decimal("defaultPrice", 0);
        float stepPrice = (float) r.decimal("stepPrice", 0);
        float miniPrice = (float) r.decimal("miniPrice", 0);
        if ((type != 1 && type != 2) || defaultPrice <= 0 || stepPrice <= 0) {
            return Api.error("拍卖信息有误");
        }
        if (type == 2 && (miniPrice <= 0 || miniPrice >= defaultPrice)) {
            return Api.error("流拍价应低于起拍价");
        }
        addLot(work, type, defaultPrice, stepPrice, type == 2 ? miniPrice : 0, defaultPrice / 5, BID_SECONDS);
        return Api.ok("success");
    }

    /**
     * token, productAuctionId, address_id (and the order's sums, product_str, quantity): a traded
     * lot becomes a paid order of its work at the auction price, filed as awaiting receipt (status
     * 3) as the app says → the orderId.
     */
    private synchronized Object order(Request r) {
        Accounts.User user = member(r);
        if (user == null) {
            return Api.error("请先登录");
        }
        Won lot = null;
        for (Won w : won(user)) {
            if (w.productAuctionId == r.integer("productAuctionId", -1) && w.tradeStatus == 1) {
                lot = w;
            }
        }
        Works.Work work = lot == null ? null : server.works.byId(lot.productId);
        if (work == null) {
            return Api.error("该拍品不能下单");
        }
        Trade.Address address = server.trade.address(user, r.integer("address_id", -1));
        if (address == null) {
            return Api.error("请您添加收货地址信息");
        }
        Map<Works.Work, Integer> lines = new LinkedHashMap<>();
        lines.put(work, 1);
        Trade.Order order = server.trade.placeOrder(user, address, lines, null);
        order.order_sumPrice = lot.price;
        order.order_details.get(0).price = lot.price;
        server.trade.moveTo(order, 3);
        lot.tradeStatus = 3;
        lot.orderId = order.orderId;
        return Api.ok(order.orderId);
    }

    /**
     * token, money, type (1 a deposit, 2 the balance of a won lot), payWay → the Alipay order
     * string, with the notify_url Alipay reports the payment to.
     */
    private synchronized Object cashMoney(Request r) {
        Accounts.User user = member(r);
        if (user == null) {
            return Api.error("请先登录");
        }
        float money = (float) r.decimal("money", 0);
        int type = r.integer("type", 0);
        if (money <= 0 || (type != 1 && type != 2)) {
            return Api.error("金额有误");
        }
        CashRecord record = new CashRecord();
        if (type == 2) {
            for (Won w : won(user)) {
                if (w.tradeStatus == 2 && Math.abs(-w.cashMoney - money) < 0.01f) {
                    record.wonId = w.id;
                }
            }
            if (record.wonId == 0) {
                return Api.error("没有需要补交的尾款");
            }
        }
        record.id = "C" + (++nextId);
        record.memberId = user.id;
        record.type = type;
        record.money = money;
        cashRecords.put(record.id, record);
        return Api.ok(Api.alipayOrder(record.id, type == 1 ? "拍卖保证金" : "拍卖尾款", money(money), money(money),
                "http://127.0.0.1:" + server.port() + "/public/cashMoneyNotify"));
    }

    /** Alipay's report of a payment: out_trade_no, trade_status; answers "success" as Alipay expects. */
    private synchronized Object cashMoneyNotify(Request r) {
        CashRecord record = cashRecords.get(r.str("out_trade_no"));
        if (record == null || !"unpaid".equals(record.status) || !"TRADE_SUCCESS".equals(r.str("trade_status"))) {
            return "fail";
        }
        record.status = "paid";
        Accounts.User user = server.accounts.byId(record.memberId);
        if (record.type == 1) {
            user.cashmoney += record.money;
        }
        for (Won w : won) {
            if (w.id == record.wonId) {
                w.cashMoney = 0;
                w.tradeStatus = 1;
            }
        }
        return "success";
    }

    /** token, orderId: an unpaid payment is cancelled. */
    private synchronized Object cashCancel(Request r) {
        Accounts.User user = member(r);
        CashRecord record = cashRecords.get(r.str("orderId"));
        if (user == null || record == null || record.memberId != user.id || !"unpaid".equals(record.status)) {
            return Api.error("订单不存在");
        }
        record.status = "cancelled";
        return Api.ok("success");
    }

    /** token → the member (its cashmoney is the deposit). */
    private Object obtainCashMoney(Request r) {
        Accounts.User user = member(r);
        return user == null ? Api.error("请先登录") : Api.ok(user);
    }

    /** token, name, bank, bankNum, tel, money: withdraws up to the deposit → "success"/"false". */
    private synchronized Object advance(Request r) {
        Accounts.User user = member(r);
        float money = (float) r.decimal("money", 0);
        if (user == null || !r.has("name") || !r.has("bank") || !r.has("bankNum") || !r.has("tel")
                || money <= 0 || money > user.cashmoney + 0.001f) {
            return Api.ok("false");
        }
        user.cashmoney -= money;
        Withdrawal withdrawal = new Withdrawal();
        withdrawal.memberId = user.id;
        withdrawal.name = r.str("name");
        withdrawal.bank = r.str("bank");
        withdrawal.bankNum = r.str("bankNum");
        withdrawal.tel = r.str("tel");
        withdrawal.money = money;
        withdrawals.add(withdrawal);
        return Api.ok("success");
    }

    /** after (the id of the last message had): the push messages since, for the push service. */
    private synchronized Object messages(Request r) {
        tick();
        int after = r.integer("after", 0);
        List<Push> list = new ArrayList<>();
        for (Push push : pushes) {
            if (push.id > after) {
                list.add(push);
            }
        }
        return Api.ok(list);
    }
}
