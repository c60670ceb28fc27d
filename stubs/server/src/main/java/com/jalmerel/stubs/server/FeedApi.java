// Backend stand-in endpoints for the friends feed: shared workouts (dynamics), comments, praises and feed notifications.
package com.jalmerel.stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Set;

import static com.jalmerel.stubs.server.Views.arr;
import static com.jalmerel.stubs.server.Views.fail;
import static com.jalmerel.stubs.server.Views.ok;

final class FeedApi {
    private final Store s;
    private final Views v;

    FeedApi(Store store, Views views) {
        this.s = store;
        this.v = views;
    }

    void register(BackendServer srv) {
        srv.route("/web/dynamic/shareDynamic.htm", this::share);
        srv.route("/web/dynamic/friendDynamic.htm", r -> feedPage(r, false));
        srv.route("/web/dynamic/personalDynamic.htm", r -> feedPage(r, true));
        srv.route("/web/dynamic/deleteDynamic.htm", this::delete);
        srv.route("/web/dynamic/dynamicDetail.htm", r -> {
            Store.Post p = s.posts.get(r.integer("dynamicId", 0));
            return p == null ? fail(404, "动态不存在") : ok(arr(v.post(p)));
        });
        srv.route("/web/dynamic/dynamicNews.htm", this::news);
        srv.route("/web/comment/addComment.htm", this::comment);
        srv.route("/web/praise/addPraise.htm", this::praise);
        srv.route("/web/praise/cancelPraise.htm", this::cancelPraise);
        srv.route("/web/praise/praiseList.htm", r -> {
            Store.Post p = s.posts.get(r.integer("dynamicId", 0));
            return p == null ? fail(404, "动态不存在") : ok(arr(v.praises(p)));
        });
    }

    private Object share(Req r) {
        Store.Member m = s.member(r.integer("memberId", 0));
        if (m == null) {
            return fail(404, "用户不存在");
        }
        String stepNo = r.str("onceStepNo");
        if (stepNo.isEmpty() || stepNo.equals("null")) {
            return fail(220, "请选择要分享的运动记录");
        }
        for (Store.Post old : s.posts.values()) {
            if (old.memberId == m.id && old.onceStepNo.equals(stepNo)) {
                return ok("已分享过该运动", v.post(old));
            }
        }
        Store.Run run = s.runByNo(stepNo);
        if (run != null && run.memberId != m.id) {
            return fail(221, "只能分享自己的运动记录");
        }
        Store.Post p = new Store.Post();
        p.id = s.nextId();
        p.memberId = m.id;
        p.onceStepNo = stepNo;
        p.nickName = r.str("nickName");
        p.headImageUrl = r.str("headImageUrl");
        // The app sends its avatar URL here; the run's own picture is the better trail image.
        p.trailImage = run != null && !run.imageUrl.isEmpty() ? run.imageUrl : r.str("onceStepTrailImage");
        p.createTime = Store.now();
        s.posts.put(p.id, p);
        return ok("分享成功", v.post(p));
    }

    /** friendDynamic (me + whom I follow) or personalDynamic (one member), newest first. */
    private Object feedPage(Req r, boolean personal) {
        int memberId = r.integer("memberId", 0);
        Store.Member m = s.member(memberId);
        if (m == null) {
            return fail(404, "用户不存在");
        }
        Set<Integer> authors = new java.util.HashSet<>();
        authors.add(memberId);
        if (!personal) {
            authors.addAll(s.followingOf(memberId));
        }
        List<Store.Post> list = new ArrayList<>();
        for (Store.Post p : s.posts.values()) {
            if (authors.contains(p.memberId)) {
                list.add(p);
            }
        }
        list.sort(Comparator.comparingLong((Store.Post p) -> p.createTime).thenComparingInt(p -> p.id).reversed());
        int pageNo = Math.max(1, r.integer("pageNo", 1));
        int pageSize = Math.max(1, r.integer("pageSize", 10));
        JsonArray items = new JsonArray();
        for (int i = (pageNo - 1) * pageSize; i < Math.min(list.size(), pageNo * pageSize); i++) {
            items.add(v.post(list.get(i)));
        }
        int viewer = r.caller() != 0 ? r.caller() : memberId;
        JsonObject head = Views.page("pageNo", "pageSize", "dynamicList", "totalPage", pageNo, pageSize, list.size(), items);
        head.addProperty("memberId", m.id);
        head.addProperty("nickName", m.displayName());
        head.addProperty("talk", m.talk);
        head.addProperty("headImageUrl", m.image);
        head.addProperty("newDynamicCount", viewer == memberId ? s.unreadFeed(memberId) : 0);
        head.addProperty("fensi", s.fansCount(m.id));
        head.addProperty("guanzhu", s.followCount(m.id));
        head.addProperty("attentionStatus", s.follows(viewer, m.id));
        return ok(arr(head));
    }

