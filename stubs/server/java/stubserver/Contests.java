/*
 * Part of the server stand-in (see StubServer): design contests. The contests come from the seed
 * (key "contests": title, sponsor, rule, instruction, contest_time, add_time and status 0
 * upcoming, 1 ongoing, 2 ended) or from tests. Members who are not ordinary members enrol
 * (contestUser/add, once; enrolling again answers as the first time) and enter up to three of
 * their own works in an ongoing contest they enrolled in (contestProduct/add; an entered work
 * carries the contest's id). The lists (contest/index by status or keyword; for the ongoing
 * status also the first contest's works by score), the detail and a member's contests
 * (contest/my). The likes, flowers, bunches and crowns given to works are in Works
 * (product/praise).
 */
package stubserver;

import com.google.gson.JsonElement;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class Contests {

    /** At most this many works of one member in one contest. */
    public static final int MAX_WORKS = 3;

    /** A contest; the fields that are not transient are the app's MatchEntity. */
    public static class Contest {
        public int id;
        public String title;
        public String sponsor;
        public String rule = "";
        public String instruction = "";
        public String contest_time = "";
        public String add_time = "";
        /** The works entered, counted when a list is answered. */
        public int productNum;
        /** 0 upcoming, 1 ongoing, 2 ended. */
        public transient int status;
        /** Members enrolled, in order. */
        public transient Set<Long> enrolled = new LinkedHashSet<>();

        Contest copy() {
            return StubServer.GSON.fromJson(StubServer.GSON.toJson(this), Contest.class);
        }
    }

    private final StubServer server;
    private final Map<Integer, Contest> contests = new LinkedHashMap<>();
    private int nextId = 0;

    Contests(StubServer server) {
        this.server = server;
        if (server.seed.has("contests")) {
            for (JsonElement item : server.seed.getAsJsonArray("contests")) {
                Contest contest = StubServer.GSON.fromJson(item, Contest.class);
                contest.status = item.getAsJsonObject().get("status").getAsInt();
                contest.id = ++nextId;
                contests.put(contest.id, contest);
            }
        }
        server.route("contest/index", this::index);
        server.route("contest/detail", this::detail);
        server.route("contest/my", this::mine);
        server.route("contestUser/add", this::enrol);
        server.route("contestProduct/add", this::enter);
    }

    // ---- Java API for tests ----

    /** Adds a contest with its title, sponsor and status; rule, instruction and times may be set on it. */
    public synchronized Contest addContest(String title, String sponsor, int status) {
        Contest contest = new Contest();
        contest.id = ++nextId;
        contest.title = title;
        contest.sponsor = sponsor;
        contest.status = status;
        contests.put(contest.id, contest);
        return contest;
    }

    /** Removes every contest (the seed's too). */
    public synchronized void clear() {
        contests.clear();
    }

    public synchronized boolean enrolled(Accounts.User user, Contest contest) {
        return contest.enrolled.contains(user.id);
    }

    /** Enrols a member as contestUser/add does. */
    public synchronized void enrol(Accounts.User user, Contest contest) {
        contest.enrolled.add(user.id);
    }

    /** Enters a work in a contest as contestProduct/add does. */
    public synchronized void enter(Contest contest, Works.Work work) {
        work.contestId = contest.id;
    }

    /** The works entered in a contest, by score, newest first among equals. */
    public synchronized List<Works.Work> works(Contest contest) {
        List<Works.Work> list = server.works.all();
        list.removeIf(w -> w.contestId != contest.id);
        list.sort(Comparator.comparingInt((Works.Work w) -> w.score).reversed());
        return list;
    }

    // ---- paths ----

    private Contest answer(Contest contest) {
        Contest row = contest.copy();
        row.productNum = works(contest).size();
        return row;
    }

    private List<Contest> answer(List<Contest> list) {
        List<Contest> rows = new ArrayList<>();
        for (Contest contest : list) {
            rows.add(answer(contest));
        }
        return rows;
    }

    /**
     * status (0, 1, 2) and keywords (title or sponsor), each only when sent → {contests, products}.
     * For status 1 the contests are all ongoing ones and the page is of the first one's works;
     * otherwise the page is of the contests and products is empty.
     */
    private Object index(Request r) {
        List<Contest> list = new ArrayList<>(contests.values());
        if (r.has("status")) {
            int status = r.integer("status", -1);
            list.removeIf(c -> c.status != status);
        }
        if (r.has("keywords")) {
            String keyword = r.str("keywords").trim();
            list.removeIf(c -> !(c.title.contains(keyword) || c.sponsor.contains(keyword)));
        }
        Map<String, Object> reply = new LinkedHashMap<>();
        if (r.integer("status", -1) == 1) {
            List<Works.Work> entered = list.isEmpty() ? new ArrayList<>() : works(list.get(0));
            reply.put("contests", answer(list));
            reply.put("products", Api.page(entered, r));
            return Api.ok(reply, entered.size());
        }
        reply.put("contests", answer(Api.page(list, r)));
        reply.put("products", new ArrayList<>());
        return Api.ok(reply, list.size());
    }

    /** id → the contest. */
    private Object detail(Request r) {
        Contest contest = contests.get(r.integer("id", -1));
        return contest == null ? Api.error("该赛事不存在") : Api.ok(answer(contest));
    }

    /** token → the contests the member enrolled in; none is answered with no list. */
    private Object mine(Request r) {
        Accounts.User user = server.accounts.byToken(r.str("token"));
        if (user == null) {
            return Api.error("请先登录");
        }
        List<Contest> list = new ArrayList<>(contests.values());
        list.removeIf(c -> !c.enrolled.contains(user.id));
        return Api.ok(list.isEmpty() ? null : answer(list));
    }

    /** token, contestId → "success"; an upcoming or ongoing contest, not for ordinary members. */
    private Object enrol(Request r) {
        Accounts.User user = server.accounts.byToken(r.str("token"));
        if (user == null) {
            return Api.error("请先登录");
        }
        Contest contest = contests.get(r.integer("contestId", -1));
        if (contest == null || contest.status == 2) {
            return Api.error("该赛事不在报名中");
        }
        if (user.type == 1) {
            return Api.error("普通用户不能参加赛事");
        }
        enrol(user, contest);
        return Api.ok("success");
    }

    /**
     * token, productId (comma list of the member's work ids), contestId → the contest with
     * productNum = the member's works in it now. More than three in all answers 30000.
     */
    private Object enter(Request r) {
        Accounts.User user = server.accounts.byToken(r.str("token"));
        if (user == null) {
            return Api.error("请先登录");
        }
        Contest contest = contests.get(r.integer("contestId", -1));
        if (contest == null || contest.status != 1) {
            return Api.error("该赛事不在进行中");
        }
        if (!enrolled(user, contest)) {
            return Api.error("请先报名该赛事");
        }
        List<Works.Work> chosen = new ArrayList<>();
        for (String id : (r.has("productId") ? r.str("productId") : "").split(",")) {
            Works.Work work = server.works.byId(id.trim().matches("\\d+") ? Integer.parseInt(id.trim()) : -1);
            if (work == null || work.uid != user.id) {
                return Api.error("该作品不是您的作品");
            }
            if (work.contestId != 0) {
                return Api.error("该作品已参赛");
            }
            chosen.add(work);
        }
        List<Works.Work> mine = works(contest);
        mine.removeIf(w -> w.uid != user.id);
        if (mine.size() + chosen.size() > MAX_WORKS) {
            Api.Reply reply = Api.fail("每位设计师最多提交" + MAX_WORKS + "件作品");
            reply.resultCode = "false";
            return reply;
        }
        for (Works.Work work : chosen) {
            enter(contest, work);
        }
        Contest row = contest.copy();
        row.productNum = mine.size() + chosen.size();
        return Api.ok(row);
    }
}
