/* Plain stand-in for JMessage's VoiceContent (see JMessageClient.java). */
package cn.jpush.im.android.api.content;

import cn.jpush.im.android.api.enums.ContentType;

public class VoiceContent extends MessageContent {
    private String mediaID;
    private String localPath;

    public String getMediaID() {
        return mediaID;
    }

    public void setLocalPath(String path) {
        this.localPath = path;
    }

    @Override
    public boolean needAutoDownloadWhenRecv() {
        return localPath == null;
    }

    @Override
    public ContentType getContentType() {
        return ContentType.voice;
    }
}
