/* Stand-in for Espressif's BluFi library (blufi.espressif, not served): the device's BluFi version. */
package blufi.espressif.response;

public class BlufiVersionResponse {
    private final int[] version = new int[2];

    /**
     * Always 0.0 here; the library fills the version from the device.
     */
    public String getVersionString() {
        return version[0] + "." + version[1];
    }
}
