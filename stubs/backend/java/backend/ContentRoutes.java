// Part of the stand-in for the app's backend: home page, news lists, notices, comments and party dues.
package backend;

import static backend.Backend.fail;
import static backend.Backend.obj;
import static backend.Backend.ok;

import backend.Store.Comment;
import backend.Store.Content;
import backend.Store.Notice;
import backend.Store.User;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;

import java.util.ArrayList;
import java.util.List;

class ContentRoutes {
    static final int PAGE = 10;

    static void add(Backend b) {
        Store s = b.store();

        b.route("indexDate", r -> obj("listAd", s.ads, "listHome", s.home));
        // News lists: flag (news, book) and readingsType pick the items, newest first, 10 a page.
        b.route("pagedata", r -> contents(s, r.p("flag"), r.p("readingsType"), r.num("page", 1)));
        b.route("discover", r -> contents(s, "book", "", r.num("page", 1)));
        // A channel's 更多 (ReadingApi.MoreUrl): the items of one group, paged as above.
        b.route("more", r -> r.p("id").isEmpty() ? obj("page", -1, "data", new ArrayList<>()) : contents(s, "", r.p("id"), r.num("page", 1)));
        // Grouped lists (tab types 2 and 111): each channel with its newest items; flag picks news or video channels.
        b.route("category", r -> {
            List<Object> groups = new ArrayList<>();
            for (JsonElement e : s.channels) {
                String id = e.getAsJsonObject().get("id").getAsString(), type = e.getAsJsonObject().get("type").getAsString();
                List<Content> items = new ArrayList<>();
                for (Content c : s.news) {
                    if (c.readingsType.equals(id) && (r.p("flag").isEmpty() || r.p("flag").equals(c.flag)) && items.size() < 3) items.add(c);
                }
                if (!items.isEmpty()) groups.add(obj("id", id, "title", e.getAsJsonObject().get("title").getAsString(), "type", type, "content", items));
            }
            return obj("data", groups);
        });

        b.route("notice", r -> {
            User u = s.byCookie(r.p("cookie"));
            if (u == null) return fail("登录过期，请重新登录");
            List<Object> page = new ArrayList<>();
            for (Notice n : page(s.notices, r.num("page", 1))) page.add(notice(n, u));
            return ok("ok", "data", obj("data", page, "page", r.num("page", 1)));
        });
        b.route("notice/detail", r -> {
            User u = s.byCookie(r.p("cookie"));
            if (u == null) return fail("登录过期，请重新登录");
            for (Notice n : s.notices) {
                if (n.ids.equals(r.p("ids"))) {
                    if (!n.readBy.contains(u.userId)) n.readBy.add(u.userId);
                    return ok("ok", "data", notice(n, u));
                }
            }
            return fail("通知不存在");
        });
        b.route("notice/wdNumbers", r -> {
            User u = s.byCookie(r.p("cookie"));
            if (u == null) return fail("登录过期，请重新登录");
            int unread = 0;
            for (Notice n : s.notices) if (!n.readBy.contains(u.userId)) unread++;
            return ok("ok", "data", obj("wdNumbers", unread));
        });

        b.route("comment", r -> {
            User u = s.byCookie(r.p("cookie"));
            List<Object> list = new ArrayList<>();
            for (Comment c : s.comments) {
                if (c.entityIds.equals(r.p("entityIds")) && c.entityType.equals(r.p("entityType"))) {
                    list.add(obj("ids", c.ids, "content", c.content, "nickName", c.nickName, "createDate", c.createDate,
                            "isDelete", u != null && u.userId.equals(c.userId) ? 1 : 0));
                }
            }
            return ok("ok", "data", obj("data", list));
        });
        b.route("comment/commentNews", r -> {
            User u = s.byCookie(r.p("cookie"));
            if (u == null) return fail("登录过期，请重新登录");
            if (r.p("content").isEmpty()) return fail("评论内容不能为空");
            if (r.p("entityIds").isEmpty()) return fail("评论对象不存在");
            Comment c = new Comment();
            c.ids = "c" + s.token(8);
            c.entityIds = r.p("entityIds");
            c.entityType = r.p("entityType");
            c.userId = u.userId;
            c.nickName = u.name;
            c.content = r.p("content");
            c.createDate = Store.now();
            s.comments.add(0, c);
            return ok("评论成功");
        });
        b.route("comment/delete", r -> {
            User u = s.byCookie(r.p("cookie"));
            if (u == null) return fail("登录过期，请重新登录");
            boolean gone = s.comments.removeIf(c -> c.ids.equals(r.p("ids")) && c.userId.equals(u.userId));
            return gone ? ok("删除成功") : fail("删除失败");
        });

        // My party-dues records (paid by me).
        b.route("payment/getPaymentInfo", r -> {
            User u = s.byCookie(r.p("cookie"));
            JsonArray mine = new JsonArray();
            if (u != null) {
                for (JsonElement e : s.dues) if (u.userId.equals(e.getAsJsonObject().get("paiduserids").getAsString())) mine.add(e);
            }
            return obj("result", u == null ? "1" : "0", "message", u == null ? "登录过期，请重新登录" : "ok", "data", mine);
        });
    }

    static Object contents(Store s, String flag, String type, int page) {
        List<Content> hits = new ArrayList<>();
        for (Content c : s.news) {
            if ((flag.isEmpty() || flag.equals(c.flag)) && (type.isEmpty() || type.equals(c.readingsType))) hits.add(c);
        }
        return obj("page", next(hits, page), "data", page(hits, page));
    }

    /** The page the app asks for next after page n (it sends the reply's page back as is), -1 after the last. */
    static int next(List<?> all, int n) {
        return all.size() > Math.max(1, n) * PAGE ? Math.max(1, n) + 1 : -1;
    }

    static Object notice(Notice n, User u) {
        return obj("ids", n.ids, "title", n.title, "description", n.description, "content", n.content, "createName", n.createName,
                "createDate", n.createDate, "noticeStatus", n.readBy.contains(u.userId) ? "2" : "1");
    }

    /** Page n (from 1) of a list, 10 a page. */
    static <T> List<T> page(List<T> all, int n) {
        int from = Math.max(0, (n - 1) * PAGE);
        return from >= all.size() ? new ArrayList<>() : new ArrayList<>(all.subList(from, Math.min(all.size(), from + PAGE)));
    }
}
