// Stand-in for the app's backend (not reachable here): facility sign-ins, friend circle and share wall, partner activities.
package backend;

import static backend.BackendServer.env;
import static backend.BackendServer.fail;
import static backend.BackendServer.now;
import static backend.BackendServer.num;
import static backend.BackendServer.obj;
import static backend.BackendServer.ok;
import static backend.BackendServer.page;

import backend.BackendServer.Req;
import backend.Users.User;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.function.Predicate;

final class Social {
    private static final class SignIn {
        long id, userId, time;
        String facilityId, text, photo;
        double favour;
    }

    private static final class Share {
        long id, userId, time;
        String content, file, lon, lat, place;
        final List<Long> calls = new ArrayList<>();
    }

    private static final class Reply {
        long id, shareId, userId, time;
        String type, content, oldId;
    }

    private static final class Activity {
        long id, userId, created, applySum;
        /** Params 1-14 of saveActivityInfoAction: subject, content, destination, beginSite, beginTime, notic, ageMin, ageMax,
         *  peopleSum, phone, gender, endTime, cost, image. */
        final String[] f = new String[14];
    }

    private static final class Apply {
        long id, activityId, userId, time;
        String text, phone, status = "1";
    }

    private static final List<SignIn> SIGNINS = new ArrayList<>();
    private static final List<Share> SHARES = new ArrayList<>();
    private static final List<Reply> REPLIES = new ArrayList<>();
    private static final List<Activity> ACTIVITIES = new ArrayList<>();
    private static final List<Apply> APPLIES = new ArrayList<>();
    private static final long HOUR = 3_600_000;

    private Social() {
    }

    static void init() {
        Map<String, BackendServer.Route> m = BackendServer.METHODS, p = BackendServer.PATHS;
        m.put("saveSignIn", Social::saveSignIn);
        m.put("respondentSignIn", Social::signIns);
        p.put("/api/shares/saveShareInfoAction.action", Social::saveShare);
        p.put("/api/shares/querySharesListAction.action", Social::circle);
        p.put("/api/shares/saveShareReplyInfoAction.action", Social::saveReply);
        p.put("/api/shares/queryShareReplyListAction.action", Social::replies);
        p.put("/api/remote/shareplatform/querySharePlatformListAction.action", Social::wall);
        p.put("/api/activity/queryActivityListAction.action", Social::activities);
        p.put("/api/activity/saveActivityInfoAction.action", Social::saveActivity);
        p.put("/api/activity/requestJoinActivityAction.action", Social::apply);
        p.put("/api/activity/queryActivityApplyListAction.action", Social::applicants);
        p.put("/api/activity/responseJoinActivityAction.action", Social::respond);
    }

    // ---- sign-ins ----

    /** The mean sign-in rating of a facility as a float string, "0" when there is none. */
    static String average(String facilityId) {
        double sum = 0;
        int n = 0;
        for (SignIn s : SIGNINS) if (s.facilityId.equals(facilityId)) { sum += s.favour; n++; }
        return n == 0 ? "0" : String.format(Locale.ROOT, "%.1f", sum / n);
    }

    /** Params: userId, text, rating, facilityId, tokenKey, photo path(s). One sign-in per user and facility an hour. */
    private static Object saveSignIn(Req r) {
        User u = Users.auth(r.p(1), r.p(5));
        if (Scenic.facility(r.p(4)) == null) return fail("设施不存在");
        for (SignIn s : SIGNINS)
            if (s.userId == u.id && s.facilityId.equals(r.p(4)) && now() - s.time < HOUR) return env(1, null, "一小时之内只能签到一次");
        SignIn s = new SignIn();
        s.id = BackendServer.id();
        s.userId = u.id;
        s.time = now();
        s.facilityId = r.p(4);
        s.text = r.p(2);
        s.photo = r.v(6);
        try {
            s.favour = Math.max(0, Math.min(5, Double.parseDouble(r.p(3))));
        } catch (NumberFormatException e) {
            s.favour = 5;
        }
        SIGNINS.add(0, s);
        return ok(String.valueOf(s.id));
    }

    /** Params: facilityId, page, page size; newest first. */
    private static Object signIns(Req r) {
        List<SignIn> all = new ArrayList<>();
        for (SignIn s : SIGNINS) if (s.facilityId.equals(r.p(1))) all.add(s);
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        List<Object> out = new ArrayList<>();
        for (SignIn s : page(all, r.p(2), r.p(3))) {
            User u = Users.USERS.get(s.userId);
            out.add(obj("facilityId", s.facilityId, "lastModifyTime", String.valueOf(s.time), "signinContext", s.text,
                    "signinFavour", String.valueOf(s.favour), "signinId", String.valueOf(s.id), "signinPlatform", "1", "headPath", u.image,
                    "signinTime", f.format(new Date(s.time)), "status", "1", "userName", u.nickName, "userinfoId", String.valueOf(u.id),
                    "attachmentPath", s.photo, "rowCount", String.valueOf(all.size())));
        }
        return ok(obj("averageSource", average(r.p(1)), "apiSignInLs", out));
    }

    // ---- friend circle and share wall ----

