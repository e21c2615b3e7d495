package app.net;

/**
 * The device server's address. The system properties combest.device.host and combest.device.port
 * override it where set, so these are read at run time rather than inlined by callers.
 */
public class ServerConfig {
    public static final String host = System.getProperty("combest.device.host", "203.0.113.10");
    public static final int port = Integer.getInteger("combest.device.port", 6768);
}
