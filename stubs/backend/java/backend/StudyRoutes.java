// Part of the stand-in for the app's backend: courses, papers (exams, on-site quizzes, questionnaires, lecture
// rating), grading, and study time computed from the use log.
package backend;

import static backend.Backend.fail;
import static backend.Backend.obj;
import static backend.Backend.ok;

import backend.Store.Paper;
import backend.Store.Question;
import backend.Store.Result;
import backend.Store.User;
import backend.Store.Visit;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

class StudyRoutes {
    /** Course whose papers may show their right answers while being taken (the app's "查看答案"). */
    static final String PRACTICE_COURSE = "4936dbebf77447b6bda9fab608ad2fd0";
    /** List keys of the papers that are lectures to rate rather than papers to answer. */
    static final List<String> LECTURES = Arrays.asList("6fcfe3e623034ccdb50a49ed2334a3d0", "paperSKCP", "paperTMTK");

    static void add(Backend b) {
        Store s = b.store();

        b.route("course/getCourseList", r -> {
            if (s.byCookie(r.p("cookie")) == null) return fail("登录过期，请重新登录", "data", obj("list", new ArrayList<>()));
            return ok("ok", "data", obj("list", s.courses));
        });
        // Papers of one kind (paperType) and course (courseIds); a lecture also tells how many have rated it.
        b.route("paperinfo/getPaperList", r -> {
            if (s.byCookie(r.p("cookie")) == null) return fail("登录过期，请重新登录", "data", obj("list", new ArrayList<>()));
            List<Object> list = new ArrayList<>();
            for (Paper p : s.papers) {
                if (p.paperType.equals(r.p("paperType")) && (r.p("courseIds").isEmpty() || r.p("courseIds").equals(p.courseIds))) {
                    list.add(listItem(s, p));
                }
            }
            return ok("ok", "data", obj("list", list));
        });
        b.route("paperinfo/getMyPaperList", r -> {
            User u = s.byCookie(r.p("cookie"));
            if (u == null) return fail("登录过期，请重新登录", "data", obj("list", new ArrayList<>()));
            List<Object> list = new ArrayList<>();
            for (Result x : s.results) {
                Paper p = s.paper(x.paperIds);
                if (x.userId.equals(u.userId) && p != null && graded(p)) list.add(obj("paperIds", p.paperIds, "paperName", p.paperName));
            }
            return ok("ok", "data", obj("list", list));
        });
        // The questions of a paper; the right answers go out only for the practice course.
        b.route("questioninfo/getQuestionList", r -> {
            if (s.byCookie(r.p("cookie")) == null) return fail("登录过期，请重新登录");
            Paper p = s.paper(r.p("paperIds"));
            if (p == null) return fail("试卷不存在");
            List<Object> list = new ArrayList<>();
            for (Question q : p.questions) {
                List<Object> choose = new ArrayList<>();
                int order = 1;
                for (Map.Entry<String, String> c : q.choose.entrySet()) {
                    choose.add(obj("order", order++, "chooseCode", c.getKey(), "choose", c.getValue(), "isSelect", false));
                }
                list.add(obj("questionIds", q.questionIds, "question", q.question, "questionType", q.questionType,
                        "questionTypeValue", q.questionTypeValue, "type", q.type, "score", q.score, "chooseCount", choose.size(),
                        "choose", choose, "isAnswer", false, "answerChoose", PRACTICE_COURSE.equals(p.courseIds) ? q.answer : null));
            }
            return ok("ok", "data", obj("list", list, "questionCount", list.size(), "paperTime", p.paperTime,
                    "paperType", p.kind, "startTime", Store.now()));
        });
        b.route("examinfo/commitPaper", r -> commit(s, r));
        b.route("examinfo/getExamInfo", r -> {
            User u = s.byCookie(r.p("cookie"));
            if (u == null) return fail("登录过期，请重新登录");
            Result x = s.result(u.userId, r.p("paperIds"));
            return x == null ? fail("您还没有参加该考试") : ok("ok", "data", resultData(x));
        });
        // My answers next to the right ones, question by question.
        b.route("paperinfo/getRight", r -> {
            User u = s.byCookie(r.p("cookie"));
            if (u == null) return fail("登录过期，请重新登录", "data", new ArrayList<>());
            Paper p = s.paper(r.p("paperIds"));
            Result x = s.result(u.userId, r.p("paperIds"));
            if (p == null || x == null) return fail("您还没有参加该考试", "data", new ArrayList<>());
            List<Object> list = new ArrayList<>();
            for (Question q : p.questions) {
                List<Object> codes = new ArrayList<>();
                int order = 1;
                for (Map.Entry<String, String> c : q.choose.entrySet()) codes.add(obj("chooseCode", c.getKey(), "choose", c.getValue(), "order", order++));
                String mine = x.answers.getOrDefault(q.questionIds, "");
                list.add(obj("question", q.question, "questionType", q.questionType, "questionTypeValue", q.questionTypeValue,
                        "chooseCodes", codes, "rightAnswer", obj("answer", q.answer, "rightChoose", texts(q, q.answer)),
                        "userAnswer", obj("userContent", mine, "userChoose", texts(q, mine))));
            }
            return ok("ok", "data", list);
        });

        b.route("szjs-tz/study/tzCumulativeLengthRanking/queryYesterdayUserTime.htm", r -> ranking(s));
        b.route("szjs-tz/study/tzStudyTimeLong/queryYesterdayUserTime.htm", r -> {
            User u = s.byUserId(r.p("userId"));
            if (u == null) return obj("success", "false", "data", new ArrayList<>());
            String today = Store.today();
            int rank = 1;
            long mine = daily(s, u.userId).getOrDefault(today, 0L);
            for (User o : s.users) if (daily(s, o.userId).getOrDefault(today, 0L) > mine) rank++;
            return obj("success", "true", "data", List.of(obj("userId", u.userId, "nickName", u.name, "sameDay", today,
                    "todayLong", String.valueOf(mine), "todayRanking", String.valueOf(rank))));
        });
        b.route("szjs-tz/study/tzStudyTimeLong/lastThirtyTime.htm", r -> {
            List<Object> days = new ArrayList<>();
            Map<String, Long> daily = daily(s, r.p("userId"));
            for (int i = 0; i < 30; i++) {                  // today first
                String day = day(i);
                days.add(obj("userId", r.p("userId"), "sameDay", day, "todayLong", String.valueOf(daily.getOrDefault(day, 0L))));
            }
            return obj("success", "true", "data", days);
        });
        b.route("szjs-tz/study/tzStudyTimeLong/maxStudyTime.htm", r -> {
            Map<String, Long> daily = daily(s, r.p("userId"));
            long sum = 0, max = 0, n = 0;
            for (int i = 0; i < 30; i++) {
                long t = daily.getOrDefault(day(i), 0L);
                if (t > 0) { sum += t; n++; }
                max = Math.max(max, t);
            }
            return obj("success", "true", "data", List.of(obj("userId", r.p("userId"),
                    "averageTimeLength", String.valueOf(n == 0 ? 0 : sum / n), "maximumDuration", String.valueOf(max))));
        });
    }

