/*
 * Builds the home screen from activity_home and wires its two buttons, each of which starts one
 * other screen and then replaces the default transition with a right-to-left slide.
 */
package garvilix.networkinternetrefresher.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;

import garvilix.networkinternetrefresher.R;

/**
 * The launcher screen: opens the Refresh screen and the Settings screen.
 */
public class HomeActivity extends AppCompatActivity {

    Button btn_refresh, btn_settings;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setview();
    }

    private void setview() {
        // The layout must be set before the findViewById calls below, which would otherwise return
        // null and make setOnClickListener throw.
        setContentView(R.layout.activity_home);

        btn_refresh = findViewById(R.id.home_btn_refresh);
        btn_settings = findViewById(R.id.home_btn_settings);

        btn_refresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(HomeActivity.this, RefreshFunctionsActivity.class));
                // overridePendingTransition only takes effect when called right after
                // startActivity, so it stays directly below it.
                overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
            }
        });
        btn_settings.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(HomeActivity.this, SettingsActivity.class));
                overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
            }
        });
    }
}
