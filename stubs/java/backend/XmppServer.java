/*
 * Debian's prosody XMPP server (/usr/bin/prosody, package prosody), real, for the classic mattress's
 * XMPP link (device.mattress.controller.BedConnectionThread): started once on a free local port with
 * a throwaway configuration (domain im.bedlink.example, in-band registration, no TLS, accounts in
 * memory) and a small module that hands the zzcloud IQs sent to a box's bare JID on to the box's
 * connection, as the maker's server does; the system properties combest.xmpp.host and combest.xmpp.port point the app at it (the
 * address the app names stays its default).
 */
package backend;

import java.io.File;
import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;

public class XmppServer {
    public static final String DOMAIN = "im.bedlink.example";
    private static int port;

    /** Starts the server once; answers its port on 127.0.0.1. */
    public static synchronized int start() {
        if (port == 0) {
            try {
                int free;
                try (ServerSocket socket = new ServerSocket(0)) {
                    free = socket.getLocalPort();
                }
                File dir = Files.createTempDirectory("prosody").toFile();
                Files.writeString(new File(dir, "mod_zzcloud_route.lua").toPath(), String.join("\n",
                        "local jid = require \"util.jid\";",
                        "for _, kind in ipairs({\"raw\", \"txt\"}) do",
                        "  module:hook(\"iq/bare/zzcloud:iq:\" .. kind .. \":\" .. kind, function(event)",
                        "    local node, host = jid.split(event.stanza.attr.to);",
                        "    local user = prosody.hosts[host].sessions[node];",
                        "    for resource in pairs(user and user.sessions or {}) do",
                        "      event.stanza.attr.to = node .. \"@\" .. host .. \"/\" .. resource;",
                        "      module:send(event.stanza);",
                        "      return true;",
                        "    end",
                        "  end);",
                        "end", ""));
                File conf = new File(dir, "prosody.cfg.lua");
                Files.writeString(conf.toPath(), String.join("\n",
                        "daemonize = false",
                        "run_as_root = true",
                        "pidfile = \"" + dir + "/prosody.pid\"",
                        "data_path = \"" + dir + "\"",
                        "plugin_paths = { \"" + dir + "\" }",
                        "log = { warn = \"" + dir + "/prosody.log\" }",
                        "interfaces = { \"127.0.0.1\" }",
                        "c2s_ports = { " + free + " }",
                        "c2s_direct_tls_ports = {}",
                        "modules_enabled = { \"roster\", \"saslauth\", \"disco\", \"ping\", \"register\", \"zzcloud_route\" }",
                        "modules_disabled = { \"posix\", \"s2s\", \"tls\" }",
                        "allow_registration = true",
                        "c2s_require_encryption = false",
                        "authentication = \"internal_plain\"",
                        "storage = \"memory\"",
                        "VirtualHost \"" + DOMAIN + "\"", ""));
                Process server = new ProcessBuilder("/usr/bin/prosody", "--config", conf.getPath())
                        .redirectErrorStream(true).redirectOutput(ProcessBuilder.Redirect.DISCARD).start();
                Runtime.getRuntime().addShutdownHook(new Thread(server::destroy));
                for (int i = 0; ; i++) {
                    try (Socket ignored = new Socket("127.0.0.1", free)) {
                        break;
                    } catch (IOException e) {
                        if (i == 100 || !server.isAlive()) throw new IllegalStateException("prosody did not start", e);
                        Thread.sleep(100);
                    }
                }
                port = free;
            } catch (IOException | InterruptedException e) {
                throw new IllegalStateException("prosody could not start", e);
            }
        }
        System.setProperty("combest.xmpp.host", "127.0.0.1");
        System.setProperty("combest.xmpp.port", String.valueOf(port));
        return port;
    }
}
