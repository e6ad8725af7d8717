/*
 * Drives the refresh screen under Robolectric against simulated WiFi, telephony, connectivity and
 * notification services. Each test taps a refresh row, then advances the main looper's virtual
 * clock to check the status text at each stage, the WiFi and button states, and the posted
 * notification. Offsets add up from the tap, so changing one after() call shifts every later
 * check.
 */
package garvilix.networkinternetrefresher.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.telephony.CellSignalStrengthCdma;
import android.telephony.CellSignalStrengthGsm;
import android.telephony.SignalStrength;
import android.telephony.TelephonyManager;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWifiInfo;
import org.robolectric.shadows.SignalStrengthBuilder;

import java.time.Duration;
import java.util.Collections;

import garvilix.networkinternetrefresher.Extra.PreferenceValues;
import garvilix.networkinternetrefresher.R;
import garvilix.networkinternetrefresher.Receiver.NetworkServiceReset;

@RunWith(RobolectricTestRunner.class)
public class RefreshFunctionsActivityTest {

    private Application app;
    private WifiManager wifi;
    private TelephonyManager telephony;
    private RefreshFunctionsActivity refresh;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        wifi = app.getSystemService(WifiManager.class);
        telephony = app.getSystemService(TelephonyManager.class);
        // Set before the activity is built, because the carrier name appears in the mobile-data
        // status and success texts.
        shadowOf(telephony).setNetworkOperatorName("Carrier");
        refresh = Robolectric.buildActivity(RefreshFunctionsActivity.class).setup().get();
    }

    @Test
    public void wifiRefreshCyclesWifiAndNamesTheNetwork() {
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setSSID("HomeNet");
        shadowOf(wifi).setConnectionInfo(info);
        // Turns on the flag under the key the screen reads, so the tap posts the reset
        // notification checked below.
        PreferenceValues.setNotificationServiceOnOff("NOTIFICATION", true, app);

        tap(R.id.refresh_rel_wifirefresh);

        // WiFi is already off, the notification posted and the row disabled before any time
        // passes.
        assertFalse(wifi.isWifiEnabled());
        assertNotNull(shadowOf(app.getSystemService(NotificationManager.class))
                .getNotification(NetworkServiceReset.NOTIFICATION_ID_RESET));
        assertFalse(refresh.findViewById(R.id.refresh_rel_wifirefresh).isEnabled());
        // The checks below fall at 200, 4000, 5000, 7000 and 17000 ms of virtual time after the
        // tap.
        after(200);
        assertEquals("Stopping current connection...", status());
        after(3800);
        assertEquals("Getting list of WiFi info...", status());
        after(1000);
        // At 5000 ms WiFi is back on and the row is usable again, while the status text keeps
        // moving through its later stages.
        assertTrue(wifi.isWifiEnabled());
        assertTrue(refresh.findViewById(R.id.refresh_rel_wifirefresh).isEnabled());
        after(2000);
        assertEquals("Finding best WiFi Network...", status());
        after(10000);
        assertEquals("Setting up \"HomeNet\" network...", status());
    }

    @Test
    public void wifiRefreshWithWifiOffOnlyAsksToEnableIt() {
        // With WiFi off, the tap only shows a toast: 17000 ms later WiFi is still off and the
        // status is still empty, so no stage ran.
        wifi.setWifiEnabled(false);

        tap(R.id.refresh_rel_wifirefresh);

        assertEquals("Please enable WiFi first...", ShadowToast.getTextOfLatestToast());
        after(17000);
        assertFalse(wifi.isWifiEnabled());
        assertEquals("", status());
    }

    @Test
    public void mobileDataRefreshWithoutSignalShowsStagesThenFails() {
        ConnectivityManager connectivity = app.getSystemService(ConnectivityManager.class);
        shadowOf(connectivity).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));

        long start = System.nanoTime();
        tap(R.id.refresh_rel_mobiledatarefresh);

        // The tap returns at once: data is switched back on 2 s later, not after a blocking wait.
        assertTrue(System.nanoTime() - start < 2_000_000_000L);
        // A mobile-data tap leaves WiFi on and also disables the all-refresh row while it runs.
        assertTrue(wifi.isWifiEnabled());
        assertFalse(refresh.findViewById(R.id.refresh_rel_allrefresh).isEnabled());
        // Mobile-data stages appear at 200, 4000, 7000 and 17000 ms; with no usable signal,
        // status_fail2 appears at 70000 ms and the row is enabled again.
        after(200);
        assertEquals("Stopping current connection...", status());
        after(3800);
        assertEquals("Getting list of network info...", status());
        after(3000);
        assertEquals("Finding best network...", status());
        after(10000);
        assertEquals("Setting up Carrier network...", status());
        after(53000);
        assertEquals(app.getString(R.string.status_fail2), status());
        assertTrue(refresh.findViewById(R.id.refresh_rel_allrefresh).isEnabled());
    }

    @Test
    public void usableGsmSignalLeadsToSuccessNamingTheCarrier() {
        tap(R.id.refresh_rel_mobiledatarefresh);

        // The signal is set after the tap, so the screen has to pick up strength changes made
        // while the refresh runs.
        shadowOf(telephony).setSignalStrength(gsm(-93)); // 10 on the 0..31 scale
        // By 25000 ms the carrier's success text is shown; at 70000 ms it has not been replaced by
        // the failure text.
        after(25000);

        assertEquals("Successfully connected to Carrier network.", status());
        assertTrue(refresh.findViewById(R.id.refresh_rel_mobiledatarefresh).isEnabled());
        after(45000);
        assertEquals("Successfully connected to Carrier network.", status());
    }

    @Test
    public void weakOrUnknownGsmSignalChangesNothing() {
        tap(R.id.refresh_rel_mobiledatarefresh);

        // Together with the previous test, this bounds the accepted GSM level: 4 and the unknown
        // 99 are ignored, while 10 succeeds.
        shadowOf(telephony).setSignalStrength(gsm(-105)); // 4 on the 0..31 scale
        shadowOf(telephony).setSignalStrength(new SignalStrength()); // 99, unknown
        after(70000);

        assertEquals(app.getString(R.string.status_fail2), status());
    }

    @Test
    public void cdmaSignalMidwayFinishesFromTheStageReached() {
        tap(R.id.refresh_rel_allrefresh);
        after(7000);
        assertEquals("Finding best network...", status());

        // The strength holds only a CDMA cell, so the CDMA path is exercised rather than the GSM
        // one.
        shadowOf(telephony).setSignalStrength(SignalStrengthBuilder.newBuilder()
                .setCellSignalStrengths(Collections.singletonList(new CellSignalStrengthCdma(-80, -10, -80, -10, 8)))
                .build());
        // Once the signal is in, the stages speed up: setting up shows by 12000 ms and success by
        // 14000 ms, whereas without a signal setting up only comes at 17000 ms.
        after(5000);
        assertEquals("Setting up Carrier network...", status());
        after(2000);

        assertEquals("Successfully connected to Carrier network.", status());
    }

    @Test
    public void refreshPostsTheResetNotificationThatOpensThisScreen() {
        PreferenceValues.setNotificationServiceOnOff("NOTIFICATION", true, app);

        tap(R.id.refresh_rel_mobiledatarefresh);

        Notification notification = shadowOf(app.getSystemService(NotificationManager.class))
                .getNotification(NetworkServiceReset.NOTIFICATION_ID_RESET);
        assertEquals("Network & Internet Refresher", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals(app.getString(R.string.notif_title), notification.extras.getString(Notification.EXTRA_TEXT));
        String bigText = notification.extras.getCharSequence(Notification.EXTRA_BIG_TEXT).toString();
        String head = app.getString(R.string.notif_sum_head) + " ";
        // The expanded text must be notif_sum_head, a space, then at least one more character.
        assertTrue(bigText.startsWith(head) && bigText.length() > head.length());
        // getSavedIntent recovers the Intent wrapped in the PendingIntent, showing that the
        // notification reopens this screen.
        Intent opens = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(RefreshFunctionsActivity.class.getName(), opens.getComponent().getClassName());
    }

    @Test
    public void backAndBackImageCloseTheScreen() {
        tap(R.id.iv_back);
        assertTrue(refresh.isFinishing());

        // A second instance is needed because the first one is already finishing.
        RefreshFunctionsActivity other = Robolectric.buildActivity(RefreshFunctionsActivity.class).setup().get();
        other.onBackPressed();
        assertTrue(other.isFinishing());
    }

    /**
     * One GSM cell at the given RSSI in dBm, with bit error rate 0 and timing advance set to
     * Integer.MAX_VALUE, the unavailable value.
     */
    private static SignalStrength gsm(int rssi) {
        return SignalStrengthBuilder.newBuilder()
                .setCellSignalStrengths(Collections.singletonList(new CellSignalStrengthGsm(rssi, 0, Integer.MAX_VALUE)))
                .build();
    }

    private void tap(int id) {
        refresh.findViewById(id).performClick();
    }

    /**
     * Runs each main-looper task that falls due within the next ms of virtual time, delayed posts
     * included, with no real waiting.
     */
    private void after(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    private String status() {
        return ((TextView) refresh.findViewById(R.id.progtext)).getText().toString();
    }
}
