// Stand-in for the app's backend (not reachable here): scenic areas, facilities, districts, ads, guide lines, versions, web pages.
package backend;

/*
 * Paths invented for calls that the client tree lacks:
 *   POST /api/apiService.action  method=RemoveGuideLine  params: userId, tokenKey, lineId
 *        -> result "1" when the caller's own line was removed; result "-1" (resultCode 1) otherwise.
 */

import static backend.BackendServer.fail;
import static backend.BackendServer.now;
import static backend.BackendServer.obj;
import static backend.BackendServer.ok;
import static backend.BackendServer.str;

import backend.BackendServer.Page;
import backend.BackendServer.Req;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class Scenic {
    /** A guide line; official ones (recommend "1") come from the data file and belong to user "0". */
    static final class Line {
        long id, modified;
        String scenicId, userId, name, image, description, recommend;
        List<String> facilities = new ArrayList<>();
    }

    private static Map<String, Object> park;
    private static final List<Line> LINES = new ArrayList<>();

    private Scenic() {
    }

    static void init(Map<String, Object> data) {
        park = data;
        for (Map<String, Object> m : list(park.get("lines"))) {
            Line l = new Line();
            l.id = Long.parseLong(str(m.get("lineId")));
            l.scenicId = str(m.get("scenicId"));
            l.userId = "0";
            l.recommend = "1";
            l.name = str(m.get("lineName"));
            l.image = str(m.get("imgFilePath"));
            l.description = str(m.get("description"));
            l.modified = BackendServer.num(m.get("lastModifyTime"), 0);
            for (Object f : (List<?>) m.get("facilities")) l.facilities.add(str(f));
            LINES.add(l);
        }
        Map<String, BackendServer.Route> m = BackendServer.METHODS, p = BackendServer.PATHS;
        m.put("GetScenicList", r -> ok(scenicList()));
        m.put("GetScenicPackage", Scenic::scenicPackage);
        m.put("GetFacilityInfo", Scenic::facilityInfo);
        m.put("GetDistrictList", Scenic::districts);
        m.put("GetGuideLineList", Scenic::lines);
        m.put("SaveGuideLine", Scenic::saveLine);
        m.put("RemoveGuideLine", Scenic::removeLine);
        p.put("/api/remote/advertisement/queryAdvertisementListAction.action", Scenic::ads);
        p.put("/api/remote/scenicActivity/queryScenicActivityListAction.action",
                r -> ok(list(scenic(r.get("scenicId")) == null ? null : scenic(r.get("scenicId")).get("activities"))));
        p.put("/api/remote/bulletin/queryScenicBulletinAction.action", Scenic::bulletin);
        p.put("/api/version/checkLatestVersionAction.action", r -> ok(park.get("version")));
        p.put("/scenic/adv/queryScenicAndAdvAction.action", Scenic::scenicPage);
        p.put("/facility/showFacilityVideoAction.action", Scenic::videoPage);
        p.put("/game/queryGameListAction.action", Scenic::gamePage);
        p.put("/scenic/commerce/queryCommerceAction.action", Scenic::commercePage);
    }

    @SuppressWarnings("unchecked")
    static List<Map<String, Object>> list(Object o) {
        return o == null ? new ArrayList<>() : (List<Map<String, Object>>) o;
    }

    static Map<String, Object> scenic(String id) {
        for (Map<String, Object> s : list(park.get("scenics"))) if (s.get("scenicId").equals(id)) return s;
        return null;
    }

    static Map<String, Object> facility(String id) {
        for (Map<String, Object> s : list(park.get("scenics")))
            for (Map<String, Object> f : list(s.get("facilityLs"))) if (f.get("facilityId").equals(id)) return f;
        return null;
    }

    /** A city's name from the district table, or "" for an unknown id. */
    static String cityName(String cityId) {
        for (Map<String, Object> p : list(park.get("districts")))
            for (Map<String, Object> c : list(p.get("cities"))) if (c.get("districtId").equals(cityId)) return str(c.get("districtName"));
        return "";
    }

    /** A facility as the client reads it, attachments filled in with their owner. */
    private static Map<String, Object> facilityJson(Map<String, Object> f) {
        Map<String, Object> out = new LinkedHashMap<>(f);
        List<Object> atts = new ArrayList<>();
        for (Map<String, Object> a : list(f.get("attachmentLs")))
            atts.add(obj("attId", a.get("attId"), "objectType", "facility", "objectId", f.get("facilityId"), "absPath", a.get("absPath"),
                    "attachmentType", a.get("attachmentType"), "lastModifyTime", f.get("lastModifyTime")));
        out.put("attachmentLs", atts);
        return out;
    }

    private static Map<String, Object> scenicJson(Map<String, Object> s) {
        Map<String, Object> out = new LinkedHashMap<>(s);
        out.remove("activities");
        out.remove("bulletin");
        out.remove("games");
        out.put("belongCityName", cityName(str(s.get("belongCityId"))));
        List<Object> fs = new ArrayList<>();
        for (Map<String, Object> f : list(s.get("facilityLs"))) fs.add(facilityJson(f));
        out.put("facilityLs", fs);
        return out;
    }

    private static List<Object> scenicList() {
        List<Object> out = new ArrayList<>();
        for (Map<String, Object> s : list(park.get("scenics"))) out.add(scenicJson(s));
        return out;
    }

    private static Object scenicPackage(Req r) {
        Map<String, Object> s = scenic(r.p(1));
        return s == null ? fail("景区不存在") : ok(scenicJson(s));
    }

    private static Object facilityInfo(Req r) {
        Map<String, Object> f = facility(r.p(1));
        if (f == null) return fail("设施不存在");
        Map<String, Object> out = facilityJson(f);
        out.remove("basicPoints");
        out.remove("showLevel");
        out.put("averageSource", Social.average(r.p(1)));
        return ok(out);
    }

    private static Object districts(Req r) {
        List<Map<String, Object>> from = list(park.get("districts"));
        if (r.v(1) != null) {
            List<Map<String, Object>> cities = new ArrayList<>();
            for (Map<String, Object> p : from) if (p.get("districtId").equals(r.v(1))) cities = list(p.get("cities"));
            from = cities;
        }
        List<Object> out = new ArrayList<>();
        for (Map<String, Object> d : from) out.add(obj("districtId", d.get("districtId"), "districtName", d.get("districtName")));
        return ok(out);
    }

    private static Object ads(Req r) {
        List<Object> out = new ArrayList<>();
        for (Map<String, Object> a : list(park.get("advertisements"))) {
            if (r.v(1) != null && !r.v(1).equals(a.get("scenicId"))) continue;
            out.add(obj("advId", a.get("advId"), "advName", a.get("advName"), "urlPath", a.get("urlPath"), "actionType", a.get("actionType"),
                    "actionObj", a.get("actionObj"), "advFilePath", a.get("advFilePath")));
        }
        return ok(out);
    }

    private static Object bulletin(Req r) {
        Map<String, Object> s = scenic(r.get("scenicId"));
        return s == null || s.get("bulletin") == null ? fail("没有公告") : ok(s.get("bulletin"));
    }

    // ---- guide lines ----

    private static Map<String, Object> lineJson(Line l) {
        List<Object> dtl = new ArrayList<>();
        for (int i = 0; i < l.facilities.size(); i++)
            dtl.add(obj("dtlId", String.valueOf(l.id * 1000 + i + 1), "lineId", String.valueOf(l.id), "facilityId", l.facilities.get(i),
                    "sortIndex", String.valueOf(i + 1)));
        return obj("lineId", String.valueOf(l.id), "lineName", l.name, "imgFilePath", l.image, "scenicId", l.scenicId,
                "lastModifyTime", String.valueOf(l.modified), "userId", l.userId, "description", l.description, "recommend", l.recommend, "dtlLs", dtl);
    }

    /** Official lines of the scenic plus the lines of the user named by the optional 2nd param. */
    private static Object lines(Req r) {
        List<Object> out = new ArrayList<>();
        for (Line l : LINES)
            if (l.scenicId.equals(r.p(1)) && (l.recommend.equals("1") || l.userId.equals(r.v(2)))) out.add(lineJson(l));
        return ok(out);
    }

    private static Line line(String id) {
        for (Line l : LINES) if (String.valueOf(l.id).equals(id)) return l;
        return null;
    }

    private static Object saveLine(Req r) {
        Users.User u = Users.auth(r.p(1), r.p(2));
        String uid = String.valueOf(u.id);
        Map<String, Object> s = scenic(r.p(4));
        if (s == null) return fail("景区不存在");
        if (r.v(3) == null && r.v(5) == null || r.v(6) == null) return fail("线路需要名称和项目");
        Line l;
        if (r.v(3) == null) {
            l = new Line();
            l.id = BackendServer.id();
            l.userId = uid;
            l.recommend = "0";
            l.description = "";
            l.scenicId = r.p(4);
            LINES.add(l);
        } else {
            l = line(r.v(3));
            if (l == null || !l.userId.equals(uid)) return fail("只能修改自己的线路");
        }
        if (l.name == null || r.v(5) != null) l.name = r.p(5).trim();
        l.facilities = new ArrayList<>();
        for (String f : r.p(6).split(",")) {
            Map<String, Object> fac = facility(f.trim());
            if (fac != null && s.get("scenicId").equals(fac.get("scenicId"))) l.facilities.add(f.trim());
        }
        l.image = null;
        for (String f : l.facilities)
            for (Map<String, Object> a : list(facility(f).get("attachmentLs")))
                if (l.image == null && "3".equals(a.get("attachmentType"))) l.image = str(a.get("absPath"));
        l.modified = now();
        return ok(String.valueOf(l.id));
    }

    private static Object removeLine(Req r) {
        Users.User u = Users.auth(r.p(1), r.p(2));
        Line l = line(r.p(3));
        if (l == null || !l.userId.equals(String.valueOf(u.id))) return BackendServer.env(1, "-1", "只能删除自己的线路");
        LINES.remove(l);
        return ok("1");
    }

    // ---- web pages shown in WebViews ----

    private static String esc(Object o) {
        return String.valueOf(o).replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;").replace("'", "&#39;");
    }

    private static String html(String title, String body) {
        return "<!DOCTYPE html><html><head><meta charset=\"UTF-8\"><meta name=\"viewport\" content=\"width=device-width\"><title>"
                + esc(title) + "</title></head><body>" + body + "</body></html>";
    }

    /** The scenic detail page: picture, introduction, ads, and the download / enter links of the JS bridge. */
    private static Object scenicPage(Req r) {
        Map<String, Object> s = scenic(r.get("scenicId"));
        if (s == null) return new Page(html("景区不存在", "<p>景区不存在</p>"));
        String id = esc(s.get("scenicId"));
        StringBuilder b = new StringBuilder();
        b.append("<h1>").append(esc(s.get("scenicName"))).append("</h1><img src=\"/fileattach").append(esc(s.get("scenicHeadPath")))
                .append("\" width=\"96\"><p>").append(esc(s.get("introduction"))).append("</p><p>").append(esc(s.get("startTime")))
                .append(" - ").append(esc(s.get("endTime"))).append("</p>");
        for (Map<String, Object> a : list(park.get("advertisements")))
            if (s.get("scenicId").equals(a.get("scenicId"))) b.append("<p>").append(esc(a.get("advName"))).append("</p>");
        b.append("<p><a id=\"download\" href=\"javascript:jsControl.downLoadPackage('").append(id).append("','")
                .append(esc(s.get("lastModifyTime"))).append("')\">下载景区</a></p>");
        b.append("<p><a id=\"enter\" href=\"javascript:jsControl.enterScenic('").append(id).append("')\">进入景区</a></p>");
        b.append("<p><a href=\"objc://forwardUrl/2\">攻略</a> <a href=\"objc://forwardUrl/3\">好友</a></p>");
        b.append("<script>function updateView(){document.getElementById('download').textContent='已下载';}</script>");
        return new Page(html(str(s.get("scenicName")), b.toString()));
    }

    private static Object videoPage(Req r) {
        String url = String.valueOf(r.get("url"));
        return new Page(html("视频", "<video src=\"/fileattach/" + esc(url.startsWith("/") ? url.substring(1) : url)
                + "\" controls autoplay width=\"100%\"></video>"));
    }

    /** The scenic areas' games (all areas when none is named): download through the bridge, or open when installed. */
    private static Object gamePage(Req r) {
        StringBuilder b = new StringBuilder();
        String id = r.get("scenicId");
        for (Map<String, Object> s : list(park.get("scenics"))) {
            if (id != null && !id.equals("null") && !id.equals(s.get("scenicId"))) continue;
            for (Map<String, Object> g : list(s.get("games"))) {
                String pkg = esc(g.get("packageName"));
                b.append("<p>").append(esc(g.get("gameName"))).append(" <a href=\"javascript:jsControl.downLoadAPK('http://files.example/fileattach")
                        .append(esc(g.get("apkPath"))).append("','").append(pkg).append("')\">下载</a> <a href=\"javascript:jsControl.openApk('")
                        .append(pkg).append("')\">打开</a></p>");
            }
        }
        return new Page(html("游戏中心", b.length() == 0 ? "<p>暂无游戏</p>" : b.toString()));
    }

    /** Shops and restaurants (facility types 2 and 3) of every scenic area, with their hours and notices. */
    private static Object commercePage(Req r) {
        StringBuilder b = new StringBuilder();
        for (Map<String, Object> s : list(park.get("scenics"))) {
            b.append("<h2>").append(esc(s.get("scenicName"))).append("</h2><ul>");
            for (Map<String, Object> f : list(s.get("facilityLs")))
                if ("2".equals(f.get("facilityType")) || "3".equals(f.get("facilityType")))
                    b.append("<li>").append(esc(f.get("facilityName"))).append(" ").append(esc(f.get("openDate"))).append(" ")
                            .append(esc(f.get("notice"))).append("</li>");
            b.append("</ul>");
        }
        return new Page(html("周边商家", b.toString()));
    }

    /** Any other page (the guide home page, the mobile site): the scenic areas and their facilities by theme. */
    static Object home(Req r) {
        StringBuilder b = new StringBuilder();
        for (Map<String, Object> s : list(park.get("scenics"))) {
            b.append("<h1>").append(esc(s.get("scenicName"))).append("</h1><p>").append(esc(s.get("description"))).append("</p>");
            for (Map<String, Object> t : list(s.get("themeLs"))) {
                b.append("<h2>").append(esc(t.get("themeName"))).append("</h2><ul>");
                for (Map<String, Object> f : list(s.get("facilityLs")))
                    if (t.get("themeId").equals(f.get("themeId"))) b.append("<li>").append(esc(f.get("facilityName"))).append("</li>");
                b.append("</ul>");
            }
            for (Map<String, Object> g : list(s.get("games")))
                b.append("<p><a href=\"javascript:jsControl.Jump2OtherApp('").append(esc(g.get("packageName")))
                        .append("','http://files.example/fileattach").append(esc(g.get("apkPath"))).append("')\">").append(esc(g.get("gameName"))).append("</a></p>");
        }
        return new Page(html("游玩攻略", b.toString()));
    }
}
