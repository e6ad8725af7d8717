/*
 * Holds SIM details, with two IMEI fields and one set of operator fields. Field initializers run
 * before the constructor body, so the constructor's reset leaves data_roaming empty rather than
 * "OFF".
 */
package garvilix.networkinternetrefresher.Class;

public class SimData {


    public String sim_signal_strength = "";
    public String sim_operator_name = "";
    public String sim_country_iso = "";
    public String sim_serial_no = "";
    public String sim_network_operator_code = "";
    public String sim_network_type = "";
    public String data_roaming = "OFF";
    public String sim_imei_1 = "";
    public String sim_imei_2 = "";


    public SimData() {

        sim_signal_strength = "";
        sim_operator_name = "";
        sim_country_iso = "";
        sim_serial_no = "";
        sim_network_operator_code = "";
        sim_network_type = "";
        data_roaming = "";
        sim_imei_1 = "";
        sim_imei_2 = "";
    }
}
