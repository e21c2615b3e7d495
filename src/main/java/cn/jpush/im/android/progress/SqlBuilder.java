/*
 * Static string helpers that build SQL selection clauses with matching argument arrays, compose
 * keys, paths and joined lists, hex-encode digests, and parse small JSON descriptions into values.
 * Most fixed text they use comes from the strings table, which the static initializer fills once
 * by passing each entry through decode; hexChars is filled the same way. convertFile is the core
 * of the media helpers: it picks a density-based mode, splices it into the path tail, then loads a
 * class by name and invokes it to produce the final URL. buildUrlWithParams and buildUrlWithStyle
 * both delegate to it. The JSON parsers share GsonUtils and log through ImLogger under the tag in
 * strings[3].
 */
package cn.jpush.im.android.progress;

import android.text.TextUtils;

import cn.jpush.im.android.AppContext;
import cn.jpush.im.android.UserSession;
import cn.jpush.im.android.common.codec.binary.encoding.ByteEncoder;
import cn.jpush.im.android.tasks.JsonModels;

import java.io.File;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Collection;
import java.util.Iterator;
import java.util.Random;
import java.util.regex.Pattern;

public final class SqlBuilder {

    /**
     * Digit alphabet indexed by a nibble value from 0 to 15 in appendHex; it is assigned in the
     * static initializer rather than at declaration.
     */
    private static String hexChars;

    /**
     * One string per nibble value from 0 to 15, looked up by hashBytes for each half of a digest
     * byte.
     */
    private static final String[] hexPairs;

    /**
     * Joins projectId and mac, hex-encodes their bytes in the platform default charset, and
     * prefixes strings[18]; a null argument becomes the text "null" through StringBuilder.append.
     */
    public static String hashKey(String projectId, String mac) {
        StringBuilder sb = new StringBuilder();
        sb.append(projectId);
        sb.append("");
        sb.append(mac);
        String str = sb.toString();

        return SqlBuilder.strings[18] + String.valueOf(ByteEncoder.encode(str.getBytes()));
    }

    /**
     * Produces strings[28], mac, strings[27] and projectId in that order; imei is added only when
     * non-null, so a missing imei gives a shorter key and never the text "null".
     */
    public static String buildKey(String projectId, String mac, String imei) {
        StringBuilder sb = new StringBuilder(SqlBuilder.strings[28]);
        sb.append(mac);
        sb.append(SqlBuilder.strings[27]);
        sb.append(projectId);
        if (imei != null) {
            sb.append("");
            sb.append(imei);
        }
        return sb.toString();
    }

    /** "a = ? AND b = ?" for the given columns. */
    public static String buildSelection(String[] columns) {
        // The empty-builder test marks the first column, so no leading " AND " appears; an empty
        // array yields an empty string.
        StringBuilder sb = new StringBuilder();
        for (String column : columns) {
            sb.append(sb.length() == 0 ? "" : " AND ").append(column).append(" = ?");
        }
        return sb.toString();
    }

    /**
     * Returns exactly what buildSelection returns for the same columns.
     */
    public static String buildWhere(String[] columns) {
        return buildSelection(columns);
    }

    /** "column IN (?, ?)" with one place per id; the values come from {@link #toArgs}. */
    public static String buildInSelection(String column, Collection<Long> ids) {
        // Returns null for a null or empty collection so callers can drop the clause; three ids
        // give "col IN (?, ?, ?)", one placeholder per element, matching toArgs in count.
        if (ids == null || ids.isEmpty()) {
            return null;
        }
        StringBuilder sb = new StringBuilder(column).append(" IN (");
        for (int i = 0; i < ids.size(); i++) {
            sb.append(i == 0 ? "?" : ", ?");
        }
        return sb.append(')').toString();
    }

    /**
     * Values follow the collection's iteration order, which must match the positional placeholders
     * from buildInSelection; a null element becomes the text "null".
     */
    public static String[] toArgs(Collection<Long> ids) {
        if (ids == null || ids.isEmpty()) {
            return null;
        }
        String[] args = new String[ids.size()];
        int i = 0;
        for (Long id : ids) {
            args[i++] = String.valueOf(id);
        }
        return args;
    }

    /** The text in hex, usable as a file name. */
    public static String encode(String text) {
        // Bytes come from the platform default charset; a null text throws.
        return String.valueOf(ByteEncoder.encode(text.getBytes()));
    }

    public static String getFileSuffix(String path) {
        // Uses the last dot, so "dir/a.tar.gz" gives "gz", a trailing dot gives "", and a path
        // with no dot gives null; a dot in a directory name also counts.
        int dot = path.lastIndexOf('.');
        return dot < 0 ? null : path.substring(dot + 1);
    }

