/*
 * Runs the app's main screen: it hosts the document list fragment, a floating add button that
 * opens a menu of camera, album and file-import actions, and toolbar buttons that follow the
 * fragment's selection mode. File import first checks storage permissions, asking for them if
 * needed, then opens the system picker; the picked file is converted on a worker thread, and the
 * result is posted back to the main thread to reload the list, show a toast and close the menu.
 * Launch intents are handled in onCreate and onNewIntent, which set pendingIntentHandling so that
 * onResume forwards the intent's extras to the push manager once.
 */
package com.fenvidor.pdf.camera.scanner.ui;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.external.sdk.SdkHelper;
import com.external.sdk.ads.AdManager;
import com.fenvidor.pdf.camera.scanner.R;
import com.fenvidor.pdf.camera.scanner.analytics.Analytics;
import com.fenvidor.pdf.camera.scanner.base.BaseActivity;
import com.fenvidor.pdf.camera.scanner.camera.CameraActivity;
import com.fenvidor.pdf.camera.scanner.comom.Doc;
import com.fenvidor.pdf.camera.scanner.docs.DocsFragment;
import com.fenvidor.pdf.camera.scanner.docs.DocsPresenter;
import com.fenvidor.pdf.camera.scanner.async.AsyncExecutor;
import com.fenvidor.pdf.camera.scanner.preference.AppPreferenceStore;
import com.fenvidor.pdf.camera.scanner.push.FirebasePushManager;
import com.fenvidor.pdf.camera.scanner.util.AppUtils;
import com.fenvidor.pdf.camera.scanner.util.RatingDialogUtils;
import com.fenvidor.pdf.camera.scanner.util.Logger;
import com.fenvidor.pdf.camera.scanner.util.ToastUtils;
import com.fenvidor.pdf.camera.scanner.view.LoadingDialog;
import com.fenvidor.pdf.camera.scanner.word.WordConverter;

