package emojiutil;

/**
 * Unicode码点转字符串
 */
public class CodePointStrings {

    public static String fromCodePoint(int codePoint) {
        // Code points above U+FFFF become a surrogate pair. An invalid code point throws
        // IllegalArgumentException.
        return new String(Character.toChars(codePoint));
    }

    public static String fromChar(char c) {
        return String.valueOf(c);
    }
}
