/*
 * Holds one Wi-Fi network entry: four text fields start as empty strings and two flags start as
 * false.
 */
package garvilix.networkinternetrefresher.Class;

public class AvailableWifiData {

    public String network_name = "";
    public String network_capability = "";
    public String signal_strength = "";
    public String network_type = "";

    public boolean is_connected = false;
    public boolean is_secure = false;

}
