// Stand-in for the app's backend (not reachable here): accounts, profiles, friends and friend requests, nearby users, devices, feedback.
package backend;

/*
 * Paths invented for calls that the client tree lacks (the usual envelope; Auth = userId and tokenKey fields):
 *   POST /api/apiService.action  method=UserRegister  params: userName (e-mail), password, nickName, mobilePhone,
 *        gender, city id, birthday yyyy-MM-dd, avatar path (from the upload)
 *        -> result = the same object as UserLogin; result null and errorMessage when the name is taken or empty.
 *   GET  /api/user/queryUserByKeyAction.action?userId=&tokenKey=&params=<searchKey>   (search by nickname or account)
 *        -> result = [{userId, nickName, filePath, userMood, isFriend "1"/"0", gender, cityName}], the caller left out.
 *   POST /api/user/saveUserRequestAction.action  Auth, params: target userId, message, origin (the fromWhere extra)
 *        -> result = requestId; errorMessage when the target is unknown or already a friend.
 * Password recovery: sendMailOrPhoneVerifyAction (the code goes to standard output, the stand-in's mail; tests read
 * Users.sentCode) -> smsVerifyAction -> updateUserPasswordAction with needTestPs other than "1", which then needs no
 * old password, only the checked code, and issues a new tokenKey. checkUserInfoNameAction answers "true" when the
 * name is still free.
 */

import static backend.BackendServer.env;
import static backend.BackendServer.fail;
import static backend.BackendServer.now;
import static backend.BackendServer.obj;
import static backend.BackendServer.ok;
import static backend.BackendServer.str;

import backend.BackendServer.Denied;
import backend.BackendServer.Req;
import java.security.SecureRandom;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Keeps accounts, friendships, friend requests, verification codes, messages, device and Wi-Fi
 * records in static in-memory collections, and answers client calls from them. init has to run
 * before any handler, because it sets the sensitive-word list, loads the park's users with a fresh
 * random token each, links each of them and each declared friendship pair both ways through
 * befriend, and registers every handler in BackendServer's METHODS and PATHS tables. Handlers read
 * numbered params from Req and usually find the caller with r.user(); they then change the shared
 * maps and reply through ok, fail or env. A friend request stays pending while its status is "0"
 * or "1". sendRequest reuses a pending request to the same target instead of adding one, markRead
 * moves it from "0" to "1", and accept links both users and sets every request between them to
 * "3".
 */
final class Users {
    static final class User {
        long id, visitTime;
        String userName, password, token, nickName, phone, gender, cityId, birthday, image, mood, pinYin;
        Double lat, lon;
        /** The caller's side of each friendship, by the friend's id. */
        final Map<Long, Link> friends = new LinkedHashMap<>();
    }

    static final class Link {
        String noteName = "", sign = "0", origin;
    }

    private static final class Request {
        long id, from, to, time;
        String text, originId, originName, status = "0";
    }

    private static final class Code {
        String code;
        long expires, verifiedUntil;
    }

    static final Map<Long, User> USERS = new LinkedHashMap<>();
    private static final List<Request> REQUESTS = new ArrayList<>();
    private static final Map<String, Code> CODES = new HashMap<>();
    private static final List<Map<String, Object>> MESSAGES = new ArrayList<>();
    private static final Map<String, Map<String, Object>> DEVICES = new HashMap<>();
    private static final List<Map<String, Object>> WIFI = new ArrayList<>(), FEEDBACK = new ArrayList<>();
    private static final Map<String, String> ORIGINS = Map.of("2", "附近的人", "3", "搜索", "siginmessage", "签到留言");
    static final String SENSITIVE = "含有敏感字符请重新填写！";
    private static final SecureRandom RND = new SecureRandom();
    private static List<Object> sensitiveWords;
    private static User official;

    private Users() {
    }

