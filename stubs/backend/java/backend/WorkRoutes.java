// Part of the stand-in for the app's backend: meetings, tasks (评展), Q&A, experts, friends and the community
// feed (动态), organisation life (组织生活). These screens are not reached from the launcher in the first commit; the routes serve them anyway.
package backend;

import static backend.Backend.fail;
import static backend.Backend.obj;
import static backend.Backend.ok;

import backend.Store.Agenda;
import backend.Store.Ask;
import backend.Store.Attachment;
import backend.Store.Friendship;
import backend.Store.LifeRecord;
import backend.Store.Meeting;
import backend.Store.Post;
import backend.Store.Task;
import backend.Store.User;
import com.google.gson.JsonElement;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

class WorkRoutes {
    static final List<String> AGREE = Arrays.asList("agreeStatusTY", "agreeStatusBTY", "agreeStatusQQ");

    static void add(Backend b) {
        Store s = b.store();
        meetings(b, s);
        tasks(b, s);
        questions(b, s);
        people(b, s);
        posts(b, s);
        life(b, s);
    }

    // ---- meetings

    static void meetings(Backend b, Store s) {
        b.route("meeting/meetingList", r -> meetingList(s, r, false));
        b.route("meeting/appMeetingHistoryList", r -> meetingList(s, r, true));
        b.route("meeting/meetingSubject", r -> {
            User u = s.byCookie(r.p("cookie"));
            Meeting m = meeting(s, r.p("ids"));
            if (u == null || m == null) return obj("state", "1", "message", u == null ? "登录过期，请重新登录" : "会议不存在");
            List<Object> subjects = new ArrayList<>(), attachments = new ArrayList<>();
            for (Agenda a : m.subjectList) {
                subjects.add(obj("subjectIds", a.subjectIds, "subject", a.subject, "tyCount", count(a, "agreeStatusTY"),
                        "btyCount", count(a, "agreeStatusBTY"), "qqCount", count(a, "agreeStatusQQ")));
            }
            for (Attachment x : m.subsidiaryList) {
                Map<String, String> mine = x.signed.getOrDefault(u.userId, Collections.emptyMap());
                attachments.add(obj("ids", x.ids, "title", x.title, "url", x.url, "video", mine.getOrDefault("video", ""), "pic", mine.getOrDefault("pic", "")));
            }
            return obj("state", "0", "message", "ok", "data", obj("ids", m.ids, "title", m.title, "meetingTime", m.meetingTime,
                    "createTime", m.createTime, "address", m.address, "attendanceOfficer", m.attendanceOfficer, "moderator", m.moderator,
                    "meetingRecorder", m.meetingRecorder, "content", m.content, "subjectList", subjects, "subsidiaryList", attachments));
        });
        // A vote on one agenda item: agreeStatusTY (agree), agreeStatusBTY (disagree), agreeStatusQQ (abstain); once per user.
        b.route("meeting/vote", r -> {
            User u = s.byCookie(r.p("cookie"));
            if (u == null) return fail("登录过期，请重新登录");
            if (!AGREE.contains(r.p("agreeStatus"))) return fail("表决选项无效");
            for (Meeting m : s.meetings) {
                for (Agenda a : m.subjectList) {
                    if (!a.subjectIds.equals(r.p("ids"))) continue;
                    if (m.ended) return fail("会议已结束");
                    if (a.votes.containsKey(u.userId)) return fail("您已表决过该议题");
                    a.votes.put(u.userId, r.p("agreeStatus"));
                    return ok("投票成功");
                }
            }
            return fail("议题不存在");
        });
        // Agree or disagree with an attachment: an AMR voice note and a JPG signature, either optional. The app numbers the
        // files it has (myfile0, myfile1), so a signature alone comes as myfile0: each part is told by its file's ending.
        b.route("meeting/appUploadMeetingUser", r -> {
            User u = s.byCookie(r.p("cookie"));
            if (u == null) return fail("登录过期，请重新登录");
            if (!AGREE.subList(0, 2).contains(r.p("state"))) return fail("请选择同意或不同意");
            for (Meeting m : s.meetings) {
                for (Attachment x : m.subsidiaryList) {
                    if (!x.ids.equals(r.p("ids"))) continue;
                    String voice = null, sign = null;
                    for (int i = 0; r.files.containsKey("myfile" + i); i++) {
                        Store.Blob f = r.files.get("myfile" + i);
                        if (f.name.toLowerCase().endsWith(".amr")) voice = s.keep(f, "meeting-voice-");
                        else sign = s.keep(f, "meeting-sign-");
                    }
                    x.signed.put(u.userId, new LinkedHashMap<>(Map.of("state", r.p("state"),
                            "video", voice == null ? "" : voice, "pic", sign == null ? "" : sign)));
                    return ok("提交成功");
                }
            }
            return fail("附件不存在");
        });
    }

