/*
 * Extends Application but holds only public static settings: font asset names, store link
 * prefixes, an ad unit id and four numbered widget-guide steps. None of the fields is final, so
 * any code can reassign them.
 */
package garvilix.networkinternetrefresher.Extra;

import android.app.Application;

public class JVRHelper extends Application {

    /**
     * All three font fields name the same asset, and SettingsActivity loads app_font_path through
     * Typeface.createFromAsset.
     */
    public static String font_path = "Roboto-Regular.ttf";
    public static String app_font_path = "Roboto-Regular.ttf";
    public static String icon_font_path = "Roboto-Regular.ttf";

    /**
     * The app's package name must be appended to this prefix to form a full store page address.
     */
    public static String rate_url = "https://play.google.com/store/apps/details?id=";
    public static String more_url = "https://play.google.com/store/apps/developer?id=Example+Developers";
    public static String admob_interstial_ad_unit = "ca-app-pub-0000000000000000/0000000000";

    public static String widget_guide_1 = "1. For put widget on Home Screen, Long-press on any available space on your home screen. This will open up a menu.";
    public static String widget_guide_2 = "2. This menu will give you a couple of options, but you’ll want to choose “Widgets.”";
    public static String widget_guide_3 = "3. On some phones, the widget panel will open up right away. On other phones, the Widgets tab is bundled with your App Drawer, so you’ll just have to open up your App Drawer and move to the second “Widgets” tab.";
    public static String widget_guide_4 = "4. From the list you are given, you can drag a widget by long-pressing and then dragging it to any available space.";

}
