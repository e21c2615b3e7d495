/*
 * Shows a chat conversation as a list, picking one of four row layouts (text or image, sent or
 * received) from each message's type. The adapter holds the shared message list, and insertions
 * report each new row so the list updates in place. When a sent image has no server URL yet,
 * binding that row starts a POST upload of the local file and shows a spinner. The upload's
 * request is mapped to its message until the response arrives; success stores the returned URL and
 * rebinds every row, so the picture then loads from the server.
 */
package com.hj.app.combest.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.n_2;
import com.hj.app.combest.R;
import com.hj.app.combest.biz.device.bean.ChatBean;
import com.hj.app.combest.capabilities.http.HttpListener;
import com.hj.app.combest.util.BitmapUtil;
import com.hj.app.combest.util.DateUtil;
import com.hj.app.combest.util.PhoneValidator;
import com.hj.app.combest.util.ToastUtil2;
import com.yolanda.nohttp.FileBinary;
import com.yolanda.nohttp.NoHttp;
import com.yolanda.nohttp.RequestMethod;
import com.yolanda.nohttp.rest.Request;
import com.yolanda.nohttp.rest.Response;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import app.core.RepeatMode;
import network.HttpClient;
import service.ServiceLocator;

public class ChatAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements RepeatMode {
    private List<ChatBean> mList;
    private Activity mActivity;
    private LayoutInflater mInflater;
    private String userHeadImgUrl;
    private OnImageClickListener onImageClickListener;
    /**
     * Links each upload request that is still running to its message, so one message is not
     * uploaded twice and the response can find its message again.
     */
    private final Map<Request<String>, ChatBean> uploadingBeans = new HashMap<>();

    public ChatAdapter(Activity activity, List<ChatBean> mList, String userHeadImgUrl) {
        this.mList = mList;
        this.mActivity = activity;
        this.userHeadImgUrl = userHeadImgUrl;
        mInflater = LayoutInflater.from(activity);
    }

    public void addData(int position, ChatBean chatBean) {
        List<ChatBean> chatBeans = new ArrayList<>();
        chatBeans.add(chatBean);
        addData(position, chatBeans);
    }

    /**
     * Each message goes in at the same index, so a batch ends up reversed: adding [A, B] at 0 to
     * [X] gives [B, A, X]. Each insert is reported on its own at that index.
     */
    public void addData(int position, List<ChatBean> listData) {
        if (listData != null && listData.size() > 0) {
            for (ChatBean chatBean : listData) {
                mList.add(position, chatBean);
                notifyItemInserted(position);
            }
        }
    }

    /**
     * Places one message at the top of the list, index 0, where older messages go.
     */
    public void addHistoryData(ChatBean chatBean){
        List<ChatBean> chatBeans = new ArrayList<>();
        chatBeans.add(chatBean);
        addData(0, chatBeans);
    }

