// Part of the stand-in for the app's backend: the vote server (polls, options, ballots). Callers are known by
// the token that login/account_code hands out; an unknown or stale token gets errNum "-1".
package backend;

import static backend.Backend.obj;

import backend.Store.Ballot;
import backend.Store.Option;
import backend.Store.Poll;
import backend.Store.User;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

class VoteRoutes {
    static final String TODO = "未开始", DOING = "进行中", DONE = "已结束";

    static void add(Backend b) {
        Store s = b.store();

        // flag: "doing", "done" (and "todo") as a comma list; page from 1, result_num a page.
        b.route("vote/voteServer/lists", r -> {
            User u = s.byVoteToken(r.p("token"));
            if (u == null) return stale();
            List<String> want = new ArrayList<>();
            for (String f : (r.p("flag").isEmpty() ? "doing,done" : r.p("flag")).split(",")) {
                want.add(f.trim().equals("doing") ? DOING : f.trim().equals("done") ? DONE : TODO);
            }
            List<Object> hits = new ArrayList<>();
            for (String status : want) {
                for (Poll p : s.polls) if (p.qiye_id.equals(org(r, u)) && status.equals(status(p))) hits.add(item(p));
            }
            return page(hits, r);
        });
        b.route("vote/voteServer/myDoneVotes", r -> {
            User u = s.byVoteToken(r.p("token"));
            if (u == null) return stale();
            List<Object> hits = new ArrayList<>();
            for (Poll p : s.polls) {
                if (p.qiye_id.equals(org(r, u)) && p.ballots.stream().anyMatch(x -> x.userId.equals(u.userId))) hits.add(item(p));
            }
            return page(hits, r);
        });
        b.route("vote/voteServer/listOptions", r -> {
            if (s.byVoteToken(r.p("token")) == null) return stale();
            Poll p = s.poll(r.p("vote_id"));
            if (p == null) return obj("errNum", "1", "errMsg", "投票不存在", "retData", new ArrayList<>());
            List<Object> options = new ArrayList<>();
            for (Option o : p.options) {
                options.add(obj("id", o.id, "vote_id", p.id, "option_title", o.option_title, "option_pic", o.option_pic,
                        "option_text", o.option_text, "votes", String.valueOf(o.votes), "add_time", p.add_time));
            }
            return obj("errNum", "0", "errMsg", "ok", "retData", options);
        });
        b.route("vote/voteServer/selectOption", r -> {
            User u = s.byVoteToken(r.p("token"));
            if (u == null) return stale();
            Poll p = s.poll(r.p("vote_id"));
            if (p == null) return obj("errNum", "1", "errMsg", "投票不存在");
            if (!DOING.equals(status(p))) return obj("errNum", "2", "errMsg", TODO.equals(status(p)) ? "投票尚未开始" : "投票已结束");
            Set<String> picked = new HashSet<>(Arrays.asList(r.p("option_id").split(",")));
            picked.remove("");
            List<Option> chosen = new ArrayList<>();
            for (Option o : p.options) if (picked.contains(o.id)) chosen.add(o);
            if (chosen.isEmpty() || chosen.size() != picked.size()) return obj("errNum", "1", "errMsg", "请选择有效的选项");
            int max = "0".equals(p.option_setting) ? Integer.MAX_VALUE : Integer.parseInt(p.option_setting);
            if (chosen.size() > max) return obj("errNum", "4", "errMsg", "最多只能选择" + max + "项");
            for (Ballot x : p.ballots) {
                if (!x.userId.equals(u.userId)) continue;
                if ("1".equals(p.rate)) return obj("errNum", "3", "errMsg", "您已投过票，每人只能投一次");
                if (x.day.equals(Store.today())) return obj("errNum", "3", "errMsg", "今天已投过票，请明天再来");
            }
            Ballot x = new Ballot();
            x.userId = u.userId;
            x.day = Store.today();
            x.optionIds = String.join(",", picked);
            p.ballots.add(x);
            for (Option o : chosen) o.votes++;
            return obj("errNum", "0", "errMsg", "投票成功");
        });
    }

    static Map<String, Object> stale() {
        return obj("errNum", "-1", "errMsg", "token验证失败，请重新获取", "retData", new ArrayList<>());
    }

    static String org(Backend.Req r, User u) { return r.p("qiye_id").isEmpty() ? u.orgid : r.p("qiye_id"); }

    static String status(Poll p) {
        long now = System.currentTimeMillis() / 1000;
        return now < Long.parseLong(p.start_time) ? TODO : now > Long.parseLong(p.end_time) ? DONE : DOING;
    }

    static Object item(Poll p) {
        Set<String> voters = new HashSet<>();
        for (Ballot x : p.ballots) voters.add(x.userId);
        return obj("id", p.id, "uid", p.uid, "title", p.title, "title_pic", p.title_pic, "about", p.about, "qiye_id", p.qiye_id,
                "account_id", p.account_id, "type", p.type, "option_setting", p.option_setting, "vote_num", String.valueOf(voters.size()),
                "start_time", p.start_time, "end_time", p.end_time, "status", status(p), "add_time", p.add_time, "rate", p.rate);
    }

    static Object page(List<Object> all, Backend.Req r) {
        int size = Math.max(1, r.num("result_num", 15)), from = (Math.max(1, r.num("page", 1)) - 1) * size;
        List<Object> page = from >= all.size() ? new ArrayList<>() : all.subList(from, Math.min(all.size(), from + size));
        return obj("errNum", "0", "errMsg", "ok", "retData", page);
    }

    /** Poll times relative to the store's start: startDays/endDays become Unix seconds. */
    static void seedTimes(Store s) {
        long now = System.currentTimeMillis() / 1000, day = 24 * 3600;
        for (Poll p : s.polls) {
            p.start_time = String.valueOf(now + p.startDays * day);
            p.end_time = String.valueOf(now + p.endDays * day);
            p.add_time = String.valueOf(now + (p.startDays - 1) * day);
            for (Option o : p.options) o.vote_id = p.id;
            for (Ballot x : p.ballots) if (x.day == null) x.day = StudyRoutes.day(1);
        }
    }
}