import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public class MainActivity extends BaseActivity implements DocsFragment.DocsFragmentListener, RatingDialogUtils.FeedbackCallback {
    @BindView(R.id.main_camera)
    ImageView mainCamera;
    @BindView(R.id.iv_add)
    ImageView mainImport;
    @BindView(R.id.main_album)
    ImageView mainAlbum;
    @BindView(R.id.main_word)
    ImageView mainWord;
    @BindView(R.id.v_mask)
    View vMask;
    @BindView(R.id.main_content)
    FrameLayout mainContent;
    /**
     * Reused from the FragmentManager when the activity is recreated, so a second list fragment is
     * not added on top of the restored one.
     */
    private DocsFragment docsFragment;
    /**
     * The album, word and camera buttons and the mask, shown and hidden together by the add
     * button; filled once in onCreate.
     */
    private List<View> toggleViews = new ArrayList<>();
    /**
     * Starts false, so the first tap on the add button expands the menu; only clickImport flips
     * it, which keeps it in step with the views' visibility.
     */
    private boolean importExpanded = false;
    /**
     * Set by a fresh onCreate and by onNewIntent, and cleared by onResume, so each delivered
     * intent reaches the push manager only once.
     */
    private boolean pendingIntentHandling;

    /**
     * Static, so it is shared by every instance; true only between onResume and onPause.
     */
    public static boolean resumed;
    private static final String[] storagePermissions = {
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Must run before collectToggleViews, because the bound fields are still null until bind
        // fills them.
        ButterKnife.bind(this);

        collectToggleViews();

        setHomeAsUpEnabled(false);
        setTitle(getResources().getString(R.string.app_name));
        setTitleFontSize(26);
        setTitleBold(true);

        FragmentManager manager = getSupportFragmentManager();
        docsFragment = (DocsFragment) manager.findFragmentById(R.id.main_content);
        if (docsFragment == null) {
            docsFragment = new DocsFragment();
            manager.beginTransaction().add(R.id.main_content, docsFragment).commit();
        }

        // The presenter is built around the fragment; this class keeps no reference to it.
        new DocsPresenter(docsFragment);

        // Routes the fragment's onSelectModeChanged and onDocsUpdated callbacks here; onDestroy
        // removes the listener again.
        docsFragment.addListener(this);
        Analytics.getInstance().logEvent("main_page_show");
        // Runs before onResume, which then forwards the same intent's extras to the push manager;
        // a recreated screen has handled its intent already
        if (savedInstanceState == null) {
            pendingIntentHandling = true;
            handleLaunchIntent(getIntent());
        }
        scheduleSdkInit();
    }

    private void scheduleSdkInit() {
        // Defers SDK setup by 1000 ms on the main thread, after the first screen has been set up.
        AsyncExecutor.postToMainDelayed(() -> initSdk(), 1000);
    }

    /**
     * Static, so the delayed lambda has no need to reference the activity.
     */
    private static void initSdk() {
        SdkHelper.init(null, 119, 209);
    }

    private void collectToggleViews() {
        toggleViews.add(mainAlbum);
        toggleViews.add(mainWord);
        toggleViews.add(mainCamera);
        toggleViews.add(vMask);
    }

    // Shows the notification prompt once the app was installed long enough or a doc was previewed/shared
    private void checkShowNotify() {
        // Posted with a 1200 ms delay, so the activity may already be finishing or destroyed by
        // the time it runs; the check stops a dialog from being shown on it.
        AsyncExecutor.postToMainDelayed(new Runnable() {
            @Override
            public void run() {
                if (isFinishing() || isDestroyed()) {
                    return;
                }

                // A missing first-open flag reads as true, so an install older than a day shows
                // the dialog until that flag is stored as false; only when this branch fails are
                // the preview and share flags checked.
                if (AppUtils.isOverOneDay(AppPreferenceStore.getInstance().getLong("install_time", 0L))
                        && AppPreferenceStore.getInstance().getBoolean("install_app_over_day_frist_open", true)
                ) {
                    RatingDialogUtils.showRatingDialog(MainActivity.this, RatingDialogUtils.RatingTrigger.INSTALL_TIME_IS_MORE_THAN_24_HOURS, MainActivity.this);
                } else if (AppPreferenceStore.getInstance().getBoolean("is_previewd", false) || AppPreferenceStore.getInstance().getBoolean("is_shared", false)) {
                    RatingDialogUtils.showRatingDialog(MainActivity.this, RatingDialogUtils.RatingTrigger.SHOW_NOTIFY_MORE_THAN_2_TIMES, MainActivity.this);
                }

            }
        }, 1200);
    }

    @OnClick(R.id.main_camera)
    void clickCamera() {
        Analytics.getInstance().logEvent("main_camera_click");
        Intent intent = new Intent(this, CameraActivity.class);
        intent.putExtra("orgin_from_main", true);
        // Request code 513 is shared with the album screen, and onActivityResult takes no action
        // on it.
        startActivityForResult(intent, 513);
    }

    @OnClick(R.id.main_word)
    void clickWord() {
        // Both storage permissions must already be granted; if either is missing, both are
        // requested together under code 10087.
        if (ContextCompat.checkSelfPermission(this,
                storagePermissions[0]) == PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(this, storagePermissions[1]) ==
                PackageManager.PERMISSION_GRANTED) {
            openFilePicker();
        } else {
            ActivityCompat.requestPermissions(this, storagePermissions, 10087);
        }
    }

    private void openFilePicker() {
        // Asks for any openable file type; the chosen file comes back in onActivityResult under
        // request code 10086.
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("*/*");
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        startActivityForResult(intent, 10086);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // An empty result array, as when the request is interrupted, does nothing; one denied
        // entry ends the method silently, and only a full grant opens the picker.
        if (requestCode == 10087 && grantResults.length > 0) {
            for (int grantResult : grantResults) {
                if (grantResult != PackageManager.PERMISSION_GRANTED) {
                    return;
                }
            }
            openFilePicker();
        }
    }

    /**
     * Non-null while an import is pending or running; the completion callback clears it, and
     * onDestroy cancels it if it is still set.
     */
    private Runnable importTask;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results are ignored; camera and album results (513) need no
        // handling here
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 513:
                    break;
                case 10086:
                    if (data != null) {
                        // The progress dialog stays up until the completion callback calls
                        // hideProgress on the main thread.
                        showProgress();
                        if (importTask == null) {
                            importTask = new Runnable() {
                                @Override
                                public void run() {
                                    // The conversion runs on a worker thread; the callback posts
                                    // its UI work to the main thread before it touches the
                                    // fragment, toasts or the dialog.
                                    WordConverter.Converter.handleDocFromFileSystem(
                                            MainActivity.this, data, mainContent, null, new Function1<List<Doc>, Unit>() {
                                                @Override
                                                public Unit invoke(List<Doc> docs) {
                                                    AsyncExecutor.postToMain(new Runnable() {
                                                        @Override
                                                        public void run() {
                                                            // A null or empty list counts as a failed import; on
                                                            // success the list is reloaded and clickImport
                                                            // toggles the menu, which closes it because the word
                                                            // button is only visible while the menu is open.
                                                            if (docs != null && docs.size() > 0) {
                                                                if (docsFragment != null) {
                                                                    docsFragment.loadDocs();
                                                                }
                                                                ToastUtils.show(MainActivity.this, getString(R.string.toast_import_doc_success));
                                                                clickImport();
                                                            } else {
                                                                ToastUtils.show(MainActivity.this, getString(R.string.toast_import_doc_failed));
                                                            }
                                                            // Clearing the field lets the next import build a
                                                            // new runnable and keeps onDestroy from cancelling
                                                            // work that has already finished.
                                                            importTask = null;
                                                            hideProgress();
                                                        }
                                                    });
                                                    // Kotlin's Function1 returns Unit, and returning
                                                    // null from Java is accepted for it.
                                                    return null;
                                                }
                                            }
                                    );
                                }
                            };
                        }
                        AsyncExecutor.postToWorker(importTask);
                    }
                    break;
            }
        }
    }

    @OnClick(R.id.main_album)
    void clickAlbum() {
        Analytics.getInstance().logEvent("main_local_click");
        Intent intent = new Intent(this, AlbumSelectActivity.class);
        intent.putExtra("orgin_from_main", true);
        // Uses the same 513 code as the camera, so its result is ignored in the same way.
        startActivityForResult(intent, 513);
    }

    @OnClick(R.id.iv_add)
    void clickImport() {
        if (importExpanded) {
            collapseImportMenu();
        } else {
            expandImportMenu();
        }
        importExpanded = !importExpanded;
    }

    /**
     * Hides the mask together with the menu buttons and switches the add icon back.
     */
    private void collapseImportMenu() {
        for (View view : toggleViews) {
            view.setVisibility(View.GONE);
        }
        mainImport.setImageResource(R.drawable.abc_ic_add);
    }

    private void expandImportMenu() {
        for (View view : toggleViews) {
            view.setVisibility(View.VISIBLE);
        }
        mainImport.setImageResource(R.drawable.abc_ic_add_cancel);
    }

    @Override
    public void onBackPressed() {
        // Back first leaves select mode, then closes an open menu, and only when neither applies
        // falls through to the default handling.
        if (docsFragment != null && docsFragment.isSelectMode()) {
            docsFragment.setSelectMode(false);
        } else if (importExpanded) {
            clickImport();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replacing the stored intent makes onResume's getIntent() read this new intent's extras
        // rather than the launch intent's.
        setIntent(intent);
        pendingIntentHandling = true;
        handleLaunchIntent(intent);
    }

    public void handleLaunchIntent(Intent launchIntent) {
        if (launchIntent != null) {
            // With isCharge set, the whole task is sent to the background, but the function_id
            // handling below still runs.
            boolean isCharge = launchIntent.getBooleanExtra("isCharge", false);
            Logger.d(tag, "isCharge: " + isCharge);
            if (isCharge) {
                moveTaskToBack(true);
            }

            // -1 is the default when the extra is absent; any other id opens the camera with that
            // id, and only 65537 and 65538 also log an analytics event.
            int functionId = launchIntent.getIntExtra("function_id", -1);
            if (functionId != -1) {
                Intent intent = new Intent(this, CameraActivity.class);
                intent.putExtra("orgin_from_main", true);
                intent.putExtra("function_id", functionId);
                startActivity(intent);

                switch (functionId) {
                    case 65537:
                        Analytics.getInstance().logEvent("notification_pdf_click");
                        break;
                    case 65538:
                        Analytics.getInstance().logEvent("notification_ocr_click");
                        break;
                }
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        resumed = true;

        if (pendingIntentHandling) {
            pendingIntentHandling = false;
            // Runs after handleLaunchIntent has already acted on the same intent, and the flag is
            // cleared first so a later resume does not repeat it.
            FirebasePushManager.getInstance().onMessage(this, getIntent().getExtras());
        }
        // Runs on every resume, so the rating check repeats each time the screen returns to the
        // foreground.
        checkShowNotify();
    }

    @Override
    protected void onPause() {
        super.onPause();

        resumed = false;
    }


    @Override
    protected void onDestroy() {
        // Cancels any pending import and dismisses the progress dialog before super.onDestroy, so
        // no dialog is left attached to a destroyed activity.
        docsFragment.removeListener(this);
        if (importTask != null) {
            AsyncExecutor.cancel(importTask);
        }
        hideProgress();
        AdManager.getInstance().release();
        super.onDestroy();
    }

    @Override
    public void onSelectModeChanged(boolean selectMode) {
        // Hides the add button while documents are being selected, then rebuilds the toolbar for
        // the new mode.
        mainImport.setVisibility(selectMode ? View.GONE : View.VISIBLE);
        updateToolbarButtons();
    }

    @Override
    public void onDocsUpdated(List<Doc> docs) {
        // The title bar is always cleared, but buttons are added back only for a non-empty list,
        // so an empty list leaves the toolbar with no buttons.
        clearTitleBar();
        if (docs != null && !docs.isEmpty()) {
            updateToolbarButtons();
        }
    }

    private void updateToolbarButtons() {
        // Clearing first keeps repeated calls from stacking duplicate buttons.
        clearTitleBar();
        if (docsFragment != null) {
            if (docsFragment.isSelectMode()) {
                // Select mode shows the multiselect button alone; otherwise the edit and settings
                // buttons are shown.
                addRightButton(R.drawable.abc_ic_multiselect, view -> onSelectAllClick(view));
            } else {
                addRightButton(R.drawable.abc_ic_edit, view -> onEditClick(view));
                addRightButton(R.drawable.icon_set_up, view -> onSettingsClick(view));
            }
        }
    }

    /**
     * The multiselect button selects every document, or clears the selection when all are
     * selected
     */
    private void onSelectAllClick(View view) {
        if (docsFragment != null) {
            docsFragment.selectAll();
        }
    }

    private void onEditClick(View view) {
        if (docsFragment != null) {
            docsFragment.setSelectMode(true);
            Analytics.getInstance().logEvent("main_docedit_click");
        }
    }

    private void onSettingsClick(View view) {
        if (docsFragment != null) {
            Analytics.getInstance().logEvent("main_settings_click");

            Intent setupIntent = new Intent(this, SettingsActivity.class);
            startActivity(setupIntent);
        }
    }

    @Override
    public void onFeedbackDialogDismissed() {
        // Hides the keyboard 50 ms after the feedback dialog is dismissed.
        AsyncExecutor.postToMainDelayed(new Runnable() {
            @Override
            public void run() {
                hideKeyboard();
            }
        }, 50);
    }

    /**
     * Created on first use and reused for later imports.
     */
    private LoadingDialog loadingDialog;

    private void showProgress() {
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(this);
        }
        loadingDialog.show();
    }

    private void hideProgress() {
        // Does nothing when no import has ever created the dialog.
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }
}
