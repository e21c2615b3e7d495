/* Stand-in for Espressif's BluFi library (blufi.espressif, not served): the device's Wi-Fi state. */
package blufi.espressif.response;

public class BlufiStatusResponse {
    private int opMode;
    private int staConnectionStatus;

    /**
     * Both fields stay 0 here; the library sets them from the device.
     */
    public String generateValidInfo() {
        return "OpMode: " + opMode + "\nStation connect status: " + staConnectionStatus;
    }
}