    @SuppressWarnings("unchecked")
    static void init(Map<String, Object> park) {
        sensitiveWords = (List<Object>) park.get("sensitiveWords");
        for (Map<String, Object> m : Scenic.list(park.get("users"))) {
            User u = new User();
            u.id = Long.parseLong(str(m.get("userId")));
            u.userName = str(m.get("userName"));
            u.password = str(m.get("password"));
            u.token = token();
            u.nickName = str(m.get("nickName"));
            u.phone = str(m.get("mobilePhone"));
            u.gender = str(m.get("gender"));
            u.cityId = str(m.get("belongCity"));
            u.birthday = str(m.get("birthday"));
            u.image = str(m.get("userImagePath"));
            u.mood = str(m.get("userMood"));
            u.pinYin = str(m.get("pinYin"));
            USERS.put(u.id, u);
            if (Boolean.TRUE.equals(m.get("official"))) official = u;
        }
        for (User u : USERS.values()) befriend(u, official, "官方");
        for (Object pair : (List<?>) park.get("friendships"))
            befriend(USERS.get(BackendServer.num(((List<?>) pair).get(0), 0)), USERS.get(BackendServer.num(((List<?>) pair).get(1), 0)), "好友");

        Map<String, BackendServer.Route> m = BackendServer.METHODS, p = BackendServer.PATHS;
        m.put("UserLogin", Users::login);
        m.put("UserRegister", Users::register);
        m.put("receiveMessage", Users::receiveMessage);
        m.put("saveMessage", Users::saveMessage);
        m.put("feedbackQuestion", r -> {
            FEEDBACK.add(obj("userId", r.p(1), "phone", r.p(2), "email", r.p(3), "text", r.p(4), "time", now()));
            return ok(String.valueOf(FEEDBACK.size()));
        });
        p.put("/api/user/updateUserInfoAction.action", Users::updateInfo);
        p.put("/api/user/updateUserPasswordAction.action", Users::changePassword);
        p.put("/api/user/sendMailOrPhoneVerifyAction.action", Users::sendCode);
        p.put("/api/user/smsVerifyAction.action", Users::checkCode);
        p.put("/api/user/checkUserInfoNameAction.action", r -> ok(byName(r.p(1)) == null ? "true" : "false"));
        p.put("/api/user/querySingleUserAction.action", Users::single);
        p.put("/api/user/queryUserByKeyAction.action", Users::search);
        p.put("/api/user/saveUserRequestAction.action", Users::sendRequest);
        p.put("/api/user/queryApplyReCordAction.action", Users::requests);
        p.put("/api/user/updateUserRequestListAction.action", Users::markRead);
        p.put("/api/friends/queryUserListAction.action", Users::friendList);
        p.put("/api/friends/saveUserToFrendAction.action", Users::accept);
        p.put("/api/friends/deleteFriendAction.action", Users::deleteFriend);
        p.put("/api/friends/updateFriendLsAction.action", Users::remark);
        p.put("/api/visit/queryNearbyUserListAction.action", Users::nearby);
        p.put("/api/visit/clearUserGPSAction.action", r -> {
            User u = r.user();
            u.lat = u.lon = null;
            return ok(null);
        });
        p.put("/api/device/updateDeviceAction.action", Users::device);
        p.put("/api/device/saveInitDeviceAction.action", Users::device);
        p.put("/api/connect/saveConnectRecordAction.action", r -> {
            WIFI.add(obj("userId", r.v(1), "scenicId", r.p(2), "ssid", r.p(3), "channelId", r.v(4), "time", now()));
            return ok(null);
        });
    }

    // ---- shared with the other domains ----

    static User user(String id) {
        return USERS.get(BackendServer.num(id, -1));
    }

    /** The user whose id and token match; otherwise the call is answered with resultCode -1. */
    static User auth(String id, String token) {
        User u = user(id);
        if (u == null || token == null || !token.equals(u.token)) throw new Denied();
        return u;
    }

    static boolean friends(User a, long b) {
        return a.friends.containsKey(b);
    }

    /** The viewer's note name for u, "" when none. */
    static String note(User viewer, User u) {
        Link l = viewer.friends.get(u.id);
        return l == null ? "" : l.noteName;
    }

    /** The verification code last sent for an account (the stand-in's mailbox), or null. */
    static String sentCode(String account) {
        synchronized (BackendServer.LOCK) {
            User u = byName(account);
            Code c = u == null ? null : CODES.get(u.userName);
            return c == null ? null : c.code;
        }
    }

    private static User byName(String name) {
        for (User u : USERS.values()) if (u.userName.equalsIgnoreCase(name.trim())) return u;
        return null;
    }

