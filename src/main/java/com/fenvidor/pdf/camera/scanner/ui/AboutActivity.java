/*
 * Shows the about screen with a back button, a large bold title and the app version filled into a
 * string resource's format placeholder.
 */
package com.fenvidor.pdf.camera.scanner.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.fenvidor.pdf.camera.scanner.R;
import com.fenvidor.pdf.camera.scanner.base.BaseActivity;

/**
 * 关于页面
 */

public class AboutActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);

        // The back button simply finishes the activity.
        addTitleButton(R.drawable.abc_ic_back, this::onBackClick);
        setTitle(getResources().getString(R.string.about));
        setTitleFontSize(26);
        setTitleBold(true);

        TextView tv_version = findViewById(R.id.version);
        String version = getResources().getString(R.string.version);
        // The version string resource is a format pattern, and the fixed value fills its
        // placeholder.
        tv_version.setText(String.format(version, "1.0.1"));
    }

    private void onBackClick(View unused) {
        finish();
    }
}
