/*
 * Holds the same eight public String fields as Sim1Data in a separate type. The constructor sets
 * each one back to empty, so a new instance starts with every field empty.
 */
package garvilix.networkinternetrefresher.Class;

public class Sim2Data {


    public String sim_imei = "";
    public String sim_serial_no = "";
    public String sim_operator_name = "";
    public String sim_network_operator_code = "";
    public String sim_network_type = "";
    public String sim_country_iso = "";
    public String data_roaming = "";
    public String sim_signal_strength = "";

    public Sim2Data() {
        sim_imei = "";
        sim_serial_no = "";
        sim_operator_name = "";
        sim_network_operator_code = "";
        sim_network_type = "";
        sim_country_iso = "";
        data_roaming = "";
        sim_signal_strength = "";
    }
}
