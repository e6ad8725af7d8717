/*
 * Holds an app's icon URL, name and package name, all starting empty.
 */
package garvilix.networkinternetrefresher.Extra;

public class HomeStaticClass {

    public String app_icon_url = "";
    public String app_name = "";
    public String app_pakage_name = "";

    public HomeStaticClass() {
    }
}