    static Object listItem(Store s, Paper p) {
        int rated = 0;
        for (Result x : s.results) if (x.paperIds.equals(p.paperIds)) rated++;
        return obj("paperIds", p.paperIds, "paperName", p.paperName, "unit", p.unit, "userName", p.userName, "userIds", p.userIds,
                "numbers", p.numbers, "existNumbers", p.numbers == null ? null : String.valueOf(rated), "address", p.address,
                "createDate", p.createDate, "endDate", p.endDate);
    }

    /** A paper with right answers is graded; questionnaires and lectures are not. */
    static boolean graded(Paper p) {
        for (Question q : p.questions) if (q.answer != null && !q.answer.isEmpty()) return true;
        return false;
    }

    /** Hands in a paper: answers is the app's JSON list [{"questionIds", "chooseId"}]; chooseId is "A" or "A,C" (or words for a lecture). */
    static Object commit(Store s, Backend.Req r) {
        User u = s.byCookie(r.p("cookie"));
        if (u == null) return fail("登录过期，请重新登录");
        Paper p = s.paper(r.p("paperIds"));
        if (p == null) return fail("试卷不存在");
        Result x = new Result();
        x.userId = u.userId;
        x.paperIds = p.paperIds;
        x.paperName = p.paperName;
        x.createTime = r.p("startTime").isEmpty() ? Store.now() : r.p("startTime");
        x.endTime = Store.now();
        try {
            x.takeTime = Math.max(0, (System.currentTimeMillis() - new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(x.createTime).getTime()) / 1000);
        } catch (ParseException e) {
            x.takeTime = 0;
        }
        try {
            for (JsonElement e : new JsonParser().parse(r.p("answers")).getAsJsonArray()) {
                String q = e.getAsJsonObject().has("questionIds") ? e.getAsJsonObject().get("questionIds").getAsString() : "";
                String c = e.getAsJsonObject().has("chooseId") ? e.getAsJsonObject().get("chooseId").getAsString() : "";
                x.answers.put(q, c);
            }
        } catch (RuntimeException e) {
            return fail("答案格式错误");
        }
        x.questionCount = p.questions.size();
        String message;
        if (LECTURES.contains(p.paperType)) {                 // a lecture rating: the app sums the points itself
            if (s.result(u.userId, p.paperIds) != null) return fail("您已评价过该课程");
            x.mark = r.p("mark").isEmpty() ? "0" : r.p("mark");
            message = "评价成功，感谢您的参与";
        } else if (graded(p)) {
            for (Question q : p.questions) {
                if (same(q.answer, x.answers.get(q.questionIds))) x.rightNum++;
            }
            x.errorNum = x.questionCount - x.rightNum;
            x.mark = String.valueOf(x.questionCount == 0 ? 0 : Math.round(100.0 * x.rightNum / x.questionCount));
            s.results.remove(s.result(u.userId, p.paperIds));
            message = "提交成功";
        } else {
            x.mark = "0";
            s.results.remove(s.result(u.userId, p.paperIds));
            message = "问卷已提交，感谢您的参与";
        }
        s.results.add(0, x);
        return ok(message, "data", resultData(x));
    }