    static Object meetingList(Store s, Backend.Req r, boolean ended) {
        if (s.byCookie(r.p("cookie")) == null) return obj("state", "1", "message", "登录过期，请重新登录", "data", new ArrayList<>());
        List<Object> list = new ArrayList<>();
        for (Meeting m : s.meetings) {
            if (m.ended == ended) list.add(obj("ids", m.ids, "title", m.title, "meetingTime", m.meetingTime, "address", m.address));
        }
        return obj("state", "0", "message", "ok", "data", list);
    }

    static Meeting meeting(Store s, String ids) {
        for (Meeting m : s.meetings) if (m.ids.equals(ids)) return m;
        return null;
    }

    static String count(Agenda a, String status) {
        return String.valueOf(a.votes.values().stream().filter(status::equals).count());
    }

    // ---- tasks: created with participants; each participant hands in photos and a description

    static void tasks(Backend b, Store s) {
        b.route("pingzhan/pingzhanList", r -> taskList(s, r, false));
        b.route("pingzhan/pingzhanHistoryList", r -> taskList(s, r, true));
        b.route("pingzhan/pingzhanInfo", r -> taskInfo(s, r));
        b.route("pingzhan/pingzhanHistoryInfo", r -> taskInfo(s, r));
        b.route("pingzhan/appUpload", r -> {
            User u = s.byCookie(r.p("cookie"));
            if (u == null) return fail("登录过期，请重新登录");
            Task t = task(s, r.p("ids"));
            if (t == null || !t.participants.contains(u.userId)) return fail("任务不存在");
            List<String> pics = new ArrayList<>();
            for (int i = 0; i < 4; i++) {
                String url = s.keep(r.files.get("myfile" + i), "task-");
                if (url != null) pics.add(url);
            }
            if (pics.isEmpty() && r.p("description").isEmpty()) return fail("请上传照片或填写说明");
            t.done.put(u.userId, new LinkedHashMap<>(Map.of("pic", String.join(";", pics), "description", r.p("description"),
                    "time", Store.now())));
            return ok("提交成功");
        });
        b.route("pingzhan/createTask", r -> {
            User u = s.byCookie(r.p("cookie"));
            if (u == null) return fail("登录过期，请重新登录");
            if (r.p("content").isEmpty()) return fail("请输入任务内容");
            try {
                SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd");
                f.setLenient(false);
                if (f.parse(r.p("time")).before(f.parse(Store.today()))) return fail("任务时间不能早于今天");
            } catch (ParseException e) {
                return fail("请选择任务时间");
            }
            List<String> who = new ArrayList<>();
            for (String id : r.p("participants").split(",")) {
                if (id.trim().isEmpty()) continue;
                if (s.byUserId(id.trim()) == null) return fail("参与人员不存在");
                who.add(id.trim());
            }
            if (who.isEmpty()) return fail("请选择参与人员");
            Task t = new Task();
            t.ids = "k" + s.token(8);
            t.content = r.p("content");
            t.title = t.content.length() > 20 ? t.content.substring(0, 20) : t.content;
            t.time = r.p("time");
            t.organizationmode = r.p("type");
            t.creator = u.userId;
            t.createDate = Store.now();
            t.participants = who;
            s.tasks.add(0, t);
            return ok("任务已创建");
        });
        b.route("pingzhan/getByCreateUser", r -> {
            User u = s.byCookie(r.p("cookie"));
            if (u == null) return fail("登录过期，请重新登录", "data", new ArrayList<>());
            List<Object> list = new ArrayList<>();
            for (Task t : s.tasks) if (t.creator.equals(u.userId)) list.add(obj("ids", t.ids, "title", t.title, "time", t.time));
            return ok("ok", "data", list);
        });
        // The participants of a task I created and whether each has handed in ("结束") or not ("进行中").
        b.route("pingzhan/getPZUser", r -> {
            User u = s.byCookie(r.p("cookie"));
            Task t = task(s, r.p("ids"));
            if (u == null || t == null || !t.creator.equals(u.userId)) return fail("任务不存在", "data", new ArrayList<>());
            List<Object> list = new ArrayList<>();
            for (String id : t.participants) {
                User p = s.byUserId(id);
                list.add(obj("ids", t.ids, "title", p == null ? id : p.name, "time", t.time, "userIds", id,
                        "status", t.done.containsKey(id) ? "结束" : "进行中"));
            }
            return ok("ok", "data", list);
        });
    }

