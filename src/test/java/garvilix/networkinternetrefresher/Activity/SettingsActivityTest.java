/*
 * Checks the settings screen under Robolectric. The notification checkbox is stored, shown checked
 * again on a new instance and obeyed by a mobile-data refresh. The home-icon row sends the
 * launcher's install-shortcut broadcast only the first time. The widget-guide row opens the guide
 * with its four texts in order, and both back paths finish the screen. Each check opens a fresh
 * activity, so whatever carries over between clicks is kept outside the activity.
 */
package garvilix.networkinternetrefresher.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNotificationManager;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import garvilix.networkinternetrefresher.Extra.JVRHelper;
import garvilix.networkinternetrefresher.R;
import garvilix.networkinternetrefresher.Receiver.NetworkServiceReset;

@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void notificationSwitchIsStoredShownAgainAndReadByRefresh() {
        ShadowNotificationManager notifications = shadowOf(app.getSystemService(NotificationManager.class));
        CheckBox notification = open().findViewById(R.id.setting_chk_notification);
        // Starts unchecked while nothing is stored yet.
        assertFalse(notification.isChecked());

        notification.performClick();
        // The notification is posted by a separate RefreshFunctionsActivity, so the setting must
        // reach that screen through storage.
        refreshMobileData();
        assertNotNull(notifications.getNotification(NetworkServiceReset.NOTIFICATION_ID_RESET));

        notification = open().findViewById(R.id.setting_chk_notification);
        assertTrue(notification.isChecked());
        notification.performClick();
        // Clears the first refresh's notification, so the null check below can only reflect the
        // second refresh.
        app.getSystemService(NotificationManager.class).cancelAll();
        refreshMobileData();
        assertNull(notifications.getNotification(NetworkServiceReset.NOTIFICATION_ID_RESET));
        // A third instance shows the box unchecked, confirming that the second click was stored
        // too.
        assertFalse(((CheckBox) open().findViewById(R.id.setting_chk_notification)).isChecked());
    }

    @Test
    public void homeIconIsAddedOnce() {
        open().findViewById(R.id.setting_rel_homeicon).performClick();

        List<Intent> broadcasts = shadowOf(app).getBroadcastIntents();
        // Exactly one broadcast is sent, carrying the launcher's install-shortcut action, the app
        // name and an icon resource.
        assertEquals(1, broadcasts.size());
        assertEquals("com.android.launcher.action.INSTALL_SHORTCUT", broadcasts.get(0).getAction());
        assertEquals("Network & Internet Refresher", broadcasts.get(0).getStringExtra(Intent.EXTRA_SHORTCUT_NAME));
        assertNotNull(broadcasts.get(0).getParcelableExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE));
        assertEquals("App Icon generated successfully on Home Screen...", ShadowToast.getTextOfLatestToast());

        // Clearing the recorded broadcasts lets the empty check prove that the second click sent
        // nothing; only the toast changes.
        shadowOf(app).clearBroadcastIntents();
        open().findViewById(R.id.setting_rel_homeicon).performClick();
        assertTrue(shadowOf(app).getBroadcastIntents().isEmpty());
        assertEquals("App Icon already on Home Screen...", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void widgetGuideShowsTheFourStepsInOrder() {
        SettingsActivity settings = open();
        settings.findViewById(R.id.setting_rel_widgetguide).performClick();

        Intent started = shadowOf(settings).getNextStartedActivity();
        // The guide is built from the Intent the settings screen started, so the test follows the
        // real navigation.
        WidgetGuideActivity guide = Robolectric.buildActivity(WidgetGuideActivity.class, started).setup().get();
        assertEquals(JVRHelper.widget_guide_1, text(guide, R.id.widget_guide_txt_1));
        assertEquals(JVRHelper.widget_guide_2, text(guide, R.id.widget_guide_txt_2));
        assertEquals(JVRHelper.widget_guide_3, text(guide, R.id.widget_guide_txt_3));
        assertEquals(JVRHelper.widget_guide_4, text(guide, R.id.widget_guide_txt_4));
        guide.findViewById(R.id.iv_back).performClick();
        assertTrue(guide.isFinishing());
    }

    @Test
    public void backAndBackImageCloseTheScreen() {
        SettingsActivity settings = open();
        settings.findViewById(R.id.iv_back).performClick();
        assertTrue(settings.isFinishing());

        settings = open();
        settings.onBackPressed();
        assertTrue(settings.isFinishing());
    }

    private SettingsActivity open() {
        // setup() takes the activity through create, start and resume and makes it visible.
        return Robolectric.buildActivity(SettingsActivity.class).setup().get();
    }

    private void refreshMobileData() {
        // No looper time is advanced, so only what the tap does at once is observed.
        Robolectric.buildActivity(RefreshFunctionsActivity.class).setup().get()
                .findViewById(R.id.refresh_rel_mobiledatarefresh).performClick();
    }

    private static String text(WidgetGuideActivity guide, int id) {
        return ((TextView) guide.findViewById(id)).getText().toString();
    }
}
