/*
 * Binds a list of Dynamic feed items to reusable row views and turns taps into navigation or
 * server requests. getView inflates or reuses a row, and bindItemView fills it: it caches the
 * child views in a DynamicViewHolder and tags each clickable view with its Dynamic, Comment or
 * Praise so onClick can recover the item. Comment, praise and delete actions set currentDynamic,
 * show one loading dialog and queue a request through HttpPacketBuilder. The matching callback
 * closes the dialog and, on a 200 code, updates currentDynamic and redraws.
 */
package com.jalmerel.healthpedometer.dynamic;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalmerel.base.AvatarUtils;
import com.jalmerel.base.HeadSize;
import com.jalmerel.healthpedometer.R;
import com.jalmerel.healthpedometer.activity.AdmireActivity;
import com.jalmerel.healthpedometer.activity.StepDetailsActivity;
import com.jalmerel.healthpedometer.dialog.LoadingDialog;
import com.jalmerel.healthpedometer.dialog.MessageDialog;
import com.jalmerel.healthpedometer.domain.Comment;
import com.jalmerel.healthpedometer.domain.Dynamic;
import com.jalmerel.healthpedometer.domain.Praise;
import com.jalmerel.healthpedometer.domain.SportInfo;
import com.jalmerel.healthpedometer.domain.UserInfo;
import com.jalmerel.healthpedometer.network.HttpClientCommonGetPacket;
import com.jalmerel.healthpedometer.network.HttpClientCommonPostPacket;
import com.jalmerel.healthpedometer.network.HttpPacketBuilder;
import com.jalmerel.healthpedometer.network.api.DynamicApi;
import com.jalmerel.healthpedometer.ui.view.NumFontTextView;
import com.jalmerel.healthpedometer.ui.view.RoundedImageview.RoundedImageView;
import com.jalmerel.healthpedometer.util.ImageLoaderUtil;
import com.jalmerel.healthpedometer.util.TimeUtil;

import java.util.ArrayList;

