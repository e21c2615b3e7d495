/*
 * Shows the user's feedback messages, each row with the feedback text, a relative time and a
 * status line. With no reply, the time comes from the feedback's createTime and the status is a
 * fixed waiting notice. Otherwise both the time and the text come from the first reply, whose
 * content is rendered as HTML.
 */
package com.hj.app.combest.adapter;

import android.content.Context;
import android.os.Build;
import android.text.Html;
import android.widget.TextView;

import com.hj.app.combest.R;
import com.hj.app.combest.adapter.base.BaseViewHolder;
import com.hj.app.combest.adapter.base.SimpleAdapter;
import com.hj.app.combest.biz.mine.bean.FeedbackMsgBean;
import com.hj.app.combest.biz.mine.bean.FeedbackMsgReplyBean;
import com.hj.app.combest.util.DateUtils;
import com.hj.app.combest.util.PhoneValidator;

import java.util.List;

public class FeedbackInfoAdapter extends SimpleAdapter<FeedbackMsgBean> {

    private static final int layoutResId = R.layout.item_feedback_dynamic;

    public FeedbackInfoAdapter(Context context, List<FeedbackMsgBean> list) {
        super(context, layoutResId, list);
    }

    @Override
    protected void convert(BaseViewHolder holder, FeedbackMsgBean bean) {

        TextView tv_feedback_dynamic_time = holder.getTextView(R.id.tv_feedback_dynamic_time);
        TextView tv_reply_content = holder.getTextView(R.id.tv_reply_content);
        TextView tv_feedback_content = holder.getTextView(R.id.tv_feedback_content);

        tv_feedback_content.setText(bean.getContent());
        List<FeedbackMsgReplyBean> replyList = bean.getReplyList();
        // A null list and an empty list both count as not yet answered.
        if (replyList == null || replyList.size() == 0){
            tv_feedback_dynamic_time.setText(DateUtils.formatRelativeTime(bean.getCreateTime()));
            tv_reply_content.setText("您的反馈已收到，请稍作等待");
        } else {
            // Only the first reply is shown; any later ones are ignored here.
            FeedbackMsgReplyBean replyBean = replyList.get(0);
            tv_feedback_dynamic_time.setText(DateUtils.formatRelativeTime(replyBean.getCreateTime()));
            // The reply content goes through PhoneValidator.nullToEmpty and then htmlToText before
            // Html.fromHtml parses it.
            String tempId = PhoneValidator.nullToEmpty(replyBean.getContent());
            String content = PhoneValidator.htmlToText(tempId);
            // API 24 and up use the overload that takes flags, with compact mode. Older versions
            // fall back to the one-argument form, which is the only one they provide.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                tv_reply_content.setText(Html.fromHtml(content, Html.FROM_HTML_MODE_COMPACT));
            } else {
                tv_reply_content.setText(Html.fromHtml(content));
            }
        }
    }
}
