/* Stand-in for ijkplayer's PlayerView (see BasePlayerView.java): the player of the join videos, with author, likes, comments, share and product over the video. */
package com.dou361.ijkplayer.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.Locale;

public class PlayerView extends BasePlayerView<PlayerView> {
    public interface OnViewClickListener {
        void onCommentClick();

        void onJoinClick();

        /** isLike is the state asked for: true to like, false to take the like back. */
        void onLikeClick(boolean isLike);

        void onProductClick();

        void onShareClick();

        void onVideoDoubleClick();
    }

    /** The titokTypeId of a join video, which shows the join button. */
    private static final int TYPE_JOIN = 2;

    private final ImageView avatarView;
    private final TextView likeView;
    private final TextView commentView;
    private final TextView nameView;
    private final TextView titleView;
    private final LinearLayout productCard;
    private final ImageView productThumb;
    private final TextView productName;
    private final TextView productDesc;
    private final TextView joinButton;
    private OnViewClickListener listener;
    private boolean liked;
    private int likes;

    public PlayerView(Activity activity, View rootView) {
        super(activity, rootView);
        Context context = activity;
        LinearLayout side = new LinearLayout(context);
        side.setOrientation(LinearLayout.VERTICAL);
        side.setGravity(Gravity.CENTER_HORIZONTAL);
        avatarView = new ImageView(context);
        avatarView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        side.addView(avatarView, new LinearLayout.LayoutParams(dp(48), dp(48)));
        likeView = label(context, "赞", 14);
        likeView.setOnClickListener(v -> {
            if (listener != null) listener.onLikeClick(!liked);
        });
        commentView = label(context, "评论", 14);
        commentView.setOnClickListener(v -> {
            if (listener != null) listener.onCommentClick();
        });
        TextView shareView = label(context, "分享", 14);
        shareView.setOnClickListener(v -> {
            if (listener != null) listener.onShareClick();
        });
        side.addView(likeView);
        side.addView(commentView);
        side.addView(shareView);
        FrameLayout.LayoutParams sideParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.END | Gravity.BOTTOM);
        sideParams.setMargins(0, 0, dp(8), dp(96));
        box.addView(side, sideParams);

        LinearLayout info = new LinearLayout(context);
        info.setOrientation(LinearLayout.VERTICAL);
        nameView = label(context, "", 16);
        nameView.setGravity(Gravity.START);
        titleView = label(context, "", 14);
        titleView.setGravity(Gravity.START);
        productCard = new LinearLayout(context);
        productCard.setGravity(Gravity.CENTER_VERTICAL);
        productCard.setBackgroundColor(0x66000000);
        productCard.setVisibility(View.GONE);
        productCard.setOnClickListener(v -> {
            if (listener != null) listener.onProductClick();
        });
        productThumb = new ImageView(context);
        productThumb.setScaleType(ImageView.ScaleType.CENTER_CROP);
        LinearLayout productText = new LinearLayout(context);
        productText.setOrientation(LinearLayout.VERTICAL);
        productName = label(context, "", 14);
        productName.setGravity(Gravity.START);
        productDesc = label(context, "", 12);
        productDesc.setGravity(Gravity.START);
        productText.addView(productName);
        productText.addView(productDesc);
        productCard.addView(productThumb, new LinearLayout.LayoutParams(dp(40), dp(40)));
        productCard.addView(productText);
        joinButton = label(context, "我要加盟", 14);
        joinButton.setBackgroundColor(Color.parseColor("#FF5722"));
        joinButton.setVisibility(View.GONE);
        joinButton.setOnClickListener(v -> {
            if (listener != null) listener.onJoinClick();
        });
        info.addView(nameView);
        info.addView(titleView);
        info.addView(productCard);
        info.addView(joinButton, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        FrameLayout.LayoutParams infoParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.START | Gravity.BOTTOM);
        infoParams.setMargins(dp(8), 0, dp(72), dp(48));
        box.addView(info, infoParams);
    }

    public PlayerView hideHideTopBar(boolean hide) {
        topBarHidden = hide;
        updateBars();
        return this;
    }

    public PlayerView hideControlPanl(boolean hide) {
        controlPanelHidden = hide;
        updateBars();
        return this;
    }

    public PlayerView setOnViewClickListener(OnViewClickListener listener) {
        this.listener = listener;
        return this;
    }

    @Override
    protected void onVideoDoubleTap() {
        if (listener != null) listener.onVideoDoubleClick();
    }

    public ImageView getUserAvatarView() {
        return avatarView;
    }

    public ImageView getProductThumb() {
        return productThumb;
    }

    public boolean isVideoLike() {
        return liked;
    }

    /** After a like or unlike went through: the state flips and likes is the server's new count. */
    public void updateLikeViews(int likes) {
        liked = !liked;
        this.likes = likes;
        showLikes();
    }

    private void showLikes() {
        likeView.setText(String.format(Locale.US, "赞\n%d", likes));
        likeView.setTextColor(liked ? Color.RED : Color.WHITE);
    }

    public void setProductInfo(String name, String desc) {
        productName.setText(name);
        productDesc.setText(desc);
        productCard.setVisibility(View.VISIBLE);
    }

    public void setVideoInfo(String realName, String title, int titokTypeId, Long productId,
                             int likes, int comments, int isLike) {
        nameView.setText(realName == null ? "" : "@" + realName);
        titleView.setText(title);
        joinButton.setVisibility(titokTypeId == TYPE_JOIN ? View.VISIBLE : View.GONE);
        if (productId == null) productCard.setVisibility(View.GONE);
        this.likes = likes;
        liked = isLike == 1;
        showLikes();
        commentView.setText(String.format(Locale.US, "评论\n%d", comments));
    }
}
