/*
 * Gathers static text helpers. The phone, email, password and code checks toast a message resource
 * through ToastUtil3 when they fail. Other helpers convert full-width text to half-width, convert
 * between hex and bytes, and strip or extract simple HTML. removePrefix combines extractParagraph
 * and extractAfterSecondTag to drop a leading paragraph. The only shared value is MIN_LENGTH, used
 * by checkPassword.
 */
package com.hj.app.combest.util;

import android.app.Activity;
import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.widget.TextView;

import com.hj.app.combest.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PhoneValidator {

    private static final int MIN_LENGTH = 6;

    //根据标签名改变大小
    public static void setAbsoluteSizeSpan(Context mContext, TextView textView, int start, int end, int invalue) {
        SpannableString sp = new SpannableString(textView.getText());
        // The view's text is replaced by a spanned copy; the size given in sp is converted to
        // pixels, and EXCLUSIVE_INCLUSIVE lets text inserted later at the end take the same size.
        sp.setSpan(new AbsoluteSizeSpan(DensityUtil.sp2px(mContext, invalue)), start, end, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        textView.setText(sp);
    }


    /**
     * 全角转半角
     *
     * @param input
     * @return
     */
    public static String toHalfWidth(String input) {
        char c[] = input.toCharArray();
        for (int i = 0; i < c.length; i++) {
            // U+3000 is the ideographic space, mapped to an ASCII space.
            if (c[i] == '\u3000') {
                c[i] = ' ';
            } else if (c[i] > '\uff00' && c[i] < '\uff5f') {
                // Full-width forms U+FF01..U+FF5E sit 65248 (0xFEE0) above ASCII 0x21..0x7E; for
                // example, U+FF21 becomes 'A' (0x41).
                c[i] = (char) (c[i] - 65248);
            }
        }
        String returnString = new String(c);
        return returnString;
    }

    public static final String bytesToHex(byte[] bs) {
        StringBuffer sb = new StringBuffer(bs.length);
        String stmp = "";
        for (int n = 0; n < bs.length; n++) {
            // Masking with 0xFF turns negative bytes into 0..255, so (byte) -1 gives "FF", and 10
            // gives "0A" once padded.
            stmp = Integer.toHexString(bs[n] & 0XFF);
            if (stmp.length() < 2)
                sb.append(0);

            sb.append(stmp.toUpperCase());
        }
        return sb.toString();
    }

    public static String nullToEmpty(String obj) {
        if (obj == null) {
            return "";
        } else if (obj.equals("null")) {
            return "";
        } else {
            return obj;
        }
    }

    /**
     * 去除字符串中的HTML标签
     *
     * @param htmlStr
     * @return
     */
    public static String stripHtmlTags(String htmlStr) {// 去除字符串中的HTML标签
        // Only these exact lowercase forms are replaced: <br> and <div> turn into line breaks, and
        // the others disappear.
        return htmlStr.replace("<em>", "").
                replace("</em>", "").
                replace("<br>", "\n").
                replace("</br>", "").
                replace("&nbsp;", " ").
                replace("<div>", "\n").
                replace("</div>", "").
                replace("<p>", "").
                replace("</p>", "");
    }

    /**
     * 提取第二个>之后的内容
     *
     * @param spString
     * @return
     */
    public static String extractAfterSecondTag(String spString) {
        int i = spString.indexOf(">", 0);
        int j = spString.indexOf(">", i + 1);
        // With fewer than two '>' characters, j is -1 and the whole string comes back; for
        // "<p>abc</p>rest", i is 2, j is 9 and the result is "rest".
        return spString.substring(j + 1, spString.length());
    }

    /**
     * 去除特定的HTML标签
     */
    public static String stripTags(String spString) {
        // The bracket is a character class, so the first pass deletes tags whose first name
        // character is not one of / ? ( b r ) | p, which keeps tags such as <br>, <p> and <b>; the
        // second pass cuts attributes, turning <p class=x> into <p >.
        return spString.replaceAll("</?[^/?(br)|(p)][^><]*>", "").replaceAll("(\\<\\w+\\s*)[^\\>]*", "$1");
    }


    public static String getCurrentDateTime() {
        Date mDate = new Date();
        SimpleDateFormat mFormat1 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String mTime = mFormat1.format(mDate);
        return mTime;
    }

    public static String getStringRes(Context context, int res) {
        String result = context.getResources().getString(res);
        return result;
    }


    // 匹配P标签
    public static String extractParagraph(String htmlStr) {
        String spString = "";
        // Lazy matching takes only the first paragraph; when nothing matches, the result is the
        // empty string.
        Pattern pattern = Pattern.compile("<p.*?>([\\s\\S]*?)</p>");
        Matcher matcher = pattern.matcher(htmlStr);
        if (matcher.find()) {
            spString = matcher.group(1);
        }
        return spString;

    }

    /**
     * 判断字符串开头是否包含指定内容，
     * 若以标签开头，且第一个P标签的内容与指定内容相同，去掉前两个标签
     * 否则判断头部的内容是否为指定内容，是则去掉
     *
     * @param startstr 原字符串
     * @param endstr   要去掉的开头内容
     * @return 处理后的字符串
     */
    public static String removePrefix(String startstr, String endstr) {
        if (startstr.startsWith("<")) {
            // For tagged input, when the first paragraph's text equals endstr, everything up to
            // the second '>' is cut: "<p>abc</p>rest" with "abc" gives "rest".
            if (extractParagraph(startstr).equals(endstr)) {
                startstr = extractAfterSecondTag(startstr);
            }
        } else {
            // For plain input, "abcdef" with "abc" gives "def"; a string shorter than endstr comes
            // back unchanged.
            String substring = startstr.length() < endstr.length() ? null : startstr.substring(0, endstr.length());
            if (substring != null && substring.equals(endstr)) {
                startstr = startstr.substring(endstr.length(), startstr.length());
            }
        }
        return startstr;
    }

    /**
     * hex字符串转byte数组
     *
     * @param inHex 待转换的Hex字符串
     * @return 转换后的byte数组结果
     */
    public static byte[] hexToBytes(String inHex) {
        // An odd-length string drops its last character; "1F" gives (1 << 4) | 15 = 31.
        int len = inHex.length() / 2;
        byte[] result = new byte[len];
        char[] chars = inHex.toCharArray();
        for (int i = 0; i < len; i++) {
            int pos = i * 2;
            result[i] = (byte) ((hexCharToInt(chars[pos]) << 4) | hexCharToInt(chars[pos + 1]));
        }
        return result;
    }


    /**
     * 将指定字符表示的16进制数字转换为byte
     *
     * @param c char 字符 (0-9,A-F)
     * @return byte
     */
    private static int hexCharToInt(char c) {
        String dst2 = "0123456789ABCDEF";
        // Only uppercase 0-9 and A-F are found; any other character gives -1, whose set bits spill
        // into the combined byte.
        return (byte) dst2.indexOf(c);
    }


    /**
     * 验证手机号是否正确(显示提示)
     *
     * @param activity
     * @param string
     * @return
     */
    public static boolean isValidPhone(Activity activity, String string) {
        return checkPhone(activity, string, true);
    }

    /**
     * 验证手机号是否正确
     *
     * @param activity
     * @param string
     * @param showToast 格式错误时是否显示toast
     * @return
     */
    public static boolean checkPhone(Activity activity, String string, boolean showToast) {
        // An empty number always shows a toast, whatever showToast says; only the format error
        // respects that flag.
        if (TextUtils.isEmpty(string)) {
            ToastUtil3.showToast(activity, R.string.tel_no_null);
            return false;
        }

        // Accepts exactly 11 digits: a 1, then a digit from 3 to 9, then nine more digits.
        final String phoneRegex = "^1((3|4|5|6|7|8|9)\\d{9}$)";
        Pattern pattern = Pattern.compile(phoneRegex);
        Matcher matcher = pattern.matcher(string);
        if (!matcher.matches()) {
            if (showToast) {
                ToastUtil3.showToast(activity, R.string.tel_error);
            }
            return false;
        }
        return true;
    }

    /**
     * 验证邮箱是否正确（显示提示）
     *
     * @param activity
     * @param string
     * @return
     */
    public static boolean isValidEmail(Activity activity, String string) {
        return checkEmail(activity, string, true);
    }

    /**
     * 验证邮箱是否正确
     *
     * @param activity
     * @param string
     * @param showToast 格式错误时是否显示toast
     * @return
     */
    public static boolean checkEmail(Activity activity, String string, boolean showToast) {
        if (TextUtils.isEmpty(string)) {
            ToastUtil3.showToast(activity, R.string.email_null);
            return false;
        }
        // No case-insensitive flag is set, so uppercase letters fail; the last part after the dot
        // must be 2 to 6 characters long.
        String regEx = "^([a-z0-9_\\\\.-]+)@([\\da-z\\\\.-]+)\\.([a-z\\\\.]{2,6})$";
        Pattern pattern = Pattern.compile(regEx);
        Matcher matcher = pattern.matcher(string);
        if (!matcher.matches()) {
            if (showToast) {
                ToastUtil3.showToast(activity, R.string.email_error);
            }
            return false;
        }
        return true;
    }


    public static boolean checkPassword(Activity activity, String password) {
        int length = password.length();
        if (password.isEmpty()) {
            ToastUtil3.showToast(activity, R.string.pwd_no_null);
            return false;
        } else if (length < MIN_LENGTH || length > 16) {
            ToastUtil3.showToast(activity, R.string.company_pwd_wrong);
            return false;

        }
        return true;
    }

    public static boolean checkCode(Activity activity, String code) {
        if (TextUtils.isEmpty(code)) {
            ToastUtil3.showToast(activity, R.string.code_no_null);
            return false;
        }
        // Only the length is checked, so any six characters pass.
        if (code.length() != 6) {
            ToastUtil3.showToast(activity, R.string.code_error);
            return false;
        } else return true;
    }


    /**
     * 还原HTML转义字符，将P标签替换为换行标签，并去掉首尾标签
     *
     * @return 处理后的字符串
     */
    public static String htmlToText(String mContent) {
        // Input without '<' is returned untouched, including any entities it contains.
        if (!mContent.contains("<")) {
            return mContent;
        }
        String htmlStr = mContent;
        htmlStr = htmlStr.replaceAll("&amp;", "&");
        htmlStr = htmlStr.replaceAll("&lt;", "<");
        htmlStr = htmlStr.replaceAll("&gt;", ">");
        htmlStr = htmlStr.replaceAll("&quot;", "\"");
        htmlStr = htmlStr.replaceAll("&qpos;", "'");
        htmlStr = htmlStr.replaceAll("&nbsp;", " ");

        //将 </p>和<p>替换成换行
        htmlStr = htmlStr.replaceAll("<\\/p>", "<br\\/>");
        htmlStr = htmlStr.replaceAll("<p>", "<br\\/>");

        int first = htmlStr.indexOf(">");
        int last = htmlStr.lastIndexOf("<");

        // Cuts everything through the first '>' and from the last '<' onward: "<p>a</p>" becomes
        // "<br/>a<br/>" and then "a".
        if (first != -1 && last != -1 && first < last) {


            htmlStr = htmlStr.substring(first + 1, last);
        }

        return htmlStr;
    }
}