    /** The image paths of a user's shares, newest first (the album of the profile page). */
    static List<String> photos(long userId) {
        List<String> out = new ArrayList<>();
        for (Share s : SHARES) if (s.userId == userId && s.file != null) out.add(s.file);
        return out;
    }

    /** Params: content, image path, longitude, latitude, place name, mentioned user ids (separated by , | or ;). */
    private static Object saveShare(Req r) {
        User u = r.user();
        if (r.v(1) == null && r.v(2) == null) return fail("分享内容不能为空");
        if (Users.sensitive(r.p(1))) return fail(Users.SENSITIVE);
        Share s = new Share();
        s.id = BackendServer.id();
        s.userId = u.id;
        s.time = now();
        s.content = r.p(1);
        s.file = r.v(2);
        s.lon = r.p(3);
        s.lat = r.p(4);
        s.place = r.p(5);
        for (String id : r.p(6).split("[,|;]")) if (Users.user(id) != null) s.calls.add(Long.parseLong(id.trim()));
        SHARES.add(0, s);
        return ok(String.valueOf(s.id));
    }

    /**
     * The three modes of both timelines, newest first: currentTime alone gives the newest page; with lastTime, all newer
     * than lastTime; beforeLastTime alone, the page older than it.
     */
    private static List<Share> timeline(Req r, Predicate<Share> visible) {
        long last = num(r.get("lastTime"), -1), before = num(r.get("beforeLastTime"), -1);
        List<Share> out = new ArrayList<>();
        for (Share s : SHARES) {
            if (!visible.test(s) || last >= 0 && s.time <= last || last < 0 && before >= 0 && s.time >= before) continue;
            if (last < 0 && out.size() == 10) break;
            out.add(s);
        }
        return out;
    }

    private static int count(long shareId, String type) {
        int n = 0;
        for (Reply y : REPLIES) if (y.shareId == shareId && y.type.equals(type)) n++;
        return n;
    }

    private static Reply like(long shareId, long userId) {
        for (Reply y : REPLIES) if (y.shareId == shareId && y.userId == userId && y.type.equals("2")) return y;
        return null;
    }

    /** The caller's and their friends' shares. */
    private static Object circle(Req r) {
        User me = r.user();
        String searchTime = String.valueOf(now());
        List<Object> out = new ArrayList<>();
        for (Share s : timeline(r, s -> s.userId == me.id || Users.friends(me, s.userId))) {
            User u = Users.USERS.get(s.userId);
            List<Object> calls = new ArrayList<>();
            for (long c : s.calls)
                calls.add(obj("callId", s.id + "_" + c, "shareId", String.valueOf(s.id), "userId", String.valueOf(c), "nickName", Users.USERS.get(c).nickName));
            out.add(obj("searchTime", searchTime, "shareId", String.valueOf(s.id), "userId", String.valueOf(u.id), "nickName", u.nickName,
                    "alreadyGreat", String.valueOf(like(s.id, me.id) != null), "content", s.content, "createTime", String.valueOf(s.time),
                    "visitCount", String.valueOf(count(s.id, "1")), "greatCount", String.valueOf(count(s.id, "2")), "filePath", s.file,
                    "currentUserPath", u.image, "callUserLs", calls, "locationName", s.place, "locationX", s.lon, "locationY", s.lat));
        }
        return ok(out);
    }

    /** Every share, without sign-in. */
    private static Object wall(Req r) {
        String searchTime = String.valueOf(now());
        List<Object> out = new ArrayList<>();
        for (Share s : timeline(r, s -> true)) {
            User u = Users.USERS.get(s.userId);
            out.add(obj("searchTime", searchTime, "shareId", String.valueOf(s.id), "userId", String.valueOf(u.id), "userName", u.nickName,
                    "content", s.content, "shareFilePath", s.file, "createTime", String.valueOf(s.time), "locationName", s.place,
                    "shareType", s.file != null ? "1" : "0", "userHead", u.image));
        }
        return ok(out);
    }

    private static Share share(String id) {
        for (Share s : SHARES) if (String.valueOf(s.id).equals(id)) return s;
        return null;
    }

    /** Params: shareId, type ("1" comment, "2" like), content, the reply answered (optional). A second like returns the first. */
    private static Object saveReply(Req r) {
        User me = r.user();
        Share s = share(r.p(1));
        if (s == null || !(r.p(2).equals("1") || r.p(2).equals("2"))) return fail("分享不存在");
        Reply y = r.p(2).equals("2") ? like(s.id, me.id) : null;
        if (y == null) {
            y = new Reply();
            y.id = BackendServer.id();
            y.shareId = s.id;
            y.userId = me.id;
            y.time = now();
            y.type = r.p(2);
            y.content = r.p(3);
            y.oldId = r.v(4);
            REPLIES.add(y);
        }
        return ok(String.valueOf(y.id));
    }

