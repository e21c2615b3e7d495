/*
 * Debian's mosquitto broker (/usr/sbin/mosquitto, package mosquitto), real, for the app's MQTT link:
 * started once on a free local port; the system property combest.mqtt points the app's MqttService
 * at it (the address the app names stays its default).
 */
package backend;

import java.io.File;
import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;

public class MqttBroker {
    private static String address;

    /** Starts the broker once; answers its address, tcp://127.0.0.1:PORT. */
    public static synchronized String start() {
        if (address == null) {
            try {
                int port;
                try (ServerSocket socket = new ServerSocket(0)) {
                    port = socket.getLocalPort();
                }
                File conf = File.createTempFile("mosquitto", ".conf");
                conf.deleteOnExit();
                Files.writeString(conf.toPath(), "listener " + port + " 127.0.0.1\nallow_anonymous true\n");
                Process broker = new ProcessBuilder("/usr/sbin/mosquitto", "-c", conf.getPath())
                        .redirectErrorStream(true).redirectOutput(ProcessBuilder.Redirect.DISCARD).start();
                Runtime.getRuntime().addShutdownHook(new Thread(broker::destroy));
                for (int i = 0; ; i++) {
                    try (Socket ignored = new Socket("127.0.0.1", port)) {
                        break;
                    } catch (IOException e) {
                        if (i == 50 || !broker.isAlive()) throw new IllegalStateException("mosquitto did not start", e);
                        Thread.sleep(100);
                    }
                }
                address = "tcp://127.0.0.1:" + port;
            } catch (IOException | InterruptedException e) {
                throw new IllegalStateException("mosquitto could not start", e);
            }
        }
        System.setProperty("combest.mqtt", address);
        return address;
    }
}
