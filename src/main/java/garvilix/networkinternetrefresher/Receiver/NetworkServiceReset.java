/*
 * On each start command this service runs startReset on a background task, which turns airplane
 * mode on and turns Wi-Fi off only if it was connected or connecting. After a delay,
 * ToggleRunnable turns airplane mode off, re-enables Wi-Fi only if this service disabled it, posts
 * a notification with the reset time and stops the service. The static instance and the
 * wifiIsDisabled flag carry state from the reset to the restore step.
 */
package garvilix.networkinternetrefresher.Receiver;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;

import java.net.URL;
import java.util.Calendar;

import garvilix.networkinternetrefresher.Activity.RefreshFunctionsActivity;
import garvilix.networkinternetrefresher.R;

public class NetworkServiceReset extends Service {
    public static int NOTIFICATION_ID_RESET = 29;
    /**
     * Set on create and on every start; cleared on destroy.
     */
    static Context instance = null;
    private final IBinder binder = new MyBinder();
    /**
     * Created when the service is constructed on the main thread, so mTogOff runs on the main
     * looper even though the background task posts it.
     */
    Handler mHandler = new Handler();
    private Runnable mTogOff = new ToggleRunnable();
    /**
     * Lets ToggleRunnable turn Wi-Fi back on only when startReset turned it off, leaving Wi-Fi
     * that was already off untouched.
     */
    private boolean wifiIsDisabled = false;

    /**
     * Lets callers check whether the service is alive without binding to it.
     */
    public static boolean isInstanceCreated() {
        return instance != null;
    }

    @Override
    public IBinder onBind(Intent arg0) {
        return binder;
    }

    @Override
    public void onCreate() {
        instance = this;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        // Must be set before the task runs, because toggleAero and ToggleRunnable both act through
        // instance.
        instance = this;
        try {
            // Each start command launches another task, and each task schedules another restore;
            // any exception from execute is dropped so the service keeps running.
            new DoBackgroundTask().execute();
        } catch (Exception e) {
        }

        return START_STICKY;
    }

    // Switches airplane mode on and Wi-Fi off, then schedules restoring both after a delay.
    private void startReset() {

        try {
            toggleAero(1);
            ConnectivityManager conMgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);

            // Only the Wi-Fi network is checked; any exception here is printed and skips the rest,
            // but the finally block still schedules the restore.
            if (conMgr.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState() == NetworkInfo.State.CONNECTED
                    || conMgr.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState() == NetworkInfo.State.CONNECTING) {
                WifiManager wifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
                wifiManager.setWifiEnabled(false);
                wifiIsDisabled = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Airplane mode stays on for 9000 ms (9 s) before ToggleRunnable undoes it, even when
            // the Wi-Fi step above failed.
            mHandler.postDelayed(mTogOff, 9000);
        }
    }

    private void toggleAero(int tog) {

        try {
            // A value of 1 means on and any other value means off; failures are printed and
            // otherwise ignored.
            RefreshFunctionsActivity.toggleN(instance, tog == 1);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        instance = null;
    }

    /**
     * Formats the epoch milliseconds through Date.toString in the default time zone; a null
     * argument fails on unboxing and yields an empty string.
     */
    public static String getDateTime(Long ms) {
        String date = "";
        try {
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(ms);
            date = calendar.getTime().toString();
        } catch (Exception e) {
        }
        return date;
    }

    public static void NotificationReset(Context cont) {
        String NotificationTicket = cont.getResources().getString(R.string.app_name);
        String NotificationTitle = cont.getResources().getString(R.string.notif_title);
        // The expanded body is the summary heading, a space, then the current time.
        String NotificationContent = cont.getResources().getString(R.string.notif_sum_head) + " " + getDateTime(System.currentTimeMillis());

        Notification notification = null;

        Intent notificationIntent = new Intent(Intent.ACTION_MAIN);
        notificationIntent.setClass(cont.getApplicationContext(), RefreshFunctionsActivity.class);
        // Tapping the notification reuses a running RefreshFunctionsActivity at the top of the
        // stack and clears activities above it.
        notificationIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        notificationIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        PendingIntent contentIntent = PendingIntent.getActivity(cont.getApplicationContext(), 0, notificationIntent, 0);
        NotificationManager myNotificationManager = (NotificationManager) cont.getSystemService(Context.NOTIFICATION_SERVICE);


        try {
            NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(cont)
                    .setSmallIcon(R.mipmap.ic_launcher)
                    .setContentText(NotificationTitle)
                    .setContentTitle(NotificationTicket);

            mBuilder.setLargeIcon(BitmapFactory.decodeResource(cont.getResources(), R.mipmap.ic_launcher));
            NotificationCompat.BigTextStyle bigTextStyle = new NotificationCompat.BigTextStyle();
            bigTextStyle.bigText(NotificationContent);
            mBuilder.setStyle(bigTextStyle);

            mBuilder.setContentIntent(contentIntent);
            notification = mBuilder.build();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The fixed ID means each reset replaces the previous notification instead of adding
        // another.
        myNotificationManager.notify(NOTIFICATION_ID_RESET, notification);
    }

    /**
     * Ignores its URL arguments and its result; it exists only to run startReset off the main
     * thread.
     */
    public class DoBackgroundTask extends AsyncTask<URL, Integer, Long> {
        protected Long doInBackground(URL... urls) {
            startReset();
            return 0L;
        }

        protected void onPostExecute(Long result) {
        }
    }

    public class MyBinder extends Binder {
        /**
         * Gives a client bound in the same process direct access to the running service object.
         */
        NetworkServiceReset getService() {
            return NetworkServiceReset.this;
        }
    }

    class ToggleRunnable implements Runnable {
        @Override
        public void run() {
            toggleAero(0);

            if (wifiIsDisabled) {
                wifiIsDisabled = false;
                WifiManager wifiManager = (WifiManager) instance.getSystemService(Context.WIFI_SERVICE);
                wifiManager.setWifiEnabled(true);
            }

            NotificationReset(instance);
            // Removes any other pending posts of the same runnable, such as one from a repeated
            // start, so the restore runs once.
            mHandler.removeCallbacks(mTogOff);
            // Stopping leads to onDestroy, which clears instance.
            stopSelf();
        }
    }

}
