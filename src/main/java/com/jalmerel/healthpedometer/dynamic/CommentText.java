/*
 * Builds styled, clickable text for comments and feed posts. setCommentText writes one or two name
 * spans ("A: " or "A 回复 B: ") and then appends the comment parsed as HTML. setFeedInfoText appends
 * only the parsed HTML. appendHtml parses with Html.fromHtml and then has replaceUrlSpans swap
 * each plain URLSpan for an IWURLSpan. An IWURLSpan draws links in a given colour without an
 * underline, and on a CommentTextView it cooperates with the view's long-press and click flags.
 */
package com.jalmerel.healthpedometer.dynamic;

import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.view.View;
import android.widget.TextView;

import com.jalmerel.healthpedometer.domain.Comment;

public class CommentText {

    private static void replaceUrlSpans(SpannableStringBuilder ssb, int color) {
        // Scans every span in the whole builder, including the name spans, but only URLSpans are
        // replaced.
        Object[] spans = ssb.getSpans(0, ssb.length(), Object.class);
        for (int i = 0; i < spans.length; i++) {
            Object span = spans[i];
            // IWURLSpan extends URLSpan, so without this skip an already converted
            // span would match the URLSpan test and be replaced again.
            if (span instanceof IWURLSpan) { // 排除自己添加的span
                continue;
            }
            if (span instanceof URLSpan) {
                URLSpan urlSpan = (URLSpan) span;
                int start = ssb.getSpanStart(urlSpan);
                int end = ssb.getSpanEnd(urlSpan);
                // Keeps start, end and flags so the new span covers exactly the range and
                // behaviour of the removed one.
                int flags = ssb.getSpanFlags(urlSpan);
                ssb.removeSpan(urlSpan);
                ssb.setSpan(new IWURLSpan(urlSpan.getURL(), color), start, end, flags);
            }
        }
    }

    // 将文本中的HTML内容填充
    @SuppressWarnings("deprecation")
    private static void appendHtml(SpannableStringBuilder ssb, TextView tv, String html, int color) {
        // Embedded images are resolved through CommentImageGetter, which is given both the
        // TextView and this builder. No custom tag handler is used.
        final Spanned sequence = Html.fromHtml(html, new CommentImageGetter(tv, ssb), null);
        ssb.append(sequence);
        // The spans of the parsed part only decide whether a scan is needed. The scan itself
        // covers the whole builder.
        Object[] spans = sequence.getSpans(0, sequence.length(), Object.class);
        int length = spans.length;
        if (length > 0) {
            replaceUrlSpans(ssb, color);
        }
    }

    /**
     * 设置评论的文本内容
     * 
     * @param tv
     *            TextView
     * @param comment
     *            评论
     * @param clickListener
     *            点击监听
     */
    public static void setCommentText(TextView tv, Comment comment, CommentTextClickListener clickListener) {
        // 支持点击链接
        tv.setMovementMethod(LinkMovementMethod.getInstance());

        String userName1 = comment.nickName;
        String userName2 = comment.passiveNickName;
        SpannableStringBuilder ssb;
        String commentText = comment.comment;

        int start = 0, end;
        // An empty or null passive name gives the single-name form "nickName: ". Otherwise the
        // reply form names both users.
        if (!TextUtils.isEmpty(userName2)) {
            // Example: nickName "Ann" and passive name "Bob" produce "Ann 回复 Bob: ".
            String text = new StringBuilder(userName1).append(" 回复 ").append(userName2).append(": ").toString();
            ssb = new SpannableStringBuilder(text);

            end = start + userName1.length();
            // Span type 1 marks the commenter's name and type 2 the replied user's name. Both are
            // passed to the click listener. Exclusive flags keep text added at either edge outside
            // the span.
            ssb.setSpan(new CommentClickSpan(1, comment, clickListener), start, end,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            // Skips the four characters " 回复 ". With "Ann" ending at 3, start becomes 7, so "Bob"
            // spans 7 to 10.
            start = end + 4;

            end = start + userName2.length();
            ssb.setSpan(new CommentClickSpan(2, comment, clickListener), start, end,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        } else {
            String text = new StringBuilder(userName1).append(": ").toString();
            ssb = new SpannableStringBuilder(text);

            end = start + userName1.length();
            ssb.setSpan(new CommentClickSpan(1, comment, clickListener), start, end,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        appendHtml(ssb, tv, commentText, 0xff2a76dd);

        tv.setText(ssb);
    }

    /**
     * 设置动态的文本内容
     * 
     * @param tv
     *            TextView
     * @param content
     *            动态
     */
    public static void setFeedInfoText(TextView tv, String content) {
        // Uses the same default link colour as setCommentText.
        CommentText.setFeedInfoText(tv, content, 0xff2a76dd);
    }

    /**
     * 设置动态的文本内容
     * 
     * @param tv
     *            TextView
     * @param content
     *            动态
     * @param color
     *            扩展文本的颜色
     */
    public static void setFeedInfoText(TextView tv, String content, int color) {
        // 支持点击链接
        tv.setMovementMethod(LinkMovementMethod.getInstance());

        // Starts from an empty builder, so the result holds only the parsed content.
        SpannableStringBuilder ssb = new SpannableStringBuilder("");
        appendHtml(ssb, tv, content, color);
        tv.setText(ssb);
    }

    /**
     * URL装饰Span
     */
    static class IWURLSpan extends URLSpan {
        private int color;

        public IWURLSpan(String url, int color) {
            super(url);
            this.color = color;
        }

        @Override
        public void onClick(View widget) {
            // If the host view already ran a long click since the last touch-down, the link is not
            // opened. Otherwise the span marks itself clicked so the view skips its own
            // performClick.
            if (widget instanceof CommentTextView) {
                CommentTextView tv = (CommentTextView) widget;
                if (tv.isPerformedLongPressed()) { // 如果已经执行了长按操作
                    return;
                }
                tv.setIsSpanClicked(true);
            }
            // Any exception from opening the URL, such as no app being able to handle it, is
            // swallowed so the tap does not crash the screen.
            try {
    			super.onClick(widget);
    		} catch (Exception e) {}
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            // Uses the colour given at construction and turns off the default underline that
            // URLSpan draws.
            ds.setColor(color);
            ds.setUnderlineText(false);
        }
    }

}
