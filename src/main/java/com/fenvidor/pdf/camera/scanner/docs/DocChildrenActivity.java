/*
 * Shows the pages of one document folder passed in the launching intent by hosting a DocsFragment
 * in the content frame, with a DocsPresenter attached to it. The activity registers as the
 * fragment's listener, and select-mode or doc-list changes rebuild the toolbar. The normal toolbar
 * has PDF preview, share, edit and a tappable title that renames the folder; the edit toolbar has
 * select-all. An import button expands a mask plus word, album and camera buttons. The word path
 * asks for storage permission, opens the system file picker, then converts the picked file on a
 * worker thread and reloads the fragment back on the main thread.
 */
package com.fenvidor.pdf.camera.scanner.docs;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.fenvidor.pdf.camera.scanner.MainApplication;
import com.fenvidor.pdf.camera.scanner.R;
import com.fenvidor.pdf.camera.scanner.analytics.Analytics;
import com.fenvidor.pdf.camera.scanner.base.BaseActivity;
import com.fenvidor.pdf.camera.scanner.camera.CameraActivity;
import com.fenvidor.pdf.camera.scanner.comom.Doc;
import com.fenvidor.pdf.camera.scanner.async.AsyncExecutor;
import com.fenvidor.pdf.camera.scanner.preference.AppPreferenceStore;
import com.fenvidor.pdf.camera.scanner.ui.AlbumSelectActivity;
import com.fenvidor.pdf.camera.scanner.util.AppUtils;
import com.fenvidor.pdf.camera.scanner.util.RatingDialogUtils;
import com.fenvidor.pdf.camera.scanner.util.FileUtils;
import com.fenvidor.pdf.camera.scanner.util.Logger;
import com.fenvidor.pdf.camera.scanner.util.ToastUtils;
import com.fenvidor.pdf.camera.scanner.view.AppDialog;
import com.fenvidor.pdf.camera.scanner.view.EditDialog;
import com.fenvidor.pdf.camera.scanner.view.LoadingDialog;
import com.fenvidor.pdf.camera.scanner.word.WordConverter;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.greendao.DaoException;

public class DocChildrenActivity extends BaseActivity implements DocsFragment.DocsFragmentListener, RatingDialogUtils.FeedbackCallback {
    /**
     * Folder read from the "doc" intent extra; it can be null, in which case titles fall back to
     * an empty string.
     */
    private Doc doc;
    /**
     * Taken from the "show_rating" extra; it chooses which rating branch showPromptsIfNeeded takes
     * on every resume.
     */
    private boolean showRating;
    /**
     * Holds the activity only weakly, so a delayed message cannot keep a finished activity alive.
     * Message 1 hides the keyboard and is sent by onRenameDialogDismissed 50 ms after the rename
     * dialog closes.
     */
    private static class DocChildrenHandler extends Handler {

        private final WeakReference<DocChildrenActivity> activityRef;

        private DocChildrenHandler(DocChildrenActivity activity) {
            this.activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            DocChildrenActivity activity = activityRef.get();
            // A collected or destroyed activity has no window left whose keyboard could be hidden,
            // so the message is dropped.
            if (activity == null || activity.isActivityDestroyed()) {
                return;
            }
            switch (msg.what) {
                case 1:
                    activity.hideKeyboard();
                    break;
            }
        }
    }

    @Override
    public void onFeedbackDialogDismissed() {
        // Like the rename dialog's handler message, the keyboard is hidden 50 ms later on the main
        // thread rather than at once.
        AsyncExecutor.postToMainDelayed(new Runnable() {
            @Override
            public void run() {
                hideKeyboard();
            }
        }, 50L);
    }

    /**
     * Both entries must be granted before the file picker opens; they are always requested
     * together under code 10087.
     */
    private static final String[] storagePermissions = {
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };
    @BindView(R.id.doc_children_camera)
    ImageView mCameraView;
    @BindView(R.id.doc_children_content)
    FrameLayout docChildrenContent;

    private DocChildrenHandler handler;
    private DocsFragment docsFragment;

    @BindView(R.id.v_mask)
    View vMask;
    @BindView(R.id.doc_children_import)
    ImageView mIvImport;
    @BindView(R.id.main_word)
    ImageView mainWord;
    @BindView(R.id.main_album)
    ImageView mainAlbum;

