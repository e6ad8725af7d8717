package garvilix.networkinternetrefresher.Extra;

import android.content.Context;
import android.preference.PreferenceManager;

/**
 * The app's stored flags, each kept in the default SharedPreferences file under the key the caller
 * passes in. A flag that was never set reads as false.
 */
public class PreferenceValues {

    public static boolean getIsInstallShortcut(String key, Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(key, false);
    }

    public static void setIsInstallShortcut(String key, boolean value, Context context) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean(key, value).apply();
    }

    public static boolean getNotificationServiceOnOff(String key, Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(key, false);
    }

    public static void setNotificationServiceOnOff(String key, boolean value, Context context) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean(key, value).apply();
    }
}
