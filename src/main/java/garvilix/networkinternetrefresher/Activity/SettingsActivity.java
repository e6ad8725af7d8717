/*
 * Builds the settings screen. It reads two stored flags through PreferenceValues, shows them as a
 * checkbox and a home-icon row, and writes any change back. The home-icon row sends a launcher
 * broadcast once, then only shows a toast, and the widget-guide row opens another screen. Each
 * onResume loads a Facebook interstitial, which is shown, if ready, when the user leaves by the
 * back key or the toolbar arrow.
 */
package garvilix.networkinternetrefresher.Activity;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAdListener;
import com.google.android.gms.ads.InterstitialAd;

import garvilix.networkinternetrefresher.Extra.JVRClass;
import garvilix.networkinternetrefresher.Extra.JVRHelper;
import garvilix.networkinternetrefresher.Extra.PreferenceValues;
import garvilix.networkinternetrefresher.R;

public class SettingsActivity extends AppCompatActivity {

    private ImageView iv_back;
    Typeface roboto_font_type;
    RelativeLayout rel_notification, rel_auto_homeicon, rel_widget_guide;
    TextView txt_notification, txt_home_icon;

    /**
     * Mirrors the stored INSTALL_SHORTCUT preference so the click handler can choose between
     * sending the shortcut broadcast and showing the "already on Home Screen" toast.
     */
    boolean is_install_shortcut = false;

