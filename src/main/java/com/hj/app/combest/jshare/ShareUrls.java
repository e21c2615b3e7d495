/*
 * Static helpers that build share-page links by appending numeric IDs, as query or path parts, to
 * fixed prefixes.
 */
package com.hj.app.combest.jshare;

public class ShareUrls {
    private static final String BASE_URL = "https://www.shop.example/";
    private static final String ARTICLE_URL_PREFIX = BASE_URL + "/index/app/articleinfo";
    private static final String GOODS_URL_PREFIX = BASE_URL + "/index/app/goodsinfo";
    private static final String VIDEO_URL_PREFIX = BASE_URL + "/index/app/video/";
    private static final String VIDEO_INDEX_URL = BASE_URL + "/index/video/index";
    private static final String ICON_PATH = "/assets/ic_launcher.png";
    public static final String APP_DOWNLOAD_URL = "http://a.app.qq.com/o/simple.jsp?pkgname=com.hj.app.combest";

    public static String getVideoIndexUrl(long titokVideoId) {
        return VIDEO_INDEX_URL + "?titokVideoId=" + titokVideoId;
    }

    public static String getArticleUrl(int articleId) {
        // Example: articleId 12 gives the article prefix followed by ?article_id=12&type=1;
        // getGoodsUrl uses the same pattern with goods_id.
        return ARTICLE_URL_PREFIX + "?article_id=" + articleId + "&type=1";
    }

    public static String getGoodsUrl(int goodsId) {
        return GOODS_URL_PREFIX + "?goods_id=" + goodsId + "&type=1";
    }

    public static String getVideoUrl(int videoId) {
        // Here the ID goes into the path: videoId 5 appends id/5 to the video prefix.
        return VIDEO_URL_PREFIX + "id" + "/" + videoId;
    }

    /**
     * Returns only the relative path, with no base URL in front.
     */
    public static String getIconPath() {
        return ICON_PATH;
    }
}