    static Object taskList(Store s, Backend.Req r, boolean handedIn) {
        User u = s.byCookie(r.p("cookie"));
        List<Object> list = new ArrayList<>();
        for (Task t : s.tasks) {
            if (u != null && t.participants.contains(u.userId) && t.done.containsKey(u.userId) == handedIn) {
                User c = s.byUserId(t.creator);
                list.add(obj("ids", t.ids, "title", t.title, "time", t.time, "lecturer", c == null ? "" : c.name, "userIds", u.userId));
            }
        }
        return obj("result", u == null ? "1" : "0", "data", list);
    }

    /** A task as one participant sees it (userIds, else the caller), with that participant's hand-in. */
    static Object taskInfo(Store s, Backend.Req r) {
        User u = s.byCookie(r.p("cookie"));
        Task t = task(s, r.p("ids"));
        if (u == null || t == null) return fail("任务不存在");
        String who = r.p("userIds").isEmpty() ? u.userId : r.p("userIds");
        Map<String, String> done = t.done.getOrDefault(who, Collections.emptyMap());
        List<String> names = new ArrayList<>();
        for (String id : t.participants) names.add(s.byUserId(id) == null ? id : s.byUserId(id).name);
        User c = s.byUserId(t.creator);
        return ok("ok", "data", obj("time", t.time, "organizationmode", t.organizationmode, "participants", String.join("、", names),
                "lecturer", c == null ? "" : c.name, "content", t.content, "pic", done.getOrDefault("pic", ""),
                "description", done.getOrDefault("description", "")));
    }

    static Task task(Store s, String ids) {
        for (Task t : s.tasks) if (t.ids.equals(ids)) return t;
        return null;
    }

    // ---- Q&A

    static void questions(Backend b, Store s) {
        b.route("question", r -> ok("ok", "data", s.qaTypes));
        b.route("question/QuestionList", r -> {
            List<Object> list = new ArrayList<>();
            for (Ask a : s.questions) if (a.typeIds.equals(r.p("ids"))) list.add(obj("ids", a.ids, "title", a.title));
            return ok("ok", "data", list);
        });
        b.route("question/myQuestion", r -> {
            User u = s.byCookie(r.p("cookie"));
            if (u == null) return fail("登录过期，请重新登录", "data", new ArrayList<>());
            List<Object> list = new ArrayList<>();
            for (Ask a : s.questions) if (a.userId.equals(u.userId)) list.add(obj("ids", a.ids, "title", a.title));
            return ok("ok", "data", list);
        });
        b.route("question/answer", r -> {
            for (Ask a : s.questions) {
                if (!a.ids.equals(r.p("ids"))) continue;
                User asker = s.byUserId(a.userId);
                return ok("ok", "data", List.of(obj("userName", asker == null ? "" : asker.name, "createDate", a.createDate,
                        "typeName", typeName(s, a.typeIds), "description", a.description.isEmpty() ? a.title : a.description,
                        "content", a.content.isEmpty() ? "暂无回复" : a.content)));
            }
            return fail("问题不存在", "data", new ArrayList<>());
        });
        b.route("question/ask", r -> {
            User u = s.byCookie(r.p("cookie"));
            if (u == null) return fail("登录过期，请重新登录");
            if (r.p("title").isEmpty()) return fail("请输入问题标题");
            if (typeName(s, r.p("typeIds")).isEmpty()) return fail("请选择问题分类");
            Ask a = new Ask();
            a.ids = "a" + s.token(8);
            a.typeIds = r.p("typeIds");
            a.userId = u.userId;
            a.title = r.p("title");
            a.description = r.p("description");
            a.content = "";
            a.createDate = Store.now();
            s.questions.add(0, a);
            return ok("提问成功");
        });
    }

