/* Stand-in for Espressif's BluFi library (blufi.espressif, not served): a Wi-Fi the device sees. */
package blufi.espressif.response;

public class BlufiScanResult {
    private String ssid;
    private int rssi;

    @Override
    public String toString() {
        return "ssid: " + ssid + ", rssi: " + rssi;
    }
}
