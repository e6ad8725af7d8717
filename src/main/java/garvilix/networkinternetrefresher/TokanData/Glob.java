/*
 * Shared static values for the app: screen width and height, which stay 0 until assigned, the
 * display name, several web addresses and a numeric app ID.
 */
package garvilix.networkinternetrefresher.TokanData;

public class Glob {
    public static int intScreenWidth;
    public static int intScreenHeight;

    public static String app_name = "Network & Internet Refresher ";

    public static String app_link = "https://play.google.com/store/apps/details?id=garvilix.networkinternetrefresher&hl=en";

    public static String acc_link = "https://play.google.com/store/apps/developer?id=Sample+Developer";
    public static String privacy_link = "http://privacy.example/\n";
    public static String GSM_link = "http://gcm.example/api/service/storeGCM/sample_publisher";
    public static int appID = 482;


}
