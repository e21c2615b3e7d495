/* Stand-in for ijkplayer's VideoijkBean (see widget/BasePlayerView.java): one play source. */
package com.dou361.ijkplayer.bean;

public class VideoijkBean {
    private String stream;
    private String url;

    /** The source's name, such as its definition, shown in the player's top bar. */
    public void setStream(String stream) {
        this.stream = stream;
    }

    public String getStream() {
        return stream;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }
}
