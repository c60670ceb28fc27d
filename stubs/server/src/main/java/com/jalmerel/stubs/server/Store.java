// In-memory state of the backend stand-in: members, tokens, SMS codes, follows, posts, uploaded data, messages.
package com.jalmerel.stubs.server;

import java.security.SecureRandom;
import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

/**
 * Everything the server knows, kept in memory. Not thread-safe by itself: the server runs every
 * request while holding this object's monitor.
 */
final class Store {
    static final ZoneId ZONE = ZoneId.systemDefault();
    static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("yyyy-MM-dd");
    static final DateTimeFormatter MINUTE = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm");
    static final long SMS_TTL_MS = 10 * 60 * 1000L;

    // ------------------------------------------------------------------ model

    static final class Member {
        int id;
        String phone = "";
        String password = "";
        int status;              // 0 guest, 1 member
        String imei = "";
        int sellChannel;
        int categoryId;
        long registerTime;
        String nickName = "";
        String talk = "";
        String image = "";
        String areaName = "";
        int sex;
        int birthdayYear;
        int height;
        int weight;
        String verifyMD5 = "";
        final Map<String, Third> thirds = new LinkedHashMap<>(); // thirdType -> binding

        String displayName() {
            if (!nickName.isEmpty()) {
                return nickName;
            }
            return status == 0 ? "游客" + id : "用户" + id;
        }
    }

    static final class Third {
        String thirdId;
        String thirdType;
        String thirdAccount = "";
    }

    static final class SmsCode {
        String phone;
        String type;
        String code;
        long sentAt;
        boolean verified;
    }

    /** One member's data for one day, merged from every step upload. */
    static final class Day {
        final String date;
        final Map<String, Number> health = new LinkedHashMap<>();
        int[] phone;                                          // 24 hourly phone steps
        final Map<String, int[]> shoe = new TreeMap<>();      // "shoeNo\ttype" -> 24 values (offline)
        final Map<String, int[]> demo = new TreeMap<>();      // "shoeNo\ttype" -> 24 values (real time)

        Day(String date) {
            this.date = date;
        }

        int steps() {
            Number n = health.get("stepCount");
            if (n != null) {
                return n.intValue();
            }
            int sum = 0;
            if (phone != null) {
                for (int v : phone) {
                    sum += v;
                }
            }
            return sum;
        }

        double calorie() {
            Number n = health.get("calorie");
            return n == null ? 0 : n.doubleValue();
        }
    }

    static final class ShoeUse {
        int memberId;
        String shoeNo;
        String date;
        int lineCnt;
        int useDuration;
    }

    /** One workout ("once step") with its track and picture. */
    static final class Run {
        int id;
        String stepNo;
        int memberId;
        long begin;
        long end;
        int count;
        double mileage;
        double calorie;
        String stepLog = "";
        String imageUrl = "";
    }

    static final class Post {
        int id;
        int memberId;
        String onceStepNo = "";
        String nickName = "";
        String headImageUrl = "";
        String trailImage = "";
        long createTime;
        final List<Comment> comments = new ArrayList<>();
        final List<Praise> praises = new ArrayList<>();
    }

    static final class Comment {
        int id;
        int dynamicId;
        int memberId;
        int passiveMemberId;
        String nickName = "";
        String passiveNickName = "";
        String content = "";
        long createTime;
    }

    static final class Praise {
        int id;
        int dynamicId;
        int memberId;
        String nickName = "";
        String headImageUrl = "";
        long createTime;
    }

    /** Feed notification: someone commented (type 1) or praised (type 2) my post. */
    static final class FeedNews {
        int id;
        int memberId;      // recipient
        int type;
        int commentPraseId;
        int dynamicId;
        int fromMemberId;
        String content = "";
        long createTime;
        boolean read;
    }

    /** System message. newsType 1 notice, 2 prize (relationId = activity id), 3 new fan (relationId = fan id). */
    static final class SysNews {
        int id;
        int memberId;
        int newsType;
        int relationId;
        String content = "";
        long createTime;
        boolean read;
    }

    static final class Report {
        int id;
        int memberId;
        int year;
        int weekTime;
        final Map<String, Number> values = new LinkedHashMap<>();
        int[] interval = new int[0];
        long createTime;
    }

    static final class ClientVersion {
        int id;
        String version;
        int updateType;
        String description;
        long createTime;
        byte[] apk;
    }

    /** A prize activity ("hd"): the first prizeCount members to join win. */
    static final class Activity {
        int id;
        String name = "";
        String desc = "";
        String prize = "";
        String hintButton = "";
        String joinButton = "";
        long begin;
        long end;
        int prizeCount;
        final List<Integer> joiners = new ArrayList<>();

        boolean won(int memberId) {
            int i = joiners.indexOf(memberId);
            return i >= 0 && i < prizeCount;
        }
    }

    static final class Advert {
        int id;
        int memberId;
        String content = "";
    }

    static final class Upload {
        String contentType;
        byte[] data;
    }

    static final class Feedback {
        int id;
        int memberId;
        String content;
        String qq;
        long time;
    }

    // ------------------------------------------------------------------ state

    final Map<Integer, Member> members = new LinkedHashMap<>();
    final Map<String, Integer> tokens = new HashMap<>();
    final Map<String, SmsCode> sms = new HashMap<>();             // phone -> latest code
    final Map<Integer, Set<Integer>> following = new HashMap<>();  // member -> whom they follow (in order)
    final Map<Integer, TreeMap<String, Day>> days = new HashMap<>();
    final List<ShoeUse> shoeUses = new ArrayList<>();
    final Map<Integer, Run> runs = new LinkedHashMap<>();
    final Map<Integer, Post> posts = new LinkedHashMap<>();
    final List<FeedNews> feedNews = new ArrayList<>();
    final List<SysNews> sysNews = new ArrayList<>();
    final List<Report> reports = new ArrayList<>();
    final Map<Integer, Activity> activities = new LinkedHashMap<>();
    final List<Advert> adverts = new ArrayList<>();
    final Map<String, Upload> uploads = new HashMap<>();           // path on this server -> bytes
    final List<Feedback> feedback = new ArrayList<>();
    final Map<Integer, Map<String, String>> stats = new HashMap<>();
    ClientVersion newestClient;