    private Object delete(Req r) {
        Store.Post p = s.posts.get(r.integer("dynamicId", 0));
        if (p == null) {
            return fail(404, "动态不存在");
        }
        if (r.caller() != 0 && r.caller() != p.memberId) {
            return fail(222, "只能删除自己的动态");
        }
        s.posts.remove(p.id);
        s.feedNews.removeIf(n -> n.dynamicId == p.id);
        return ok("删除成功", null);
    }

    /** Feed notifications for the member, newest first; reading them marks them read. */
    private Object news(Req r) {
        int memberId = r.integer("memberId", 0);
        if (s.member(memberId) == null) {
            return fail(404, "用户不存在");
        }
        List<Store.FeedNews> mine = new ArrayList<>();
        for (Store.FeedNews n : s.feedNews) {
            if (n.memberId == memberId) {
                mine.add(0, n);
            }
        }
        JsonArray items = new JsonArray();
        for (Store.FeedNews n : mine.subList(0, Math.min(50, mine.size()))) {
            JsonObject o = new JsonObject();
            Store.Member from = s.member(n.fromMemberId);
            o.addProperty("id", n.id);
            o.addProperty("type", n.type);
            o.addProperty("commentPraseId", n.commentPraseId);
            o.addProperty("dynamicId", n.dynamicId);
            o.addProperty("memberId", n.fromMemberId);
            o.addProperty("nickName", from == null ? "" : from.displayName());
            o.addProperty("headImageUrl", from == null ? "" : from.image);
            o.addProperty("content", n.content);
            o.addProperty("readStatus", n.read ? 1 : 0);
            o.addProperty("createTime", n.createTime);
            o.addProperty("strCreateTime", Store.minute(n.createTime));
            items.add(o);
            n.read = true;
        }
        return ok(items.isEmpty() ? "暂无新消息" : "共" + items.size() + "条消息", arr(items));
    }

    private Object comment(Req r) {
        Store.Post p = s.posts.get(r.integer("dynamicId", 0));
        Store.Member m = s.member(r.integer("memberId", 0));
        if (p == null) {
            return fail(404, "动态不存在");
        }
        if (m == null) {
            return fail(404, "用户不存在");
        }
        String content = r.str("commentContent");
        if (content.isEmpty()) {
            return fail(223, "评论内容不能为空");
        }
        if (content.length() > 200) {
            return fail(224, "评论不能超过200个字");
        }
        Store.Comment c = new Store.Comment();
        c.id = s.nextId();
        c.dynamicId = p.id;
        c.memberId = m.id;
        c.nickName = r.str("nickName");
        c.passiveMemberId = Math.max(0, r.integer("passiveMemberId", 0));
        c.passiveNickName = r.str("passiveNickName");
        c.content = content;
        c.createTime = Store.now();
        p.comments.add(c);
        s.feed(p.memberId, 1, m.id, p.id, c.id, content);
        if (c.passiveMemberId != 0 && c.passiveMemberId != p.memberId) {
            s.feed(c.passiveMemberId, 1, m.id, p.id, c.id, content);
        }
        return ok("评论成功", arr(v.comments(p)));
    }

    private Object praise(Req r) {
        Store.Post p = s.posts.get(r.integer("dynamicId", 0));
        Store.Member m = s.member(r.integer("memberId", 0));
        if (p == null) {
            return fail(404, "动态不存在");
        }
        if (m == null) {
            return fail(404, "用户不存在");
        }
        for (Store.Praise pr : p.praises) {
            if (pr.memberId == m.id) {
                return fail(225, "已经赞过了");
            }
        }
        Store.Praise pr = new Store.Praise();
        pr.id = s.nextId();
        pr.dynamicId = p.id;
        pr.memberId = m.id;
        pr.nickName = r.str("nickName");
        pr.headImageUrl = r.str("headImageUrl");
        pr.createTime = Store.now();
        p.praises.add(pr);
        s.feed(p.memberId, 2, m.id, p.id, pr.id, "赞了你的动态");
        return ok("点赞成功", arr(v.praises(p)));
    }

    private Object cancelPraise(Req r) {
        Store.Post p = s.posts.get(r.integer("dynamicId", 0));
        if (p == null) {
            return fail(404, "动态不存在");
        }
        int memberId = r.integer("memberId", 0);
        if (!p.praises.removeIf(pr -> pr.memberId == memberId)) {
            return fail(226, "尚未点赞");
        }
        s.feedNews.removeIf(n -> n.dynamicId == p.id && n.type == 2 && n.fromMemberId == memberId);
        return ok("已取消点赞", arr(v.praises(p)));
    }
}
