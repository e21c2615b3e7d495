/*
 * Sends the detail, like, comment and product-detail requests for one video screen and turns each
 * JSON reply into a call on the attached IJoinVideoView. Every public method fills a params
 * object, serializes it with fastjson as the POST body, and hands it to the HttpClient fetched
 * from ServiceLocator along with a request code. The single shared httpListener later switches on
 * that code to decide how to parse the reply's data. The only state carried from a request to its
 * reply is mLimit, which getComments stores so the listener can tell whether the returned page was
 * the last.
 */
package com.hj.app.combest.biz.join.presenter;

import android.app.Activity;

import com.alibaba.fastjson.JSON;
import com.hj.app.combest.biz.BasePresenter;
import com.hj.app.combest.biz.join.bean.JoinVideoBean;
import com.hj.app.combest.biz.join.bean.VideoCommentBean;
import com.hj.app.combest.biz.join.params.CommentLikeParams;
import com.hj.app.combest.biz.join.params.CommentListParams;
import com.hj.app.combest.biz.join.params.JoinVideoInfoParams;
import com.hj.app.combest.biz.join.params.VideoLikeParams;
import com.hj.app.combest.biz.join.params.WriteCommentParams;
import com.hj.app.combest.biz.join.view.IJoinVideoView;
import com.hj.app.combest.biz.product.bean.GoodsDetailBean;
import com.hj.app.combest.biz.product.params.GoodsDetailParams;
import com.hj.app.combest.capabilities.http.HttpListener;
import com.yolanda.nohttp.NoHttp;
import com.yolanda.nohttp.RequestMethod;
import com.yolanda.nohttp.rest.Request;
import com.yolanda.nohttp.rest.Response;

import java.util.List;

import service.ServiceLocator;
import network.HttpClient;

import org.json.JSONException;
import org.json.JSONObject;

public class JoinVideoPresenter extends BasePresenter<IJoinVideoView> {
    /**
     * Request codes passed as what to httpClient.execute and matched again in onSucceed; each must
     * stay distinct, or a reply would be parsed as the wrong kind.
     */
    private final int JOIN_VIDEO_DETAIL = 0;
    private final int JOIN_VIDEO_LIKE = 1;
    private final int JOIN_VIDEO_COMMENTS = 2;
    private final int JOIN_VIDEO_WRITE_COMMENT = 3;
    private final int JOIN_VIDEO_COMMENT_LIKE = 4;
    private final int PRODUCT_INFO = 5;

    private Activity mActivity;
    /**
     * Page size of the latest getComments call, read when a comment reply arrives; if two comment
     * requests overlap with different limits, both replies are judged against the later one.
     */
    private int mLimit;

    public JoinVideoPresenter(Activity activity) {
        this.mActivity = activity;
    }

