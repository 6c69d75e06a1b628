// Part of the stand-in for the app's backend: reading aloud (我爱朗读) and heart-to-heart talks (谈心部落).
package backend;

import static backend.Backend.fail;
import static backend.Backend.obj;
import static backend.Backend.ok;

import backend.Store.Reading;
import backend.Store.Talk;
import backend.Store.User;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

class ReadingRoutes {
    static void add(Backend b) {
        Store s = b.store();

        b.route("szjs-tz/readings/lovereadings/list.htm", r -> readings(s, r, null));
        b.route("szjs-tz/readings/lovereadings/myList.htm", r -> readings(s, r, r.p("userids")));
        b.route("szjs-tz/readings/lovereadings/del.htm", r -> {
            boolean gone = s.readings.removeIf(x -> String.valueOf(x.ids).equals(r.p("ids")));
            return obj("isOk", String.valueOf(gone), "msg", gone ? "删除成功" : "作品不存在");
        });
        // A new work: the MP3 recording (part "record"), optional background music ("bgm") and its texts.
        b.route("szjs-tz/readings/lovereadings/add.htm", r -> {
            User u = s.byUserId(r.p("userids"));
            if (u == null) return obj("isOk", "false", "msg", "用户不存在");
            if (r.p("title").isEmpty()) return obj("isOk", "false", "msg", "请输入作品标题");
            if (r.files.get("record") == null) return obj("isOk", "false", "msg", "请上传录音");
            Reading x = new Reading();
            int max = 0;
            for (Reading o : s.readings) max = Math.max(max, o.ids);
            x.ids = max + 1;
            x.userids = u.userId;
            x.title = r.p("title");
            x.memo = r.p("memo");
            x.content = r.p("content").replace("//n", "\n");   // the app sends line breaks as "//n"
            x.record = path(s.keep(r.files.get("record"), "reading-"));
            x.bgm = r.files.get("bgm") == null ? "" : path(s.keep(r.files.get("bgm"), "bgm-"));
            x.img = path(u.img);
            x.creTime = Store.now();
            x.isDel = "0";
            s.readings.add(0, x);
            return obj("isOk", "true", "msg", "发布成功");
        });

        // Colleagues of my organisation to talk with (a flat list of people).
        b.route("talkheart", r -> {
            User me = s.byCookie(r.p("cookie"));
            List<Object> list = new ArrayList<>();
            if (me != null) {
                for (User u : s.users) if (u != me && u.orgid.equals(me.orgid)) list.add(person(s, u, 1));
            }
            return obj("result", me == null ? "1" : "0", "list", list);
        });
        // The organisation as a tree: departments (hasChild) with their people below them.
        b.route("contacts/getContacts", r -> {
            User me = s.byCookie(r.p("cookie"));
            List<Object> list = new ArrayList<>();
            if (me != null) {
                for (Store.Dept d : s.departments) {
                    list.add(obj("nodeId", d.nodeId, "outlineTitle", d.outlineTitle, "names", d.outlineTitle, "parentId", d.parentId,
                            "level", d.level, "hasParent", !d.parentId.isEmpty(), "hasChild", true));
                    for (User u : s.users) if (d.nodeId.equals(u.deptId) && u.orgid.equals(me.orgid)) list.add(person(s, u, d.level + 1));
                }
            }
            return obj("result", me == null ? "1" : "0", "list", list);
        });
        b.route("talkheart/getSubject", r -> obj("result", "0", "list", s.talkSubjects));
        // Texts come in the query string (raw) or as text parts, the AMR recording as part "recode".
        b.route("talkheart/saveContents", r -> {
            User me = s.byCookie(r.p("cookie"));
            if (me == null) return fail("登录过期，请重新登录");
            User other = s.byUserId(r.p("leaderUserIds"));
            // A voice message (留言, TalkHeartUploadActivity) names no one: it is left with the unit.
            if (other == null && r.params.containsKey("leaderUserIds")) return fail("请选择谈话对象");
            if (r.p("contents").isEmpty() && r.files.get("recode") == null) return fail("请填写谈话内容或录音");
            Talk t = new Talk();
            t.ids = "t" + s.token(8);
            t.creator = me.userId;
            t.userids = other == null ? "" : other.userId;
            t.names = other == null ? "" : other.name;
            t.talkOneName = r.p("talkOneName").isEmpty() ? me.name : r.p("talkOneName");
            t.talkOnePost = r.p("talkOnePost");
            t.talkTwoName = r.p("talkTwoName").isEmpty() && other != null ? other.name : r.p("talkTwoName");
            t.talkTwoPost = r.p("talkTwoPost");
            t.talkAddr = r.p("talkAddr");
            t.contents = r.p("contents");
            t.message = r.p("message");
            t.subject = r.p("subject");
            t.createDate = Store.now();
            t.serverurl = Store.url("");
            t.image = other == null ? me.img : other.img;
            Store.Blob rec = r.files.get("recode");
            String url = s.keep(rec, "talk-");
            t.record = url == null ? "" : url.substring(t.serverurl.length());
            t.fileTime = rec == null ? 0 : Math.max(1, (rec.bytes.length - 6) / 1600);   // AMR-NB 12.2k: 32-byte frames, 50 a second
            s.talks.add(0, t);
            return ok("上传成功");
        });
        b.route("talkheart/getHistory", r -> {
            User me = s.byCookie(r.p("cookie"));
            List<Object> list = new ArrayList<>();
            for (Talk t : s.talks) {
                if (me != null && (t.creator.equals(me.userId) || t.userids.equals(me.userId))) {
                    list.add(obj("ids", t.ids, "name", t.talkTwoName, "headpic", t.image, "subject", t.subjectId, "subjectname", t.subject,
                            "talkAddr", t.talkAddr, "time", t.createDate));
                }
            }
            return obj("result", me == null ? "1" : "0", "list", list);
        });
        b.route("talkheart/getContentsById", r -> {
            for (Talk t : s.talks) if (t.ids.equals(r.p("ids"))) return t;
            return obj("result", "1", "message", "记录不存在");
        });
    }

