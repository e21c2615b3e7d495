/*
 * Plays one short video passed in the "videoInfo" extra and wires the player's buttons to likes,
 * comments, sharing, a linked product and a join page. User actions go from PlayerView callbacks
 * through small guard methods to JoinVideoPresenter. Results come back through the IJoinVideoView
 * methods, which update the player or the comment bottom sheet. userId, read from preferences, is
 * null when no user is signed in, and like or comment actions then open LoginActivity instead of
 * calling the presenter. The mLoadSecondaryComment flag, set just before each comment request,
 * decides where setComments sends the answer.
 */
package com.hj.app.combest.ui.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.PowerManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.dou361.ijkplayer.widget.PlayerView;
import com.hj.app.combest.MyApplication;
import com.hj.app.combest.R;
import com.hj.app.combest.bean.ShareInfoBean;
import com.hj.app.combest.biz.join.bean.JoinVideoBean;
import com.hj.app.combest.biz.join.bean.VideoCommentBean;
import com.hj.app.combest.biz.join.presenter.JoinVideoPresenter;
import com.hj.app.combest.biz.join.view.IJoinVideoView;
import com.hj.app.combest.biz.product.bean.GoodsDetailBean;
import com.hj.app.combest.jshare.ShareUrls;
import com.hj.app.combest.jshare.ShareDialog;
import com.hj.app.combest.ui.dialog.CommentBottomSheetAutoLoadDialog;
import com.hj.app.combest.util.ToastUtil2;
import com.hj.app.combest.util.ActivityUtil;
import com.hj.app.combest.util.ActivityStatsHelper;
import com.hj.app.combest.view.banner.bean.VideoBannerBean;
import com.hj.app.combest.view.banner.utils.ViewFactory;

import service.ServiceLocator;

import java.util.List;

import network.HttpClient;
import app.prefs.AppPrefs;

public class JoinVideoActivity extends Activity implements View.OnClickListener, PlayerView.OnViewClickListener, IJoinVideoView, CommentBottomSheetAutoLoadDialog.OnDialogControlListener {
    /**
     * The simple class name is used as the wake-lock tag and as the tag whose HTTP requests are
     * cancelled in onDestroy.
     */
    private final String TAG = this.getClass().getSimpleName();

    private PlayerView joinPlayerView;

    /**
     * Page number for top-level comments. Only the first request reads it; later pages use the
     * number the dialog passes to onLoadMoreVideoComments.
     */
    private int mVideoCommentPageNo = 0;
    private int mPageSize = 10;

    /**
     * True while the pending request is for replies under one comment and false for top-level
     * comments. It is set before every getComments call because setComments receives no other hint
     * about which kind of list arrived.
     */
    private boolean mLoadSecondaryComment = false;

    private JoinVideoBean mVideoInfo;
    private CommentBottomSheetAutoLoadDialog videoCommentDialog;
    private ShareInfoBean shareInfoBean;
    private PowerManager.WakeLock wakeLock;

    private JoinVideoPresenter joinVideoPresenter;
    private Long userId;

    /**
     * A null top1Id asks for top-level comments; a comment id asks for that comment's replies.
     */
    private void getComments(long videoId, Long userId, Long top1Id, int pageNo, int pageSize) {
        joinVideoPresenter.getComments(videoId, userId, top1Id, pageNo, pageSize);
    }

    private void getProductInfo(Long productId) {
        joinVideoPresenter.getGoodsDetail(productId);
    }

    private void getVideoInfo() {
        joinVideoPresenter.getJoinVideoInfo(mVideoInfo.getId(), userId);
    }

    private void initData() {
        mVideoInfo = (JoinVideoBean) getIntent().getSerializableExtra("videoInfo");
        // An empty or missing "id" leaves userId null, meaning no signed-in user. A non-numeric
        // value would make Long.parseLong throw.
        String idString = ((AppPrefs) ServiceLocator.get("SHARED_PREFERENCE"))
                .userInfoPrefs().getString("id", "");
        userId = TextUtils.isEmpty(idString) ? null : Long.parseLong(idString);
    }

    /**
     * Called lazily from onShareClick. The text falls back to a string resource when the video
     * content is empty, and the link is the video's index URL from ShareUrls.
     */
    private void initUMWeb() {
        shareInfoBean = new ShareInfoBean();
        shareInfoBean.setTitle(mVideoInfo.getTitle());
        shareInfoBean.setText(TextUtils.isEmpty(mVideoInfo.getContent()) ?
                getString(R.string.article_share_tips) : mVideoInfo.getContent()
        );
        shareInfoBean.setShareType(1);
        shareInfoBean.setImageData(
                BitmapFactory.decodeStream(
                        JoinVideoActivity.this.getClass().getResourceAsStream(ShareUrls.getIconPath())
                )
        );
        shareInfoBean.setUrl(ShareUrls.getVideoIndexUrl(mVideoInfo.getId()));
    }