    public void addHistoryData(List<ChatBean> listData){
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    /**
     * 1 发送文本
     * 2 接收文本
     * 3 发送图片
     * 4 接收图片
     */
    @Override
    public int getItemViewType(int position) {
        // The message type must be 1 to 4 to match onCreateViewHolder; any other value leaves that
        // method returning a null holder.
        return mList.get(position).getMsgType();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, @SuppressLint("RecyclerView") int position) {
        ChatBean chatBean = mList.get(position);
        if (holder instanceof SendTextViewHolder) {
            SendTextViewHolder sholder = (SendTextViewHolder) holder;
            // Sent text is shown as it is, while received text below goes through HTML conversion.
            sholder.tv_chat_content.setText(chatBean.getContent());
            sholder.tv_chat_time.setText(DateUtil.formatShortTime(chatBean.getCreatedAt()));
            Glide.with(mActivity).
                    load(userHeadImgUrl)
                    .B0(R.drawable.icon_def)
                    .P0(new n_2())
                    .into(sholder.iv_user_head);
            // The time label is hidden when the next message is close enough in time to this one.
            // The last row skips the check because it has no next message.
            if (position != mList.size() - 1){
                if (DateUtil.isCloseEnough(mList.get(position).getCreatedAt(),mList.get(position + 1).getCreatedAt())){
                    sholder.tv_chat_time.setVisibility(View.GONE);
                } else {
                    sholder.tv_chat_time.setVisibility(View.VISIBLE);
                }
            }
        } else if (holder instanceof ReceiveTextViewHolder) {
            ReceiveTextViewHolder rholder = (ReceiveTextViewHolder) holder;
            rholder.tv_chat_content.setText(Html.fromHtml(PhoneValidator.htmlToText(chatBean.getContent())));
            rholder.tv_chat_time.setText(DateUtil.formatShortTime(chatBean.getCreatedAt()));
            if (position != mList.size() - 1){
                if (DateUtil.isCloseEnough(mList.get(position).getCreatedAt(),mList.get(position + 1).getCreatedAt())){
                    rholder.tv_chat_time.setVisibility(View.GONE);
                } else {
                    rholder.tv_chat_time.setVisibility(View.VISIBLE);
                }
            }
        } else if (holder instanceof SendImageViewHolder) {
            SendImageViewHolder sholder = (SendImageViewHolder) holder;
            sholder.tv_chat_time.setText(DateUtil.formatShortTime(chatBean.getCreatedAt()));

            Glide.with(mActivity).
                    load(userHeadImgUrl)
                    .B0(R.drawable.icon_def)
                    .s()
                    .P0(new n_2())
                    .into(sholder.iv_user_head);

            // A sent image with no server URL is uploaded first. If its URI gives a file path, the
            // upload starts unless one for this message is already running, the spinner shows, and
            // binding returns early without loading the picture or a click handler. After the
            // upload succeeds the rebind finds the URL and goes on past this block. If no path can
            // be found, the code falls through and loads the local URI directly.
            if (TextUtils.isEmpty(chatBean.getImgUrl())){
                String fileSrcPath = BitmapUtil.getPath(mActivity, chatBean.getImgUri());
                if (!TextUtils.isEmpty(fileSrcPath)){
                    File file = new File(fileSrcPath);
                    if (!uploadingBeans.containsValue(chatBean)){
                        uploadHeadImage(file,position);
                    }
                    sholder.pb_upload.setVisibility(View.VISIBLE);
                    return;
                }
            }
            // INVISIBLE rather than GONE keeps the spinner's space in the layout, so the row keeps
            // its size.
            sholder.pb_upload.setVisibility(View.INVISIBLE);

            Glide.with(mActivity).
                    load(chatBean.getImgUrl() == null ? chatBean.getImgUri() : chatBean.getImgUrl())
                    .B0(R.drawable.bg)
                    .s()
                    .into(sholder.iv_send);

            sholder.iv_send.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (onImageClickListener != null){
                        // Passes the position as it was when the row was bound; rows inserted
                        // later do not change it until the row is bound again.
                        onImageClickListener.onImageClick(position);
                    }
                }
            });