    static Object readings(Store s, Backend.Req r, String userId) {
        List<Object> all = new ArrayList<>();
        for (Reading x : s.readings) {
            if (userId != null && !x.userids.equals(userId)) continue;
            Map<String, Object> item = obj("ids", x.ids, "title", x.title, "content", x.content, "memo", x.memo, "record", x.record,
                    "bgm", x.bgm, "img", x.img, "userids", x.userids, "creTime", x.creTime, "isDel", x.isDel,
                    "commentNum", x.commentNum, "goodNum", x.goodNum);
            User u = s.byUserId(x.userids);
            item.put("userinfo", obj("account", u == null ? "" : u.phone, "name", u == null ? "" : u.name, "nickName", u == null ? "" : u.name,
                    "img", u == null ? "" : path(u.img), "header", u == null ? "" : path(u.img), "phoneName", u == null ? "" : u.name, "status", "1"));
            all.add(item);
        }
        int size = Math.max(1, r.num("pageSize", 10)), page = Math.max(1, r.num("currentPage", 1)), from = (page - 1) * size;
        return obj("totalRecord", all.size(), "totalPage", (all.size() + size - 1) / size, "pageSize", size, "currentPage", page,
                "list", from >= all.size() ? new ArrayList<>() : all.subList(from, Math.min(all.size(), from + size)));
    }

    static Object person(Store s, User u, int level) {
        Store.Dept d = s.dept(u.deptId);
        return obj("userid", u.userId, "names", u.name, "headpic", u.img, "nodeId", u.userId, "outlineTitle", d == null ? "" : d.outlineTitle,
                "parentId", u.deptId, "level", level, "hasParent", true, "hasChild", false, "leaderUserIds", u.userId);
    }

    /** "http://api.example:81/files/a.png" → "/files/a.png" (the app puts its own host in front). */
    static String path(String url) {
        return url == null ? "" : url.replaceFirst("^https?://[^/]+", "");
    }
}