    private void setCommentLike(long id, long like) {
        // With no signed-in user this opens login and sends nothing. setVideoLike and writeComment
        // use the same guard.
        if (userId == null) {
            startActivity(new Intent(JoinVideoActivity.this, LoginActivity.class));
            return;
        }
        joinVideoPresenter.setCommentLike(id, like);
    }

    private void setVideoLike(long id, long like) {
        if (userId == null) {
            startActivity(new Intent(JoinVideoActivity.this, LoginActivity.class));
            return;
        }
        joinVideoPresenter.setVideoLike(id, like);
    }

    private void showToast(String msg) {
        ToastUtil2.show(this, msg);
    }

    private void writeComment(long postId, Long level1Id, Long level2Id, String content) {
        if (userId == null) {
            startActivity(new Intent(JoinVideoActivity.this, LoginActivity.class));
            return;
        }
        joinVideoPresenter.writeComment(postId, level1Id, level2Id, content);
    }


    /**
     * Reads mVideoInfo, so it must run after initData.
     */
    public void initViews() {
        findViewById(R.id.ll_back).setOnClickListener(this);
        RelativeLayout rl_join_player = findViewById(R.id.app_video_box);
        VideoBannerBean bean = new VideoBannerBean();
        bean.setCover(mVideoInfo.getCover());
        bean.setUrl(mVideoInfo.getVideo());
        // ViewFactory builds the player inside app_video_box from the video's cover and video URL.
        joinPlayerView = ViewFactory.getJoinPlayerView(this, rl_join_player, bean);
        // The avatar is cropped to a circle and falls back to a default head icon if loading
        // fails.
        Glide.with(this).load(mVideoInfo.getAvatar())
                .transform(new CircleCrop())
                .error(R.drawable.icon_head_portrait)
                .into(joinPlayerView.getUserAvatarView());
        joinPlayerView.hideFullscreen(true);
        joinPlayerView.setOnViewClickListener(this);
        joinPlayerView.startPlay();
        // Product details are requested only when the type id is not 2 and a product id exists.
        // For example, type 2 with product 5 sends no request, so setProductInfo is never called
        // for this video.
        if (mVideoInfo.getTitokTypeId() != 2 && mVideoInfo.getProductId() != null){
            getProductInfo(mVideoInfo.getProductId());
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_back:
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    public void onCommentClick() {
        // The first tap fetches page 0 while the dialog is still null, and setComments then
        // creates and shows the dialog. Later taps show the existing dialog again without
        // reloading.
        if (videoCommentDialog == null) {
            mLoadSecondaryComment = false;
            getComments(mVideoInfo.getId(), userId, null, mVideoCommentPageNo, mPageSize);
        } else {
            videoCommentDialog.show();
        }
    }

    @Override
    public void onCommentLikeSuccess(int isLike) {
        if (videoCommentDialog != null) {
            videoCommentDialog.setCommentLikeSuccess(isLike);
        }
    }

    @Override
    public void onCommentSuccess() {
        showToast("评论成功，待审核");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_join_video);

        ActivityUtil.setupActivity(this);
        ActivityUtil.setupActivity(this);

        // The presenter is attached before initViews because initViews may already call
        // getProductInfo.
        joinVideoPresenter = new JoinVideoPresenter(this);
        joinVideoPresenter.attachView(this);

        initData();
        initViews();
        MyApplication.getInstance().addActivity(this);

        // Requested after initViews because setVideoInfo writes into joinPlayerView, which
        // initViews creates.
        getVideoInfo();

        PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
        // The lock is created here but acquired only in onResume and released in onPause, so the
        // screen stays bright only while this screen is in front.
        wakeLock = pm.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK,TAG);
        MyApplication.getInstance().initUmengSdk();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        MyApplication.getInstance().removeActivity(this);
        ((HttpClient) ServiceLocator.get("HTTP")).cancelTag(TAG);
        joinVideoPresenter.detachView(this);
        if (joinPlayerView != null) {
            joinPlayerView.onDestroy();
        }
    }

    @Override
    public void onError(String msg, int code) {
        showToast(msg);
    }

    @Override
    public void onJoinClick() {
        Intent intent = new Intent(this, JoinActivity.class);
        // The join page receives the video's link as its "url" extra, which JoinActivity both
        // loads and shares.
        intent.putExtra("url", mVideoInfo.getLink());
        startActivity(intent);
    }

    @Override
    public void onLikeClick(boolean isLike) {
        // Sends 1 to like and 0 to unlike.
        setVideoLike(mVideoInfo.getId(), isLike ? 1 : 0);
    }