    //Notification
    boolean is_notification_on_off = false;
    /**
     * Shows the NOTIFICATION preference, and its listener writes each toggle straight back.
     */
    CheckBox chk_notification;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // All view lookup and listener wiring happens in setview, and none of it reads the saved
        // state bundle.
        setview();
    }

    private void setview() {
        // The layout must be inflated first, because every findViewById below returns null before
        // this call.
        setContentView(R.layout.activity_settings);

        iv_back = findViewById(R.id.iv_back);
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The on-screen arrow goes through the same onBackPressed as the hardware key, so
                // it also triggers the interstitial check and finish.
                onBackPressed();
            }
        });

        // Typeface.createFromAsset reads the file named by JVRHelper.app_font_path from the assets
        // folder and throws if that file is missing.
        roboto_font_type = Typeface.createFromAsset(getAssets(), JVRHelper.app_font_path);

        rel_notification = findViewById(R.id.setting_rel_notification);
        rel_auto_homeicon = findViewById(R.id.setting_rel_homeicon);
        rel_widget_guide = findViewById(R.id.setting_rel_widgetguide);

        txt_notification = findViewById(R.id.setting_lbl_notification);
        txt_home_icon = findViewById(R.id.setting_lbl_homeicon);

        txt_notification.setTypeface(roboto_font_type);
        txt_home_icon.setTypeface(roboto_font_type);

        // This field is read once, when the view is built, and set again by addShortcut. Other
        // preference changes reach it only after the activity is created again.
        is_install_shortcut = PreferenceValues.getIsInstallShortcut("INSTALL_SHORTCUT", SettingsActivity.this);

        // Read once here, and the checkbox below takes its first state from this value.
        is_notification_on_off = PreferenceValues.getNotificationServiceOnOff("NOTIFICATION", SettingsActivity.this);

        rel_auto_homeicon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Example: on first open the preference is false, so a click calls addShortcut,
                // which sets the field to true, and the next click on this screen only shows the
                // toast.
                if (is_install_shortcut) {
                    JVRClass.showCustomToast(SettingsActivity.this, "App Icon already on Home Screen...");
                } else {
                    addShortcut();
                }
            }
        });
        rel_widget_guide.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WidgetGuideScreen();
            }
        });

        //Notification
        chk_notification = findViewById(R.id.setting_chk_notification);

        // The first state is set before the listener is attached, so this call does not write the
        // preference back.
        if (is_notification_on_off) {
            chk_notification.setChecked(true);
        } else {
            chk_notification.setChecked(false);
        }
        chk_notification.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Setting the value the box already has does not fire the listener again, because
                // CompoundButton only notifies on a real change.
                chk_notification.setChecked(isChecked);
                // Saved on every toggle, so the stored flag follows the box with no separate save
                // step.
                PreferenceValues.setNotificationServiceOnOff("NOTIFICATION", isChecked, SettingsActivity.this);
            }
        });
    }

    private void WidgetGuideScreen() {
        // The slide transition brings the guide screen in from the right while the settings screen
        // slides out to the left.
        Intent intent = new Intent(SettingsActivity.this, WidgetGuideActivity.class);
        startActivity(intent);
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }

    private void addShortcut() {
        String app_name = getResources().getString(R.string.app_name);
        // The shortcut request carries a name and an icon and is sent as a broadcast with the
        // INSTALL_SHORTCUT action. No target component is set, so any launcher listening for that
        // action may handle it.
        Intent shortcutIntent = new Intent();
        shortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_NAME, app_name);
        shortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE,
                Intent.ShortcutIconResource.fromContext(getApplicationContext(), R.mipmap.ic_launcher));
        shortcutIntent.setAction("com.android.launcher.action.INSTALL_SHORTCUT");
        // Setting the "duplicate" extra to false asks the launcher not to add a second icon with
        // the same name.
        shortcutIntent.putExtra("duplicate", false);
        getApplicationContext().sendBroadcast(shortcutIntent);
        // The flag is stored right after the broadcast is sent, and nothing waits for the
        // launcher's reply.
        PreferenceValues.setIsInstallShortcut("INSTALL_SHORTCUT", true, SettingsActivity.this);
        is_install_shortcut = true;
        JVRClass.showCustomToast(SettingsActivity.this, "App Icon generated successfully on Home Screen...");
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflates blank_menu into the action bar, and onOptionsItemSelected just defers to the
        // superclass.
        getMenuInflater().inflate(R.menu.blank_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    InterstitialAd admob_interstitial;
    /**
     * Set in loadFBInterstitialAd and null until the first onResume.
     */
    private com.facebook.ads.InterstitialAd interstitialAdFB;

    @Override
    public void onBackPressed() {
        // The superclass starts the normal back handling, then a loaded interstitial is shown and
        // finish() closes this screen.
        super.onBackPressed();
        showFBInterstitial();
        finish();
    }

    private void loadFBInterstitialAd() {
        // Each call builds a new ad object with the placement id from R.string.fb_interstitial and
        // replaces the previous one.
        interstitialAdFB = new com.facebook.ads.InterstitialAd(SettingsActivity.this, getResources().getString(R.string.fb_interstitial));
        interstitialAdFB.setAdListener(new InterstitialAdListener() {
            @Override
            public void onError(Ad ad, AdError adError) {
                // Ad error callback
            }

            @Override
            public void onAdLoaded(Ad ad) {
                // Interstitial ad is loaded and ready to be displayed
            }

            @Override
            public void onAdClicked(Ad ad) {
                // Ad clicked callback
            }

            @Override
            public void onLoggingImpression(Ad ad) {
                // Ad impression logged callback
            }

            @Override
            public void onInterstitialDisplayed(Ad ad) {
                // Interstitial displayed callback
            }

            @Override
            public void onInterstitialDismissed(Ad ad) {
                // Once the user closes the ad, a new load starts so another ad may be ready later.
                interstitialAdFB.loadAd();
            }
        });
        // Loading is asynchronous, so isAdLoaded stays false until onAdLoaded fires.
        interstitialAdFB.loadAd();
    }

    private void showFBInterstitial() {
        try {
            // show() runs only when an ad has finished loading. Any exception it throws is caught
            // and ignored, so leaving the screen goes ahead either way.
            if (interstitialAdFB != null && interstitialAdFB.isAdLoaded()) {
                interstitialAdFB.show();
            }
        } catch (Exception e) {

        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Loading here rather than in onCreate means that coming back to this screen, for example
        // from the widget guide, starts a fresh ad load.
        loadFBInterstitialAd();
    }
}
