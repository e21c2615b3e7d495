/*
 * Decodes a non-empty hex reply and reads its third byte as the command code; null or empty input
 * is ignored.
 */
package app.text;

import android.os.Handler;
import android.text.TextUtils;

import com.hj.app.combest.util.PhoneValidator;

public class ResponseParser {
    public static void parseReply(String hexPayload, Handler handler) {
        if (!TextUtils.isEmpty(hexPayload)) {
            byte commandCode = PhoneValidator.hexToBytes(hexPayload)[2];
        }
    }
}