    /**
     * Shared by all six requests, so adding a request type needs both a new code and a new case in
     * the switch.
     */
    private HttpListener<String> httpListener = new HttpListener<String>() {
        @Override
        public void onSucceed(int what, Response<String> response) {
            // Only HTTP 200 replies are parsed; any other response code produces no view callback.
            if (response.getHeaders().getResponseCode() == 200) {
                String result = response.get();
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    // The status value is read as a string and parsed again; for a nested object,
                    // org.json's getString gives its JSON text, so status must be an object
                    // holding code and, on error, message.
                    String strStatus = jsonObject.getString("status");
                    JSONObject status = new JSONObject(strStatus);
                    int code = status.getInt("code");
                    // Code 0 means success; any other code skips data and passes the server's
                    // message and code to onError.
                    if (code == 0) {
                        String data = jsonObject.getString("data");
                        // A what value with no matching case is dropped without any callback.
                        switch (what) {
                            case JOIN_VIDEO_DETAIL:
                                JoinVideoBean videoDetailBean = JSON.parseObject(data, JoinVideoBean.class);
                                if (mvpView != null) {
                                    mvpView.setVideoInfo(videoDetailBean);
                                }
                                break;

                            case JOIN_VIDEO_LIKE:
                                // Like replies carry the new count in data.likes; a missing or
                                // non-numeric likes throws JSONException, and the view then hears
                                // nothing.
                                JSONObject videoLikeObj = new JSONObject(data);
                                int videoLikeCount = videoLikeObj.getInt("likes");
                                if (mvpView != null) {
                                    mvpView.onVideoLikeSuccess(videoLikeCount);
                                }
                                break;

                            case JOIN_VIDEO_COMMENTS:
                                List<VideoCommentBean> comments = JSON.parseArray(data, VideoCommentBean.class);
                                // When parseArray yields null, setComments is not called at all.
                                // Example with mLimit 10: 7 comments gives isLastPage true, while
                                // exactly 10 gives false even if no more exist, so one further
                                // request returning 0 is needed to reach the end.
                                if (mvpView != null && comments != null) {
                                    // fewer results than requested means this was the last page
                                    mvpView.setComments(comments, comments.size() < mLimit);
                                }
                                break;

                            case JOIN_VIDEO_WRITE_COMMENT:
                                if (mvpView != null) {
                                    mvpView.onCommentSuccess();
                                }
                                break;

                            case JOIN_VIDEO_COMMENT_LIKE:
                                JSONObject commentLikeObj = new JSONObject(data);
                                int commentLikeCount = commentLikeObj.getInt("likes");
                                if (mvpView != null) {
                                    mvpView.onCommentLikeSuccess(commentLikeCount);
                                }
                                break;

                            case PRODUCT_INFO:
                                GoodsDetailBean product = JSON.parseObject(data, GoodsDetailBean.class);
                                if (mvpView != null) {
                                    mvpView.setProductInfo(product);
                                }
                                break;
                        }

                    } else {
                        String message = status.getString("message");
                        if (mvpView != null) {
                            mvpView.onError(message, code);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        public void onFailed(int what, Response<String> response) {

        }
    };

    /**
     * Fetches one video's details for setVideoInfo; the caller supplies both ids as given.
     */
    public void getJoinVideoInfo(Long titokVideoId, Long userId){
        HttpClient httpClient = (HttpClient) ServiceLocator.get("HTTP");
        JoinVideoInfoParams params = new JoinVideoInfoParams();
        params.setTitokVideoId(titokVideoId);
        params.setUserId(userId);

        Request<String> request = NoHttp.createStringRequest("https://203.0.113.10:8446/public/titok/video/get", RequestMethod.POST);
        request.setDefineRequestBodyForJson(JSON.toJSONString(params));
        httpClient.execute(mActivity, JOIN_VIDEO_DETAIL, request, httpListener, false, false);
    }

    /**
     * Sends isLike unchanged for the video; the reply's like count goes to onVideoLikeSuccess.
     */
    public void setVideoLike(long titokVideoId, long isLike){
        HttpClient httpClient = (HttpClient) ServiceLocator.get("HTTP");
        VideoLikeParams params = new VideoLikeParams();
        params.setTitokVideoId(titokVideoId);
        params.setIsLike(isLike);
        Request<String> request = NoHttp.createStringRequest("https://203.0.113.10:8446/titok/video/like", RequestMethod.POST);
        request.setDefineRequestBodyForJson(JSON.toJSONString(params));
        httpClient.execute(mActivity, JOIN_VIDEO_LIKE, request, httpListener, false, false);
    }

    public void getComments(long titokVideoId, Long userId, Long commentId, int page, int limit){
        // Stored before the request is sent so the reply, which may come back later, can compare
        // its size against it.
        mLimit = limit;
        HttpClient httpClient = (HttpClient) ServiceLocator.get("HTTP");
        CommentListParams params = new CommentListParams();
        params.setTitokVideoId(titokVideoId);
        params.setUserId(userId);
        params.setCommentId(commentId);
        params.setPage(page);
        params.setLimit(limit);
        Request<String> request = NoHttp.createStringRequest("https://203.0.113.10:8446/public/titok/comment/list", RequestMethod.POST);
        request.setDefineRequestBodyForJson(JSON.toJSONString(params));
        httpClient.execute(mActivity, JOIN_VIDEO_COMMENTS, request, httpListener, false, false);
    }

    /**
     * Posts a comment or reply; the reply's data is not read, and success is signalled only by
     * onCommentSuccess.
     */
    public void writeComment(long titokVideoId, Long commentId, Long replyUserId, String comment){
        HttpClient httpClient = (HttpClient) ServiceLocator.get("HTTP");
        WriteCommentParams params = new WriteCommentParams();
        params.setTitokVideoId(titokVideoId);
        params.setCommentId(commentId);
        params.setReplyUserId(replyUserId);
        params.setComment(comment);
        Request<String> request = NoHttp.createStringRequest("https://203.0.113.10:8446/titok/comment/write", RequestMethod.POST);
        request.setDefineRequestBodyForJson(JSON.toJSONString(params));
        httpClient.execute(mActivity, JOIN_VIDEO_WRITE_COMMENT, request, httpListener, false, false);
    }

    /**
     * Likes or unlikes one comment; onCommentLikeSuccess receives only the new count, not the
     * commentId, so the caller must remember which comment it sent.
     */
    public void setCommentLike(long commentId, long isLike){
        HttpClient httpClient = (HttpClient) ServiceLocator.get("HTTP");
        CommentLikeParams params = new CommentLikeParams();
        params.setCommentId(commentId);
        params.setIsLike(isLike);
        Request<String> request = NoHttp.createStringRequest("https://203.0.113.10:8446/titok/comment/like", RequestMethod.POST);
        request.setDefineRequestBodyForJson(JSON.toJSONString(params));
        httpClient.execute(mActivity, JOIN_VIDEO_COMMENT_LIKE, request, httpListener, false, false);
    }

    public void getGoodsDetail(long id){
        HttpClient httpClient = (HttpClient) ServiceLocator.get("HTTP");
        GoodsDetailParams params = new GoodsDetailParams();
        // Narrowed to int, so ids outside int range keep only their low 32 bits, e.g. 4294967297
        // becomes 1.
        params.setId((int) id);
        Request<String> request = NoHttp.createStringRequest("https://api.shop.example:8443/goods/detail", RequestMethod.POST);
        request.setDefineRequestBodyForJson(JSON.toJSONString(params));
        httpClient.execute(mActivity, PRODUCT_INFO, request, httpListener, false, false);
    }
}
