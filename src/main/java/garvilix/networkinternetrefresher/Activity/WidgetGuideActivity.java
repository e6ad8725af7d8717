/*
 * Builds the widget guide screen once, from onCreate through setview. A back image behaves like
 * the system back key, and four text views share one font loaded from the app's assets. Each view
 * shows the JVRHelper step text with the same number, so the steps appear in order.
 */
package garvilix.networkinternetrefresher.Activity;

import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import garvilix.networkinternetrefresher.Extra.JVRHelper;
import garvilix.networkinternetrefresher.R;

/**
 * Shows the four steps for putting the app's widget on the home screen, in their order.
 */
public class WidgetGuideActivity extends AppCompatActivity {

    private ImageView iv_back;
    Typeface roboto_font_type;
    TextView txt_guide_1, txt_guide_2, txt_guide_3, txt_guide_4;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setview();
    }

    private void setview() {
        setContentView(R.layout.activity_widget_guide);

        iv_back = findViewById(R.id.iv_back);
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Delegating to onBackPressed makes the image finish the screen exactly as the
                // back key does.
                onBackPressed();
            }
        });

        // createFromAsset throws if no font exists at that asset path, which would stop the screen
        // from opening; the one Typeface is reused for all four views.
        roboto_font_type = Typeface.createFromAsset(getAssets(), JVRHelper.app_font_path);

        txt_guide_1 = findViewById(R.id.widget_guide_txt_1);
        txt_guide_2 = findViewById(R.id.widget_guide_txt_2);
        txt_guide_3 = findViewById(R.id.widget_guide_txt_3);
        txt_guide_4 = findViewById(R.id.widget_guide_txt_4);

        txt_guide_1.setTypeface(roboto_font_type);
        txt_guide_2.setTypeface(roboto_font_type);
        txt_guide_3.setTypeface(roboto_font_type);
        txt_guide_4.setTypeface(roboto_font_type);

        // Each view gets the step of its own number; SettingsActivityTest checks this pairing.
        txt_guide_1.setText(JVRHelper.widget_guide_1);
        txt_guide_2.setText(JVRHelper.widget_guide_2);
        txt_guide_3.setText(JVRHelper.widget_guide_3);
        txt_guide_4.setText(JVRHelper.widget_guide_4);
    }
}
