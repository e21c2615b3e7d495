/*
 * Carries a remote error, given as a map, as a checked exception whose message is the map written
 * out as JSON.
 */
package rpc;

import com.rabbitmq.tools.json.JSONWriter;

import java.util.Map;

public class RpcException extends Exception {
    private static final long serialVersionUID = 1L;

    public String name;
    public int code;
    public String message;
    public Object error;

    public RpcException() { }

    public RpcException(Map<String, Object> error) {
        super(new JSONWriter().write(error));
        name = (String) error.get("name");
        code = 0;
        // Code stays 0 when the map has no "code" entry; a present entry must be an Integer, or
        // the cast throws.
        if (error.get("code") != null) {
            code = (Integer) error.get("code");
        }
        message = (String) error.get("message");
        this.error = error.get("error");
    }
}
