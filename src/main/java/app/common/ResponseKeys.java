/*
 * Names the fields of a server reply (status, data, code, message) and the integer values read
 * from them: status is 0 for an error and 1 for success, and the error codes cover 4000 through
 * 4012 plus 4016. Each ERROR_CODE constant is named after its own number, so the name says nothing
 * beyond the value.
 */
package app.common;

public class ResponseKeys {
    public static final String KEY_STATUS="status";
    public static final String KEY_DATA="data";
    public static final String KEY_CODE="code";
    public static final String KEY_MESSAGE="message";

    public static final int STATUS_ERROR=0;
    public static final int STATUS_OK=1;
    public static final int ERROR_CODE_4000=4000;
    public static final int ERROR_CODE_4001=4001;
    public static final int ERROR_CODE_4002=4002;
    public static final int ERROR_CODE_4003=4003;
    public static final int ERROR_CODE_4004=4004;
    public static final int ERROR_CODE_4005=4005;
    public static final int ERROR_CODE_4006=4006;
    public static final int ERROR_CODE_4007=4007;
    public static final int ERROR_CODE_4008=4008;
    public static final int ERROR_CODE_4009=4009;
    public static final int ERROR_CODE_4010=4010;
    public static final int ERROR_CODE_4011=4011;
    public static final int ERROR_CODE_4012=4012;
    public static final int ERROR_CODE_4016=4016;

}