            if (position != mList.size() - 1){
                if (DateUtil.isCloseEnough(mList.get(position).getCreatedAt(),mList.get(position + 1).getCreatedAt())){
                    sholder.tv_chat_time.setVisibility(View.GONE);
                } else {
                    sholder.tv_chat_time.setVisibility(View.VISIBLE);
                }
            }
        } else if (holder instanceof ReceiveImageViewHolder) {
            ReceiveImageViewHolder rholder = (ReceiveImageViewHolder) holder;
            rholder.tv_chat_time.setText(DateUtil.formatShortTime(chatBean.getCreatedAt()));

            // Received images always load from their URL and have no upload step.
            Glide.with(mActivity).
                    load(chatBean.getImgUrl())
                    .B0(R.drawable.bg)
                    .s()
                    .into(rholder.iv_receive);

            rholder.iv_receive.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (onImageClickListener != null){
                        onImageClickListener.onImageClick(position);
                    }
                }
            });

            if (position != mList.size() - 1){
                if (DateUtil.isCloseEnough(mList.get(position).getCreatedAt(),mList.get(position + 1).getCreatedAt())){
                    rholder.tv_chat_time.setVisibility(View.GONE);
                } else {
                    rholder.tv_chat_time.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Stays null for any view type outside 1 to 4.
        RecyclerView.ViewHolder holder=null;
        switch (viewType) {
            case 1:
                holder = new SendTextViewHolder(mInflater.inflate(R.layout.item_send_text, parent, false));
                break;
            case 2:
                holder = new ReceiveTextViewHolder(mInflater.inflate(R.layout.item_receive_text, parent, false));
                break;
            case 3:
                holder = new SendImageViewHolder(mInflater.inflate(R.layout.item_send_image, parent, false));
                break;
            case 4:
                holder = new ReceiveImageViewHolder(mInflater.inflate(R.layout.item_receive_image, parent, false));
                break;
        }
        return holder;
    }

    class SendTextViewHolder extends RecyclerView.ViewHolder {

        private TextView tv_chat_content;
        private TextView tv_chat_time;
        private ImageView iv_user_head;

        SendTextViewHolder(View view) {
            super(view);
            tv_chat_content = view.findViewById(R.id.tv_chat_content);
            tv_chat_time = view.findViewById(R.id.tv_chat_time);
            iv_user_head = view.findViewById(R.id.iv_user_head);
        }
    }

    class ReceiveTextViewHolder extends RecyclerView.ViewHolder {

        private TextView tv_chat_content;
        private TextView tv_chat_time;

        ReceiveTextViewHolder(View view) {
            super(view);
            tv_chat_content = view.findViewById(R.id.tv_chat_content);
            tv_chat_time = view.findViewById(R.id.tv_chat_time);
        }
    }

    class SendImageViewHolder extends RecyclerView.ViewHolder {

        private TextView tv_chat_time;
        private ImageView iv_user_head, iv_send;
        private ProgressBar pb_upload;

        SendImageViewHolder(View view) {
            super(view);
            tv_chat_time = view.findViewById(R.id.tv_chat_time);
            iv_user_head = view.findViewById(R.id.iv_user_head);
            iv_send = view.findViewById(R.id.iv_send);
            pb_upload = view.findViewById(R.id.pb_upload);
        }
    }

    class ReceiveImageViewHolder extends RecyclerView.ViewHolder {

        private TextView tv_chat_time;
        private ImageView iv_receive;

        ReceiveImageViewHolder(View view) {
            super(view);
            tv_chat_time = view.findViewById(R.id.tv_chat_time);
            iv_receive = view.findViewById(R.id.iv_receive);
        }
    }

    private HttpListener<String> httpListener = new HttpListener<String>() {
        @Override
        public void onSucceed(int what, Response<String> response) {
            // Removes the mapping before the status code is checked, so a message whose upload got
            // a non-200 reply has no pending request, and the next rebind of its row uploads it
            // again.
            ChatBean uploadBean = uploadingBeans.remove(response.request());
            if (response.getHeaders().getResponseCode() == 200) {
                String out = response.get();
                if (uploadBean != null){
                    JSONObject jsonObject = null;
                    try {
                        // The body is expected to be a JSON object with a "src" string. A missing
                        // key or bad JSON throws JSONException, which is shown as a toast and
                        // leaves the message without a URL.
                        jsonObject = new JSONObject(out);
                        String src = jsonObject.getString("src");
                        Log.e("upload", "onSucceed: " + src);
                        uploadBean.setImgUrl(src);
                        // Rebinds every row, so the message that now has a URL hides its spinner
                        // and loads the server image.
                        notifyDataSetChanged();
                    } catch (JSONException e) {
                        e.printStackTrace();
                        ToastUtil2.show(mActivity, String.valueOf(e));
                    }
                }
            }
        }

        @Override
        public void onFailed(int what, Response<String> response) {
            // Dropping the mapping without setting a URL means the next bind of this row starts a
            // fresh upload.
            uploadingBeans.remove(response.request());
        }
    };

    /**
     * 上传聊天图片
     */
    public void uploadHeadImage(File file,int position){
        if (!file.exists()) {
            ToastUtil2.show(mActivity,mActivity.getString(R.string.upload_file_not_exist));
            return;
        }
        // The HTTP client comes from the service locator under the key "HTTP" and is cast to
        // HttpClient.
        HttpClient client = (HttpClient) ServiceLocator.get("HTTP");
        Request<String> request = NoHttp.createStringRequest("http://203.0.113.10/admin/upfile/up.html", RequestMethod.POST);
        request.add("headImg", new FileBinary(file));
        // The map entry must exist before execute is called, because the listener finds the
        // message through response.request().
        uploadingBeans.put(request, mList.get(position));
        client.execute(mActivity,1000,request,httpListener,false,true);
    }

    /**
     * Reports clicks on sent and received images by their list position; sent images get no
     * handler while they are still uploading.
     */
    public interface OnImageClickListener {
        void onImageClick(int position);
    }

    public void setOnImageClickListener(OnImageClickListener listener) {
        this.onImageClickListener = listener;
    }
}