    /**
     * Views shown and hidden together by the import button; initToggleViews fills the list in
     * onCreate, before any click can arrive.
     */
    private List<View> toggleViews = new ArrayList<>();
    /**
     * True while the toggle views are visible; only clickImport flips it, which keeps the flag and
     * the import icon in step.
     */
    private boolean importExpanded = false;

    /**
     * Worker job for the current file import. It is set when a picker result arrives and cleared
     * by its own main-thread callback; onDestroy cancels it if it is still pending.
     */
    private Runnable pendingImportTask;

    private LoadingDialog loadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_doc_children);
        ButterKnife.bind(this);
        // Extras must be read before the title and the fragment arguments use doc.
        readIntentExtras();
        initToggleViews();
        addTitleButton(R.drawable.abc_ic_back, v -> onCloseClick(v));
        setTitle(doc == null ? "" : doc.getFolderName());
        handler = new DocChildrenHandler(this);
        // After a configuration change the fragment manager restores the existing fragment, so a
        // new one is created and added only when none is found; it gets "children" = true and the
        // doc as arguments.
        docsFragment = (DocsFragment) getSupportFragmentManager().findFragmentById(R.id.doc_children_content);
        if (docsFragment == null) {
            docsFragment = new DocsFragment();
            Bundle bundle = new Bundle();
            bundle.putBoolean("children", true);
            bundle.putParcelable("doc", doc);
            docsFragment.setArguments(bundle);
            getSupportFragmentManager().beginTransaction().add(R.id.doc_children_content, docsFragment)
                    .commit();
        }
        // A presenter is attached on every create, including when the fragment was restored rather
        // than newly added.
        new DocsPresenter(docsFragment);
        // Routes select-mode and doc-list changes to onSelectModeChanged and onDocsUpdated;
        // onDestroy removes it again.
        docsFragment.addListener(this);

        Analytics.getInstance().logEvent("doc_page_show");
    }

    private void onCloseClick(View view) {
        finish();
    }

    private void initToggleViews() {
        toggleViews.add(vMask);
        toggleViews.add(mainWord);
        toggleViews.add(mainAlbum);
        toggleViews.add(mCameraView);
    }

    @Override
    protected void onResume() {
        super.onResume();
        showPromptsIfNeeded();

    }

    /**
     * If the intent asked for a rating and "showed_rating_after_capture" is unset, the dialog is
     * tried after 1 s. The flag is set only when showRatingDialog returns non-null, so a
     * suppressed dialog is tried again on the next resume. Otherwise, after 1.2 s, a dialog is
     * shown when the install is over a day old and the first-open flag is still true, or when a
     * file was previewed or shared. Each posted runnable bails out if the activity finished during
     * the delay.
     */
    private void showPromptsIfNeeded() {
        if (showRating && !AppPreferenceStore.getInstance().getBoolean("showed_rating_after_capture", false)) {
            AsyncExecutor.postToMainDelayed(new Runnable() {
                @Override
                public void run() {
                    if (isFinishing() || isDestroyed()) {
                        return;
                    }
                    if (RatingDialogUtils.showRatingDialog(DocChildrenActivity.this,
                            RatingDialogUtils.RatingTrigger.SHOW_NOTIFY_MORE_THAN_2_TIMES,
                            DocChildrenActivity.this) != null) {
                        AppPreferenceStore.getInstance()
                                .putBoolean("showed_rating_after_capture", true);
                    }
                }
            }, 1000L);
        } else {
            AsyncExecutor.postToMainDelayed(new Runnable() {
                @Override
                public void run() {
                    if (isFinishing() || isDestroyed()) {
                        return;
                    }

                    if (AppUtils.isOverOneDay(AppPreferenceStore.getInstance().getLong("install_time", 0L))
                            && AppPreferenceStore.getInstance().getBoolean("install_app_over_day_frist_open", true)) {
                        RatingDialogUtils.showRatingDialog(DocChildrenActivity.this, RatingDialogUtils.RatingTrigger.INSTALL_TIME_IS_MORE_THAN_24_HOURS, DocChildrenActivity.this);
                    }//预览或者分享过文件
                    else if (AppPreferenceStore.getInstance().getBoolean("is_previewd", false) ||
                            AppPreferenceStore.getInstance().getBoolean("is_shared", false)) {
                        RatingDialogUtils.showRatingDialog(DocChildrenActivity.this, RatingDialogUtils.RatingTrigger.SHOW_NOTIFY_MORE_THAN_2_TIMES, DocChildrenActivity.this);
                    }
                }
            }, 1200L);
        }
    }

    private void readIntentExtras() {
        Intent intent = getIntent();
        if (intent != null) {
            doc = intent.getParcelableExtra("doc");
            showRating = intent.getBooleanExtra("show_rating", false);
        }
    }

    @OnClick(R.id.main_word)
    void clickWord() {
        // A missing grant for either permission triggers a request for both; the answer comes back
        // in onRequestPermissionsResult under 10087.
        if (ContextCompat.checkSelfPermission(this, storagePermissions[0]) != PackageManager.PERMISSION_GRANTED ||
                ContextCompat.checkSelfPermission(this, storagePermissions[1]) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, storagePermissions, 10087);
        } else {
            openFilePicker();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case 10087:
                // The picker opens only if every entry is granted. An empty result array, as
                // Android gives for an interrupted request, does nothing.
                if (grantResults.length > 0) {
                    for (int grantResult : grantResults) {
                        if (grantResult != PackageManager.PERMISSION_GRANTED) {
                            return;
                        }
                    }
                    openFilePicker();
                }
                break;
        }
    }

    private void openFilePicker() {
        // Any MIME type is accepted, and CATEGORY_OPENABLE limits the picker to items that can be
        // opened as a stream; the result arrives under code 10086.
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("*/*");
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        startActivityForResult(intent, 10086);
    }

    /**
     * Empty names and a missing doc are ignored. Only the in-memory doc and the title change here,
     * not the database.
     */
    public void setDocName(String name) {
        if (!TextUtils.isEmpty(name) && doc != null) {
            doc.setFolderName(name);
            setTitle(name);
        }
    }

    @OnClick(R.id.doc_children_camera)
    void clickCamera() {
        Analytics.getInstance().logEvent("doc_camera_click");
        Intent intent = new Intent(this, CameraActivity.class);
        intent.putExtra("orgin_from_main", false);
        intent.putExtra("doc", doc);
        // Results for request code 512 are received but not acted on in onActivityResult.
        startActivityForResult(intent, 512);
    }

    @OnClick(R.id.doc_children_import)
    void clickImport() {
        // For example, the first click finds the flag false, shows all four toggle views and
        // switches to the cancel icon, then sets the flag to true; the next click reverses all of
        // this.
        if (importExpanded) {
            hideToggleViews();
        } else {
            showToggleViews();
        }
        importExpanded = !importExpanded;
    }

    private void hideToggleViews() {
        for (View v : toggleViews) {
            v.setVisibility(View.GONE);
        }
        mIvImport.setImageResource(R.drawable.abc_ic_add);
    }

    private void showToggleViews() {
        for (View v : toggleViews) {
            v.setVisibility(View.VISIBLE);
        }
        mIvImport.setImageResource(R.drawable.abc_ic_add_cancel);
    }

    @OnClick(R.id.main_album)
    void clickAlbum() {
        Analytics.getInstance().logEvent("doc_local_click");
        Intent intent = new Intent(this, AlbumSelectActivity.class);
        intent.putExtra("orgin_from_main", false);
        intent.putExtra("doc", doc);
        startActivity(intent);
    }

    /**
     * Back is consumed in priority order: first leaving select mode, then collapsing the import
     * menu, and only then the default back handling.
     */
    @Override
    public void onBackPressed() {
        if (docsFragment != null && docsFragment.isSelectMode()) {
            docsFragment.setSelectMode(false);
        } else if (importExpanded) {
            clickImport();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        // Teardown unhooks the listener, drops queued keyboard messages, cancels an import that
        // has not run yet and dismisses the loading dialog, so none of them outlive the window.
        if (docsFragment != null) {
            docsFragment.removeListener(this);
        }
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
        if (pendingImportTask != null) {
            AsyncExecutor.cancel(pendingImportTask);
        }
        hideLoading();
        super.onDestroy();
    }

    @Override
    public void onSelectModeChanged(boolean isSelectMode) {
        // The import button is hidden while selecting, so its menu cannot be opened in edit mode.
        mIvImport.setVisibility(isSelectMode ? View.GONE : View.VISIBLE);
        refreshToolbar();
    }

    @Override
    public void onDocsUpdated(List<Doc> childDocs) {
        // For a non-empty list the toolbar is rebuilt for the current mode; for a null or empty
        // list the bar is only cleared.
        clearTitleBar();
        if (childDocs == null || childDocs.isEmpty()) {
            clearTitleBar();
        } else {
            refreshToolbar();
        }
    }

    private void showRenameDialog() {
        final EditDialog dialog = new EditDialog(this);
        // The dialog stays open on invalid input so the user can correct the name; only a
        // successful save or cancel dismisses it.
        dialog.setAutoDismiss(false);
        dialog.setMessage(doc == null ? "" : doc.folderName);
        dialog.setPositiveText(R.string.save);
        dialog.setButtonListener(new AppDialog.ButtonListener() {
            @Override
            public void onPositiveClick(String msg) {
                if (TextUtils.isEmpty(msg)) {
                    ToastUtils.show(DocChildrenActivity.this, R.string.doc_name_empty);
                    return;
                }
                Logger.debug(tag, "change folder name:" + msg);

                if (!FileUtils.isValidFileName(msg)) {
                    ToastUtils.showLong(DocChildrenActivity.this, R.string.not_available_filename);
                    return;
                }
                // The new name goes to the activity's doc and to every child doc from the
                // fragment, then the children are written in one greenDAO transaction. A
                // DaoException, or any other exception, is only logged, and the title still
                // updates and the dialog still closes.
                doc.setFolderName(msg);
                List<Doc> docs = docsFragment.getChildDocs();
                // This loop variable shadows the doc field and sets each child's folderName
                // directly.
                for (Doc doc : docs) {
                    doc.folderName = msg;
                }
                try {
                    MainApplication.getInstance().getDaoSession().getDocDao().updateInTx(docs);
                } catch (DaoException e) {
                    Logger.error(DocChildrenActivity.this.tag, "db do not contains this data", e);
                } catch (Exception e) {
                    Logger.error(DocChildrenActivity.this.tag, e);
                }
                getTitleBar().setTitle(msg);
                dialog.dismiss();

                Analytics.getInstance().logEvent("doc_name_sure");
            }

            @Override
            public void onNegativeClick() {
                dialog.dismiss();
            }
        });
        dialog.setOnDismissListener(dialogInterface -> {
            onRenameDialogDismissed(dialog, dialogInterface);
        });
        dialog.show();
    }

    private void onRenameDialogDismissed(EditDialog dialog, DialogInterface dialogInterface) {
        Logger.debug(tag, "showing:" + dialog.isShowing());
        Logger.debug(tag, "onDismiss");
        // hide the keyboard shortly after the dialog has closed
        if (handler != null) {
            // If onDestroy has already cleared the handler, no keyboard message is sent.
            handler.sendEmptyMessageDelayed(1, 50L);
        }
    }

    /**
     * The toolbar layout is picked from the fragment's select mode, and a missing fragment counts
     * as normal mode.
     */
    private void refreshToolbar() {
        if (docsFragment != null && docsFragment.isSelectMode()) {
            setupEditToolbar();
        } else {
            setupNormalToolbar();
        }
    }

    private void setupNormalToolbar() {
        setupBackButton();
        setTitle(doc == null ? "" : doc.getFolderName());
        setTitleFontSize(20);
        setupTitleEditing();
        clearTitleBar();
        addRightButton(R.drawable.abc_ic_pdf, v -> onPdfPreviewClick(v));
        addRightButton(R.drawable.icon_share, v -> onShareClick(v));
        addRightButton(R.drawable.abc_ic_edit, v -> onEditClick(v));
        // The title is re-enabled here because the edit toolbar disables it.
        getTitleBar().getTitleView().setEnabled(true);
    }

    private void onPdfPreviewClick(View view) {
        docsFragment.createPdfAndPreview();
        Analytics.getInstance().logEvent("doc_pdf_preview");
    }

    private void onShareClick(View view) {
        docsFragment.shareDocs();
    }

    private void onEditClick(View view) {
        if (docsFragment != null) {
            Analytics.getInstance().logEvent("doc_edit_click");
            docsFragment.setSelectMode(true);
        }
    }

    private void setupTitleEditing() {
        TextView titleView = getTitleBar().getTitleView();
        // setCompoundDrawables draws using the drawable's own bounds, so the bounds are set to its
        // minimum size first or the icon would not appear.
        Drawable editIcon = getResources().getDrawable(R.drawable.abc_ic_write);
        editIcon.setBounds(0, 0, editIcon.getMinimumWidth(), editIcon.getMinimumHeight());
        titleView.setCompoundDrawables(null, null, editIcon, null);
        titleView.setOnClickListener(v -> onTitleClick(v));
    }

    private void onTitleClick(View view) {
        // Title taps are ignored in select mode, so rename never opens while pages are being
        // selected.
        if (docsFragment.isSelectMode()) {
            return;
        }
        Logger.debug(tag, "click title,change title");
        showRenameDialog();
        Analytics.getInstance().logEvent("doc_name_click");
    }

    private void setupEditToolbar() {
        // Disabling the title and removing its pencil icon keeps the rename entry point out of
        // edit mode.
        getTitleBar().getTitleView().setEnabled(false);
        setupBackButton();
        setTitle(R.string.doc_edit);
        getTitleBar().getTitleView().setCompoundDrawables(null, null, null, null);
        clearTitleBar();
        addRightButton(R.drawable.abc_ic_multiselect, v -> onMultiSelectClick(v));
    }

    private void onMultiSelectClick(View view) {
        if (docsFragment != null) {
            docsFragment.selectAll();
        }
    }

    private void setupBackButton() {
        addTitleButton(R.drawable.abc_ic_back, v -> onBackButtonClick(v));
    }

    /**
     * The toolbar back arrow leaves select mode when it is on and otherwise finishes; the two
     * cases log different analytics events.
     */
    private void onBackButtonClick(View view) {
        if (docsFragment != null && docsFragment.isSelectMode()) {
            docsFragment.setSelectMode(false);
            Analytics.getInstance().logEvent("doc_edit_back");
        } else {
            Analytics.getInstance().logEvent("doc_page_back");
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 20:
                // A result under code 20 closes this screen when the child screen reports
                // "pre_delete_doc" as true.
                if (resultCode == RESULT_OK && data.getBooleanExtra("pre_delete_doc", false)) {
                    finish();
                }
                break;
            case 512:
                break;
            case 10086:
                // A cancelled picker returns null data, and then nothing is imported.
                if (data != null) {
                    showLoading();
                    // A new task is built only when none is pending; the task is then posted to a
                    // worker thread either way.
                    if (pendingImportTask == null) {
                        pendingImportTask = new Runnable() {
                            @Override
                            public void run() {
                                // The conversion runs on the worker thread, and the list it
                                // returns is passed to the main thread before any view or toast is
                                // touched.
                                WordConverter.Converter.handleDocFromFileSystem(DocChildrenActivity.this, data, docChildrenContent, doc, new kotlin.jvm.functions.Function1<List<Doc>, kotlin.Unit>() {
                                    @Override
                                    public kotlin.Unit invoke(final List<Doc> list) {
                                        AsyncExecutor.postToMain(new Runnable() {
                                            @Override
                                            public void run() {
                                                // A null or empty list counts as a failed import. On
                                                // success the fragment reloads its docs and
                                                // clickImport toggles the import menu, which closes
                                                // it while it is still open from the word-button
                                                // tap.
                                                if (null == list || list.size() <= 0) {
                                                    ToastUtils.showLong(DocChildrenActivity.this, getString(R.string.toast_import_doc_failed));
                                                } else {
                                                    if (docsFragment != null) {
                                                        docsFragment.loadDocs();
                                                    }
                                                    ToastUtils.showLong(DocChildrenActivity.this, getString(R.string.toast_import_doc_success));
                                                    clickImport();
                                                }
                                                // The field is cleared and loading hidden in both
                                                // outcomes, so the next pick builds a fresh task.
                                                pendingImportTask = null;
                                                hideLoading();
                                            }
                                        });
                                        return null;
                                    }
                                });
                            }
                        };
                    }
                    AsyncExecutor.postToWorker(pendingImportTask);
                }
                break;
        }
    }

    /**
     * The loading dialog is created on first use and reused for later imports.
     */
    private void showLoading() {
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(this);
        }
        loadingDialog.show();
    }

    private void hideLoading() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }
}
