/*
 * Shows the stored PDF page size and margin and two switches, smart crop and notification bar, all
 * read from and written to stored preferences. The size and margin rows each open a new PdfConfig
 * or MarginDialog, whose choice comes back through onItemSelected. That method refreshes the
 * summaries and closes whichever dialog is still open. Screen visits, navigation and each setting
 * change are reported to Analytics.
 */
package com.fenvidor.pdf.camera.scanner.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.fenvidor.pdf.camera.scanner.MainApplication;
import com.fenvidor.pdf.camera.scanner.R;
import com.fenvidor.pdf.camera.scanner.analytics.Analytics;
import com.fenvidor.pdf.camera.scanner.analytics.AnalyticsEvent;
import com.fenvidor.pdf.camera.scanner.base.BaseActivity;
import com.fenvidor.pdf.camera.scanner.pdf.PdfManager;
import com.fenvidor.pdf.camera.scanner.preference.AppPreferenceStore;
import com.fenvidor.pdf.camera.scanner.util.Logger;
import com.fenvidor.pdf.camera.scanner.view.MarginDialog;
import com.fenvidor.pdf.camera.scanner.view.PageSizeAdapter;
import com.fenvidor.pdf.camera.scanner.view.PdfConfig;

public class SettingsActivity extends BaseActivity implements PageSizeAdapter.OnItemSelectedListener, MarginDialog.MarginDialogListener {
    @BindView(R.id.size)
    TextView mSize;
    @BindView(R.id.marginse)
    TextView mMarginse;
    @BindView(R.id.smart_crop_switch)
    SwitchCompat mStartSwitch;
    @BindView(R.id.notification_bar_switch)
    SwitchCompat notificationBarSwitch;

    private MarginDialog marginDialog;

    private PdfConfig pdfDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
        ButterKnife.bind(this);
        addTitleButton(R.drawable.abc_ic_back, v -> onBackClick(v));
        setTitle(R.string.settings);
        // Title size and weight are set after the title text so they apply to it.
        setTitleFontSize(26);
        setTitleBold(true);
        refreshSummaries();

        Analytics.getInstance().logEvent("settings_page_show");
    }

    private void onBackClick(View v) {
        finish();
        Analytics.getInstance().logEvent("settings_page_back");
    }

    /**
     * Runs at start and again after each selection. The row text is formatted from the size name
     * and margin label that PdfManager loads at that moment. Each switch is set from its stored
     * value, with smart crop defaulting to on and the notification bar to off, and then given a
     * fresh listener.
     */
    private void refreshSummaries() {
        mSize.setText(String.format(getResources().getString(R.string.pdfsize), PdfManager.loadPageSize().name));
        mMarginse.setText(String.format(getResources().getString(R.string.pdfmarginse), PdfManager.loadMargin().label));
        mStartSwitch.setChecked(AppPreferenceStore.getInstance().getBoolean("open_smart_crop", true));
        mStartSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                Logger.d(tag, "isChecked:" + b);
                // Stored immediately under open_smart_crop, with no confirm step.
                AppPreferenceStore.getInstance().putBoolean("open_smart_crop", b);
            }
        });
        notificationBarSwitch.setChecked(AppPreferenceStore.getInstance().getBoolean("notification_bar", false));
        notificationBarSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                Logger.d(tag, "isChecked:" + b);
                // Turning the switch on shows the app notification and turning it off cancels it.
                // The new state is then stored under notification_bar, so the switch shows it next
                // time.
                if (b) {
                    MainApplication.getInstance().showNotification();
                    Analytics.getInstance().logEvent("settings_notification_open");
                } else {
                    MainApplication.getInstance().cancelNotification();
                    Analytics.getInstance().logEvent("settings_notification_close");
                }
                AppPreferenceStore.getInstance().putBoolean("notification_bar", b);
            }
        });
    }

    @OnClick(R.id.settings_about)
    void forwardAboutPage() {
        startActivity(new Intent(this, AboutActivity.class));
        Analytics.getInstance().logEvent("settings_page_aboutus");
    }

    @OnClick(R.id.pdf_size)
    void forwarSizepage() {
        // A new dialog is built on each tap and kept in pdfDialog so that onItemSelected can close
        // it.
        pdfDialog = new PdfConfig(this, R.style.LeDialog);
        pdfDialog.setListener(this);
        pdfDialog.show();
    }

    @OnClick(R.id.pdf_marginse)
    void forwarMarginsePage() {
        // Built on each tap and kept in marginDialog for the same reason, since onItemSelected
        // handles both dialogs.
        marginDialog = new MarginDialog(this, R.style.LeDialog);
        marginDialog.setListener(this);
        marginDialog.show();
    }

    /**
     * Shared by both dialogs. A field is cleared once its dialog is closed here, so a selection
     * logs and dismisses only a dialog still open.
     */
    @Override
    public void onItemSelected(int position) {
        refreshSummaries();
        if (pdfDialog != null) {
            Analytics.getInstance().logEventParams("settings_page_size", new AnalyticsEvent("settings_page_size", PdfManager.loadPageSize().name));
            pdfDialog.dismiss();
            pdfDialog = null;
        }
        if (marginDialog != null) {
            Analytics.getInstance().logEventParams("settings_page_margin", new AnalyticsEvent("settings_page_margin", PdfManager.loadMargin().label));
            marginDialog.dismiss();
            marginDialog = null;
        }
    }
}
