/*
 * Stand-in for the qiniu upload SDK's Etag bundled with JMessage (not served): the qiniu etag of a file,
 * SHA-1 of the file (one 4 MB block) or of the blocks' SHA-1s, prefixed and URL-safe Base64 encoded.
 */
package cn.jmessage.support.qiniu.android.utils;

import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public final class Etag {
    private static final int BLOCK = 4 * 1024 * 1024;

    public static String file(File f) throws IOException {
        try (InputStream in = new FileInputStream(f)) {
            ByteArrayOutputStream sums = new ByteArrayOutputStream();
            byte[] block = new byte[BLOCK];
            int blocks = 0;
            int n;
            while ((n = readBlock(in, block)) > 0) {
                MessageDigest sha1 = MessageDigest.getInstance("SHA-1");
                sha1.update(block, 0, n);
                sums.write(sha1.digest());
                blocks++;
            }
            byte[] hash = sums.toByteArray();
            byte prefix = 0x16;
            if (blocks > 1) {
                hash = MessageDigest.getInstance("SHA-1").digest(hash);
                prefix = (byte) 0x96;
            } else if (blocks == 0) {
                hash = MessageDigest.getInstance("SHA-1").digest(new byte[0]);
            }
            byte[] out = new byte[hash.length + 1];
            out[0] = prefix;
            System.arraycopy(hash, 0, out, 1, hash.length);
            return Base64.encodeToString(out, Base64.URL_SAFE | Base64.NO_WRAP);
        } catch (NoSuchAlgorithmException e) {
            throw new IOException(e);
        }
    }

    private static int readBlock(InputStream in, byte[] block) throws IOException {
        int total = 0;
        int n;
        while (total < block.length && (n = in.read(block, total, block.length - total)) > 0) {
            total += n;
        }
        return total;
    }
}