    private static String token() {
        String abc = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < 24; i++) b.append(abc.charAt(RND.nextInt(abc.length())));
        return b.toString();
    }

    private static void befriend(User a, User b, String origin) {
        if (a == null || b == null || a == b) return;
        a.friends.computeIfAbsent(b.id, k -> new Link()).origin = origin;
        b.friends.computeIfAbsent(a.id, k -> new Link()).origin = origin;
    }

    static boolean sensitive(String text) {
        for (Object w : sensitiveWords) if (text.contains(String.valueOf(w))) return true;
        return false;
    }

    /** Sort key for the A-Z index: the latin letters of the nickname, else of the account name. */
    private static String pinYin(String nick, String account) {
        String s = nick.toLowerCase(Locale.ROOT).replaceAll("[^a-z]", "");
        if (s.isEmpty()) s = account.toLowerCase(Locale.ROOT).replaceAll("@.*", "").replaceAll("[^a-z]", "");
        return s.isEmpty() ? "#" : s;
    }

    private static Long day(String date) {
        try {
            SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd");
            f.setLenient(false);
            return date == null ? null : f.parse(date.trim()).getTime();
        } catch (ParseException e) {
            return null;
        }
    }

    private static Map<String, Object> loginJson(User u) {
        Long birthday = day(u.birthday);
        return obj("userId", String.valueOf(u.id), "userName", u.userName, "tokenKey", u.token, "nickName", u.nickName, "mobilePhone", u.phone,
                "gender", u.gender, "belongCity", u.cityId, "userImagePath", u.image, "birthday", String.valueOf(birthday == null ? 0 : birthday),
                "belongCityName", Scenic.cityName(u.cityId));
    }

    // ---- accounts ----

    private static Object login(Req r) {
        User u = byName(r.p(1));
        if (u == null || !u.password.equals(r.p(2))) return fail("用户名或密码错误");
        return ok(loginJson(u));
    }

    private static Object register(Req r) {
        String name = r.p(1).trim();
        if (name.isEmpty() || r.p(2).isEmpty()) return fail("账号和密码不能为空");
        if (byName(name) != null) return fail("该账号已被注册");
        if (sensitive(r.p(3))) return fail(SENSITIVE);
        User u = new User();
        u.id = BackendServer.id();
        u.userName = name;
        u.password = r.p(2);
        u.token = token();
        u.nickName = r.v(3) != null ? r.v(3) : name.replaceAll("@.*", "");
        u.phone = r.p(4).trim();
        u.gender = r.v(5) != null ? r.v(5) : "0";
        u.cityId = r.v(6);
        u.birthday = day(r.v(7)) != null ? r.v(7) : null;
        u.image = r.v(8);
        u.mood = "";
        u.pinYin = pinYin(u.nickName, name);
        USERS.put(u.id, u);
        befriend(u, official, "官方");
        return ok(loginJson(u));
    }

    /** Params 1-7: nickName, gender, city id, birthday, signature, avatar path, phone; empty ones stay unchanged. */
    private static Object updateInfo(Req r) {
        User u = r.user();
        if (sensitive(r.p(1)) || sensitive(r.p(5))) return env(1, null, SENSITIVE);
        if (r.v(1) != null) {
            u.nickName = r.v(1);
            u.pinYin = pinYin(u.nickName, u.userName);
        }
        if (r.v(2) != null) u.gender = r.v(2);
        if (r.v(3) != null) u.cityId = r.v(3);
        if (day(r.v(4)) != null) u.birthday = r.v(4);
        if (r.v(5) != null) u.mood = r.v(5);
        if (r.v(6) != null) u.image = r.v(6);
        if (r.v(7) != null) u.phone = r.v(7);
        return ok(String.valueOf(u.id));
    }

    /** Params: needTestPs, account, old password, new password. Result "1", "-1" (old password or code not checked), "-2" (no account). */
    private static Object changePassword(Req r) {
        User u = byName(r.p(2));
        if (u == null) return ok("-2");
        if ("1".equals(r.p(1))) {
            if (!u.password.equals(r.p(3))) return ok("-1");
        } else {
            Code c = CODES.get(u.userName);
            if (c == null || c.verifiedUntil < now()) return ok("-1");
            CODES.remove(u.userName);
            u.token = token();
        }
        u.password = r.p(4);
        return ok("1");
    }

    /** Params: account, type, mail or phone (must be the account's, when given). */
    private static Object sendCode(Req r) {
        User u = byName(r.p(1));
        String to = r.p(3).trim();
        if (u == null || !(to.isEmpty() || to.equalsIgnoreCase(u.userName) || to.equals(u.phone))) return ok("-1");
        Code c = new Code();
        c.code = String.format("%06d", RND.nextInt(1000000));
        c.expires = now() + 10 * 60_000;
        CODES.put(u.userName, c);
        System.out.println("verification code for " + u.userName + ": " + c.code);
        return ok("1");
    }

    /** Params: account, code. Result "1" right, "-1" wrong, "-2" none sent or expired. */
    private static Object checkCode(Req r) {
        User u = byName(r.p(1));
        Code c = u == null ? null : CODES.get(u.userName);
        if (c == null || c.code == null || c.expires < now()) return ok("-2");
        if (!c.code.equals(r.p(2).trim())) return ok("-1");
        c.code = null;
        c.verifiedUntil = now() + 10 * 60_000;
        return ok("1");
    }

    private static Object single(Req r) {
        User me = r.user(), u = user(r.p(1));
        if (u == null) return fail("用户不存在");
        return ok(obj("userId", String.valueOf(u.id), "absPath", u.image, "cityName", Scenic.cityName(u.cityId), "gender", u.gender,
                "userName", u.userName, "nickName", u.nickName, "noteName", note(me, u), "userMood", u.mood, "photoList", Social.photos(u.id)));
    }

    // ---- legacy messages (no token check on sending: the client sends a fixed one) ----

    private static Object receiveMessage(Req r) {
        User u = auth(r.p(1), r.p(3));
        long since = BackendServer.num(r.v(2), 0);
        List<Object> out = new ArrayList<>();
        for (Map<String, Object> msg : MESSAGES)
            if (msg.get("receiverUserId").equals(String.valueOf(u.id)) && Long.parseLong((String) msg.get("createTime")) > since) out.add(msg);
        return ok(out);
    }

    private static Object saveMessage(Req r) {
        User from = user(r.p(1)), to = user(r.p(2));
        if (from == null || to == null) return fail("用户不存在");
        String id = String.valueOf(BackendServer.id());
        MESSAGES.add(obj("messageContext", r.p(4), "msgId", id, "messageType", r.v(5) == null ? "0" : r.v(5), "receiverUserId", String.valueOf(to.id),
                "sendUserId", String.valueOf(from.id), "createTime", String.valueOf(now()), "senderUserName", from.nickName));
        return ok(id);
    }

    // ---- friends ----

    private static Object friendList(Req r) {
        User me = r.user();
        List<Object> out = new ArrayList<>();
        for (Map.Entry<Long, Link> e : me.friends.entrySet()) {
            User f = USERS.get(e.getKey());
            Link l = e.getValue();
            out.add(obj("userId", String.valueOf(f.id), "absPath", f.image, "cityName", Scenic.cityName(f.cityId), "birthday", f.birthday,
                    "gender", f.gender, "nickName", f.nickName, "noteName", l.noteName, "pinYin", f.pinYin, "origin", l.origin, "sign", l.sign,
                    "userMood", f.mood));
        }
        return ok(out);
    }

    private static Object search(Req r) {
        User me = r.user();
        String key = r.p(1).trim().toLowerCase(Locale.ROOT);
        List<Object> out = new ArrayList<>();
        if (key.isEmpty()) return ok(out);
        for (User u : USERS.values()) {
            if (u == me || !(u.nickName.toLowerCase(Locale.ROOT).contains(key) || u.userName.toLowerCase(Locale.ROOT).contains(key))) continue;
            out.add(obj("userId", String.valueOf(u.id), "nickName", u.nickName, "filePath", u.image, "userMood", u.mood,
                    "isFriend", friends(me, u.id) ? "1" : "0", "gender", u.gender, "cityName", Scenic.cityName(u.cityId)));
        }
        return ok(out);
    }

    private static Request pending(long from, long to) {
        for (Request q : REQUESTS) if (q.from == from && q.to == to && (q.status.equals("0") || q.status.equals("1"))) return q;
        return null;
    }

    /** Params: target userId, message, origin. A repeated request replaces the pending one's text. */
    private static Object sendRequest(Req r) {
        User me = r.user(), to = user(r.p(1));
        if (to == null || to == me) return fail("用户不存在");
        if (friends(me, to.id)) return fail("对方已经是您的好友");
        Request q = pending(me.id, to.id);
        if (q == null) {
            q = new Request();
            q.id = BackendServer.id();
            q.from = me.id;
            q.to = to.id;
            REQUESTS.add(q);
        }
        q.text = r.p(2);
        q.originId = r.p(3);
        q.originName = ORIGINS.getOrDefault(q.originId, "其他");
        q.time = now();
        q.status = "0";
        return ok(String.valueOf(q.id));
    }

    /** Unread requests to the caller; result null when there are none. */
    private static Object requests(Req r) {
        User me = r.user();
        List<Object> out = new ArrayList<>();
        for (Request q : REQUESTS) {
            if (q.to != me.id || !q.status.equals("0")) continue;
            User from = USERS.get(q.from);
            out.add(obj("requestContent", q.text, "createTime", String.valueOf(q.time), "originId", q.originId, "originName", q.originName,
                    "requestFilePath", from.image, "requestId", String.valueOf(q.id), "requestIsRead", q.status, "requestNickName", from.nickName,
                    "requestUserid", String.valueOf(from.id)));
        }
        return ok(out.isEmpty() ? null : out);
    }

    private static Object markRead(Req r) {
        User me = r.user();
        for (Request q : REQUESTS)
            if (String.valueOf(q.id).equals(r.p(1)) && q.to == me.id) {
                if (q.status.equals("0")) q.status = "1";
                return ok(String.valueOf(q.id));
            }
        return fail("申请不存在");
    }

    /** Params: requester's userId, origin id. Needs a pending request from that user; afterwards both list each other. */
    private static Object accept(Req r) {
        User me = r.user(), from = user(r.p(1));
        Request q = from == null ? null : pending(from.id, me.id);
        if (q == null) return fail("好友申请不存在");
        befriend(me, from, r.v(2) != null ? ORIGINS.getOrDefault(r.v(2), q.originName) : q.originName);
        for (Request o : REQUESTS)
            if ((o.from == from.id && o.to == me.id || o.from == me.id && o.to == from.id) && !o.status.equals("3")) o.status = "3";
        return ok(String.valueOf(from.id));
    }

    private static Object deleteFriend(Req r) {
        User me = r.user(), f = user(r.p(1));
        if (f == null || !friends(me, f.id)) return fail("对方不是您的好友");
        if (f == official) return fail("官方公众账号不能删除");
        me.friends.remove(f.id);
        f.friends.remove(me.id);
        return ok(null);
    }

    /** Params: friend's userId, star "1"/"0" (empty: unchanged), note name (as typed). */
    private static Object remark(Req r) {
        User me = r.user();
        Link l = me.friends.get(BackendServer.num(r.v(1), -1));
        if (l == null) return fail("对方不是您的好友");
        if (r.v(2) != null) l.sign = r.v(2);
        l.noteName = r.p(3).trim();
        return ok(r.v(1));
    }

    /** Params: latitude, longitude. Records the caller's place and lists everyone else who has one, nearest first. */
    private static Object nearby(Req r) {
        User me = r.user();
        double lat, lon;
        try {
            lat = Double.parseDouble(r.p(1));
            lon = Double.parseDouble(r.p(2));
        } catch (NumberFormatException e) {
            return fail("位置无效");
        }
        me.lat = lat;
        me.lon = lon;
        me.visitTime = now();
        List<User> near = new ArrayList<>();
        for (User u : USERS.values()) if (u != me && u.lat != null) near.add(u);
        near.sort(Comparator.comparingDouble(u -> meters(lat, lon, u.lat, u.lon)));
        List<Object> out = new ArrayList<>();
        for (User u : near) {
            double d = meters(lat, lon, u.lat, u.lon);
            out.add(obj("filePath", u.image, "meter", d < 1000 ? Math.round(d) + "米" : String.format(Locale.ROOT, "%.1f公里", d / 1000),
                    "nickName", u.nickName, "userId", String.valueOf(u.id), "visitTime", u.visitTime, "isFriend", friends(me, u.id) ? "1" : "0",
                    "userMood", u.mood));
        }
        return ok(out);
    }

    private static double meters(double lat1, double lon1, double lat2, double lon2) {
        double dLat = Math.toRadians(lat2 - lat1), dLon = Math.toRadians(lon2 - lon1);
        double a = Math.pow(Math.sin(dLat / 2), 2) + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLon / 2), 2);
        return 6371000 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    /** updateDeviceAction (userId, params channelId, type) and saveInitDeviceAction (params channelId, type). */
    private static Object device(Req r) {
        String channel = r.v(1), uid = r.get("userId");
        DEVICES.put(channel != null ? channel : "user:" + uid, obj("channelId", channel, "deviceType", r.p(2), "userId", uid, "time", now()));
        return ok(null);
    }
}
