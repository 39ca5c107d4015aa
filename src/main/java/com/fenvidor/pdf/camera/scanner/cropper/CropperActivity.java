/*
 * Hosts the crop screen. It reads the document and two mode flags from the launching intent, and
 * closes at once if the document or its origin path is missing. Otherwise it adds a
 * CropperFragment into R.id.filter_content, passing the same values as arguments. The title bar's
 * Next text and the crop menu item both ask the fragment to crop. The back button, the home item
 * and the hardware back key all go through handleBack, which does nothing while the fragment is
 * cropping and otherwise asks whether to keep the file.
 */
package com.fenvidor.pdf.camera.scanner.cropper;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.tracking.sdk.events.AdManager;
import com.fenvidor.pdf.camera.scanner.R;
import com.fenvidor.pdf.camera.scanner.analytics.Analytics;
import com.fenvidor.pdf.camera.scanner.analytics.AnalyticsEvent;
import com.fenvidor.pdf.camera.scanner.base.BaseActivity;
import com.fenvidor.pdf.camera.scanner.comom.Doc;
import com.fenvidor.pdf.camera.scanner.util.DisplayUtils;
import com.fenvidor.pdf.camera.scanner.util.FileUtils;
import com.fenvidor.pdf.camera.scanner.view.AppDialog;

public class CropperActivity extends BaseActivity {

    private CropperFragment fragment;
    private boolean singleMode;
    private Doc doc;

    private boolean fromMain;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cropper);
        setTitle(R.string.crop);
        readIntent();
        // readIntent must run first: without a doc or an origin path there is nothing to crop, and
        // the return skips the rest of setup.
        if (doc == null || TextUtils.isEmpty(doc.originPath)) {
            finish();
            return;
        }
        setupActionBar();
        // After a recreation the fragment manager already holds the fragment, so it is looked up
        // first; adding one every time would stack a second fragment, and arguments are only set
        // on a fresh instance.
        fragment = (CropperFragment) getSupportFragmentManager().findFragmentById(R.id.filter_content);
        if (fragment == null) {
            fragment = new CropperFragment();
            Bundle bundle = new Bundle();
            bundle.putParcelable("doc", doc);
            bundle.putBoolean("single_mode", singleMode);
            bundle.putBoolean("from_main",fromMain);
            fragment.setArguments(bundle);
            getSupportFragmentManager().beginTransaction()
                            .add(R.id.filter_content, fragment)
                            .commit();
        }
        trackPageView();
    }

    /**
     * Called only from onCreate and only after a doc was found, so a launch that closes at once
     * records no view.
     */
    public void trackPageView(){
        AdManager.getInstance().trackEvent("YOUR_PLACEMENT_ID", "YOUR_PLACEMENT_ID", null, 3);
    }

    private void setupActionBar() {
        getTitleBar().setBackButton(R.drawable.abc_ic_back, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Analytics.getInstance().logEvent("cemera_single_cropback");
                handleBack();
            }
        });
        TextView textView = new TextView(this);
        textView.setText(R.string.next);
        textView.setClickable(true);
        textView.setTextColor(ContextCompat.getColor(this, R.color.white));
        textView.setBackgroundResource(R.drawable.bg_ripple_circle);
        textView.setTextSize(20);
        textView.setPadding(0, 0, DisplayUtils.dpToPx(14), 0);
        addRightView(textView, v -> onNextClick(v));

    }

    private void onNextClick(View v) {
        if (fragment != null) {
            fragment.applyCrop(doc);
            // The logged value is 1 when the crop view reports its corners were changed and 0
            // otherwise.
            Analytics.getInstance().logEventParams("cemera_single_cropnext",new AnalyticsEvent("cemera_single_cropnext",fragment.isTrimEnabled() ? 1: 0));
        }
    }

    private void readIntent() {
        Intent intent = getIntent();
        // single_mode defaults to true here, and onCreate always writes it into the fragment's
        // arguments.
        singleMode = intent.getBooleanExtra("single_mode", true);
        fromMain = intent.getBooleanExtra("from_main", false);
        doc = intent.getParcelableExtra("doc");
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // The menu is cleared before adding, so repeated preparation leaves a single crop item.
        menu.clear();
        menu.add(Menu.FIRST, R.id.menu_corp_ok, Menu.FIRST, getString(R.string.crop))
                        .setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        return super.onPrepareOptionsMenu(menu);
    }



    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                handleBack();
                break;
            case R.id.menu_corp_ok:
                if (fragment != null) {
                    fragment.applyCrop(doc);
                }
                break;
        }
        return super.onOptionsItemSelected(item);
    }





    @Override
    protected void onRestart() {
        super.onRestart();
        // Puts back the uncropped image and corners the fragment kept from just before its last
        // cropAsync, so the screen shows the crop again when the activity comes back into view.
        fragment.restoreBitmap();
    }

    private void handleBack() {
        // While fragment.cropping is true, from the start of cropAsync until its final frame is
        // handled or the fragment detaches, back does nothing.
        if(fragment.cropping){
            return;
        }
        if (doc != null) {
            showSaveDialog();
        }
    }
    public void showSaveDialog() {
        AppDialog dialog = new AppDialog(this);
        dialog.setPositiveText(R.string.save);
        dialog.setNegativeText(R.string.cancel);
        dialog.setMessage(R.string.un_save_file);
        dialog.setButtonListener(new AppDialog.ButtonListener() {
            @Override
            public void onNegativeClick() {
                // Cancel discards the capture: the origin image file is deleted before the
                // activity closes.
                deleteDocFile();
                finish();
            }

            @Override
            public void onPositiveClick(String title) {
                // Save keeps the user on this screen and has the presenter reset the crop for the
                // doc with rotation 0.
                fragment.reloadCrop();
            }
        });
        dialog.show();
    }

    private void deleteDocFile() {
        FileUtils.deleteFile(doc.originPath);
    }

    /**
     * The back key does what the title bar's back button does, instead of the default handling.
     */
    @Override
    public boolean onKeyDown(int keyCode,KeyEvent event){
        switch (keyCode){
            case KeyEvent.KEYCODE_BACK:
                handleBack();
                return true;
        }
        return super.onKeyDown(keyCode,event);
    }


}
