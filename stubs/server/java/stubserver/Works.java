/*
 * Part of the server stand-in (see StubServer): works (designs for sale) owned by designer
 * members, with their pictures; the detail, the lists (newest, sales, popularity, keyword), the
 * category search, likes and the flowers, bunches and crowns members give, each member's
 * collection, comments, and requests for help; a designer's own works: publishing (with uploaded
 * pictures), editing and deleting them.
 */
package stubserver;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Predicate;

public class Works {

    /**
     * A work; the fields that are not transient are the app's WorksInfo. In the lists productId is
     * the work's id as well; a collection row keeps its own id and the work's id in productId.
     */
    public static class Work {
        public int id;
        public int productId;
        public long uid;
        public int categoryId;
        public int crown;
        public int flower;
        public int hits;
        public int comment;
        public int praise;
        public int score;
        public int contestId;
        public String title;
        public String original = "";
        public String price;
        /** Comma list of picture paths on the picture port; "" when there are none. */
        public String pic = "";
        public String texture = "";
        public String description = "";
        public String idea = "";
        public String freight = "0";
        public String purpose = "";
        public String number = "";
        public String designer;
        public String spec = "";
        public String add_time;
        public String certificate = "";
        /** Stock, as integer text. */
        public String num;
        public int shipmentsCycle;
        public int saleNum;
        public int isrepeat;
        /** Members who liked the work (product/praise type 1, once each). */
        public transient Set<Long> likedBy = new HashSet<>();

        Work copy() {
            return StubServer.GSON.fromJson(StubServer.GSON.toJson(this), Work.class);
        }
    }

    /** A comment; the fields are the app's Comment. */
    public static class Comment {
        public int id;
        public String orderId = "";
        public long productId;
        public Time add_time;
        public int score;
        public long uid;
        public String headPic = "";
        public String nickname;
        public String content;
        public String orderDetailId = "";
    }

    /** A time stamp as the app reads it: milliseconds since the epoch. */
    public static class Time {
        public long time;

        public Time(long time) {
            this.time = time;
        }
    }

    /** A request for help (member/help): the member, the reason and the stored picture paths. */
    public static class Help {
        public long uid;
        public String description;
        public List<String> pics = new ArrayList<>();
    }

    private static final class Collected {
        int id;
        long uid;
        int workId;
    }

    private final StubServer server;
    private final Accounts accounts;
    private final Map<Integer, Work> works = new LinkedHashMap<>();
    private final List<Comment> comments = new ArrayList<>();
    private final List<Collected> collections = new ArrayList<>();
    private final List<Help> helps = new ArrayList<>();
    private final Map<Long, List<String>> cloudPictures = new LinkedHashMap<>();
    private int nextWorkId = 100;
    private int nextCommentId = 0;
    private int nextCollectionId = 500;

    Works(StubServer server) {
        this.server = server;
        this.accounts = server.accounts;
        server.route("product/detail", this::detail);
        server.route("product/index", this::index);
        server.route("product/search", this::search);
        server.route("product/praise", this::praise);
        server.route("collection/add", this::collect);
        server.route("collection/index", this::collectionList);
        server.route("collection/del", this::uncollect);
        server.route("comment/index", this::commentList);
        server.route("member/help", this::help);
        server.route("product/designer", this::designerList);
        server.route("product/sub", this::publish);
        server.route("product/edit", this::edit);
        server.route("product/del", this::delete);
        server.route("learnEasy/appAccess/member/appUploadPicToCloud", this::uploadToCloud);
    }

    // ---- Java API for tests and later areas ----

