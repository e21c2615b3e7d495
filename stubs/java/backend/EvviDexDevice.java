/*
 * Stand-in for Evvidex sound boards waiting to be set up (devices, which can't be had here): each board
 * (board(MAC)) is a Wi-Fi part of a device (an electric bed's or MQTT mattress's Wi-Fi module, a sleep
 * monitor belt, a classic mattress's controller box), whose record carries its MAC among its addresses
 * (audioMacAddress, newAddress, leftMacAddress, rightMacAddress). A board is in set-up mode only while
 * its device is bound to a user (DeviceApi.bound): a device still in the factory stays silent. They
 * hear the EspTouch datagrams sent to this machine, at the address put in combest.device.host and
 * combest.device.port (read by app.net.ServerConfig). Each datagram's length is one code: the data
 * codes come in threes (high halves and CRC, index, low halves and CRC). Once every code of a round
 * has come in and the checks hold, each board in set-up mode takes the SSID and password they carry as
 * the network it joins, and answers the sender with 11 bytes: SSID and password lengths + 9, its MAC as
 * BSSID, its IP.
 */
package backend;

import com.espressif.iot.esptouch.util.CRC8;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketException;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class EvviDexDevice {
    private static final int OFFSET = 40;
    /** The boards by MAC, 12 hex digits in lower case. */
    private static final Map<String, EvviDexDevice> boards = new ConcurrentHashMap<>();

    private static DatagramSocket socket;
    private static final Map<Integer, Integer> codes = new HashMap<>();
    private static final int[] last = new int[2];
    private static String ssid;
    private static String password;

    /** The board's MAC, which it answers as its BSSID. */
    public final String mac;
    private volatile String[] joined;

    private EvviDexDevice(String mac) {
        this.mac = mac;
    }

    /** The board with this MAC (12 hex digits), listening for set-up from now on. */
    public static EvviDexDevice board(String mac) {
        start();
        return boards.computeIfAbsent(mac.toLowerCase(), EvviDexDevice::new);
    }

    /** Starts listening once and points app.net.ServerConfig at this machine. */
    public static synchronized void start() {
        if (socket == null) {
            try {
                socket = new DatagramSocket(0, InetAddress.getLoopbackAddress());
            } catch (SocketException e) {
                throw new IllegalStateException(e);
            }
            Thread thread = new Thread(EvviDexDevice::listen, "evvidex-device");
            thread.setDaemon(true);
            thread.start();
        }
        System.setProperty("combest.device.host", "127.0.0.1");
        System.setProperty("combest.device.port", String.valueOf(socket.getLocalPort()));
    }

    /** The network the board joined last: {ssid, password}, or null before any set-up. */
    public String[] joined() {
        return joined;
    }

    private static void listen() {
        byte[] buffer = new byte[1024];
        while (true) {
            DatagramPacket packet = new DatagramPacket(buffer, buffer.length);
            try {
                // Reads each code from the length of a UDP datagram received on loopback, whereas
                // a real EspTouch device sniffs the lengths of Wi-Fi frames in the air.
                socket.receive(packet);
                if (code(packet.getLength() - OFFSET)) {
                    for (EvviDexDevice board : boards.values()) {
                        if (DeviceApi.bound(board.mac)) board.answer(packet);
                    }
                }
            } catch (IOException e) {
                return;
            }
        }
    }

    /** Takes one code in; true when a whole round has come in and checks out. */
    private static boolean code(int u) {
        if (u < 0 || u >= 0x200) return false; // the guide codes 512 to 515 carry no data
        if (u < 0x100 && last[1] >= 0x100 && last[0] < 0x100) {
            int first = last[0], index = last[1] - 0x100;
            int value = (first & 0x0f) << 4 | (u & 0x0f);
            CRC8 crc = new CRC8();
            crc.update(value);
            crc.update(index);
            if (crc.getValue() == ((first & 0xf0) | (u >> 4))) codes.put(index, value);
        }
        last[0] = last[1];
        last[1] = u;
        return complete();
    }

    private static boolean complete() {
        Integer total = codes.get(0), passwordLength = codes.get(1);
        if (total == null || passwordLength == null) return false;
        for (int i = 0; i < total + 6; i++) {
            if (!codes.containsKey(i)) return false;
        }
        int xor = 0;
        byte[] data = new byte[total];
        for (int i = 0; i < total; i++) {
            data[i] = (byte) (int) codes.get(i);
            if (i != 4) xor ^= codes.get(i);
        }
        byte[] ssidBytes = Arrays.copyOfRange(data, 9 + passwordLength, total);
        CRC8 crc = new CRC8();
        crc.update(ssidBytes);
        codes.clear();
        if (xor != (data[4] & 0xff) || crc.getValue() != (data[2] & 0xff)) return false;
        password = new String(data, 9, passwordLength, StandardCharsets.UTF_8);
        ssid = new String(ssidBytes, StandardCharsets.UTF_8);
        return true;
    }

    /** Joins the network of the round that came in and tells the sender. */
    private void answer(DatagramPacket from) throws IOException {
        joined = new String[]{ssid, password};
        byte[] reply = new byte[11];
        reply[0] = (byte) (ssid.getBytes(StandardCharsets.UTF_8).length + password.getBytes(StandardCharsets.UTF_8).length + 9);
        for (int i = 0; i < 6; i++) {
            reply[1 + i] = (byte) Integer.parseInt(mac.substring(2 * i, 2 * i + 2), 16);
        }
        // Every board reports the socket's loopback address as its IP; a real EspTouch device
        // reports the IP it got on the network it joined.
        System.arraycopy(socket.getLocalAddress().getAddress(), 0, reply, 7, 4);
        socket.send(new DatagramPacket(reply, reply.length, from.getSocketAddress()));
    }
}
