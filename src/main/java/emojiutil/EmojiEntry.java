package emojiutil;

/**
 * 一个表情：图片资源和它代表的字符
 */
public class EmojiEntry {

    /**
     * Both fields are final, so an entry cannot change after construction.
     */
    public final int resId;
    public final String text;

    public EmojiEntry(int resId, String text) {
        this.resId = resId;
        this.text = text;
    }
}