    static Object resultData(Result x) {
        return obj("paperName", x.paperName, "mark", x.mark, "createTime", x.createTime, "endTime", x.endTime,
                "takeTime", String.valueOf(x.takeTime), "rightNum", x.rightNum, "errorNum", x.errorNum, "questionCount", x.questionCount);
    }

    /** "A,C" and "C,A" are the same answer. */
    static boolean same(String right, String given) {
        if (right == null || given == null || given.trim().isEmpty()) return false;
        return new HashSet<>(Arrays.asList(right.replace(" ", "").split(","))).equals(new HashSet<>(Arrays.asList(given.replace(" ", "").split(","))));
    }

    static String texts(Question q, String codes) {
        StringBuilder sb = new StringBuilder();
        for (String c : codes == null ? new String[0] : codes.split(",")) {
            if (q.choose.containsKey(c.trim())) sb.append(sb.length() > 0 ? "," : "").append(q.choose.get(c.trim()));
        }
        return sb.toString();
    }

    // ---- study time. Each use-log visit counts as the time until the same user's next visit that day, at most
    // 5 minutes (a longer gap means the user had left); the last visit of a day counts 1 minute.

    static final long GAP = 5 * 60_000, LAST = 60_000;

    /** Seconds studied per day (yyyy-MM-dd) by one user. */
    static Map<String, Long> daily(Store s, String userId) {
        TreeMap<String, List<Long>> byDay = new TreeMap<>();
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd");
        for (Visit v : s.visits) {
            if (v.userId.equals(userId)) byDay.computeIfAbsent(f.format(v.time), k -> new ArrayList<>()).add(v.time);
        }
        Map<String, Long> out = new HashMap<>();
        byDay.forEach((day, times) -> {
            times.sort(null);
            long ms = LAST;
            for (int i = 0; i + 1 < times.size(); i++) ms += Math.min(GAP, times.get(i + 1) - times.get(i));
            out.put(day, ms / 1000);
        });
        return out;
    }

    /** Everyone by study time up to the end of yesterday, with the rank they had the day before. */
    static Object ranking(Store s) {
        List<Object[]> rows = new ArrayList<>();                 // user, total to yesterday, total to the day before
        for (User u : s.users) {
            long toYesterday = 0, toDayBefore = 0;
            for (Map.Entry<String, Long> e : daily(s, u.userId).entrySet()) {
                if (e.getKey().compareTo(day(1)) <= 0) toYesterday += e.getValue();
                if (e.getKey().compareTo(day(2)) <= 0) toDayBefore += e.getValue();
            }
            rows.add(new Object[] {u, toYesterday, toDayBefore});
        }
        List<Object> out = new ArrayList<>();
        rows.sort((a, c) -> Long.compare((Long) c[1], (Long) a[1]));
        for (int i = 0; i < rows.size(); i++) {
            User u = (User) rows.get(i)[0];
            int before = 1;
            for (Object[] o : rows) if ((Long) o[2] > (Long) rows.get(i)[2]) before++;
            long yesterday = daily(s, u.userId).getOrDefault(day(1), 0L);
            out.add(obj("id", u.userId, "userId", u.userId, "nickName", u.name, "imgUrl", u.img, "userScore", String.valueOf(u.points),
                    "totalAccumulationTime", String.valueOf(rows.get(i)[1]), "yesterday", String.valueOf(yesterday),
                    "yesterdayRankings", i + 1, "theDayBeforeYesterday", before, "sameDay", day(1)));
        }
        return obj("success", "true", "data", out);
    }

    static String day(int daysAgo) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, -daysAgo);
        return new SimpleDateFormat("yyyy-MM-dd").format(c.getTime());
    }

    /** The seed's studyMinutes (1, 2, 3… days ago) become visits at 09:00 of those days, 5 minutes apart. */
    static void seedVisits(Store s) {
        for (User u : s.users) {
            for (int d = 0; d < u.studyMinutes.size(); d++) {
                int m = u.studyMinutes.get(d);
                if (m <= 0) continue;
                Calendar c = Calendar.getInstance();
                c.add(Calendar.DAY_OF_MONTH, -(d + 1));
                c.set(Calendar.HOUR_OF_DAY, 9);
                c.set(Calendar.MINUTE, 0);
                c.set(Calendar.SECOND, 0);
                c.set(Calendar.MILLISECOND, 0);
                long start = c.getTimeInMillis();
                for (int k = 0; k < m - 1; k += 5) s.visits.add(new Visit(u.userId, start + k * 60_000L));
                s.visits.add(new Visit(u.userId, start + (m - 1) * 60_000L));
            }
        }
    }
}
