/* Stand-in for ijkplayer's OnShowThumbnailListener (see widget/BasePlayerView.java): fills the cover shown before playback. */
package com.dou361.ijkplayer.listener;

import android.widget.ImageView;

public interface OnShowThumbnailListener {
    void onShowThumbnail(ImageView ivThumbnail);
}
