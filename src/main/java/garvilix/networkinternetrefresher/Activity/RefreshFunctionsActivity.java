/*
 * Runs a timed network refresh screen. Tapping a button switches WiFi, mobile data or the radio
 * off and on through platform and hidden telephony calls, while a rotating image and a status text
 * step through stages posted on one Handler. setview builds the views and click listeners, and
 * SetValues creates mHandler and the stage runnables that RefreshProcess and WiFiProcess post with
 * fixed delays. During a mobile refresh, a PhoneStateListener can bring the success text forward
 * once the signal is strong enough; otherwise a delayed check shows a failure text. onDestroy
 * cancels the mobile-refresh posts and the listener, and an interstitial ad is loaded on each
 * resume and shown on back.
 */
package garvilix.networkinternetrefresher.Activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.telephony.PhoneStateListener;
import android.telephony.SignalStrength;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import garvilix.networkinternetrefresher.Extra.JVRClass;
import garvilix.networkinternetrefresher.Extra.JVRHelper;
import garvilix.networkinternetrefresher.Extra.PreferenceValues;
import garvilix.networkinternetrefresher.R;
import garvilix.networkinternetrefresher.Receiver.NetworkServiceReset;

public class RefreshFunctionsActivity extends AppCompatActivity {
    private static final String TAG = RefreshFunctionsActivity.class.getSimpleName();
    Typeface roboto_font_type;
    Context mContext = null;
    /**
     * Holds the ConnectivityManager's internal service object, read by reflection in
     * setMobileDataEnabledGingerplus; SetValues resets it to null, and it stays null until the
     * first mobile-data toggle on API levels above GINGERBREAD.
     */
    Object iConnectivityManager = null;
    ImageView img_refresh_animation;
    /**
     * Read again from PreferenceValues before each refresh; when true,
     * NetworkServiceReset.NotificationReset is called right after the refresh has been started.
     */
    boolean is_notification = false;

