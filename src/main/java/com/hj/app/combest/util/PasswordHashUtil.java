/*
 * Hashes a string with MD5 after encoding it in the given charset, and returns 32 lowercase hex
 * characters. Any exception, such as an unknown charset name or a null source, is printed and null
 * is returned.
 */
package com.hj.app.combest.util;

import java.security.MessageDigest;

/**
 * Description:密码哈希工具类
 */

public class PasswordHashUtil {

    /**
     * 16进制哈希算法
     * @param source 源字符串
     * @param hex 字符编码
     * @return MD5的16进制字符串，出错时为null
     */
    public static String md5Hex(String source,String hex) {
        MessageDigest md5 = null;
        String result = null;
        char[] hexDigits = {
                '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b',
                'c', 'd', 'e', 'f' };
        try {
            md5 = MessageDigest.getInstance("MD5");
            md5.update(source.getBytes(hex));
            byte[] tmp = md5.digest();
            // An MD5 digest is always 16 bytes.
            char[] str = new char[16 * 2];
            //每个字节转换成16进制字符，因此转换后的结果会是16*2个字符

            int k = 0;

            //从第一个字节开始，把MD5摘要中的每一个字符转化为16进制格式的字符
            for (int i = 0; i < 16; i++) {
                byte byte0 = tmp[i];
                // The byte widens to int with sign extension, so the 0xf mask keeps only the high
                // nibble. For example, byte 0xAB (-85) becomes 0xFFFFFFAB, then >>>4 gives
                // 0x0FFFFFFA, which masks to 0xA and yields 'a'. The next line yields 'b'.
                str[k++] = hexDigits[byte0 >>> 4 & 0xf];
                str[k++] = hexDigits[byte0 & 0xf];
            }
            result = new String(str);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }
}
