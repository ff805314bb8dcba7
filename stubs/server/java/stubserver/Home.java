/*
 * Part of the server stand-in (see StubServer): the start and the main screen. The app version
 * and its installer, the home page (slides, the two adverts, the newest and the master works),
 * the news articles, the designer and company directories with each member's works, the avatar
 * upload and the log-out. Slides, adverts, articles and the version come from the seed (key
 * "home"); tests may add articles and set the version through the Java methods.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.net.InetAddress;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Home {

    /** A slide or an advert; the fields are the app's HomePageSlideInfo / HomePageAdPictures. */
    public static class Picture {
        public int id;
        public String title = "";
        public String pic = "";
        public String link = "";
        public String add_time = "";
        public String size = "";
        public String description = "";
    }

    /** A news article; the fields are the app's ZiXunBean. */
    public static class Article {
        public String id;
        public String title;
        public String add_time = "";
        public String content = "";
        public String flag = "1";
        public int seq;
        /** Comma list of picture paths on the picture port; "" when there are none. */
        public String articlePic = "";
        public String cid = "1";
    }

    /** The newest version; the fields are the app's UpdateAppResult (path: the installer's file). */
    public static class Version {
        public int id;
        public String version;
        public String update_log = "";
        public String source = "android";
        public String pubdate = "";
        public String path;
    }

    /**
     * A designer or company as the directories show it; the fields are the app's DesignerEntity and
     * CompanyEntity (no log-in data).
     */
    public static class Member {
        public long id;
        public int type;
        public String nickname;
        public String headPic;
        public String pic;
        public int crown;
        public int flower;
        public int praise;
        public int integral;
        public int grade;
        public int bunchFlowers;
        public String honor;
        public String mainWorks;
        public String startPrice;
        public String designStyle;
        public String company;
        public String legalPerson;
        public String tel;
        public String address;

        Member(Accounts.User user) {
            id = user.id;
            type = user.type;
            nickname = text(user.nickname);
            headPic = text(user.headPic);
            pic = headPic;
            crown = user.crown;
            flower = user.flower;
            praise = user.praise;
            integral = user.integral;
            grade = user.grade;
            bunchFlowers = user.bunchflowers;
            honor = text(user.honor);
            mainWorks = text(user.mainWorks);
            startPrice = text(user.startPrice);
            designStyle = text(user.designStyle);
            company = text(user.company);
            legalPerson = text(user.legalPerson);
            tel = text(user.tel);
            address = text(user.address);
        }

        private static String text(String value) {
            return value == null ? "" : value;
        }
    }

    private final StubServer server;
    private final List<Picture> slides = new ArrayList<>();
    private final List<Picture> adverts = new ArrayList<>();
    private final List<Article> articles = new ArrayList<>();
    private Version version;
    private String lastVersionAsked;

    Home(StubServer server) {
        this.server = server;
        JsonObject seed = server.seed.has("home") ? server.seed.getAsJsonObject("home") : new JsonObject();
        for (JsonElement slide : array(seed, "slides")) {
            slides.add(StubServer.GSON.fromJson(slide, Picture.class));
        }
        for (JsonElement advert : array(seed, "adverts")) {
            adverts.add(StubServer.GSON.fromJson(advert, Picture.class));
        }
        for (JsonElement article : array(seed, "articles")) {
            articles.add(StubServer.GSON.fromJson(article, Article.class));
        }
        if (seed.has("version")) {
            version = StubServer.GSON.fromJson(seed.get("version"), Version.class);
        }
        server.route("appVersion/newAppVersion", this::newVersion);
        server.route("home/index", this::index);
        server.route("article/index", this::articleList);
        server.route("article/detail", this::articleDetail);
        server.route("member/designer", r -> directory(r, 2));
        server.route("member/company", r -> directory(r, 3));
        server.route("member/detail", r -> memberDetail(r, 2, "该设计师不存在"));
        server.route("member/companyDetail", r -> memberDetail(r, 3, "该企业不存在"));
        server.route("member/head", this::head);
        server.route("member/logout", this::logout);
    }

    private static JsonArray array(JsonObject seed, String key) {
        return seed.has(key) ? seed.getAsJsonArray(key) : new JsonArray();
    }

    // ---- Java API for tests ----

    /** Adds an article after the seed's ones; its id is its position. */
    public synchronized Article addArticle(String title, String content, String articlePic) {
        Article article = new Article();
        article.id = String.valueOf(1000 + articles.size());
        article.title = title;
        article.content = content;
        article.articlePic = articlePic;
        article.seq = articles.isEmpty() ? 1 : articles.get(articles.size() - 1).seq + 1;
        articles.add(article);
        return article;
    }

    /** Removes every article (a news tab with nothing to show). */
    public synchronized void clearArticles() {
        articles.clear();
    }

    /** The newest version the server offers, or null. */
    public synchronized Version version() {
        return version;
    }

    /** The versionCode the app sent with its last update check, or null. */
    public synchronized String lastVersionAsked() {
        return lastVersionAsked;
    }

    // ---- paths ----

    /**
     * token, source, versionCode ("v" + the installed version name). A newer version than the one
     * sent gives the version with the installer's full address on the picture port; otherwise
     * 20000 "已是最新版本" with resultCode "false".
     */
    private Object newVersion(Request r) throws java.io.IOException {
        lastVersionAsked = r.str("versionCode");
        String installed = r.has("versionCode") ? r.str("versionCode").replaceFirst("^[vV]", "") : "";
        if (version == null || compare(version.version, installed) <= 0) {
            Api.Reply reply = Api.error("已是最新版本");
            reply.resultCode = "false";
            return reply;
        }
        Map<String, Object> update = new LinkedHashMap<>();
        update.put("id", version.id);
        update.put("version", version.version);
        update.put("update_log", version.update_log);
        update.put("source", version.source);
        update.put("pubdate", version.pubdate);
        byte[] installer = server.picture(version.path);
        update.put("size", installer == null ? 0 : installer.length);
        update.put("path", "http://" + InetAddress.getLoopbackAddress().getHostAddress() + ":"
                + server.picPort() + "/" + version.path);
        return Api.ok(update);
    }

    /** Compares dotted version names by their numbers: 1.10 is newer than 1.9. */
    static int compare(String a, String b) {
        String[] x = a.split("\\.");
        String[] y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int diff = number(x, i) - number(y, i);
            if (diff != 0) {
                return diff;
            }
        }
        return 0;
    }

    private static int number(String[] parts, int i) {
        try {
            return i < parts.length ? Integer.parseInt(parts[i].trim()) : 0;
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * The slides, the first advert (over the newest works) and the second (over the master works),
     * one page (pageSize, default 8) of the newest works and of the master works: the works with
     * the highest score, the newest first among equals.
     */
    private Object index(Request r) {
        List<Works.Work> newest = server.works.all();
        List<Works.Work> master = server.works.all();
        master.sort(Comparator.comparingInt((Works.Work w) -> w.score).reversed());
        Map<String, Object> home = new LinkedHashMap<>();
        home.put("focusPictures", slides);
        home.put("adPictures", adverts.isEmpty() ? adverts : adverts.subList(0, 1));
        home.put("adPictures2", adverts.size() < 2 ? new ArrayList<>() : adverts.subList(1, 2));
        home.put("newworks", Api.page(newest, r));
        home.put("masterworks", Api.page(master, r));
        return Api.ok(home);
    }

    /** The articles by their seq, paged. */
    private Object articleList(Request r) {
        List<Article> list = new ArrayList<>(articles);
        list.sort(Comparator.comparingInt((Article a) -> a.seq));
        return Api.ok(Api.page(list, r), list.size());
    }

    private Object articleDetail(Request r) {
        for (Article article : articles) {
            if (article.id.equals(r.str("id"))) {
                return Api.ok(article);
            }
        }
        return Api.error("该资讯不存在");
    }

    private List<Accounts.User> members(int type) {
        List<Accounts.User> list = server.accounts.all();
        list.removeIf(u -> u.type != type);
        return list;
    }

    /** The members of a type (2 designers, 3 companies) in the order they joined, paged. */
    private Object directory(Request r, int type) {
        List<Member> list = new ArrayList<>();
        for (Accounts.User user : members(type)) {
            list.add(new Member(user));
        }
        return Api.ok(Api.page(list, r), list.size());
    }

    /** id, pageSize, pageNumber → the member ("detail") and a page of its works, newest first. */
    private Object memberDetail(Request r, int type, String missing) {
        Accounts.User user = server.accounts.byId(r.integer("id", -1));
        if (user == null || user.type != type) {
            return Api.error(missing);
        }
        List<Works.Work> works = server.works.byDesigner(user);
        Map<String, Object> detail = new LinkedHashMap<>();
        detail.put("detail", new Member(user));
        detail.put("products", Api.page(works, r));
        return Api.ok(detail, works.size());
    }

    /** Multipart token and headPic → the picture is stored and becomes the member's avatar. */
    private Object head(Request r) {
        Accounts.User user = server.accounts.byToken(r.str("token"));
        if (user == null) {
            return Api.error("请先登录");
        }
        Request.Upload upload = r.files.get("headPic");
        if (upload == null || upload.data.length == 0) {
            return Api.ok("false");
        }
        user.headPic = server.savePicture(upload);
        return Api.ok("success");
    }

    /** token → the token no longer signs the member in. */
    private Object logout(Request r) {
        Accounts.User user = server.accounts.byToken(r.str("token"));
        if (user == null) {
            return Api.fail("用户未登录");
        }
        user.token = null;
        return Api.ok("success");
    }
}