    /**
     * Created in SetValues on the thread that runs onCreate, so every runnable posted to it runs
     * there and may touch the views. Each stage and delayed toggle is posted here, and calling
     * removeCallbacks on this handler is the only way a pending stage gets cancelled.
     */
    Handler mHandler;
    /**
     * Each stage runnable is a single instance that is reused on every refresh. Every post of one
     * is preceded by removeCallbacks for that same instance, so a second tap replaces a pending
     * stage rather than queuing a duplicate.
     */
    private Runnable mUpdatestopTask;
    private Runnable mUpdateWiFistopTask;
    private Runnable mUpdatefindingTask;
    private Runnable mUpdateWiFifindingTask;
    private Runnable mUpdategettingTask;
    private Runnable mUpdateWiFigettingTask;
    private Runnable mUpdatesettingTask;
    private Runnable mUpdateWiFisettingTask;
    private Runnable mUpdatelastTask;
    private String prefName = "MyPref"; // Name of the preferences file
    private SharedPreferences prefs;
    private boolean hasrated = false;
    private boolean wantnotif = false;
    private boolean closeauto = false;
    /**
     * Preference keys for the MyPref file; SetValues assigns these same strings again.
     */
    public String NUMBER_USAGE = "numused", HAS_RATED = "hasrated",
            WANT_NOTIF = "wantnotif",  CLOSE_AUTO = "closeauto";
    /**
     * Starts from the stored count, which defaults to 1 when none is stored. It rises by two for
     * each mobile refresh, once in RefreshProcess and once in toggleData.
     */
    private int m_numused = 0;
    RelativeLayout rel_wifi_refresh,rel_mobiledata_refresh,rel_all_refresh;
    /**
     * Attached to every rotation animation started in load_animations; all three of its callbacks
     * are empty.
     */
    Animation.AnimationListener listener;
    private Runnable mToggleRef;
    private TextView txt_status;
    /**
     * Shows the success text. Only the signal listener posts it, at 7 s or 25 s.
     */
    private Runnable mUpdatelatTask;
    /**
     * Posted 70 s after a mobile refresh on API ECLAIR_MR1 and above. It shows a failure text
     * unless the success text is already on screen.
     */
    private Runnable mUpdatelastfailedTask;
    private TelephonyManager mTelManager;
    /**
     * Registered for signal strengths in RefreshProcess. It is unregistered by the listener itself
     * after it reschedules, by the failure and older-API result runnables, and in onDestroy.
     */
    PhoneStateListener mSignalListener;
    private ImageView iv_back;
    private Runnable stoprun;
    Runnable mstop;
    Runnable run_exit;
    boolean mUseBackKey ;
    /**
     * Replaced with a new ad object each time loadFBInterstitialAd runs from onResume.
     */
    private InterstitialAd interstitialAdFB;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setview();
    }

    private void setview() {
        setContentView(R.layout.activity_refresh_functions);
        iv_back = findViewById(R.id.iv_back);
        // Sends the on-screen back arrow through onBackPressed, so it shows the ad and finishes
        // the same way the system back key does.
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        mContext = this;
        roboto_font_type = Typeface.createFromAsset(getAssets(), JVRHelper.app_font_path);
        is_notification = PreferenceValues.getNotificationServiceOnOff("NOTIFICATION", this);
        rel_wifi_refresh = findViewById(R.id.refresh_rel_wifirefresh);
        rel_mobiledata_refresh = findViewById(R.id.refresh_rel_mobiledatarefresh);
        rel_all_refresh = findViewById(R.id.refresh_rel_allrefresh);
        img_refresh_animation = findViewById(R.id.refresh_img_refresh);
        SetValues();
        prefs = getSharedPreferences(prefName, MODE_PRIVATE);
        // Defaults to 1 when nothing is stored under the numused key.
        m_numused = prefs.getInt(NUMBER_USAGE, 1);
        hasrated = prefs.getBoolean(HAS_RATED, false);
        closeauto = prefs.getBoolean(CLOSE_AUTO, false);
        wantnotif = prefs.getBoolean(WANT_NOTIF, false);
        txt_status = findViewById(R.id.progtext);
        // The listener is created here but receives no signal strengths until RefreshProcess
        // registers it with LISTEN_SIGNAL_STRENGTHS.
        mSignalListener = new AndroidPhoneStateListener();
        mTelManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        listener = new Animation.AnimationListener() {

            public void onAnimationStart(Animation animation) {
            }

            public void onAnimationRepeat(Animation animation) {
            }

            public void onAnimationEnd(Animation animation) {

            }
        };
        rel_wifi_refresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The WiFi refresh only starts when WiFi is already on. Otherwise a toast asks the
                // user to enable it, and nothing is disabled or posted.
                WifiManager wifiManager = (WifiManager) mContext.getSystemService(Context.WIFI_SERVICE);
                if (wifiManager.isWifiEnabled()) {
                    WiFiProcess();
                } else {
                    JVRClass.showCustomToast(RefreshFunctionsActivity.this, "Please enable WiFi first...");
                }
            }
        });
        // The mobile-data button and the all-refresh button both call RefreshProcess, so the two
        // behave the same way.
        rel_mobiledata_refresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               RefreshProcess();
            }
        });
        rel_all_refresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RefreshProcess();
            }
        });
    }

    /**
     * Resets every field to its default and creates the handler and all stage runnables. It must
     * run before anything is posted and before the preference reads in setview, since it
     * overwrites those fields.
     */
    private void SetValues() {
        mHandler = new Handler();
        iConnectivityManager = null;
        prefName = "MyPref";
        hasrated = false;
        wantnotif = false;
        closeauto = false;
        NUMBER_USAGE = "numused";
        HAS_RATED = "hasrated";
        WANT_NOTIF = "wantnotif";
        CLOSE_AUTO = "closeauto";
        m_numused = 0;
        run_exit = new ExitRunnable();
        mUseBackKey = true;
        mToggleRef = new ToggleRefrenceRunnable();
        mUpdatestopTask = new UpdateStopRunnable();
        mUpdatefindingTask = new UpdateFindingRunnable();
        mUpdategettingTask = new UpdateGettingRunnable();
        mUpdatesettingTask = new UpdateSettingRunnable();
        mUpdatelatTask = new UpdateLatRunnable();
        stoprun = new StopRunRunnable();
        mUpdatelastTask = new UpdateLastTaskRunnable();
        mUpdateWiFistopTask = new UpdateWiFiStopRunnable();
        mUpdateWiFifindingTask = new UpdateWiFiFindingRunnable();
        mUpdateWiFigettingTask = new UpdateWiFiGettingRunnable();
        mUpdateWiFisettingTask = new UpdateWiFiSettingRunnable();
        mUpdatelastfailedTask = new Runnable() {
            public void run() {
                stopanim();
                // Detects success by rebuilding the success string with the current operator name
                // and comparing it to the shown text. The match therefore holds only while
                // getNetworkName returns the same name it returned when UpdateLatRunnable set the
                // text.
                if (!txt_status.getText().equals(getResources().getString(R.string.status_success_part1) + " " + getNetworkName() + " " + getResources().getString(R.string.status_success_part2))) {
                    mHandler.removeCallbacks(mUpdatelatTask);
                    mTelManager.listen(mSignalListener, PhoneStateListener.LISTEN_NONE);
                    // Chooses between the two failure strings by API level: below JELLY_BEAN_MR1
                    // it uses status_fail1, otherwise status_fail2.
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
                        txt_status.setText(R.string.status_fail1);
                    } else {
                        txt_status.setText(R.string.status_fail2);
                    }

                }
                // Cancels itself and then the other mobile stages, so no stage that is still
                // pending can overwrite the final text afterwards.
                mHandler.removeCallbacks(mUpdatelastfailedTask);
                removeallcallbacks();
            }
        };
        // Only removes its own pending posts. StopAnimation posts it 1 s after each stopanim call.
        mstop = new Runnable() {
            public void run() {
                mHandler.removeCallbacks(mstop);

            }
        };

    }

    /**
     * Starts a mobile refresh. It disables the buttons and starts the rotation, switches the radio
     * through toggleAero(1), and turns WiFi off and straight back on if WiFi was up. It then
     * cycles mobile data and posts the stopping, getting, finding and setting texts at 0.2, 4, 7
     * and 17 s. From ECLAIR_MR1 on, it also listens for signal strength and posts a failure check
     * at 70 s; below that level the success text is posted at 29 s.
     */
    private void RefreshProcess() {
        m_numused++;
        load_animations();
        int currentapiVersion = Build.VERSION.SDK_INT;
        // Passes enabled true to toggleN. Below LOLLIPOP this ends in setRadio(0, false); from
        // LOLLIPOP on it ends in setCellInfoListRate(10).
        toggleAero(1);
        ConnectivityManager conMgr = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        WifiManager wifi = null;
        boolean wifiIsDisabled = false;
        // Reads the WiFi state before disabling it, so WiFi is only re-enabled below if this
        // method turned it off.
        if (conMgr.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState() == NetworkInfo.State.CONNECTED ||
                conMgr.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState() == NetworkInfo.State.CONNECTING) {
            wifi = (WifiManager) mContext.getSystemService(Context.WIFI_SERVICE);
            wifi.setWifiEnabled(false);
            wifiIsDisabled = true;
        }
        // Posted 9 s after toggleAero(1) above; mToggleRef calls toggleAero(0) to undo that call.
        // Removing this post leaves the radio in whatever state toggleAero(1) put it.
        mHandler.postDelayed(mToggleRef, 9000);
        if (wifiIsDisabled) {
            wifi = (WifiManager) mContext.getSystemService(Context.WIFI_SERVICE);
            wifi.setWifiEnabled(true);

        }

        // toggleData turns data off now and back on 2 s later.
        toggleData();


        // Below ECLAIR_MR1 no listener is registered, so the 29 s post of mUpdatelastTask is the
        // only thing that ends the refresh.
        if (currentapiVersion >= Build.VERSION_CODES.ECLAIR_MR1) {
            mTelManager.listen(mSignalListener, PhoneStateListener.LISTEN_SIGNAL_STRENGTHS);
        }


        // Each branch runs once, in order, so the loop amounts to four posts in a row. Every delay
        // counts from now, not from the previous stage, and the getting text (4 s) appears before
        // the finding text (7 s).
        for (int i = 0; i < 4; i++) {
            if (i == 0) {
                mHandler.removeCallbacks(mUpdatestopTask);
                mHandler.postDelayed(mUpdatestopTask, 200);
            } else if (i == 1) {
                mHandler.removeCallbacks(mUpdategettingTask);
                mHandler.postDelayed(mUpdategettingTask, 4000);
            } else if (i == 2) {
                mHandler.removeCallbacks(mUpdatefindingTask);
                mHandler.postDelayed(mUpdatefindingTask, 7000);
            } else if (i == 3) {
                mHandler.removeCallbacks(mUpdatesettingTask);
                mHandler.postDelayed(mUpdatesettingTask, 17000);
            }
        }
        // Exactly one closing runnable is posted here. On newer API levels the success text can
        // only come from the signal listener posting mUpdatelatTask before the 70 s check runs.
        if (currentapiVersion < Build.VERSION_CODES.ECLAIR_MR1) {
            mHandler.postDelayed(mUpdatelastTask, 29000);
        } else {
            mHandler.postDelayed(mUpdatelastfailedTask, 70000);
        }


        // Re-read on every refresh, so a change to the preference since onCreate still takes
        // effect.
        is_notification = PreferenceValues.getNotificationServiceOnOff("NOTIFICATION", this);
        if (is_notification)
            NetworkServiceReset.NotificationReset(mContext);

    }

    /**
     * Refreshes WiFi by switching it off and, 5 s later, back on. The four WiFi status texts are
     * posted at 0.2, 4, 7 and 17 s. The buttons are re-enabled when WiFi is switched back on.
     */
    private void WiFiProcess() {
        // Declared final so the 5 s re-enable runnable below can capture it.
        final WifiManager wifi = (WifiManager) mContext.getSystemService(Context.WIFI_SERVICE);
        wifi.setWifiEnabled(false);
        load_animations();
        for (int i = 0; i < 4; i++) {
            if (i == 0) {
                mHandler.removeCallbacks(mUpdateWiFistopTask);
                mHandler.postDelayed(mUpdateWiFistopTask, 200);
            } else if (i == 1) {
                mHandler.removeCallbacks(mUpdateWiFigettingTask);
                mHandler.postDelayed(mUpdateWiFigettingTask, 4000);
            } else if (i == 2) {
                mHandler.removeCallbacks(mUpdateWiFifindingTask);
                mHandler.postDelayed(mUpdateWiFifindingTask, 7000);
            } else if (i == 3) {
                mHandler.removeCallbacks(mUpdateWiFisettingTask);
                mHandler.postDelayed(mUpdateWiFisettingTask, 17000);
            }
        }

        // Posted as an anonymous instance that no removeCallbacks call in this class refers to. It
        // therefore runs 5 s later even after removeallcallbacks or onDestroy.
        mHandler.postDelayed(new Runnable() {
            public void run() {
                wifi.setWifiEnabled(true);
                // stopanim re-enables the buttons here at 5 s, while the WiFi status texts posted
                // for 7 s and 17 s still appear after it.
                stopanim();
            }
        }, 5000);

        is_notification = PreferenceValues.getNotificationServiceOnOff("NOTIFICATION", this);
        if (is_notification)
            NetworkServiceReset.NotificationReset(mContext);


    }

    /**
     * Returns the registered operator name. The setting and success texts, and every comparison
     * made against them, embed this value.
     */
    String getNetworkName() {
        TelephonyManager manager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        return manager.getNetworkOperatorName();
    }

    /**
     * The WiFi stage texts are literal strings rather than resources, and only WiFiProcess posts
     * the four WiFi stage runnables.
     */
    class UpdateWiFiStopRunnable implements Runnable {
        public void run() {
            txt_status.setText("Stopping current connection...");
            mHandler.removeCallbacks(mUpdatestopTask);

        }
    }

    class UpdateWiFiFindingRunnable implements Runnable {
        public void run() {
            txt_status.setText("Finding best WiFi Network...");

            mHandler.removeCallbacks(mUpdatefindingTask);
        }
    }

    class UpdateWiFiGettingRunnable implements Runnable {
        public void run() {
            txt_status.setText("Getting list of WiFi info...");
            mHandler.removeCallbacks(mUpdategettingTask);

        }
    }

    class UpdateWiFiSettingRunnable implements Runnable {
        public void run() {
            // The SSID is used only when some active network is connected. Otherwise the name
            // stays empty, and the text becomes part1, two spaces, then part2.
            String networkname = "";
            ConnectivityManager connManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = connManager.getActiveNetworkInfo();
            if (info != null && info.isConnected()) {
                WifiManager wifi = (WifiManager) mContext.getSystemService(Context.WIFI_SERVICE);
                WifiInfo connectionInfo = wifi.getConnectionInfo();
                if (connectionInfo != null) {
                    networkname = connectionInfo.getSSID();
                }
            } else {
                networkname = "";
            }
            txt_status.setText(getResources().getString(R.string.status_setting_part1) + " " + networkname + " " + getResources().getString(R.string.status_setting_part2));

            mHandler.removeCallbacks(mUpdatesettingTask);

        }
    }

    /**
     * Disables the three refresh buttons, then starts the rotation animation. Each half has its
     * own try, so a failure in one is printed and does not stop the other.
     */
    void load_animations() {
        try {
            rel_wifi_refresh.setEnabled(false);
            rel_mobiledata_refresh.setEnabled(false);
            rel_all_refresh.setEnabled(false);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            Animation animation = AnimationUtils.loadAnimation(this, R.anim.rotation);
            animation.setAnimationListener(listener);
            img_refresh_animation.startAnimation(animation);
            StartAnimation();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Undoes load_animations by re-enabling the buttons and clearing the rotation. StopAnimation
     * then posts mstop after 1 s.
     */
    void stopanim() {
        try {
            rel_wifi_refresh.setEnabled(true);
            rel_mobiledata_refresh.setEnabled(true);
            rel_all_refresh.setEnabled(true);
        } catch (Exception e) {
            e.printStackTrace();
        }

        img_refresh_animation.clearAnimation();

        StopAnimation();

    }

    private void StartAnimation() {
    }

    private void StopAnimation() {
        mHandler.postDelayed(mstop, 1000);
    }

    /**
     * The mobile stage texts come from string resources. After showing its text, each stage
     * runnable removes any pending post of itself.
     */
    class UpdateStopRunnable implements Runnable {
        public void run() {
            txt_status.setText(R.string.status_stopping);

            mHandler.removeCallbacks(mUpdatestopTask);

        }
    }

    class UpdateFindingRunnable implements Runnable {
        public void run() {
            txt_status.setText(R.string.status_finding);

            mHandler.removeCallbacks(mUpdatefindingTask);
        }
    }

    class UpdateGettingRunnable implements Runnable {
        public void run() {
            txt_status.setText(R.string.status_getting);

            mHandler.removeCallbacks(mUpdategettingTask);

        }
    }

    /**
     * Builds the exact string that the signal listener and the failure check compare against, so
     * any change to its format must be matched in both of those places.
     */
    class UpdateSettingRunnable implements Runnable {
        public void run() {
            txt_status.setText(getResources().getString(R.string.status_setting_part1) + " " + getNetworkName() + " " + getResources().getString(R.string.status_setting_part2));

            mHandler.removeCallbacks(mUpdatesettingTask);

        }
    }

    /**
     * Posted only by the signal listener. It stops the animation and shows success, and it does
     * not cancel stages or unregister the listener because the listener has already done both when
     * it posts this.
     */
    class UpdateLatRunnable implements Runnable {
        public void run() {
            stopanim();
            txt_status.setText(getResources().getString(R.string.status_success_part1) + " " + getNetworkName() + " " + getResources().getString(R.string.status_success_part2));

            mHandler.removeCallbacks(mUpdatelatTask);

        }
    }

    /**
     * Used only below ECLAIR_MR1, where no signal listener runs. At 29 s it shows success without
     * checking the connection, cancels the remaining stages and unregisters the listener.
     */
    class UpdateLastTaskRunnable implements Runnable {
        public void run() {
            stopanim();
            txt_status.setText(getResources().getString(R.string.status_success_part1) + " " + getNetworkName() + " " + getResources().getString(R.string.status_success_part2));

            mHandler.removeCallbacks(mUpdatelastTask);
            removeallcallbacks();
            mTelManager.listen(mSignalListener, PhoneStateListener.LISTEN_NONE);
        }

    }

    class ExitRunnable implements Runnable {
        public void run() {
            mUseBackKey = true;
        }

    }

    /**
     * Posted 9 s into a mobile refresh. toggleAero(0) reaches toggleN with enabled false, which
     * gives setRadio(0, true) below LOLLIPOP or setCellInfoListRate(0) from LOLLIPOP on.
     */
    class ToggleRefrenceRunnable implements Runnable {
        public void run() {
            toggleAero(0);
            mHandler.removeCallbacks(mToggleRef);

        }
    }

    class StopRunRunnable implements Runnable {
        public void run() {
            mHandler.removeCallbacks(stoprun);
            finish();
        }
    }


    /**
     * Cancels the seven mobile-refresh runnables, each inside its own try so one failure does not
     * skip the rest. mToggleRef, the WiFi stage runnables and the anonymous re-enable posts are
     * not in this list, so they stay pending.
     */
    void removeallcallbacks() {
        try {
            mHandler.removeCallbacks(mUpdatestopTask);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            mHandler.removeCallbacks(mUpdategettingTask);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            mHandler.removeCallbacks(mUpdatefindingTask);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            mHandler.removeCallbacks(mUpdatesettingTask);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            mHandler.removeCallbacks(mUpdatelastfailedTask);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            mHandler.removeCallbacks(mUpdatelatTask);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            mHandler.removeCallbacks(mUpdatelastTask);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Brings a mobile refresh to an early end once the signal is usable. For GSM this means a
     * reported strength of at least 5 that is not 99, the platform's unknown value. For CDMA it
     * means dBm of at least -95 or Ec/Io of at least -130. It then cancels the pending stages,
     * including the 70 s failure check, reschedules from the stage after the one on screen, and
     * posts success.
     */
    public class AndroidPhoneStateListener extends PhoneStateListener {
        public int signalStrengthValue;

        @SuppressLint("NewApi")
        public void onSignalStrengthsChanged(SignalStrength signalStrength) {
            super.onSignalStrengthsChanged(signalStrength);
            // Index of the first stage still to show: 4 when the setting text is on screen, 3 for
            // finding, 2 for getting. The stopping text, or any other text, leaves it at 0, which
            // restarts from the stopping stage.
            int d = 0;
            if (signalStrength.isGsm()) {
                signalStrengthValue = signalStrength.getGsmSignalStrength();
                if (signalStrengthValue >= 5 && signalStrengthValue != 99) {
                    try {
                        // Cancelling posts does not change the text on screen, so the checks below
                        // still see the last stage that was shown.
                        removeallcallbacks();
                        if (txt_status.getText().equals(getResources().getString(R.string.status_setting_part1) + " " + getNetworkName() + " " + getResources().getString(R.string.status_setting_part2))) {
                            d = 4;
                        } else if (txt_status.getText().equals(getResources().getString(R.string.status_finding))) {
                            d = 3;
                        } else if (txt_status.getText().equals(getResources().getString(R.string.status_getting))) {
                            d = 2;
                        }
                        // Example: with finding on screen, d is 3, so only the setting text is
                        // posted, at 5 s, and success follows at 7 s. With d at 0, all four stages
                        // are reposted at 0.1, 2, 4 and 5 s, and success comes at 25 s.
                        for (int i = d; i < 4; i++) {
                            if (i == 0) {
                                mHandler.removeCallbacks(mUpdatestopTask);
                                mHandler.postDelayed(mUpdatestopTask, 100);
                            } else if (i == 1) {
                                mHandler.removeCallbacks(mUpdategettingTask);
                                mHandler.postDelayed(mUpdategettingTask, 2000);
                            } else if (i == 2) {
                                mHandler.removeCallbacks(mUpdatefindingTask);
                                mHandler.postDelayed(mUpdatefindingTask, 4000);
                            } else if (i == 3) {
                                mHandler.removeCallbacks(mUpdatesettingTask);
                                mHandler.postDelayed(mUpdatesettingTask, 5000);
                            }
                        }
                        if (d != 0) {
                            mHandler.removeCallbacks(mUpdatelatTask);
                            mHandler.postDelayed(mUpdatelatTask, 7000);
                        } else {
                            mHandler.removeCallbacks(mUpdatelatTask);
                            mHandler.postDelayed(mUpdatelatTask, 25000);
                        }
                        // Stops further callbacks, so later changes in signal strength do not
                        // restart the timeline.
                        mTelManager.listen(mSignalListener, PhoneStateListener.LISTEN_NONE);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } else {
                // Mirrors the GSM branch with CDMA thresholds. They are joined with OR, so either
                // value alone is enough to count as usable.
                int signalStrengthValuec = signalStrength.getCdmaDbm();
                int signalStrengthValuee = signalStrength.getCdmaEcio();
                if (signalStrengthValuec >= -95 || signalStrengthValuee >= -130) {
                    try {
                        removeallcallbacks();
                        if (txt_status.getText().equals(getResources().getString(R.string.status_setting_part1) + " " + getNetworkName() + " " + getResources().getString(R.string.status_setting_part2))) {
                            d = 4;
                        } else if (txt_status.getText().equals(getResources().getString(R.string.status_finding))) {
                            d = 3;
                        } else if (txt_status.getText().equals(getResources().getString(R.string.status_getting))) {
                            d = 2;
                        }
                        for (int i = d; i < 4; i++) {
                            if (i == 0) {
                                mHandler.removeCallbacks(mUpdatestopTask);
                                mHandler.postDelayed(mUpdatestopTask, 100);
                            } else if (i == 1) {
                                mHandler.removeCallbacks(mUpdategettingTask);
                                mHandler.postDelayed(mUpdategettingTask, 2000);
                            } else if (i == 2) {
                                mHandler.removeCallbacks(mUpdatefindingTask);
                                mHandler.postDelayed(mUpdatefindingTask, 4000);
                            } else if (i == 3) {
                                mHandler.removeCallbacks(mUpdatesettingTask);
                                mHandler.postDelayed(mUpdatesettingTask, 5000);
                            }
                        }
                        if (d != 0) {
                            mHandler.removeCallbacks(mUpdatelatTask);
                            mHandler.postDelayed(mUpdatelatTask, 7000);
                        } else {
                            mHandler.removeCallbacks(mUpdatelatTask);
                            mHandler.postDelayed(mUpdatelatTask, 25000);
                        }

                        mTelManager.listen(mSignalListener, PhoneStateListener.LISTEN_NONE);

                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }

            }

        }

    }


    /**
     * Maps 1 to enabled true and any other value to false for toggleN. Any exception is printed,
     * so a failed reflective call never aborts the refresh.
     */
    private void toggleAero(int tog) {
        try {
            toggleN(mContext, tog == 1);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Cycles mobile data only when it is connected or connecting. Above API 9 it uses the hidden
     * ConnectivityManager setter; otherwise it uses the ITelephony enable and disable calls. Each
     * path turns data back on 2 s after turning it off. Any exception is printed and the rest is
     * skipped.
     */
    private void toggleData() {
        m_numused++;
        load_animations();
        int currentapiVersion = Build.VERSION.SDK_INT;
        try {
            ConnectivityManager conMgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
            if (conMgr.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).getState() == NetworkInfo.State.CONNECTED ||
                    conMgr.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).getState() == NetworkInfo.State.CONNECTING) {
                if (currentapiVersion > Build.VERSION_CODES.GINGERBREAD) {
                    setMobileDataEnabledGingerplus(this, false);
                    // The re-enable is an anonymous post, so removeallcallbacks cannot cancel it
                    // and data is switched back on 2 s later in every case.
                    mHandler.postDelayed(new Runnable() {
                        public void run() {
                            setMobileDataEnabledGingerplus(RefreshFunctionsActivity.this, true);
                        }
                    }, 2000);
                } else {
                    switchMobileDataEnabledGingerLess(this, false);
                    mHandler.postDelayed(new Runnable() {
                        public void run() {
                            switchMobileDataEnabledGingerLess(RefreshFunctionsActivity.this, true);
                        }
                    }, 2000);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Reads ConnectivityManager's private mService field, keeps it in iConnectivityManager, and
     * calls that object's setMobileDataEnabled(boolean) with the given flag. Each listed
     * reflective failure is printed, and the method returns without changing data.
     */
    private void setMobileDataEnabledGingerplus(Context context, boolean enabled) {
        try {
            final ConnectivityManager conman = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            // Class.forName on the runtime class name gives the concrete class. getDeclaredField
            // and getDeclaredMethod search only members declared on that exact class, not
            // inherited ones.
            final Class conmanClass = Class.forName(conman.getClass().getName());
            final java.lang.reflect.Field iConnectivityManagerField = conmanClass.getDeclaredField("mService");
            iConnectivityManagerField.setAccessible(true);
            iConnectivityManager = iConnectivityManagerField.get(conman);


            final Class iConnectivityManagerClass = Class.forName(iConnectivityManager.getClass().getName());
            final java.lang.reflect.Method setMobileDataEnabledMethod = iConnectivityManagerClass.getDeclaredMethod("setMobileDataEnabled", Boolean.TYPE);
            setMobileDataEnabledMethod.setAccessible(true);
            setMobileDataEnabledMethod.invoke(iConnectivityManager, enabled);

        } catch (SecurityException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }
    }

    /**
     * Fetches the telephony binder through TelephonyManager's hidden getITelephony method. It then
     * calls enableDataConnectivity when flag is true, or disableDataConnectivity when it is false.
     */
    private void switchMobileDataEnabledGingerLess(Context cont, boolean flag) {
        TelephonyManager telephonyManager = ((TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE));
        Class telephonyManagerClass = null;
        try {
            telephonyManagerClass = Class.forName(telephonyManager.getClass().getName());
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
        try {
            final java.lang.reflect.Method getITelephonyMethod = telephonyManagerClass.getDeclaredMethod("getITelephony");
            getITelephonyMethod.setAccessible(true);
            Object ITelephonyStub = getITelephonyMethod.invoke(telephonyManager);
            Class ITelephonyClass = Class.forName(ITelephonyStub.getClass().getName());
            java.lang.reflect.Method dataConnSwitchmethod;
            if (flag) {
                dataConnSwitchmethod = ITelephonyClass.getDeclaredMethod("enableDataConnectivity");
            } else {
                dataConnSwitchmethod = ITelephonyClass.getDeclaredMethod("disableDataConnectivity");
            }
            dataConnSwitchmethod.setAccessible(true);
            dataConnSwitchmethod.invoke(ITelephonyStub);


        } catch (SecurityException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }

    }

    /**
     * Static, so it needs only a Context. Below LOLLIPOP it calls setRadio(0, !enabled) on the
     * ConnectivityManager service. From LOLLIPOP on it calls the telephony service's
     * setCellInfoListRate, passing 10 when enabled and 0 otherwise. Listed reflective failures are
     * printed, and other runtime exceptions reach the caller.
     */
    public static void toggleN(Context context, boolean enabled) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            try {
                final ConnectivityManager conman = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
                final Class conmanClass = Class.forName(conman.getClass().getName());
                final java.lang.reflect.Field iConnectivityManagerField = conmanClass.getDeclaredField("mService");
                iConnectivityManagerField.setAccessible(true);
                final Object iConnectivityManager = iConnectivityManagerField.get(conman);
                final Class iConnectivityManagerClass = Class.forName(iConnectivityManager.getClass().getName());
                // Logs every declared method name of the service under the tag methods before
                // setRadio is looked up. The logging does not affect the call.
                Method[] methods = iConnectivityManagerClass.getDeclaredMethods();
                for (Method m : methods) {
                    Log.d("methods", m.getName());
                }
                final java.lang.reflect.Method setRadiosMethod = iConnectivityManagerClass.getDeclaredMethod("setRadio", Integer.TYPE, Boolean.TYPE);
                setRadiosMethod.setAccessible(true);
                // The flag is inverted here: enabled true passes false to setRadio.
                setRadiosMethod.invoke(iConnectivityManager, 0, !enabled);
            } catch (SecurityException e) {
                e.printStackTrace();
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            } catch (NoSuchFieldException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            }
        } else {
            try {
                final TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                Method m2 = Class.forName(tm.getClass().getName()).getDeclaredMethod("getITelephony");
                m2.setAccessible(true);
                Object telephonyService = m2.invoke(tm);
                m2 = Class.forName(telephonyService.getClass().getName()).getDeclaredMethod("setCellInfoListRate", Integer.TYPE);
                m2.setAccessible(true);
                if (enabled) {
                    m2.invoke(telephonyService, 10);

                } else {
                    m2.invoke(telephonyService, 0);

                }
            } catch (SecurityException e) {
                e.printStackTrace();
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            }
        }
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    /**
     * super.onBackPressed runs first, then the interstitial is shown if one has finished loading,
     * then finish is called explicitly. Pending mobile-refresh posts are cleared later, in
     * onDestroy.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        showFBInterstitial();
        finish();
    }

    // FB Interstitial Ad
    private void loadFBInterstitialAd() {
        // Creates a new ad object on every call, replacing the previous one. The dismiss callback
        // loads it again, so a second back press can find a loaded ad.
        interstitialAdFB = new InterstitialAd(this, getResources().getString(R.string.fb_interstitial));
        interstitialAdFB.setAdListener(new InterstitialAdListener() {
            @Override
            public void onError(Ad ad, AdError adError) {
            }

            @Override
            public void onAdLoaded(Ad ad) {
            }

            @Override
            public void onAdClicked(Ad ad) {
            }

            @Override
            public void onLoggingImpression(Ad ad) {
            }

            @Override
            public void onInterstitialDisplayed(Ad ad) {
            }

            @Override
            public void onInterstitialDismissed(Ad ad) {
                interstitialAdFB.loadAd();
            }
        });

        // load the ad
        interstitialAdFB.loadAd();
    }

    /**
     * Shows only an ad that has finished loading. A null ad, an ad still loading, or any exception
     * from show is ignored, so going back never depends on the ad.
     */
    private void showFBInterstitial() {
        try {
            if (interstitialAdFB != null) {
                if (interstitialAdFB.isAdLoaded()) {
                    // Show the ad
                    interstitialAdFB.show();
                }
            }
        } catch (Exception e) {
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so a fresh ad object is created and loaded each time the screen
        // comes back to the foreground.
        loadFBInterstitialAd();
    }

    @Override
    protected void onDestroy() {
        // Cancels the runnables listed in removeallcallbacks and stops signal-strength callbacks
        // before super.onDestroy, so none of those can run against this activity's views
        // afterwards.
        removeallcallbacks();
        mTelManager.listen(mSignalListener, PhoneStateListener.LISTEN_NONE);
        super.onDestroy();
    }
}