    private final SecureRandom random = new SecureRandom();
    private int seq = 0;

    int nextId() {
        return ++seq;
    }

    static long now() {
        return System.currentTimeMillis();
    }

    static String today() {
        return LocalDate.now(ZONE).format(DAY);
    }

    static String minute(long ms) {
        return Instant.ofEpochMilli(ms).atZone(ZONE).format(MINUTE);
    }

    static String day(long ms) {
        return Instant.ofEpochMilli(ms).atZone(ZONE).format(DAY);
    }

    // ------------------------------------------------------------------ members

    private int memberSeq = 0;

    Member newMember(int status) {
        Member m = new Member();
        m.id = ++memberSeq;
        m.status = status;
        m.registerTime = now();
        members.put(m.id, m);
        return m;
    }

    Member member(int id) {
        return members.get(id);
    }

    Member memberByPhone(String phone) {
        if (phone == null || phone.isEmpty()) {
            return null;
        }
        for (Member m : members.values()) {
            if (phone.equals(m.phone)) {
                return m;
            }
        }
        return null;
    }

    Member memberByThird(String type, String thirdId) {
        for (Member m : members.values()) {
            Third t = m.thirds.get(type);
            if (t != null && t.thirdId.equals(thirdId)) {
                return m;
            }
        }
        return null;
    }

    String issueToken(Member m) {
        tokens.values().removeIf(id -> id == m.id);
        String t = hex(16);
        tokens.put(t, m.id);
        return t;
    }

    String tokenOf(Member m) {
        for (Map.Entry<String, Integer> e : tokens.entrySet()) {
            if (e.getValue() == m.id) {
                return e.getKey();
            }
        }
        return "";
    }

    String hex(int bytes) {
        byte[] b = new byte[bytes];
        random.nextBytes(b);
        StringBuilder sb = new StringBuilder();
        for (byte x : b) {
            sb.append(String.format("%02x", x));
        }
        return sb.toString();
    }

    String digits(int n) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            sb.append(random.nextInt(10));
        }
        return sb.toString();
    }

    // ------------------------------------------------------------------ SMS

    /** A live code of the given type for the phone, or null. */
    SmsCode liveCode(String phone, String type) {
        SmsCode c = sms.get(phone);
        if (c == null || now() - c.sentAt > SMS_TTL_MS || (type != null && !type.equals(c.type))) {
            return null;
        }
        return c;
    }

    // ------------------------------------------------------------------ follows

    boolean follows(int a, int b) {
        Set<Integer> s = following.get(a);
        return s != null && s.contains(b);
    }

    Set<Integer> followingOf(int a) {
        return following.computeIfAbsent(a, k -> new LinkedHashSet<>());
    }

    List<Integer> fansOf(int b) {
        List<Integer> out = new ArrayList<>();
        for (Map.Entry<Integer, Set<Integer>> e : following.entrySet()) {
            if (e.getValue().contains(b)) {
                out.add(e.getKey());
            }
        }
        out.sort(Comparator.naturalOrder());
        return out;
    }

    int fansCount(int b) {
        return fansOf(b).size();
    }

    int followCount(int a) {
        Set<Integer> s = following.get(a);
        return s == null ? 0 : s.size();
    }

    // ------------------------------------------------------------------ days and runs

    TreeMap<String, Day> daysOf(int memberId) {
        return days.computeIfAbsent(memberId, k -> new TreeMap<>());
    }

    Day day(int memberId, String date) {
        return daysOf(memberId).computeIfAbsent(date, Day::new);
    }

    int stepsOn(int memberId, String date) {
        TreeMap<String, Day> d = days.get(memberId);
        Day day = d == null ? null : d.get(date);
        return day == null ? 0 : day.steps();
    }

    List<Run> runsOf(int memberId) {
        List<Run> out = new ArrayList<>();
        for (Run r : runs.values()) {
            if (r.memberId == memberId) {
                out.add(r);
            }
        }
        out.sort(Comparator.comparingLong((Run r) -> r.begin).reversed());
        return out;
    }

    Run runByNo(String stepNo) {
        for (Run r : runs.values()) {
            if (r.stepNo.equals(stepNo)) {
                return r;
            }
        }
        return null;
    }

    // ------------------------------------------------------------------ messages

    void notice(int memberId, int newsType, int relationId, String content) {
        SysNews n = new SysNews();
        n.id = nextId();
        n.memberId = memberId;
        n.newsType = newsType;
        n.relationId = relationId;
        n.content = content;
        n.createTime = now();
        sysNews.add(n);
    }

    void feed(int recipient, int type, int fromMember, int dynamicId, int commentPraseId, String content) {
        if (recipient == fromMember || member(recipient) == null) {
            return;
        }
        FeedNews n = new FeedNews();
        n.id = nextId();
        n.memberId = recipient;
        n.type = type;
        n.fromMemberId = fromMember;
        n.dynamicId = dynamicId;
        n.commentPraseId = commentPraseId;
        n.content = content;
        n.createTime = now();
        feedNews.add(n);
    }

    int unreadFeed(int memberId) {
        int n = 0;
        for (FeedNews f : feedNews) {
            if (f.memberId == memberId && !f.read) {
                n++;
            }
        }
        return n;
    }
}
