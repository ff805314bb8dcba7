/*
 * Part of the server stand-in (see StubServer): members, log-in, registration, SMS codes and
 * passwords. It stands in for the SMS gateway too: the code it makes for a phone is kept, printed,
 * and read back with lastCode.
 */
package stubserver;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;
import java.util.regex.Pattern;

/**
 * Keeps members in an insertion-ordered map keyed by id and the latest SMS code for each phone,
 * which the routes registered in the constructor read and change; registration and a password
 * change each remove the code they used, while member/check leaves it in place.
 */
public class Accounts {

    /** A member; the fields that are not transient are the app's LoginInfoEntity. */
    public static class User {
        public long id;
        public String mobile;
        public String email;
        public String token;
        public String nickname;
        public int type = 1;
        public int integral;
        public int praise;
        public int flower;
        public int bunchflowers;
        public int crown;
        public int grade;
        public float cashmoney;
        public String bankCard;
        public String headPic = "";
        public String honor;
        public String mainWorks;
        public String startPrice;
        public String designStyle;
        public String company;
        public String legalPerson;
        public String idCard;
        public String tel;
        public String address;
        public String business;
        public transient String password;
        public transient String oauthKey;
        /** The account type applied for (2 designer, 3 company), until a back office reviews it. */
        public transient int appliedType;
        public transient List<String> applicationPics = new ArrayList<>();
    }

    private static final Pattern PHONE = Pattern.compile("^1\\d{10}$");

    private final Map<Long, User> users = new LinkedHashMap<>();
    private final Map<String, String> codes = new LinkedHashMap<>();
    private final Random random = new Random();
    private long nextId = 1000;

    Accounts(StubServer server) {
        server.route("member/login", this::login);
        server.route("member/memeberOauth", this::oauthLogin);
        server.route("public/getcode", this::getCode);
        server.route("member/register", this::register);
        server.route("member/sub", r -> application(r, userById(r.str("memberId")), server));
        server.route("member/check", this::check);
        server.route("member/update", this::updatePassword);
    }

    /** Adds a registered member (1 ordinary, 2 designer, 3 company). */
    public synchronized User addUser(String mobile, String password, int type, String nickname) {
        User user = new User();
        user.id = ++nextId;
        user.mobile = mobile;
        user.password = password;
        user.type = type;
        user.nickname = nickname;
        users.put(user.id, user);
        return user;
    }

    /** Logs a member in as the log-in path does and gives the new token. */
    public synchronized String signIn(User user) {
        user.token = UUID.randomUUID().toString().replace("-", "");
        return user.token;
    }

    public synchronized User byMobile(String mobile) {
        for (User user : users.values()) {
            if (mobile != null && mobile.equals(user.mobile)) {
                return user;
            }
        }
        return null;
    }

    /** The member a token belongs to, or null. */
    public synchronized User byToken(String token) {
        for (User user : users.values()) {
            if (token != null && token.equals(user.token)) {
                return user;
            }
        }
        return null;
    }

    public synchronized User byId(long id) {
        return users.get(id);
    }

    public synchronized List<User> all() {
        return new ArrayList<>(users.values());
    }

    /** The last SMS code sent to a phone, as the SMS gateway would have delivered it. */
    public synchronized String lastCode(String mobile) {
        return codes.get(mobile);
    }

    private User userById(String id) {
        try {
            return users.get(Long.parseLong(id));
        } catch (RuntimeException e) {
            return null;
        }
    }

    private Object login(Request r) {
        User user = byMobile(r.str("uname"));
        if (user == null) {
            return Api.error("该用户不存在");
        }
        if (!user.password.equals(r.str("passwd"))) {
            return Api.error("密码错误");
        }
        signIn(user);
        return Api.ok(user);
    }

    private Object oauthLogin(Request r) {
        if (!r.has("oauthAccount") || !r.has("oauthType")) {
            return Api.error("授权信息不完整");
        }
        String key = r.str("oauthType") + ":" + r.str("oauthAccount");
        for (User user : users.values()) {
            if (key.equals(user.oauthKey) && user.mobile != null) {
                signIn(user);
                return Api.ok(user);
            }
        }
        User pending = null;
        for (User user : users.values()) {
            if (key.equals(user.oauthKey)) {
                pending = user;
            }
        }
        if (pending == null) {
            pending = new User();
            pending.id = ++nextId;
            pending.oauthKey = key;
            pending.nickname = r.str("nickName");
            users.put(pending.id, pending);
        }
        Map<String, Object> reply = new LinkedHashMap<>();
        reply.put("isRegister", true);
        reply.put("id", pending.id);
        return Api.ok(reply);
    }

    private Object getCode(Request r) {
        String mobile = r.str("mobile");
        if (mobile == null || !PHONE.matcher(mobile).matches()) {
            return Api.ok("false");
        }
        String code = String.format("%06d", random.nextInt(1000000));
        codes.put(mobile, code);
        System.out.println("stub server: SMS code for " + mobile + " is " + code);
        return Api.ok("success");
    }

    private boolean codeMatches(Request r) {
        return r.has("code") && r.str("code").equals(codes.get(r.str("mobile")));
    }

    private Object register(Request r) {
        for (String field : new String[]{"mobile", "email", "passwd", "code", "type"}) {
            if (!r.has(field)) {
                return Api.fail("注册信息不完整: " + field);
            }
        }
        int type = r.integer("type", 0);
        if (type < 1 || type > 3) {
            return Api.fail("注册类型有误");
        }
        if (type != 1 && !r.has("bankCard")) {
            return Api.fail("注册信息不完整: bankCard");
        }
        if (!codeMatches(r)) {
            return Api.fail("验证码错误");
        }
        if (byMobile(r.str("mobile")) != null) {
            return Api.fail("该手机号已注册");
        }
        User user = userById(r.str("id"));
        if (user == null || user.oauthKey == null || user.mobile != null) {
            user = addUser(r.str("mobile"), r.str("passwd"), 1, r.str("mobile"));
        } else {
            user.mobile = r.str("mobile");
            user.password = r.str("passwd");
        }
        user.email = r.str("email");
        user.bankCard = r.str("bankCard");
        user.appliedType = type == 1 ? 0 : type;
        codes.remove(user.mobile);
        return Api.ok(type == 1 ? "success" : String.valueOf(user.id));
    }

    /** A designer or company application: the ID photo, the licence and the work photos. */
    Object application(Request r, User user, StubServer server) {
        if (user == null) {
            return Api.ok("false");
        }
        if (!r.files.containsKey("card") || (user.appliedType == 3 && !r.files.containsKey("business"))) {
            return Api.ok("false");
        }
        List<String> pics = new ArrayList<>();
        for (Map.Entry<String, Request.Upload> file : r.files.entrySet()) {
            pics.add(file.getKey() + "=" + server.savePicture(file.getValue()));
        }
        user.applicationPics = pics;
        return Api.ok("success");
    }

    private Object check(Request r) {
        return Api.ok(codeMatches(r) && byMobile(r.str("mobile")) != null ? "success" : "false");
    }

    private Object updatePassword(Request r) {
        User user = byMobile(r.str("mobile"));
        if (user == null || !codeMatches(r) || !r.has("newpasswd")) {
            return Api.ok("false");
        }
        user.password = r.str("newpasswd");
        codes.remove(user.mobile);
        return Api.ok("success");
    }
}
