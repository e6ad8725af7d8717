package garvilix.networkinternetrefresher.Extra;

import android.content.Context;
import android.widget.Toast;

/**
 * Shared helpers for the screens.
 */
public class JVRClass {

    /**
     * Shows the message to the user as a short toast.
     */
    public static void showCustomToast(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }
}