    /** Params: shareId, page, page size; oldest first. */
    private static Object replies(Req r) {
        r.user();
        List<Reply> all = new ArrayList<>();
        for (Reply y : REPLIES) if (String.valueOf(y.shareId).equals(r.p(1))) all.add(y);
        List<Object> out = new ArrayList<>();
        for (Reply y : page(all, r.p(2), r.p(3))) {
            String to = "";
            for (Reply o : REPLIES) if (String.valueOf(o.id).equals(y.oldId)) to = Users.USERS.get(o.userId).nickName;
            out.add(obj("replyId", String.valueOf(y.id), "replyTypeId", y.type, "shareId", String.valueOf(y.shareId), "userId", String.valueOf(y.userId),
                    "content", y.content, "nickName", Users.USERS.get(y.userId).nickName, "toUserNickName", to, "replyTime", String.valueOf(y.time)));
        }
        return ok(out);
    }

    // ---- partner activities ----

    private static Activity activity(String id) {
        for (Activity a : ACTIVITIES) if (String.valueOf(a.id).equals(id)) return a;
        return null;
    }

    /** Params: page (from 1), type: "1" all, "2" the caller's own, "3" those the caller applied to. Newest first, 10 a page. */
    private static Object activities(Req r) {
        User me = r.user();
        List<Activity> all = new ArrayList<>();
        for (Activity a : ACTIVITIES) {
            boolean applied = false;
            for (Apply p : APPLIES) applied |= p.activityId == a.id && p.userId == me.id;
            if (r.p(2).equals("2") ? a.userId == me.id : !r.p(2).equals("3") || applied) all.add(a);
        }
        List<Object> out = new ArrayList<>();
        for (Activity a : page(all, r.p(1), "10")) {
            User u = Users.USERS.get(a.userId);
            out.add(obj("activityId", String.valueOf(a.id), "userId", String.valueOf(a.userId), "subject", a.f[0], "content", a.f[1],
                    "destination", a.f[2], "beginSite", a.f[3], "beginTime", a.f[4], "notic", a.f[5], "ageMin", a.f[6], "ageMax", a.f[7],
                    "peopleSum", a.f[8], "tellphone", a.f[9], "applySum", String.valueOf(a.applySum), "createTime", String.valueOf(a.created),
                    "nickName", u.nickName, "filePath", u.image, "gender", a.f[10], "endTime", a.f[11], "activityCost", a.f[12], "activityImg", a.f[13]));
        }
        return ok(out);
    }

    private static Object saveActivity(Req r) {
        User me = r.user();
        if (r.v(1) == null) return fail("主题不能为空");
        Activity a = new Activity();
        a.id = BackendServer.id();
        a.userId = me.id;
        a.created = now();
        for (int i = 0; i < 14; i++) a.f[i] = r.p(i + 1).trim();
        a.f[13] = r.v(14);
        for (int i : new int[] {4, 6, 7, 8, 11}) a.f[i] = String.valueOf(num(a.f[i], 0));
        ACTIVITIES.add(0, a);
        return ok(String.valueOf(a.id));
    }

    /** Params: activityId, text, phone. "false" for a repeated application, one's own or an unknown activity. */
    private static Object apply(Req r) {
        User me = r.user();
        Activity a = activity(r.p(1));
        if (a == null || a.userId == me.id) return ok("false");
        for (Apply p : APPLIES) if (p.activityId == a.id && p.userId == me.id) return ok("false");
        Apply p = new Apply();
        p.id = BackendServer.id();
        p.activityId = a.id;
        p.userId = me.id;
        p.time = now();
        p.text = r.p(2);
        p.phone = r.p(3);
        APPLIES.add(p);
        return ok("true");
    }

    /** Params: activityId, status (empty: all). Only the activity's owner sees its applications. */
    private static Object applicants(Req r) {
        User me = r.user();
        Activity a = activity(r.p(1));
        List<Object> out = new ArrayList<>();
        if (a == null || a.userId != me.id) return ok(out);
        for (Apply p : APPLIES) {
            if (p.activityId != a.id || r.v(2) != null && !r.v(2).equals(p.status)) continue;
            User u = Users.USERS.get(p.userId);
            out.add(obj("activityId", String.valueOf(a.id), "applyContent", p.text, "applyId", String.valueOf(p.id), "applyTime", String.valueOf(p.time),
                    "filePath", u.image, "nickName", u.nickName, "telPhone", p.phone, "userId", String.valueOf(u.id), "applyStatus", p.status,
                    "userMood", u.mood));
        }
        return ok(out);
    }

    /** Params: activityId, applyId, "2" approve / "3" reject. Only the owner, only pending ones, approval only while places are left. */
    private static Object respond(Req r) {
        User me = r.user();
        Activity a = activity(r.p(1));
        Apply p = null;
        for (Apply o : APPLIES) if (String.valueOf(o.id).equals(r.p(2)) && a != null && o.activityId == a.id) p = o;
        if (a == null || a.userId != me.id || p == null || !p.status.equals("1")) return ok("false");
        if (r.p(3).equals("2")) {
            long places = num(a.f[8], 0);
            if (places > 0 && a.applySum >= places) return ok("false");
            a.applySum++;
        } else if (!r.p(3).equals("3")) {
            return ok("false");
        }
        p.status = r.p(3);
        return ok("true");
    }
}
