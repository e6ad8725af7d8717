/*
 * Runs the reset service under Robolectric twice: once from a tap on a widget created through
 * ResetWidgetProvider, and once with no WiFi network info. Both runs must end with a posted
 * notification and the service stopping itself. AsyncTask work is forced onto the test thread and
 * the main looper's virtual clock is advanced 9 s, so the whole reset finishes inside the test.
 */
package garvilix.networkinternetrefresher.Receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.NotificationManager;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.time.Duration;

import garvilix.networkinternetrefresher.R;

@RunWith(RobolectricTestRunner.class)
public class NetworkServiceResetTest {

    @Test
    public void widgetTapRunsOneResetToItsEnd() {
        Application app = RuntimeEnvironment.getApplication();
        ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(app));
        // createWidget binds a widget and calls the provider's onUpdate, so its view already holds
        // the button's PendingIntent.
        int widget = widgets.createWidget(ResetWidgetProvider.class, R.layout.widget_reset);

        // Clicking the button fires that PendingIntent, which Robolectric records as a started
        // service without running it.
        widgets.getViewFor(widget).findViewById(R.id.widget_btn_reset).performClick();

        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(NetworkServiceReset.class.getName(), started.getComponent().getClassName());

        ConnectivityManager connectivity = app.getSystemService(ConnectivityManager.class);
        shadowOf(connectivity).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        WifiManager wifi = app.getSystemService(WifiManager.class);
        // Makes AsyncTask background work run inline on the calling thread, so none is left on
        // another executor.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        NetworkServiceReset service = Robolectric.buildService(NetworkServiceReset.class, started)
                .create().startCommand(0, 1).get();

        // WiFi goes off during the start call, before any looper time passes, and is back on after
        // 9 s of virtual time.
        assertFalse(wifi.isWifiEnabled());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(9));
        assertTrue(wifi.isWifiEnabled());
        assertNotNull(shadowOf(app.getSystemService(NotificationManager.class))
                .getNotification(NetworkServiceReset.NOTIFICATION_ID_RESET));
        assertTrue(shadowOf(service).isStoppedBySelf());
    }

    @Test
    public void resetEndsEvenWhenWifiStateIsUnknown() {
        Application app = RuntimeEnvironment.getApplication();
        // With no NetworkInfo for TYPE_WIFI, the reset still has to post its notification and
        // stop.
        shadowOf(app.getSystemService(ConnectivityManager.class)).setNetworkInfo(ConnectivityManager.TYPE_WIFI, null);
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        NetworkServiceReset service = Robolectric.buildService(NetworkServiceReset.class)
                .create().startCommand(0, 1).get();

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(9));
        assertNotNull(shadowOf(app.getSystemService(NotificationManager.class))
                .getNotification(NetworkServiceReset.NOTIFICATION_ID_RESET));
        assertTrue(shadowOf(service).isStoppedBySelf());
    }
}
