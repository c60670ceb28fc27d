/*
 * Lets the user send feedback text with an optional QQ number. On a tap of the right-hand title
 * menu, the text must not be empty and the QQ field must be empty or parse as a long. The activity
 * then shows a loading prompt and queues a post carrying the current member id on the shared
 * concurrent engine, with FeedbackCallback handling the reply.
 */
package com.jalmerel.healthpedometer.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.jalmerel.healthpedometer.R;
import com.jalmerel.healthpedometer.domain.UserInfo;
import com.jalmerel.healthpedometer.network.HttpClientCommonPostPacket;
import com.jalmerel.healthpedometer.network.HttpPacketBuilder;
import com.jalmerel.healthpedometer.network.request.MiscApiRequests;
import com.jalmerel.healthpedometer.ui.base.AbstractActivity;

/**
 * 
 * @ClassName: FeedbackAct.java
 * @Description: 意见反馈
 * 
 */
public class FeedbackAct extends AbstractActivity implements View.OnClickListener {

    // 控件
    private TextView contentView;
    private TextView qqView;

    @Override
    protected void initViews() {
        super.initViews();
        // These lookups need the layout, so initViews only works after setContentView, as onCreate
        // does it.
        contentView = (TextView) findViewById(R.id.act_feedback_content);
        qqView = (TextView) findViewById(R.id.act_feedback_qq);
        // The title bar's right-hand menu is shown here as the submit button, and onClick handles
        // its id.
        titleView.setText("意见反馈");
        rightMenuView.setText("提交");
        rightMenuView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
        case R.id.right_menu:
            String content = contentView.getText().toString();
            // Empty feedback is stopped here with a toast, and no request is sent.
            if (TextUtils.isEmpty(content)) {
                Toast.makeText(this, "请输入你要反馈的内容", Toast.LENGTH_LONG).show();
                break;
            }
            String qq = qqView.getText().toString();
            long qqNumber;
            try {
                // An empty QQ field is sent as 0. Text such as "12a", or a number too large for a
                // long, throws and ends the click with a toast.
                qqNumber = TextUtils.isEmpty(qq) ? 0 : Long.parseLong(qq);
            } catch (NumberFormatException e) {
                Toast.makeText(this, "请输入正确的QQ号码", Toast.LENGTH_LONG).show();
                break;
            }
            ShowLoading(true, "正在提交您的反馈意见");
            HttpClientCommonPostPacket packet = MiscApiRequests.feedback(
                    UserInfo.getInstance().memberId, content,
                    qqNumber);
            // The request is queued with this activity as its context, next to a new
            // FeedbackCallback built on it.
            HttpPacketBuilder
                    .getInstance()
                    .getConcurrentEngineManager()
                    .putHttpEngine(packet, this, new FeedbackCallback(this));
            break;
        default:
            break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback);
        initViews();
    }

}