    /** The scheme of a media path ("scheme://..."), or null. */
    public static String parseProtocol(String path) {
        int end = path == null ? -1 : path.indexOf("://");
        return end <= 0 ? null : path.substring(0, end);
    }

    /**
     * Only the array's length matters: any non-empty params turns compression on, and a null array
     * throws.
     */
    public static String buildUrlWithParams(String path, String[] params) {
        return convertFile(path, params.length > 0);
    }

    /**
     * style is not used; compression depends only on thumbnailStyle being non-null.
     */
    public static String buildUrlWithStyle(String path, String style, String thumbnailStyle) {
        return convertFile(path, thumbnailStyle != null);
    }

    /**
     * Null or empty ids give null; otherwise the text is method, then strings[19], then the ids in
     * iteration order.
     */
    public static String joinIds(String method, Collection<Long> ids) {

        if (ids == null || ids.size() <= 0) {
            return null;
        }

        StringBuilder sb = new StringBuilder();
        sb.append(method);
        sb.append(SqlBuilder.strings[19]);

        for (Iterator<Long> it = ids.iterator(); it.hasNext();) {
            sb.append(it.next());
            sb.append(it.hasNext() ? "" : "");
        }

        return sb.toString();
    }

    public static String convertFile(String url, boolean compress) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }

        String[] split = url.split(File.separator);
        String hash = split[3];
        String startAt = url.substring(url.indexOf(split[4]));

        String mode = "";

        if (compress) {
            // Chooses the scale nearest the screen density. At 2.75 the distances are 1.25, 0.75
            // and 0.25, so c wins and strings[7] is used. b is tested first, so a tie at 2.5 picks
            // strings[6]. At 1.0, a is nearest and strings[2] is used.
            float density = ImageCompressor.displayMetrics.density;

            float x1d = 1.5F;
            float x2d = 2F;
            float x3d = 3F;
            float a = Math.abs(x1d - density);
            float b = Math.abs(x2d - density);
            float c = Math.abs(x3d - density);
            float min = Math.min(Math.min(a, b), c);

            ImLogger.debug(
                    SqlBuilder.strings[3],
                    new StringBuilder(SqlBuilder.strings[10])
                    .append(density).append(SqlBuilder.strings[8]).append(min).toString());


            if (min == b) {
                mode = SqlBuilder.strings[6];
            } else if (min == c) {
                mode = SqlBuilder.strings[7];
            } else {
                mode = SqlBuilder.strings[2];
            }
        }

        // Inserts mode into startAt; when compress is false mode stays empty, so the text is
        // unchanged.
        String finalStartAt;
        boolean contains = startAt.contains("");
        if (contains) {
            int lastIndex = startAt.lastIndexOf("");
            StringBuilder sb = new StringBuilder();
            String before = startAt.substring(0, lastIndex);
            String after = startAt.substring(lastIndex);
            sb.append(before).append(mode).append(after);
            finalStartAt = sb.toString();
        } else {
            StringBuilder sb = new StringBuilder();
            sb.append(startAt).append(mode);
            finalStartAt = sb.toString();
        }

        ImLogger.debug(
                SqlBuilder.strings[3],
                new StringBuilder(SqlBuilder.strings[1])
                .append(url).append(SqlBuilder.strings[11])
                .append(hash).append(SqlBuilder.strings[5]).append(finalStartAt)
                .toString());

        String convertUrl = null;

        // Builds an instance of the class named strings[9] from AppContext's file host and port,
        // then calls its method strings[4] with {hash, finalStartAt}. Wrapping args in Object[]
        // makes invoke pass the array as the single String[] parameter instead of spreading it.
        try {
            Class<?> clazz = Class.forName(SqlBuilder.strings[9]);
            Constructor<?> constructor = clazz.getConstructor(String.class, int.class);
            Object instance = constructor.newInstance(AppContext.fileHost, AppContext.filePort);
            String[] args = {hash, finalStartAt};
            Method convert = clazz.getDeclaredMethod(SqlBuilder.strings[4], String[].class);
            convertUrl = (String) convert.invoke(instance, new Object[]{args});
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }
        return convertUrl;
    }

    public static String joinPath(String dirPath, String... items) {
        // Begins from strings[23] plus dirPath; the first item uses a different joiner from later
        // items, which are joined with File.separator, and no items returns just the prefix and
        // dirPath.
        String path = new StringBuilder(SqlBuilder.strings[23]).append(dirPath).toString();
        for (int i = 0 ; i <= items.length - 1; ++i) {
            StringBuilder sb;
            String item;
            if (i == 0) {
                 sb = new StringBuilder();
                 sb.append(path);
                 sb.append("");
                 item = items[i];
            } else {
                 sb = new StringBuilder();
                 sb.append(path);
                 sb.append(File.separator);
                 item = items[i];
            }
            sb.append(item);
            path = sb.toString();
        }

        return path;
    }

    public static String toHex(byte[] buf) {

        // A null array gives an empty string rather than throwing.
        if (buf == null) {
            return "";
        }

        // Each byte produces two digits plus a space, so output is 3n characters including a
        // trailing space; the 2n capacity is only a sizing hint.
        StringBuffer result = new StringBuffer(2 * buf.length);

        for (int i = 0; i < buf.length; ++i) {

            appendHex(result, buf[i]);

            result.append(' ');
        }

        return result.toString();
    }

    public static String joinAll(String... strings) {
        // Every element but the last is followed by strings[20], strings[22] and a space; the last
        // is followed by strings[21], and no arguments give an empty string.
        String separator = SqlBuilder.strings[22];
        StringBuilder sb = new StringBuilder();
        int length = strings.length;
        for (int i = 0; i < length; i++) {
            String suffix;
            if (i != length - 1) {
                sb.append(strings[i]);
                sb.append(SqlBuilder.strings[20]);
                sb.append(separator);
                suffix = " ";
            } else {
                sb.append(strings[i]);
                suffix = SqlBuilder.strings[21];
            }
            sb.append(suffix);
        }

        return sb.toString();
    }

    private static void appendHex(StringBuffer sb, byte bt) {
        // The shift sign-extends negative bytes, but masking with 0xf keeps each index between 0
        // and 15: byte -1 gives 15 and 15.
        sb.append(hexChars.charAt((bt >> 4) & 0xf)).append(hexChars.charAt(bt & 0xf));
    }

    /**
     * Check Whether a string is empty or null.
     *
     * @param str string
     * @return whether string is empty or null
     */
    public static boolean isEmpty(CharSequence str) {
        return str == null || str.length() == 0;
    }

    public static boolean isBlank(String str) {
        if (str == null) {
            return true;
        }

        if (str.length() == 0) {
            return true;
        }

        // trim strips characters up to the space character, so tabs and newlines count as blank;
        // non-breaking spaces do not.
        return str.trim().length() == 0;
    }

    public static String hashString(String str) {
        // Null or empty input gives null; otherwise the digest named by strings[0] is printed as
        // two hex digits per byte with no separators.
        if ((str == null) || ("".equals(str))) {
            return null;
        }
        try {
            MessageDigest md = MessageDigest.getInstance(SqlBuilder.strings[0]);
            md.update(str.getBytes());
            byte[] digest = md.digest();
            if (digest == null) {
                return "";
            }
            StringBuffer result = new StringBuffer(2 * digest.length);
            for (int i = 0; i < digest.length; ++i) {
                appendHex(result, digest[i]);
            }
            return result.toString();
        } catch (NoSuchAlgorithmException e) {

            // An unavailable algorithm yields null rather than an exception.
            return null;
        }
    }

    public static String hashBytes(byte[] bytes) {
        StringBuffer md5StrBuff = new StringBuffer();

        String resultString = null;
        try {
            MessageDigest md5 = MessageDigest.getInstance(SqlBuilder.strings[0]);
            byte[] digest = md5.digest(bytes);

            // Adding 256 maps a signed byte to 0..255 before splitting it into nibbles: byte -16
            // becomes 240, so d1 is 15 and d2 is 0.
            for (int i = 0; i < digest.length; ++i) {
                int val = digest[i];
                if (val < 0) {
                    val += 256;
                }
                int d1 = val / 16;
                int d2 = val % 16;
                md5StrBuff.append(hexPairs[d1] + hexPairs[d2]);
            }
            resultString = md5StrBuff.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return resultString;
    }

    public static String createUniqueId(String suffix) {
        // Hashes a value built from the user id, the current time in milliseconds and a random
        // number from 0 to 999; a suffix is appended only when it is non-blank after trimming.
        String uid = hashString(String.valueOf(UserSession.getUserId() + System.currentTimeMillis() + new Random().nextInt(1000)));
        if (suffix != null && !TextUtils.isEmpty(suffix.trim())) {
            uid += "" + suffix;
        }
        return uid;
    }

    public static String getFirstSegment(String url) {

        if (TextUtils.isEmpty(url)) {
            return null;
        }

        // Pattern.quote makes split treat the separator literally; "/a/b" gives an empty first
        // segment, and text without a separator is returned whole.
        return url.split(Pattern.quote(File.separator))[0];
    }

    public static String getSecondSegment(String url) {

        if (TextUtils.isEmpty(url)) {
            return null;
        }

        // The separator is used here as a regular expression; "a/b/c" gives "b", and a single
        // segment gives null.
        String [] split = url.split(File.separator);
        String temp =  null;
        if (split.length > 1) {
            temp = split[1];
        }
        return temp;
    }

    public static String getFileName(String url) {
        String fileName = null;
        int i = url.lastIndexOf("");
        if (i == -1) {
            return fileName;
        }
        return url.substring(i + 1);
    }

    public static String getLastSegment(String url) {

        if (TextUtils.isEmpty(url)) {
            return null;
        }

        // split drops trailing empty strings, so "a/b/" gives "b"; a string of only separators
        // gives an empty array and null.
        String [] split = url.split(Pattern.quote(File.separator));
        String temp = null;
        if (split.length > 0) {
            temp = split[split.length -1];
        }
        return temp;
    }

    public static boolean startsWithPrefix(String path) {
        // Null gives false; otherwise the text before the first match is compared with
        // strings[26].
        if (path == null) {
            return false;
        }
        int index = path.indexOf("");
        String substring = path.substring(0, index);

        return SqlBuilder.strings[26].equals(substring);
    }

    public static long parseNewOwner(String attrs) {
        // Empty attrs give 0, as does a missing new_owner field; a present number is narrowed with
        // longValue.
        if (TextUtils.isEmpty(attrs)) {
            return 0;
        }

        JsonModels.NewOwnerDescription object = GsonUtils.fromJsonString(
                attrs, JsonModels.NewOwnerDescription.class);

        ImLogger.debug(
                SqlBuilder.strings[3],
                new StringBuilder(SqlBuilder.strings[25])
                        .append(attrs)
                        .append(SqlBuilder.strings[24])
                        .append(object.new_owner)
                        .toString());

        Number number = object.new_owner;
        if (number == null) {
            return 0;
        }
        return number.longValue();
    }

    public static JsonModels.UpdateEntity parseUpdateEntity(String desc) {

        // Empty input gives null; any parse failure is logged as a warning and also yields null.
        if (TextUtils.isEmpty(desc)) {
            return null;
        }

        JsonModels.UpdateEntity update = null;
        try {

            update = GsonUtils.fromJsonString(desc, JsonModels.UpdateEntity.class);

            ImLogger.debug(
                    SqlBuilder.strings[3],
                    new StringBuilder(SqlBuilder.strings[16]).append(desc).append(SqlBuilder.strings[17])
                            .append(update).toString()
            );

        } catch (Exception e) {
            ImLogger.warn(
                    SqlBuilder.strings[3],
                    new StringBuilder(SqlBuilder.strings[15]).append(e.getMessage()).toString()
            );
            update = null;
        }

        return update;
    }

    public static String parseNickname(String desc) {
        if (TextUtils.isEmpty(desc)) {
            return null;
        }

        String nickname = null;

        // Any failure, including a null description from the parser, is logged as a warning and
        // leaves nickname null.
        try {
            JsonModels.NicknameDescription description = GsonUtils.fromJsonString(desc, JsonModels.NicknameDescription.class);

            ImLogger.debug(
                    SqlBuilder.strings[3],
                    new StringBuilder(SqlBuilder.strings[13]).append(desc).append(SqlBuilder.strings[12])
                            .append(description.nickname).toString()
                    );

            nickname = description.nickname;

        } catch (Exception e) {
            ImLogger.warn(SqlBuilder.strings[3], new StringBuilder(SqlBuilder.strings[14]).append(e.getMessage()).toString());
        }
        return nickname;
    }

    /**
     * Twenty-nine entries read by fixed index throughout the class; the static block fills it in
     * the same order as the encoded array, so index i here matches index i there.
     */
    private final static String[] strings;

    static {
        String[] encoded = new String[]{
                "", "", "", "", "", "", "", "", "", "",
                "", "", "", "", "", "", "", "", "", "",
                "", "", "", "", "", "", "", "", ""};
        String[] decoded = new String[encoded.length];
        for (int i = 0; i < encoded.length; i++) {
            decoded[i] = decode(encoded[i]);
        }
        strings = decoded;
        // Decoded by the same routine as the table, before any helper can call appendHex.
        hexChars = decode("");
        hexPairs = new String[]{"", "", "", "", "", "", "", "", "", "", "", "", "", "", "", ""};
    }

    // Reverses the XOR obfuscation applied to the string table.
    private static String decode(String value) {
        // Each character is XORed with one of five fixed values chosen by its index modulo 5;
        // applying the same XOR twice returns the input, and an empty value gives an empty string.
        char[] chars = value.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            chars[i] ^= i % 5 != 0 ? i % 5 != 1 ? i % 5 != 2 ? i % 5 != 3 ? 93
                    : 22 : 54 : 53 : 84;
        }
        // Interning makes equal results share one String instance.
        return new String(chars).intern();
    }

}
