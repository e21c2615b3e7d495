package app.net;

/**
 * These are compile-time constants, so callers inline them and must be recompiled when they
 * change.
 */
public class ServerConfig {
    public static final String host = "203.0.113.10";
    public static final int port = 6768;
}