    static String typeName(Store s, String ids) {
        for (JsonElement e : s.qaTypes) if (e.getAsJsonObject().get("ids").getAsString().equals(ids)) return e.getAsJsonObject().get("title").getAsString();
        return "";
    }

    // ---- experts and friends

    static void people(Backend b, Store s) {
        b.route("experts/getExpertsList", r -> {
            List<JsonElement> list = new ArrayList<>();
            for (JsonElement e : s.experts) if (list.size() < r.num("count", Integer.MAX_VALUE)) list.add(e);
            return ok("ok", "data", obj("list", list));
        });
        b.route("friends/addFriendsRequest", r -> {
            User me = s.byCookie(r.p("cookie")), other = s.user(r.p("account"));
            if (me == null) return fail("登录过期，请重新登录");
            if (other == null) return fail("该用户不存在");
            if (other == me) return fail("不能添加自己为好友");
            Friendship f = friendship(s, me, other);
            if (f != null && f.accepted) return fail("你们已经是好友");
            if (f != null && f.from.equals(me.userId)) return fail("已发送申请，等待对方验证");
            if (f != null) {
                f.accepted = true;                                // they had asked me: now friends
                return ok("已添加好友");
            }
            f = new Friendship();
            f.from = me.userId;
            f.to = other.userId;
            s.friends.add(f);
            return ok("好友申请已发送");
        });
        b.route("friends/addFriendsAccept", r -> {
            User me = s.byCookie(r.p("cookie")), other = s.user(r.p("account"));
            if (me == null) return fail("登录过期，请重新登录");
            Friendship f = other == null ? null : friendship(s, me, other);
            if (f == null || f.accepted || !f.to.equals(me.userId)) return fail("没有该好友申请");
            f.accepted = true;
            return ok("已添加好友");
        });
        // status "2" friends, "3" asked me (accept button), "1" I asked them (waiting); the request names which ("2_3").
        b.route("friends/getFriendsListByStatus", r -> {
            User me = s.byCookie(r.p("cookie"));
            List<String> want = Arrays.asList((r.p("status").isEmpty() ? "1_2_3" : r.p("status")).split("_"));
            List<Object> list = new ArrayList<>();
            for (Friendship f : s.friends) {
                if (me == null || !(f.from.equals(me.userId) || f.to.equals(me.userId))) continue;
                User o = s.byUserId(f.from.equals(me.userId) ? f.to : f.from);
                String status = f.accepted ? "2" : f.to.equals(me.userId) ? "3" : "1";
                if (o != null && want.contains(status)) {
                    list.add(obj("account", o.phone, "img", o.img, "header", o.img, "nickName", o.name, "name", o.name, "phoneName", o.phone, "status", status));
                }
            }
            return obj("result", me == null ? "1" : "0", "list", list);
        });
    }

    static Friendship friendship(Store s, User a, User b) {
        for (Friendship f : s.friends) {
            if ((f.from.equals(a.userId) && f.to.equals(b.userId)) || (f.from.equals(b.userId) && f.to.equals(a.userId))) return f;
        }
        return null;
    }

    // ---- community feed: posts, likes; comments go through the comment routes (entityType entityBbs)

    static void posts(Backend b, Store s) {
        b.route("bbs", r -> postList(s, r, false));
        b.route("bbs/getMyList", r -> postList(s, r, true));
        b.route("bbs/delete", r -> {
            User u = s.byCookie(r.p("cookie"));
            if (u == null) return fail("登录过期，请重新登录");
            return s.posts.removeIf(p -> p.id.equals(r.p("ids")) && p.userId.equals(u.userId)) ? ok("删除成功") : fail("删除失败");
        });
        // operationType=thumbsup toggles my like; thumbsUpStatus=thumbsup / cancelthumbsup sets it.
        b.route("operation/operate", r -> {
            User u = s.byCookie(r.p("cookie"));
            if (u == null) return fail("登录过期，请重新登录");
            Post p = null;
            for (Post x : s.posts) if (x.id.equals(r.p("entityIds"))) p = x;
            if (p == null) return fail("动态不存在");
            boolean like = r.params.containsKey("thumbsUpStatus") ? "thumbsup".equals(r.p("thumbsUpStatus")) : !p.likes.contains(u.userId);
            p.likes.remove(u.userId);
            if (like) p.likes.add(u.userId);
            return ok(like ? "点赞成功" : "已取消点赞", "data", obj("thumbsup", String.valueOf(p.likes.size()), "nickNames", likers(s, p),
                    "thumbsupStatus", like ? 0 : 1));
        });
    }