    /** Adds a work of a designer member with its title, price and stock; the rest may be set on it. */
    public synchronized Work addWork(Accounts.User designer, String title, String price, int num) {
        Work work = new Work();
        work.id = ++nextWorkId;
        work.productId = work.id;
        work.uid = designer.id;
        work.designer = designer.nickname;
        work.title = title;
        work.price = price;
        work.num = String.valueOf(num);
        work.add_time = new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new java.util.Date());
        works.put(work.id, work);
        return work;
    }

    /** Stores a picture, serves it on the picture port and appends its path to the work's pic. */
    public synchronized String addPicture(Work work, String fileName, byte[] data) {
        String path = server.savePicture(new Request.Upload(fileName, data));
        work.pic = work.pic.isEmpty() ? path : work.pic + "," + path;
        return path;
    }

    public synchronized Work byId(int id) {
        return works.get(id);
    }

    /** Every work, newest first. */
    public synchronized List<Work> all() {
        List<Work> list = new ArrayList<>(works.values());
        list.sort(Comparator.comparingInt((Work w) -> w.id).reversed());
        return list;
    }

    public synchronized void removeWork(Work work) {
        works.remove(work.id);
    }

    /** A member's own works, newest first (product/designer). */
    public synchronized List<Work> byDesigner(Accounts.User designer) {
        List<Work> list = all();
        list.removeIf(w -> w.uid != designer.id);
        return list;
    }

    /** The picture paths a member uploaded through appUploadPicToCloud, in order. */
    public synchronized List<String> cloudPictures(Accounts.User user) {
        return new ArrayList<>(cloudPictures.getOrDefault(user.id, new ArrayList<>()));
    }

    /** Adds a comment of a member on a work (comment/add comes with the trade area). */
    public synchronized Comment addComment(Work work, Accounts.User user, String content, int score) {
        Comment comment = new Comment();
        comment.id = ++nextCommentId;
        comment.productId = work.id;
        comment.uid = user.id;
        comment.nickname = user.nickname;
        comment.headPic = user.headPic == null ? "" : user.headPic;
        comment.content = content;
        comment.score = score;
        comment.add_time = new Time(System.currentTimeMillis());
        comments.add(comment);
        work.comment++;
        return comment;
    }

    /** The comments of a work, newest first. */
    public synchronized List<Comment> comments(int workId) {
        List<Comment> list = new ArrayList<>();
        for (int i = comments.size() - 1; i >= 0; i--) {
            if (comments.get(i).productId == workId) {
                list.add(comments.get(i));
            }
        }
        return list;
    }

    /** Puts a work in a member's collection, as collection/add does; false if it is there already. */
    public synchronized boolean collect(Accounts.User user, Work work) {
        if (collected(user, work)) {
            return false;
        }
        Collected entry = new Collected();
        entry.id = ++nextCollectionId;
        entry.uid = user.id;
        entry.workId = work.id;
        collections.add(entry);
        return true;
    }

    public synchronized boolean collected(Accounts.User user, Work work) {
        for (Collected entry : collections) {
            if (entry.uid == user.id && entry.workId == work.id) {
                return true;
            }
        }
        return false;
    }

    /** The works a member collected, latest first. */
    public synchronized List<Work> collection(Accounts.User user) {
        List<Work> list = new ArrayList<>();
        for (int i = collections.size() - 1; i >= 0; i--) {
            Collected entry = collections.get(i);
            Work work = works.get(entry.workId);
            if (entry.uid == user.id && work != null) {
                Work row = work.copy();
                row.id = entry.id;
                row.productId = work.id;
                list.add(row);
            }
        }
        return list;
    }

    public synchronized boolean liked(Accounts.User user, Work work) {
        return work.likedBy.contains(user.id);
    }

    /** The requests for help received, in order. */
    public synchronized List<Help> helps() {
        return new ArrayList<>(helps);
    }

    // ---- paths ----

    private Work work(Request r) {
        return works.get(r.integer("productId", -1));
    }

    private static boolean contains(String field, String keyword) {
        return field != null && field.contains(keyword);
    }

    private List<Work> related(Work work, Predicate<Work> rule) {
        List<Work> list = new ArrayList<>();
        for (Work other : all()) {
            if (other != work && rule.test(other) && list.size() < 6) {
                list.add(other);
            }
        }
        return list;
    }

    /** productId → the work (a visit counts towards popularity) and three lists of other works. */
    private Object detail(Request r) {
        Work work = work(r);
        if (work == null) {
            return Api.error("该作品不存在");
        }
        work.hits++;
        Map<String, Object> detail = new LinkedHashMap<>();
        detail.put("product", work);
        detail.put("aboutProducts", related(work, w -> w.texture.equals(work.texture)));
        detail.put("recommendProducts", related(work, w -> w.uid == work.uid));
        detail.put("likeProducts", related(work, w -> w.purpose.equals(work.purpose)));
        return Api.ok(detail);
    }

    /** keywords (title, designer, material or use), orderby 1 newest, 2 sales, 3 popularity; paged. */
    private Object index(Request r) {
        List<Work> list = all();
        if (r.has("keywords")) {
            String keyword = r.str("keywords").trim();
            list.removeIf(w -> !(contains(w.title, keyword) || contains(w.designer, keyword)
                    || contains(w.texture, keyword) || contains(w.purpose, keyword)));
        }
        int orderby = r.integer("orderby", 1);
        if (orderby == 2) {
            list.sort(Comparator.comparingInt((Work w) -> w.saleNum).reversed());
        } else if (orderby == 3) {
            list.sort(Comparator.comparingInt((Work w) -> w.hits).reversed());
        }
        return Api.ok(Api.page(list, r), list.size());
    }

    /** texture, purpose (exact), price_start..price_end (inclusive); each only when sent; paged. */
    private Object search(Request r) {
        List<Work> list = all();
        if (r.has("texture")) {
            list.removeIf(w -> !w.texture.equals(r.str("texture")));
        }
        if (r.has("purpose")) {
            list.removeIf(w -> !w.purpose.equals(r.str("purpose")));
        }
        if (r.has("price_start") || r.has("price_end")) {
            double start = r.decimal("price_start", 0);
            double end = r.decimal("price_end", Double.MAX_VALUE);
            list.removeIf(w -> {
                double price = Double.parseDouble(w.price);
                return price < start || price > end;
            });
        }
        return Api.ok(Api.page(list, r), list.size());
    }

    /**
     * token, type, productId, num: type 1 is a like, once per member and work (+1 praise and
     * score); 2 gives num flowers (+5 score each), 3 num bunches (12 flowers and 60 score each), 4
     * num crowns (+99 score each), each spent from the giver's balance.
     */
    private Object praise(Request r) {
        Accounts.User user = accounts.byToken(r.str("token"));
        if (user == null) {
            return Api.error("请先登录");
        }
        Work work = work(r);
        if (work == null) {
            return Api.error("该作品不存在");
        }
        switch (r.integer("type", 0)) {
            case 1:
                if (!work.likedBy.add(user.id)) {
                    return Api.ok("亲,您已经点过赞了");
                }
                work.praise++;
                work.score++;
                return Api.ok("success");
            case 2:
                if (!spend(r, user.flower)) {
                    return Api.error("您的鲜花数不足");
                }
                user.flower -= r.integer("num", 0);
                work.flower += r.integer("num", 0);
                work.score += 5 * r.integer("num", 0);
                return Api.ok("success");
            case 3:
                if (!spend(r, user.bunchflowers)) {
                    return Api.error("您的花束数不足");
                }
                user.bunchflowers -= r.integer("num", 0);
                work.flower += 12 * r.integer("num", 0);
                work.score += 60 * r.integer("num", 0);
                return Api.ok("success");
            case 4:
                if (!spend(r, user.crown)) {
                    return Api.error("您的皇冠数不足");
                }
                user.crown -= r.integer("num", 0);
                work.crown += r.integer("num", 0);
                work.score += 99 * r.integer("num", 0);
                return Api.ok("success");
            default:
                return Api.error("不支持的类型");
        }
    }

    /** Whether num (at least 1) is within the giver's balance. */
    private static boolean spend(Request r, int balance) {
        int num = r.integer("num", 0);
        return num >= 1 && num <= balance;
    }

    private Object collect(Request r) {
        Accounts.User user = accounts.byToken(r.str("token"));
        if (user == null) {
            return Api.error("请先登录");
        }
        Work work = work(r);
        if (work == null) {
            return Api.error("该作品不存在");
        }
        return collect(user, work) ? Api.ok("success") : Api.error("您已经收藏过该作品了");
    }

    private Object collectionList(Request r) {
        Accounts.User user = accounts.byToken(r.str("token"));
        if (user == null) {
            return Api.error("请先登录");
        }
        List<Work> list = collection(user);
        return Api.ok(Api.page(list, r), list.size());
    }

    /** token, productId (the work's id) → "success", or "false" when it was not collected. */
    private Object uncollect(Request r) {
        Accounts.User user = accounts.byToken(r.str("token"));
        if (user == null) {
            return Api.error("请先登录");
        }
        int workId = r.integer("productId", -1);
        boolean removed = collections.removeIf(c -> c.uid == user.id && c.workId == workId);
        return Api.ok(removed ? "success" : "false");
    }

    private Object commentList(Request r) {
        List<Comment> list = comments(r.integer("productId", -1));
        return Api.ok(Api.page(list, r), list.size());
    }

    /** Multipart token, description, pic[0..n-1] → "success" once stored, else "false". */
    private Object help(Request r) {
        Accounts.User user = accounts.byToken(r.str("token"));
        if (user == null || !r.has("description") || r.files.isEmpty()) {
            return Api.ok("false");
        }
        Help help = new Help();
        help.uid = user.id;
        help.description = r.str("description");
        for (Request.Upload upload : r.files.values()) {
            help.pics.add(server.savePicture(upload));
        }
        helps.add(help);
        return Api.ok("success");
    }

    /** token, pageSize, pageNumber → the member's own works, newest first. */
    private Object designerList(Request r) {
        Accounts.User user = accounts.byToken(r.str("token"));
        if (user == null) {
            return Api.error("请先登录");
        }
        List<Work> list = byDesigner(user);
        return Api.ok(Api.page(list, r), list.size());
    }

    private static String field(Request r, String name, String old) {
        return r.str(name) == null ? old : r.str(name);
    }

    /** Sets the form's fields that were sent (product/sub and product/edit). */
    private static void fill(Work work, Request r) {
        work.title = field(r, "title", work.title);
        work.price = field(r, "price", work.price);
        work.num = field(r, "num", work.num);
        work.spec = field(r, "spec", work.spec);
        work.freight = field(r, "freight", work.freight);
        work.texture = field(r, "texture", work.texture);
        work.purpose = field(r, "purpose", work.purpose);
        work.idea = field(r, "idea", work.idea);
        work.certificate = field(r, "certificate", work.certificate);
        work.description = field(r, "description", work.description);
        work.isrepeat = r.integer("isrepeat", work.isrepeat);
        work.shipmentsCycle = r.integer("shipmentsCycle", work.shipmentsCycle);
    }

    /** Stores the uploaded pic<i> files in the order sent and appends them to the work's pic. */
    private void addUploads(Work work, Request r) {
        for (Map.Entry<String, Request.Upload> file : r.files.entrySet()) {
            if (file.getKey().startsWith("pic")) {
                String path = server.savePicture(file.getValue());
                work.pic = work.pic.isEmpty() ? path : work.pic + "," + path;
            }
        }
    }

    /** Multipart token, the form's fields and pic0..picN → "success" with a new work, else "false". */
    private Object publish(Request r) {
        Accounts.User user = accounts.byToken(r.str("token"));
        if (user == null) {
            return Api.error("请先登录");
        }
        if (!r.has("title") || !r.has("price") || !r.has("num") || r.files.isEmpty()) {
            return Api.ok("false");
        }
        Work work = addWork(user, r.str("title"), r.str("price"), r.integer("num", 0));
        fill(work, r);
        addUploads(work, r);
        return Api.ok("success");
    }

    /** Multipart token, id, the form's fields, del_pic (comma list of its pictures) and new pic<i>. */
    private Object edit(Request r) {
        Accounts.User user = accounts.byToken(r.str("token"));
        if (user == null) {
            return Api.error("请先登录");
        }
        Work work = works.get(r.integer("id", -1));
        if (work == null) {
            return Api.error("该作品不存在");
        }
        if (work.uid != user.id) {
            return Api.error("只能编辑自己的作品");
        }
        fill(work, r);
        if (r.has("del_pic")) {
            List<String> pics = new ArrayList<>(java.util.Arrays.asList(work.pic.split(",")));
            pics.removeAll(java.util.Arrays.asList(r.str("del_pic").split(",")));
            work.pic = String.join(",", pics);
        }
        addUploads(work, r);
        return Api.ok("success");
    }

    /**
     * token, productId (the work's id) → "success". Only the owner may delete, and a work entered
     * in a contest stays (20000 with the reason the app shows).
     */
    private Object delete(Request r) {
        Accounts.User user = accounts.byToken(r.str("token"));
        if (user == null) {
            return Api.error("请先登录");
        }
        Work work = work(r);
        if (work == null) {
            return Api.error("该作品不存在");
        }
        if (work.uid != user.id) {
            return Api.error("该作品不是您的作品");
        }
        if (work.contestId != 0) {
            return Api.error("该作品正在参赛");
        }
        removeWork(work);
        return Api.ok("success");
    }

    /** BaseServerConfig.Commit: multipart token and pic<i> files → stored, "success"; "false" if none. */
    private Object uploadToCloud(Request r) {
        Accounts.User user = accounts.byToken(r.str("token"));
        if (user == null) {
            return Api.error("请先登录");
        }
        if (r.files.isEmpty()) {
            return Api.ok("false");
        }
        List<String> stored = cloudPictures.computeIfAbsent(user.id, id -> new ArrayList<>());
        for (Request.Upload upload : r.files.values()) {
            stored.add(server.savePicture(upload));
        }
        return Api.ok("success");
    }
}
