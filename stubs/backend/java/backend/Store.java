// Part of the stand-in for the app's backend: the in-memory store, seeded from seed.json on the class path.
// Tests read it through Backend.store(). Field names of the record classes are the app's JSON keys; fields
// marked @Own are kept inside and never written into a reply.
package backend;

import com.google.gson.Gson;
import com.google.gson.JsonArray;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.CRC32;
import java.util.zip.Deflater;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class Store {
    @Retention(RetentionPolicy.RUNTIME) @Target(ElementType.FIELD) @interface Own { }

    /** A file kept by the backend (an upload, the APK); served under http://api.example:81/files/{name}. */
    public static class Blob {
        public final String name, type;
        public final byte[] bytes;
        public Blob(String name, String type, byte[] bytes) { this.name = name; this.type = type; this.bytes = bytes; }
    }

    public static class User {
        public String phone, password, cookie, userId, ids, orgid, deptId, post, name, address, sex, birth, img, voteToken;
        public int points;
        public List<String> signDays = new ArrayList<>();   // yyyy-MM-dd
        List<Integer> studyMinutes = new ArrayList<>();      // seed only: minutes studied 1, 2, 3… days ago
    }

    /** One use-log entry (SaveHost). */
    public static class Visit {
        public final String userId;
        public final long time;
        Visit(String userId, long time) { this.userId = userId; this.time = time; }
    }

    public static class Apk { public String version, content; }

    /** A news or book item (ContentItem); flag and readingsType choose the list it is in. */
    public static class Content {
        public String id, createTime, detail, url, img, title, entityType, description;
        public int count, dzNumber;
        @Own public String flag, readingsType;
    }

    /** A notice (Message); noticeStatus is "2" for a reader who has opened it, else "1". */
    public static class Notice {
        public String ids, title, description, content, createName, createDate;
        public List<String> readBy = new ArrayList<>();
    }

    public static class Course { public String courseIds, name; }

    /**
     * A paper: an exam (paperType paperSJ), an on-site quiz, a questionnaire (paperWJ), a lecture to rate (its list
     * fields unit, userName, numbers… filled) or the lecture-rating form itself (paperIds "1"). paperType is the
     * list key the app asks for; kind is the type the question list reports (paperSJ, paperXCDT, paperWJ, …).
     */
    public static class Paper {
        public String paperIds, paperName, paperType, kind, courseIds, unit, userName, userIds, numbers, address, createDate, endDate;
        public int paperTime;                                // seconds, 0 = no timer
        public List<Question> questions = new ArrayList<>();
    }

    /** questionTypeValue "1" single, "2" multiple choice, "4" free text; answer holds the right codes ("A,C"). */
    public static class Question {
        public String questionIds, question, questionType, questionTypeValue, type, score, answer;
        public LinkedHashMap<String, String> choose = new LinkedHashMap<>();   // code → text
    }

    /** A handed-in paper: graded for exams and quizzes, kept as given for questionnaires and lecture ratings. */
    public static class Result {
        public String userId, paperIds, paperName, mark, createTime, endTime;
        public int rightNum, errorNum, questionCount;
        public long takeTime;                                // seconds
        public Map<String, String> answers = new LinkedHashMap<>();   // questionIds → chooseId
    }

    /** A poll of the vote server. type "1" text options, else pictures; option_setting "0" any number, else the most
     * options per vote; rate "1" one vote per person, else one a day. Times are Unix seconds, set from
     * startDays/endDays (days from the store's start) so that the seed stays current. */
    public static class Poll {
        public String id, uid, title, title_pic, about, qiye_id, account_id, type, option_setting, rate, start_time, end_time, add_time;
        public int startDays, endDays;
        public List<Option> options = new ArrayList<>();
        public List<Ballot> ballots = new ArrayList<>();
    }

    public static class Option {
        public String id, vote_id, option_title, option_pic, option_text, add_time;
        public int votes;
    }

    /** One vote: who, which day (yyyy-MM-dd), which options. */
    public static class Ballot {
        public String userId, day, optionIds;
    }

    /** A reading-aloud work; record, bgm and img are paths under the site root (/files/…). */
    public static class Reading {
        public int ids, commentNum, goodNum;
        public String title, content, memo, record, bgm, img, userids, creTime, isDel;
    }

    /** A heart-to-heart talk record; the recording is at serverurl + record. */
    public static class Talk {
        public String ids, creator, userids, names, talkOneName, talkOnePost, talkTwoName, talkTwoPost, talkAddr, contents, message,
                subject, subjectId, image, record, serverurl, createDate;
        public int fileTime;
    }

    /** A meeting with its agenda items (subjectList, voted on) and attachments (subsidiaryList, signed per user). */
    public static class Meeting {
        public String ids, title, meetingTime, createTime, address, attendanceOfficer, moderator, meetingRecorder, content;
        public boolean ended;
        public List<Agenda> subjectList = new ArrayList<>();
        public List<Attachment> subsidiaryList = new ArrayList<>();
    }

    /** votes: userId → agreeStatusTY (agree), agreeStatusBTY (disagree) or agreeStatusQQ (abstain). */
    public static class Agenda {
        public String subjectIds, subject;
        public Map<String, String> votes = new LinkedHashMap<>();
    }

    /** An attachment to read and sign; signed: userId → {state, voice URL, signature URL}. */
    public static class Attachment {
        public String ids, title, url;
        public Map<String, Map<String, String>> signed = new LinkedHashMap<>();
    }

    /** A task (评展) given to participants; each hands in photos and a description (done: userId → hand-in). */
    public static class Task {
        public String ids, title, content, time, organizationmode, creator, createDate;
        public List<String> participants = new ArrayList<>();
        public Map<String, Map<String, String>> done = new LinkedHashMap<>();
    }

    /** A Q&A question (typeIds is its category); content is the expert's reply, "" until there is one. */
    public static class Ask {
        public String ids, typeIds, userId, title, description, content, createDate;
    }

    /** A friend request from → to; accepted once the other side agrees. */
    public static class Friendship {
        public String from, to;
        public boolean accepted;
    }

    /** A community post (动态); likes holds the userIds who liked it. */
    public static class Post {
        public String id, userId, content, imgContent, createDate;
        public List<String> likes = new ArrayList<>();
    }

    /** One user's entry for an organisation-life item (组织生活): remark and pictures (URLs joined by ","). */
    public static class LifeRecord {
        public String livingSystemId, userId, remark, pics, status;
    }

    public static class Dept { public String nodeId, outlineTitle, parentId; public int level; }

    public static class Comment {
        public String ids, content, nickName, createDate;
        public int isDelete;                                  // 1: the reader wrote it and may delete it
        public String entityIds, entityType, userId;
    }

    // ---- seeded data
    public List<User> users = new ArrayList<>();
    public Apk apk;
    public JsonArray ads, home, dues;
    public List<Content> news = new ArrayList<>();
    public List<Notice> notices = new ArrayList<>();
    public List<Comment> comments = new ArrayList<>();
    public List<Course> courses = new ArrayList<>();
    public List<Paper> papers = new ArrayList<>();
    public List<Result> results = new ArrayList<>();
    public List<Poll> polls = new ArrayList<>();
    public List<Reading> readings = new ArrayList<>();
    public List<Dept> departments = new ArrayList<>();
    public List<Talk> talks = new ArrayList<>();
    public JsonArray talkSubjects, experts, qaTypes;
    public List<Meeting> meetings = new ArrayList<>();
    public List<Task> tasks = new ArrayList<>();
    public List<Ask> questions = new ArrayList<>();
    public List<Friendship> friends = new ArrayList<>();
    public List<Post> posts = new ArrayList<>();
    /** Groups of content lists: id is their items' readingsType, type the list kind (0 news, 1 books, 3 video). */
    public JsonArray channels;
    public List<LifeRecord> lifeRecords = new ArrayList<>();

    // ---- state made while running
    /** The SMS code last sent to each phone. */
    public final transient Map<String, String> codes = new HashMap<>();
    /** Uploaded and generated files by name. */
    public final transient Map<String, Blob> files = new HashMap<>();
    public final transient List<Visit> visits = new ArrayList<>();

    private final transient SecureRandom random = new SecureRandom();

    static Store load() {
        try (InputStreamReader in = new InputStreamReader(Store.class.getResourceAsStream("/seed.json"), StandardCharsets.UTF_8)) {
            Store s = new Gson().fromJson(in, Store.class);
            s.init();
            return s;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private void init() {
        apkFile();
        StudyRoutes.seedVisits(this);
        VoteRoutes.seedTimes(this);
    }

    // ---- look-ups

    public User user(String phone) {
        for (User u : users) if (u.phone.equals(phone)) return u;
        return null;
    }

    public User byCookie(String cookie) {
        for (User u : users) if (!cookie.isEmpty() && cookie.equals(u.cookie)) return u;
        return null;
    }

    public User byUserId(String userId) {
        for (User u : users) if (u.userId.equals(userId)) return u;
        return null;
    }

    User byIds(String ids) {
        for (User u : users) if (u.ids.equals(ids)) return u;
        return null;
    }

    User byVoteToken(String token) {
        for (User u : users) if (!token.isEmpty() && token.equals(u.voteToken)) return u;
        return null;
    }

    public String lastCode(String phone) { return codes.get(phone); }

    public Poll poll(String id) {
        for (Poll p : polls) if (p.id.equals(id)) return p;
        return null;
    }

    Dept dept(String nodeId) {
        for (Dept d : departments) if (d.nodeId.equals(nodeId)) return d;
        return null;
    }

    public Paper paper(String paperIds) {
        for (Paper p : papers) if (p.paperIds.equals(paperIds)) return p;
        return null;
    }

    /** The user's latest hand-in of a paper, or null. */
    public Result result(String userId, String paperIds) {
        for (Result r : results) if (r.userId.equals(userId) && r.paperIds.equals(paperIds)) return r;
        return null;
    }

    /** A stored file, or a small placeholder for the seed's pictures and recordings that have no bytes here. */
    Blob file(String name) {
        Blob b = files.get(name);
        if (b != null) return b;
        String ext = name.substring(name.lastIndexOf('.') + 1).toLowerCase();
        switch (ext) {
            case "png": case "jpg": case "jpeg": return new Blob(name, "image/png", png());
            case "amr": return new Blob(name, "audio/amr", "#!AMR\n".getBytes(StandardCharsets.ISO_8859_1));
            case "mp3": return new Blob(name, "audio/mpeg", new byte[] {'I', 'D', '3', 3, 0, 0, 0, 0, 0, 0});
            default: return null;
        }
    }

    /** The APK of the stored version, made when that version has none yet. */
    Blob apkFile() {
        String name = "taizhou-" + apk.version + ".apk";
        if (!files.containsKey(name)) put(name, "application/vnd.android.package-archive", apkBytes());
        return files.get(name);
    }

    /** Keeps bytes as a file and answers the URL the app downloads it from. */
    String put(String name, String type, byte[] bytes) {
        files.put(name, new Blob(name, type, bytes));
        return url(name);
    }

    /** Keeps an uploaded part under a fresh name with its extension; null when there is no such part. */
    String keep(Blob upload, String prefix) {
        if (upload == null) return null;
        int dot = upload.name.lastIndexOf('.');
        return put(prefix + token(6) + (dot >= 0 ? upload.name.substring(dot) : ""), upload.type, upload.bytes);
    }

    static String url(String name) { return "http://api.example:81/files/" + name; }

    // ---- helpers

    String token(int len) {
        String abc = "abcdefghijklmnopqrstuvwxyz0123456789";
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; i++) sb.append(abc.charAt(random.nextInt(abc.length())));
        return sb.toString();
    }

    String digits(int len) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; i++) sb.append(random.nextInt(10));
        return sb.toString();
    }

    static String now() { return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()); }

    static String today() { return new SimpleDateFormat("yyyy-MM-dd").format(new Date()); }

    /** An 8×8 red PNG, written by hand (no AWT in the app's test JVM). */
    private static byte[] png() {
        ByteArrayOutputStream raw = new ByteArrayOutputStream();
        for (int y = 0; y < 8; y++) {
            raw.write(0);                                    // filter: none
            for (int x = 0; x < 8; x++) { raw.write(0xC6); raw.write(0x28); raw.write(0x28); }
        }
        Deflater z = new Deflater();
        z.setInput(raw.toByteArray());
        z.finish();
        byte[] buf = new byte[512];
        ByteArrayOutputStream idat = new ByteArrayOutputStream();
        while (!z.finished()) idat.write(buf, 0, z.deflate(buf));
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(new byte[] {(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'}, 0, 8);
        chunk(out, "IHDR", new byte[] {0, 0, 0, 8, 0, 0, 0, 8, 8, 2, 0, 0, 0});   // 8×8, 8-bit RGB
        chunk(out, "IDAT", idat.toByteArray());
        chunk(out, "IEND", new byte[0]);
        return out.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) {
        byte[] t = type.getBytes(StandardCharsets.ISO_8859_1);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(data);
        int n = data.length;
        out.write(new byte[] {(byte) (n >> 24), (byte) (n >> 16), (byte) (n >> 8), (byte) n}, 0, 4);
        out.write(t, 0, 4);
        out.write(data, 0, data.length);
        long c = crc.getValue();
        out.write(new byte[] {(byte) (c >> 24), (byte) (c >> 16), (byte) (c >> 8), (byte) c}, 0, 4);
    }

    /** The update's APK: a small zip that names its version (the installer's package and signer check refuses it). */
    private byte[] apkBytes() {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(out)) {
            zip.putNextEntry(new ZipEntry("version.txt"));
            zip.write(("com.quamevex.fire.taizhou " + apk.version + "\n").getBytes(StandardCharsets.UTF_8));
            zip.closeEntry();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return out.toByteArray();
    }
}