public class DynamicListAdapter extends BaseAdapter implements
        View.OnClickListener, View.OnLongClickListener, SendCommentListener,
        CommentTextClickListener {
    protected Activity activity;
    protected ArrayList<Dynamic> dynamics;
    protected LayoutInflater inflater;
    protected Integer position = null;
    DynamicListFragment fragment;
    /**
     * The item targeted by the latest comment, praise or delete action. The response callbacks
     * read it only when the reply arrives, so it names the right item only while no other action
     * reassigns it in between.
     */
    Dynamic currentDynamic;
    /**
     * Created on the first comment tap and reused after that. SendCommentCallback2 dismisses it
     * and clears its input after a successful send.
     */
    protected CommentPopup commentDialog;
    /**
     * Captured once at construction. Its memberId decides which items, avatars and names count as
     * the viewer's own.
     */
    private UserInfo userInfo = UserInfo.getInstance();
    /**
     * Holds at most one open dialog and is null when none is showing. showLoadingDialog and
     * dismissLoadingDialog keep this invariant.
     */
    protected LoadingDialog loadingDialog;

    public DynamicListAdapter(Activity activity, ArrayList<Dynamic> dynamics) {
        this.activity = activity;
        this.dynamics = dynamics;
        this.inflater = (LayoutInflater) this.activity
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * Only this constructor sets fragment. onClick's navigation cases and DeleteFeedCallback2 use
     * fragment, so adapters built with the Activity constructor cannot serve them.
     */
    public DynamicListAdapter(DynamicListFragment fragment,
                              ArrayList<Dynamic> dynamics) {
        this(fragment.getActivity(), dynamics);
        this.fragment = fragment;
    }

    /**
     * 取消显示加载动画
     */
    final void dismissLoadingDialog() {
        // The null check and the reset let every callback call this without knowing whether a
        // dialog is still open.
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
    }


    /**
     * Fills one row for dynamics[position]. Because rows are recycled, every per-item value (tags,
     * texts, visibility, child views) is rewritten on each call, so nothing from the previous item
     * survives.
     */
    private void bindItemView(View view, int position) {
        final Dynamic dynamic = dynamics.get(position);
        DynamicViewHolder viewHolder = (DynamicViewHolder) view.getTag();
        // A view without a holder is freshly inflated. Lookups and listener registration happen
        // only here, once per view, so reused rows skip findViewById.
        if (viewHolder == null) {
            viewHolder = new DynamicViewHolder();
            viewHolder.delBtn = view.findViewById(R.id.del_btn);
            viewHolder.headPhoto = (RoundedImageView) view
                    .findViewById(R.id.headphoto_rpv);
            viewHolder.nameText = (TextView) view.findViewById(R.id.name_tv);
            viewHolder.timeText = (TextView) view.findViewById(R.id.time_tv);
            viewHolder.commentBtn = (TextView) view
                    .findViewById(R.id.comment_btn);
            viewHolder.praiseBtn = (TextView) view.findViewById(R.id.praise_btn);
            viewHolder.commentLayout = (LinearLayout) view
                    .findViewById(R.id.comment_layout);
            viewHolder.sportInfoLayout = view
                    .findViewById(R.id.sportinfo_layout);
            viewHolder.runKmText = (NumFontTextView) viewHolder.sportInfoLayout
                    .findViewById(R.id.run_km_txt);
            viewHolder.runTimeText = (NumFontTextView) viewHolder.sportInfoLayout
                    .findViewById(R.id.run_time_txt);
            viewHolder.runSpeedText = (NumFontTextView) viewHolder.sportInfoLayout
                    .findViewById(R.id.run_speed_txt);
            viewHolder.runStepText = (NumFontTextView) viewHolder.sportInfoLayout
                    .findViewById(R.id.run_step_txt);
            viewHolder.runKaText = (NumFontTextView) viewHolder.sportInfoLayout
                    .findViewById(R.id.run_ka_txt);
            viewHolder.sportInfoImg = (RoundedImageView) view
                    .findViewById(R.id.sportinfo_layout_img);
            viewHolder.praiseInfoLayout = view
                    .findViewById(R.id.praiseinfo_layout);
            viewHolder.praiseImages[0] = (RoundedImageView) view
                    .findViewById(R.id.praiseinfo_img1);
            viewHolder.praiseImages[1] = (RoundedImageView) view
                    .findViewById(R.id.praiseinfo_img2);
            viewHolder.praiseImages[2] = (RoundedImageView) view
                    .findViewById(R.id.praiseinfo_img3);
            viewHolder.praiseImages[3] = (RoundedImageView) view
                    .findViewById(R.id.praiseinfo_img4);
            viewHolder.praiseImages[4] = (RoundedImageView) view
                    .findViewById(R.id.praiseinfo_img5);
            viewHolder.parseAllBtn = (TextView) view
                    .findViewById(R.id.parseinfo_allbtn);

            // Storing the holder as the root view's tag is what marks the view as already set up
            // on later binds.
            view.setTag(viewHolder);
            view.setOnClickListener(this);
            viewHolder.delBtn.setOnClickListener(this);
            viewHolder.headPhoto.setOnClickListener(this);
            viewHolder.nameText.setOnClickListener(this);
            viewHolder.commentBtn.setOnClickListener(this);
            viewHolder.praiseBtn.setOnClickListener(this);
            viewHolder.commentLayout.setOnClickListener(this);
            viewHolder.sportInfoLayout.setOnClickListener(this);
            viewHolder.praiseImages[0].setOnClickListener(this);
            viewHolder.praiseImages[1].setOnClickListener(this);
            viewHolder.praiseImages[2].setOnClickListener(this);
            viewHolder.praiseImages[3].setOnClickListener(this);
            viewHolder.praiseImages[4].setOnClickListener(this);
            viewHolder.parseAllBtn.setOnClickListener(this);
        }

        viewHolder.dynamic = dynamic;

        // Tags are reset on every bind because a recycled view may still carry the previous item.
        viewHolder.delBtn.setTag(dynamic);
        // Only the viewer's own items, where memberId equals userInfo.memberId, show the delete
        // button.
        if (isDelBtnVisible(dynamic)) {
            viewHolder.delBtn.setVisibility(View.VISIBLE);
        } else {
            viewHolder.delBtn.setVisibility(View.GONE);
        }
        viewHolder.headPhoto.setTag(dynamic);
        ImageLoaderUtil.ImageLoaderDefaultLoadImage(dynamic.headUrl,
                viewHolder.headPhoto, R.drawable.mine_img_headmale,
                R.drawable.mine_img_headmale);
        viewHolder.nameText.setText(dynamic.nickName);
        viewHolder.nameText.setTag(dynamic);
        viewHolder.timeText.setText(dynamic.strCreateTime);
        viewHolder.commentBtn.setTag(dynamic);
        viewHolder.praiseBtn.setTag(dynamic);
        // 评论按钮
        viewHolder.commentBtn.setText("评论");
        // A null IsMePraised means the viewer has not praised this item, so the button shows the
        // plain label and the normal icon. Otherwise it shows the praised label and the pressed
        // icon.
        if (dynamic.IsMePraised() == null) {
            viewHolder.praiseBtn.setText("赞");
            Drawable drawable = activity.getResources().getDrawable(
                    R.drawable.explore_friendfeed_icon_like_normal);
            // setCompoundDrawables draws a drawable using its existing bounds, so the bounds are
            // set to the drawable's minimum size first.
            drawable.setBounds(0, 0, drawable.getMinimumWidth(),
                    drawable.getMinimumHeight());
            viewHolder.praiseBtn.setCompoundDrawables(drawable, null, null,
                    null);
        } else {
            viewHolder.praiseBtn.setText("已赞");
            Drawable drawable = activity.getResources().getDrawable(
                    R.drawable.explore_friendfeed_icon_like_press);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(),
                    drawable.getMinimumHeight());
            viewHolder.praiseBtn.setCompoundDrawables(drawable, null, null,
                    null);
        }

        viewHolder.commentLayout.setVisibility(View.VISIBLE);
        // A recycled row still holds the previous item's comment views, so they are removed before
        // rebuilding.
        viewHolder.commentLayout.removeAllViews();
        viewHolder.commentLayout.removeAllViewsInLayout();
        if (dynamic.comments != null && dynamic.comments.size() > 0) {
            int commentCount = dynamic.comments.size();
            Comment comment;
            for (int i = 0; i < commentCount; i++) {
                comment = dynamic.comments.get(i);
                if (comment != null) {
                    comment.SetParentDynamic(dynamic);
                    CommentTextView commentTxt = new CommentTextView(activity);
                    // Giving each comment view the comment_layout id routes its clicks to
                    // onClick's comment_layout case, where the tag is a Comment. The container's
                    // own tag is never set, so a tap on it is dropped by the null check there.
                    commentTxt.setId(R.id.comment_layout);
                    commentTxt.setVisibility(View.VISIBLE);
                    commentTxt.setOnLongClickListener(this);
                    commentTxt.setOnClickListener(this);
                    commentTxt.setTag(comment);
                    commentTxt.setTextColor(Color.BLACK);
                    CommentText.setCommentText(commentTxt, comment, this);
                    // Inserting at index 0 reverses the order: comments [a, b, c] are displayed as
                    // c, b, a, with the last list entry on top.
                    viewHolder.commentLayout.addView(commentTxt, 0);
                }
            }
        }
        // The sport block is shown only when the item has onceStep. Otherwise its tag is cleared
        // and the block is hidden.
        if (dynamic.onceStep != null) {
            viewHolder.sportInfoLayout.setVisibility(View.VISIBLE);
            viewHolder.sportInfoImg.setVisibility(View.VISIBLE);
            viewHolder.sportInfoLayout.setTag(dynamic);
            viewHolder.runKmText.setText(
                    SportInfo.getShowMileage(dynamic.onceStep.stepDistance));
            int[] arrTime = TimeUtil.getBetweenTime(
                    dynamic.onceStep.stepBeginTime, dynamic.onceStep.stepEndTime);
            // The minutes field is arrTime[1] * 60 + arrTime[2], and the seconds field is
            // arrTime[3]. For example, arrTime {0, 1, 5, 7} gives "65:07".
            viewHolder.runTimeText.setText(String.format("%02d:%02d", arrTime[1] * 60 + arrTime[2], arrTime[3]));
            String showavgMileage = SportInfo.getShowavgMileage(dynamic.onceStep.stepDistance,
                    dynamic.onceStep.stepBeginTime, dynamic.onceStep.stepEndTime);
            viewHolder.runSpeedText.setText(showavgMileage);
            viewHolder.runStepText.setText(String.valueOf(dynamic.onceStep.stepCount));
            String showCalorieStr = SportInfo.getShowCalorieStr(dynamic.onceStep.stepCalorie);
            viewHolder.runKaText.setText(showCalorieStr);
            ImageLoaderUtil.ImageLoaderDefaultLoadImage(
                    dynamic.onceStep.onceStepTrailImage,
                    viewHolder.sportInfoImg, R.drawable.mine_img_headmale,
                    R.drawable.mine_img_headmale);

        } else {
            viewHolder.sportInfoLayout.setTag(null);
            viewHolder.sportInfoLayout.setVisibility(View.GONE);
            viewHolder.sportInfoImg.setVisibility(View.GONE);
        }

        // All praise slots are hidden first so that unused slots from a recycled row don't stay
        // visible.
        viewHolder.praiseInfoLayout.setVisibility(View.GONE);
        viewHolder.praiseImages[0].setVisibility(View.GONE);
        viewHolder.praiseImages[1].setVisibility(View.GONE);
        viewHolder.praiseImages[2].setVisibility(View.GONE);
        viewHolder.praiseImages[3].setVisibility(View.GONE);
        viewHolder.praiseImages[4].setVisibility(View.GONE);
        if (dynamic.praises != null && dynamic.praises.size() > 0) {
            viewHolder.praiseInfoLayout.setVisibility(View.VISIBLE);
            int praiseCount = dynamic.praises.size();
            Praise praise;
            // At most five avatars are shown, one per slot. With 8 praises, slots 0–4 are filled
            // and parseAllBtn reads "8". With 2 praises, only slots 0 and 1 appear.
            for (int i = 0; i < 5 && i < praiseCount; i++) {
                praise = dynamic.praises.get(i);
                if (praise != null) {
                    viewHolder.praiseImages[i].setVisibility(View.VISIBLE);
                    viewHolder.praiseImages[i]
                            .setOnLongClickListener(this);
                    viewHolder.praiseImages[i].setTag(praise);
                    ImageLoaderUtil.ImageLoaderDefaultLoadImage(AvatarUtils.createHeadUrl(praise.headUrl, HeadSize.HeadMedSize),
                            viewHolder.praiseImages[i],
                            R.drawable.mine_img_headmale,
                            R.drawable.mine_img_headmale);
                }
            }
            viewHolder.parseAllBtn.setText(dynamic.praises.size() + "");
            viewHolder.parseAllBtn.setTag(dynamic);
        }
    }

    private void showCommentDialog(View v, Dynamic dynamic, Comment comment) {
        if (commentDialog == null) {
            commentDialog = new CommentPopup(activity, this);
        }

        // Recording the item here lets SendCommentCallback2 later replace the comment list of the
        // item this popup was opened for.
        currentDynamic = dynamic;

        commentDialog.setFeed(dynamic);
        commentDialog.setComment(comment);
        // The popup is anchored to the root view of the tapped view. comment is null for a new
        // comment and holds the target when replying.
        commentDialog.show(v.getRootView());
    }

    public void addComment(final Dynamic dynamic, final Comment comment,
                           final long commentId, final String content, long replyId) {
    }

    public void requestDeleteFeed(final Dynamic dynamic) {
    }

    /**
     * Second step of deletion, run after the confirm dialog. It records the item, shows the
     * loading dialog and queues a GET delete request. DeleteFeedCallback2 closes the dialog and,
     * on a 200 code, asks the fragment to remove currentDynamic.
     */
    public void deleteFeed(final Dynamic dynamic) {
        currentDynamic = dynamic;
        showLoadingDialog("正在提交您的信息，请稍候...");
        HttpClientCommonGetPacket packet = DynamicApi
                .deleteDynamic(dynamic.id);
        HttpPacketBuilder
                .getInstance()
                .getConcurrentEngineManager()
                .putHttpEngine(packet, activity, new DeleteFeedCallback2(this));
    }

    public void deleteComment(final Comment comment) {
    }

    public void requestDeleteComment(final Comment comment) {
    }

    /**
     * Clicking the left button runs DeleteConfirmListener, which calls deleteFeed with data.
     */
    public void showDeleteDialog(final Object data) {
        MessageDialog dialog = new MessageDialog(activity, "亲，确定删除此动态吗？", true);
        dialog.setRightFirst(false);
        dialog.setLeftBtnOnClickListener(new DeleteConfirmListener(this, data));
        dialog.show();
    }

    public void destroy() {
        if (this.position != null) {
            this.position = null;
        }
    }

    @Override
    public int getCount() {
        return this.dynamics != null ? this.dynamics.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        // Returns null instead of throwing when the list is missing or position is past its end.
        return this.dynamics != null && position < this.dynamics.size() ? this.dynamics
                .get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Reuses convertView when the ListView offers one. Only a new view is inflated, and
        // bindItemView attaches its holder on the first bind.
        View view = convertView;
        if (view == null) {
            view = inflater.inflate(R.layout.include_dynamic_list_item, null);
        }
        bindItemView(view, position);
        return view;
    }

    public boolean isDelBtnVisible(Dynamic dynamic) {
        return dynamic.memberId == userInfo.memberId;
    }

    /**
     * Each case casts the view's tag to the type that bindItemView stored for that id.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.headphoto_rpv:
            // A tap on an avatar or name opens that member's list. The viewer's own list opens
            // unless fragment.personHomePage is set. Another member's list opens unless that
            // member's id equals fragment.userId.
            case R.id.name_tv: {
                Dynamic dy = (Dynamic) view.getTag();
                if (dy.memberId == userInfo.memberId) {
                    if (!fragment.personHomePage) {
                        DynamicListActivity.startActivitySeeSelf(activity, dy.memberId);
                    }
                } else {
                    if (dy.memberId != fragment.userId) {
                        DynamicListActivity.startActivity(activity, dy.memberId);
                    }
                }
                break;
            }
            case R.id.comment_btn: {
                showCommentDialog(view, (Dynamic) view.getTag(), null);
                break;
            }
            // Both the comment container and each comment view carry this id. Only comment views
            // have a Comment tag, and its parent Dynamic was set in bindItemView.
            case R.id.comment_layout: {
                Comment co = (Comment) view.getTag();
                if (co != null && view != null) {
                    showCommentDialog(view, co.mParentDynamic, co);
                }
                break;
            }
            // The tag is the Dynamic set when the praise strip was bound, and its id is passed to
            // AdmireActivity as the "id" extra.
            case R.id.parseinfo_allbtn: {
                Dynamic dy = (Dynamic) view.getTag();
                Intent intent = new Intent(fragment.getActivity(), AdmireActivity.class);
                intent.putExtra("id", dy.id);
                fragment.getActivity().startActivity(intent);
                break;
            }
            // The layout carries a Dynamic tag, and is visible, only when the item has onceStep.
            case R.id.sportinfo_layout: {
                Dynamic dy = (Dynamic) view.getTag();
                StepDetailsActivity.startStepDetailsActivity(fragment.getActivity(), dy.onceStepNo);
                break;
            }
            case R.id.praise_btn:
                // This uses the same null test on IsMePraised as bindItemView uses for the label:
                // null adds a praise, anything else cancels it.
                currentDynamic = (Dynamic) view.getTag();
                if (currentDynamic != null
                        && currentDynamic.IsMePraised() == null) {
                    togglePraise(currentDynamic, true);
                } else {
                    togglePraise(currentDynamic, false);
                }
                break;
            case R.id.praiseinfo_img1:
            case R.id.praiseinfo_img2:
            case R.id.praiseinfo_img3:
            case R.id.praiseinfo_img4:
            case R.id.praiseinfo_img5:
                // The avatar's tag is the Praise bound into that slot. The navigation rules are
                // the same as for the head photo and name.
                Praise pr = (Praise) view.getTag();
                if (pr.memberId == userInfo.memberId) {
                    if (!fragment.personHomePage) {
                        DynamicListActivity.startActivitySeeSelf(activity, pr.memberId);
                    }
                } else {
                    if (pr.memberId != fragment.userId) {
                        DynamicListActivity.startActivity(activity, pr.memberId);
                    }
                }
                break;
            case R.id.del_btn: {
                showDeleteDialog(view.getTag());
                break;
            }
        }
    }

    @Override
    public boolean onLongClick(View view) {
        int id = view.getId();
        return true;
    }

    /**
     * Implements SendCommentListener. Empty or null text sends nothing. SendCommentCallback2
     * writes its result into currentDynamic, which showCommentDialog set when the popup opened.
     */
    @Override
    public void onSendComment(Dynamic dynamic, Comment replayComment,
                              String comment, String userName) {
        if (comment != null && comment.length() > 0) {
            showLoadingDialog("正在提交您的信息，请稍候...");
            HttpClientCommonPostPacket packet;
            // A null userName sends a new comment on dynamic.id. Otherwise the request is a reply
            // addressed by replayComment's dynamicId, memberId and nickName, so replayComment must
            // not be null in that case.
            if (userName == null) {
                packet = DynamicApi.addComment(dynamic.id, userInfo.memberId, userInfo.nickName, comment);
            } else {
                packet = DynamicApi.replayComment(replayComment.dynamicId, userInfo.memberId, userInfo.nickName, comment, replayComment.memberId, replayComment.nickName);
            }
            HttpPacketBuilder.getInstance().getConcurrentEngineManager()
                    .putHttpEngine(packet, activity, new SendCommentCallback2(this));
        }
    }

    @Override
    public void onCommentTextClick(View commentTextView, Comment comment,
                                   int atType) {
        // atType 1 opens the comment author's list, and atType 2 opens the list of the comment's
        // passiveMemberId. A member id of 0, a null comment or any other atType does nothing.
        if (atType == 1) {
            if (comment != null && comment.memberId != 0) {
                DynamicListActivity.startActivity(activity, comment.memberId);
            }
        } else if (atType == 2) {
            if (comment != null && comment.passiveMemberId != 0) {
                DynamicListActivity.startActivity(activity, comment.passiveMemberId);
            }
        }
    }

    /**
     * The previous dialog is dismissed first. Overwriting the field without that would leave the
     * old dialog showing with no reference to close it.
     */
    private void showLoadingDialog(String msg) {
        dismissLoadingDialog();
        loadingDialog = LoadingDialog.showLoadingDialog(activity, msg);
    }

    /**
     * Both branches show the loading dialog and queue the request on the shared concurrent engine,
     * and their callbacks close the dialog. Adding sends the viewer's id, nickname and head URL.
     * Cancelling sends only the item id and member id.
     */
    private void togglePraise(Dynamic dynamic, boolean isAdd) {

        if (isAdd) {
            showLoadingDialog("正在提交您的信息，请稍候...");
            HttpClientCommonPostPacket packet = DynamicApi.addPraise(dynamic.id, userInfo.memberId, userInfo.nickName, userInfo.headUrl);
            HttpPacketBuilder.getInstance().getConcurrentEngineManager()
                    .putHttpEngine(packet, activity, new AddPraiseCallback(this));
        } else {
            showLoadingDialog("正在提交您的信息，请稍候...");
            HttpClientCommonPostPacket packet = DynamicApi.cancelPraise(dynamic.id, userInfo.memberId);
            HttpPacketBuilder.getInstance().getConcurrentEngineManager()
                    .putHttpEngine(packet, activity, new CancelPraiseCallback2(this));
        }
    }
}