    static Object postList(Store s, Backend.Req r, boolean mine) {
        User u = s.byCookie(r.p("cookie"));
        if (u == null) return fail("登录过期，请重新登录", "data", obj("list", new ArrayList<>(), "page", 1));
        List<Post> hits = new ArrayList<>();
        for (Post p : s.posts) if (!mine || p.userId.equals(u.userId)) hits.add(p);
        List<Object> list = new ArrayList<>();
        for (Post p : ContentRoutes.page(hits, r.num("page", 1))) {
            User a = s.byUserId(p.userId);
            long comments = s.comments.stream().filter(c -> c.entityIds.equals(p.id)).count();
            list.add(obj("id", p.id, "createDate", p.createDate, "content", p.content, "imgContent", p.imgContent, "entityType", "entityBbs",
                    "name", mine ? null : a == null ? "" : a.name, "imgHead", mine ? null : a == null ? "" : a.img, "nickNames", likers(s, p),
                    "commentCount", comments, "favorCount", p.likes.size(), mine ? "thumbsupStatus" : "bFavored",
                    p.likes.contains(u.userId) ? (mine ? 0 : 1) : (mine ? 1 : 0)));
        }
        return ok("ok", "data", obj("list", list, "page", ContentRoutes.next(hits, r.num("page", 1))));
    }

    // ---- organisation life (组织生活): the list itself is a web page; each user files a remark and pictures per item

    static void life(Backend b, Store s) {
        b.route("szjs-tz/organizational/organizationalLife/byLivingSystemIdGet.htm", r -> {
            if (s.byUserId(r.p("userId")) == null) return obj("success", "false", "msg", "用户不存在");
            LifeRecord x = lifeRecord(s, r.p("livingSystemId"), r.p("userId"));
            return obj("success", "true", "msg", "ok", "data", obj("tzLivingSystemId", r.p("livingSystemId"), "livingSystemIds", r.p("livingSystemId"),
                    "remark", x == null ? "" : x.remark, "pics", x == null ? "" : x.pics, "status", x == null ? "0" : x.status,
                    "currentPage", "1", "pageSize", "10"));
        });
        // Parts: userId, id, remark, originalPicturePath (the pictures kept) and new pictures myfile0…
        b.route("szjs-tz/organizational/organizationalLife/updateMissionAccomplished.htm", r -> {
            if (s.byUserId(r.p("userId")) == null) return obj("success", "false", "msg", "用户不存在");
            if (r.p("id").isEmpty()) return obj("success", "false", "msg", "记录不存在");
            List<String> pics = new ArrayList<>();
            for (String old : r.p("originalPicturePath").split(",")) if (!old.trim().isEmpty()) pics.add(old.trim());
            for (int i = 0; r.files.containsKey("myfile" + i); i++) pics.add(s.keep(r.files.get("myfile" + i), "life-"));
            if (r.p("remark").isEmpty() && pics.isEmpty()) return obj("success", "false", "msg", "请填写内容或上传图片");
            LifeRecord x = lifeRecord(s, r.p("id"), r.p("userId"));
            if (x == null) {
                x = new LifeRecord();
                x.livingSystemId = r.p("id");
                x.userId = r.p("userId");
                s.lifeRecords.add(x);
            }
            x.remark = r.p("remark");
            x.pics = String.join(",", pics);
            x.status = "1";
            return obj("success", "true", "msg", "提交成功", "data", x.livingSystemId);
        });
    }

    static LifeRecord lifeRecord(Store s, String id, String userId) {
        for (LifeRecord x : s.lifeRecords) if (x.livingSystemId.equals(id) && x.userId.equals(userId)) return x;
        return null;
    }

    static String likers(Store s, Post p) {
        List<String> names = new ArrayList<>();
        for (String id : p.likes) if (s.byUserId(id) != null) names.add(s.byUserId(id).name);
        return String.join(",", names);
    }
}