    @Override
    public void onLoadMoreVideoComments(int pageNo, int pageSize) {
        mLoadSecondaryComment = false;
        // The field is incremented, but the request uses the pageNo supplied by the dialog.
        mVideoCommentPageNo ++;
        getComments(mVideoInfo.getId(), userId, null, pageNo, pageSize);
    }

    @Override
    public void onLoadSecondaryComments(long parentId, int pageNo, int pageSize) {
        // The flag makes setComments add the result as replies under parentId.
        mLoadSecondaryComment = true;
        getComments(mVideoInfo.getId(), userId, parentId, pageNo, pageSize);
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (joinPlayerView != null) {
            joinPlayerView.onPause();
        }
        if (wakeLock != null){
            wakeLock.release();
        }
    }

    @Override
    public void onProductClick() {
        Intent intent = new Intent(this, GoodsDetailActivity.class);
        // The product id is narrowed to int for GoodsDetailActivity's "goodsId" extra.
        intent.putExtra("goodsId", mVideoInfo.getProductId().intValue());
        startActivity(intent);
    }

    @SuppressLint("WakelockTimeout")
    @Override
    protected void onResume() {
        super.onResume();
        MyApplication.setCurrentActivityName(this.getClass().getName());
        if (joinPlayerView != null) {
            joinPlayerView.onResume();
        }
        ActivityStatsHelper.onPageResume(this,false);
        if (wakeLock != null){
            // Acquired without a timeout (hence the suppressed lint warning); onPause releases it.
            wakeLock.acquire();
        }
    }

    @Override
    public void onShareClick() {
        // The payload is built on the first share tap and reused afterwards.
        if (shareInfoBean == null){
            initUMWeb();
        }
        ShareDialog shareDialog = new ShareDialog(JoinVideoActivity.this, shareInfoBean);
        shareDialog.show();
        shareDialog.setupPlatforms();
        shareDialog.hideWb();
    }

    @Override
    public void onVideoDoubleClick() {
        // A double tap toggles the like: if the video is currently liked it sends 0, otherwise 1.
        boolean isLike = joinPlayerView.isVideoLike();
        setVideoLike(mVideoInfo.getId(), isLike ? 0 : 1);
    }

    @Override
    public void onVideoLikeSuccess(int isLike) {
        if (joinPlayerView != null) {
            // The player's like views follow the isLike value from the server answer.
            joinPlayerView.updateLikeViews(isLike);
        }
    }

    @Override
    public void onWriteComment(String content, Long top1Id, Long top2Id) {
        writeComment(mVideoInfo.getId(), top1Id, top2Id, content);
    }

    @Override
    public void setComments(List<VideoCommentBean> comments, boolean totalPage) {
        if (mLoadSecondaryComment) {
            // Reply requests come only from the dialog's own callback, so the dialog already
            // exists here.
            videoCommentDialog.addSecondaryComments(comments, totalPage);
        } else {
            if (videoCommentDialog == null) {
                // The first top-level page creates the dialog with the video's comment count,
                // registers this activity for its callbacks and shows it.
                videoCommentDialog = new CommentBottomSheetAutoLoadDialog(
                        this, comments, totalPage, mVideoInfo.getComments()
                );
                videoCommentDialog.setOnDialogControlListener(this);
                videoCommentDialog.show();
            } else {
                // Later top-level pages are appended to the open dialog.
                videoCommentDialog.addComments(comments, totalPage);
            }
        }
    }

    @Override
    public void setLevel1CommentLike(long id, int isLike) {
        // Likes on top-level comments and on replies send the same request; only the id differs.
        setCommentLike(id, isLike);
    }

    @Override
    public void setProductInfo(GoodsDetailBean bean) {
        // A null product leaves the player's product views as they were.
        if (bean == null){
            return;
        }
        joinPlayerView.setProductInfo(bean.getName(), bean.getDesc());
        Glide.with(this).load(bean.getMainImgUrl())
                .transform(new CircleCrop())
                .error(R.drawable.icon_head_portrait)
                .into(joinPlayerView.getProductThumb());
    }

    @Override
    public void setSecondaryCommentLike(long id, int isLike) {
        setCommentLike(id, isLike);
    }

    @Override
    public void setVideoInfo(JoinVideoBean videoInfo) {
        // A null answer is ignored. Otherwise the author, title, type, product, like state and
        // counts shown on the player are refreshed from the server copy.
        if (videoInfo != null) {
            joinPlayerView.setVideoInfo(
                    videoInfo.getRealName(), videoInfo.getTitle(), videoInfo.getTitokTypeId(),
                    videoInfo.getProductId(), videoInfo.getLikes(), videoInfo.getComments(),
                    videoInfo.getIsLike()
            );
        }
    }

    @Override
    public void onSuccess() {}
}
