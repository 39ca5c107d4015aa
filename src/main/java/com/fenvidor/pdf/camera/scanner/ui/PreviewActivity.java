/*
 * Shows a set of scanned page documents for review in a swipeable full-size pager and a horizontal
 * thumbnail strip, kept in step through the shared previewWrappers list and its selected flags.
 * The docs and the starting page come from a PreviewOptions parcel in the launching intent.
 * currentPage tracks the page on screen, and the syncPageSelection flag stops a selection change
 * from being applied twice when a thumbnail tap or a deletion moves the pager. Edits come back
 * through onActivityResult as a temporary image path, and renames and deletions are held in
 * fields. saveAll writes everything to the greenDAO Doc table, sets the result and finishes.
 */
package com.fenvidor.pdf.camera.scanner.ui;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.fenvidor.pdf.camera.scanner.MainApplication;
import com.fenvidor.pdf.camera.scanner.OCR.OcrTask;
import com.fenvidor.pdf.camera.scanner.R;
import com.fenvidor.pdf.camera.scanner.analytics.Analytics;
import com.fenvidor.pdf.camera.scanner.analytics.AnalyticsEvent;
import com.fenvidor.pdf.camera.scanner.base.BaseActivity;
import com.fenvidor.pdf.camera.scanner.comom.Doc;
import com.fenvidor.pdf.camera.scanner.docs.DocChildrenActivity;
import com.fenvidor.pdf.camera.scanner.preview.PreviewContract;
import com.fenvidor.pdf.camera.scanner.preview.PreviewOptions;
import com.fenvidor.pdf.camera.scanner.preview.PreviewPresenter;
import com.fenvidor.pdf.camera.scanner.preview.PreviewWrapper;
import com.fenvidor.pdf.camera.scanner.ui.adapter.PreviewListAdapter;
import com.fenvidor.pdf.camera.scanner.ui.adapter.PreviewPagerAdapter;
import com.fenvidor.pdf.camera.scanner.util.DisplayUtils;
import com.fenvidor.pdf.camera.scanner.util.FileUtils;
import com.fenvidor.pdf.camera.scanner.util.Logger;
import com.fenvidor.pdf.camera.scanner.util.NetworkUtils;
import com.fenvidor.pdf.camera.scanner.util.ToastConfig;
import com.fenvidor.pdf.camera.scanner.util.ToastUtils;
import com.fenvidor.pdf.camera.scanner.view.AppDialog;
import com.fenvidor.pdf.camera.scanner.view.AppRecyclerView;
import com.fenvidor.pdf.camera.scanner.view.EditDialog;
import com.fenvidor.pdf.camera.scanner.view.TopBar;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.greendao.DaoException;

public class PreviewActivity extends BaseActivity implements View.OnClickListener, PreviewContract.View, PreviewPagerAdapter.PagerCallback {
    @BindView(R.id.pre_viewpager)
    ViewPager mViewPager;
    @BindView(R.id.edit_pre)
    View mEdit;
    @BindView(R.id.ocr_pre)
    View mOCR;
    @BindView(R.id.delete_preview)
    View mDeleteView;
    @BindView(R.id.which_page)
    TextView mWhichPage;
    @BindView(R.id.pre_listview)
    AppRecyclerView mListView;
    @BindView(R.id.titlebar)
    TopBar mTopBar;

    private PreviewListAdapter listAdapter;
    private PreviewPresenter presenter;
    private PreviewPagerAdapter pagerAdapter;
    private PreviewHandler handler;

    /**
     * One wrapper per doc, in intent order. The pager adapter and the list adapter are both given
     * this same list, so removing or flagging an entry here must be followed by notifying both
     * adapters.
     */
    private ArrayList<PreviewWrapper> previewWrappers;
    private PreviewOptions previewOptions;

    /**
     * Index of the page on screen. It is set from the intent before initWrappers runs, then moved
     * by page changes, thumbnail taps and deletions.
     */
    private int currentPage = 0;
    /**
     * When false, the next onPageSelected only resets it to true instead of updating the selected
     * flags, because the caller has already updated them.
     */
    private boolean syncPageSelection = true;
    /**
     * Set by an edit that returned a new image or by a confirmed deletion; back navigation asks
     * before quitting only when it is true.
     */
    private boolean modified = false;

    /**
     * First and last visible thumbnail positions, refreshed when the list's scroll state changes;
     * both zero means no scroll has been recorded yet.
     */
    private int[] visibleRange = new int[2];
    private OcrTask ocrTask;
    /**
     * Name entered in the rename dialog; a non-empty value is returned to the caller under
     * new_name.
     */
    private String newDocName;

    /**
     * Docs removed from the preview. The list is null until the first deletion and is handed to
     * the presenter on save.
     */
    ArrayList<Doc> deletedDocs;

    @Override
    public void onResult(PreviewContract.Presenter presenter) {

    }

    /**
     * Holds the activity only weakly, so a delayed message can't keep it alive, and drops messages
     * once the activity is gone or destroyed.
     */
    private static class PreviewHandler extends Handler {
        private WeakReference<PreviewActivity> activityRef;

        private PreviewHandler(PreviewActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            PreviewActivity activity = activityRef.get();
            if (activity == null || activity.isActivityDestroyed()) {
                return;
            }
            switch (msg.what) {
                // Message 1 is posted 50 ms after the rename dialog closes, to hide the soft
                // keyboard.
                case 1:
                    activity.hideKeyboard();
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_preview);
        ButterKnife.bind(this);

        // Must precede initWrappers, which reads previewOptions.docs and uses currentPage to mark
        // the initially selected wrapper.
        readIntentOptions();
        presenter = new PreviewPresenter(this);
        handler = new PreviewHandler(this);

        initWrappers();
        setListeners();
        setupTopBar();
        setTitleFontSize(20);

        pagerAdapter = new PreviewPagerAdapter(this, previewWrappers, this);
        mViewPager.setAdapter(pagerAdapter);
        // Keeps up to three pages on each side of the current one alive.
        mViewPager.setOffscreenPageLimit(3);

        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                Logger.d(tag, "onPageSelected position:" + position);
                // A normal swipe: the selected flag moves from the old page to the new one before
                // currentPage is overwritten.
                if (syncPageSelection) {
                    onPageChanged(currentPage, position);
                } else {
                    syncPageSelection = true;
                }
                currentPage = position;
                updatePageIndicator();
                syncListPosition();
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        setupListView();
        updatePageIndicator();
        // Runs last so that listAdapter and the indicator already exist if this triggers
        // onPageSelected.
        mViewPager.setCurrentItem(currentPage);
    }

    /**
     * Scrolls the thumbnail strip to the current page when no visible range has been recorded yet
     * or the page lies outside it. For example, with thumbnails 0 to 4 visible, selecting page 6
     * scrolls and selecting page 3 does not.
     */
    private void syncListPosition() {
        if (visibleRange[0] == 0 && visibleRange[1] == 0) {
            mListView.scrollToPosition(currentPage);
        }
        if (currentPage < visibleRange[0] || currentPage > visibleRange[1]) {
            mListView.scrollToPosition(currentPage);
        }
    }

    private void setupTopBar() {
        // The title is taken from the first doc's folder name, so the list needs at least one
        // entry here.
        mTopBar.setTitle(previewWrappers.get(0).doc.folderName);
        TextView titleView = mTopBar.getTitleView();
        titleView.setEnabled(true);
        // The icon is given explicit bounds because setCompoundDrawables, unlike the
        // WithIntrinsicBounds variant, draws nothing without them.
        Drawable drawable = getResources().getDrawable(R.drawable.abc_ic_write);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        titleView.setCompoundDrawables(null, null, drawable, null);
        titleView.setOnClickListener(v -> onTitleClick(v));
        mTopBar.setBackButton(R.drawable.abc_ic_back, v -> onBackClick(v));
        mTopBar.addIconMenuItem(R.drawable.ic_ok_blue, v -> onSureClick(v));
    }

    private void onTitleClick(View v) {
        Logger.d(tag, "click title,change title");
        Analytics.getInstance().logEvent("editor_name_click");
        showRenameDialog();
    }

    /**
     * Unsaved edits or deletions lead to a save-or-discard prompt; otherwise the screen closes
     * without saving.
     */
    private void onBackClick(View v) {
        Analytics.getInstance().logEvent("editor_page_back");
        if (modified) {
            confirmQuit();
        } else {
            finish();
        }
    }

    private void onSureClick(View v) {
        // The button stays disabled for the duration of saveAll, which ends by finishing the
        // activity.
        v.setEnabled(false);
        Analytics.getInstance().logEvent("editor_page_sure");
        saveAll();
        v.setEnabled(true);
    }

    /**
     * The positive button saves everything and finishes through saveAll; the negative button
     * discards changes and finishes.
     */
    private void confirmQuit() {
        final AppDialog dialog = new AppDialog(this);
        dialog.setMessage(R.string.confirm_quit);
        dialog.setPositiveText(R.string.save);
        dialog.setNegativeText(R.string.cancel);
        dialog.setButtonListener(new AppDialog.ButtonListener() {
            @Override
            public void onNegativeClick() {
                dialog.dismiss();
                finish();
            }

            @Override
            public void onPositiveClick(String text) {
                saveAll();
            }
        });
        dialog.show();
    }

    private void showRenameDialog() {
        EditDialog dialog = new EditDialog(this);
        // The dialog stays open on invalid input so the name can be corrected; the positive branch
        // dismisses it only after a valid name is applied.
        dialog.setAutoDismiss(false);
        dialog.setMessage(previewWrappers == null ? "" : previewWrappers.get(0).doc.folderName);
        dialog.setPositiveText(R.string.save);
        dialog.setButtonListener(new AppDialog.ButtonListener() {
            @Override
            public void onNegativeClick() {
                dialog.dismiss();
            }

            @Override
            public void onPositiveClick(String text) {
                if (TextUtils.isEmpty(text)) {
                    ToastUtils.show(PreviewActivity.this, R.string.doc_name_empty);
                    return;
                }
                Logger.d(tag, "change folder name:" + text);
                if (!FileUtils.isValidFileName(text)) {
                    ToastUtils.show(PreviewActivity.this, R.string.not_available_filename);
                    return;
                }

                Analytics.getInstance().logEvent("editor_name_sure");
                newDocName = text;
                ArrayList<Doc> docs = new ArrayList<>();
                // Every doc in the preview shares one folder name, so each is renamed and all are
                // updated in one transaction.
                for (PreviewWrapper wrapper : previewWrappers) {
                    if (wrapper.doc != null) {
                        wrapper.doc.folderName = text;
                        docs.add(wrapper.doc);
                    }
                }
                // A failed update is only logged; the title and the result below are still
                // changed.
                try {
                    MainApplication.getInstance().getDaoSession().getDocDao().updateInTx(docs);
                } catch (DaoException ex) {
                    Logger.e(tag, "db do not contains this data", ex);
                } catch (Exception ex) {
                    Logger.e(tag, ex);
                }
                mTopBar.setTitle(text);
                dialog.dismiss();
                // The result is set now, so the caller receives the new name even if the screen is
                // left without saving.
                Intent intent = new Intent();
                intent.putExtra("new_name", newDocName);
                setResult(RESULT_OK, intent);
            }
        });
        dialog.setOnDismissListener(v -> onRenameDismiss(dialog, v));
        dialog.show();

    }

    private void onRenameDismiss(EditDialog dialog, DialogInterface dialogInterface) {
        Logger.d(tag, "showing:" + dialog.isShowing());
        Logger.d(tag, "onDismiss");
        if (handler != null) {
            handler.sendEmptyMessageDelayed(1, 50);
        }
    }

    /**
     * Marks newPage selected, clears oldPage and notifies each changed thumbnail; when both are
     * the same index, only that row is refreshed.
     */
    private void onPageChanged(int oldPage, int newPage) {
        Logger.d(tag, "oldPage:" + oldPage);
        previewWrappers.get(newPage).selected = true;
        listAdapter.notifyItemChanged(newPage);
        if (oldPage != newPage && oldPage <= previewWrappers.size()) {
            previewWrappers.get(oldPage).selected = false;
            listAdapter.notifyItemChanged(oldPage);
        }
    }

    /**
     * Wraps each doc from the options in order, and only the wrapper at currentPage starts
     * selected. For example, currentPage 2 with 4 docs gives the flags false, false, true, false.
     */
    private void initWrappers() {
        previewWrappers = new ArrayList<>();
        List<Doc> docs = previewOptions.docs;
        for (int i = 0; i < docs.size(); i++) {
            PreviewWrapper wrapper = new PreviewWrapper();
            wrapper.doc = docs.get(i);
            if (i == currentPage) {
                wrapper.selected = true;
            } else {
                wrapper.selected = false;
            }
            previewWrappers.add(wrapper);
        }
    }

    private void setupListView() {
        LinearLayoutManager manager = new LinearLayoutManager(this);
        manager.setOrientation(LinearLayoutManager.HORIZONTAL);
        mListView.setLayoutManager(manager);
        mListView.setHorizontalDivider(DisplayUtils.dpToPx(7.0F));
        // Tapping a thumbnail moves the pager through onThumbnailClick.
        listAdapter = new PreviewListAdapter(this, previewWrappers, wrapper -> onThumbnailClick(wrapper));
        mListView.setAdapter(listAdapter);
    }

    /**
     * The selection is updated here before the pager moves, so syncPageSelection is cleared to keep
     * onPageSelected from doing it a second time; the shown page's thumbnail moves no page.
     */
    private void onThumbnailClick(PreviewWrapper wrapper) {
        wrapper.selected = true;
        int newPage = previewWrappers.indexOf(wrapper);
        onPageChanged(currentPage, newPage);
        syncPageSelection = newPage == currentPage;
        currentPage = newPage;
        mViewPager.setCurrentItem(currentPage);
    }

    private void setListeners() {
        mEdit.setOnClickListener(this);
        mOCR.setOnClickListener(this);
        mDeleteView.setOnClickListener(this);
        mListView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Only a LinearLayoutManager can report its visible positions; any other manager
                // leaves visibleRange as it was.
                RecyclerView.LayoutManager mgr = recyclerView.getLayoutManager();
                if (mgr instanceof LinearLayoutManager) {
                    LinearLayoutManager layoutManager = (LinearLayoutManager) mgr;
                    visibleRange[0] = layoutManager.findFirstVisibleItemPosition();
                    visibleRange[1] = layoutManager.findLastVisibleItemPosition();
                }
            }
        });
    }

    /**
     * Shows a one-based position over the total; for example, currentPage 0 with 3 pages reads
     * 1/3.
     */
    private void updatePageIndicator() {
        String text = (currentPage + 1) + "/" + previewWrappers.size();
        mWhichPage.setText(text);
    }

    private void readIntentOptions() {
        // Without options, currentPage stays 0.
        previewOptions = getIntent().getParcelableExtra("TO_PREVIEW_OPTIONS");
        if (previewOptions != null) {
            currentPage = previewOptions.page;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result other than RESULT_OK, such as a cancelled edit, leaves the pages untouched.
        if (resultCode != RESULT_OK) {
            return;
        }
        switch (requestCode) {
            // Request 101 is the edit started in startEdit. A non-empty temp_path is recorded on
            // the current doc as an unsaved replacement image, and both views are redrawn.
            case 101:
                Logger.d(tag, "edit BACK");
                if (data != null) {
                    String tempPath = data.getStringExtra("temp_path");
                    if (!TextUtils.isEmpty(tempPath)) {
                        modified = true;
                        previewWrappers.get(currentPage).doc.tempPath = tempPath;
                        pagerAdapter.notifyDataSetChanged();
                        listAdapter.notifyItemChanged(currentPage);
                    }
                }
                break;
        }
    }


    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // The save item is removed before it is added, so each preparation leaves exactly one.
        menu.removeItem(R.id.menu_save);
        MenuItem saveItem = menu.add(1, R.id.menu_save, 1, getString(R.string.save));
        saveItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.menu_save:
                saveAll();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * The presenter is given the deleted docs first; this list is null when nothing was deleted.
     * Each doc with an edited temp image then has its old crop file deleted and takes the temp
     * path as its crop path, so cropPath a with tempPath b becomes cropPath b with an empty
     * tempPath. Docs are inserted when keep is set or mode is 0, and updated otherwise. With keep
     * set, the first doc is also opened in DocChildrenActivity.
     */
    private void saveAll() {
        presenter.save(deletedDocs, previewOptions);

        ArrayList<Doc> docs = new ArrayList<>();
        for (PreviewWrapper previewWrapper : previewWrappers) {
            docs.add(previewWrapper.doc);
        }

        for (Doc doc : docs) {
            if (!TextUtils.isEmpty(doc.tempPath)) {
                FileUtils.deleteFile(doc.cropPath);
                doc.cropPath = doc.tempPath;
                doc.tempPath = "";
                Logger.d(tag, doc.toString());
            }
        }

        if (previewOptions.keep) {
            MainApplication.getInstance().getDaoSession().getDocDao().insertInTx(docs);
            Intent intent = new Intent(this, DocChildrenActivity.class);
            intent.putExtra("doc", docs.get(0));
            intent.putExtra("show_rating", previewOptions.keep);
            startActivity(intent);
        } else {
            if (previewOptions.mode == 0) {
                MainApplication.getInstance().getDaoSession().getDocDao().insertInTx(docs);
            } else {
                MainApplication.getInstance().getDaoSession().getDocDao().updateInTx(docs);
            }
        }
        // A rename made during this session travels back with the result; otherwise a plain OK
        // result is set.
        if (!TextUtils.isEmpty(newDocName)) {
            Intent intent = new Intent();
            intent.putExtra("new_name", newDocName);
            setResult(RESULT_OK, intent);
        } else {
            setResult(RESULT_OK);
        }
        finish();
    }

    @Override
    public void onBackPressed() {
        // Modes 0 and 1 only log and then fall through to the default back handling.
        switch (previewOptions.mode) {
            case 0:
                Logger.d(tag, "ORIGIN_CAMERA_BATCH");
                break;
            case 1:
                Logger.d(tag, "docs");
                break;
            case 2:
                Logger.d(tag, "album");
                showConfirmDialog(this, PreviewActivity::ignoreDialogClick, "test");
                return;
        }
        super.onBackPressed();
    }

    private static void ignoreDialogClick(DialogInterface dialog, int which) {

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.edit_pre:
                startEdit(previewWrappers.get(currentPage));
                break;
            case R.id.ocr_pre:
                // OCR needs a network connection. Without one, a centered toast is shown and the
                // attempt is logged as nonet.
                if (!NetworkUtils.isNetworkAvailable(this)) {
                    ToastUtils.show(this, R.string.network_off, new ToastConfig.ToastConfigBuilder().setGravity(Gravity.CENTER).build());
                    Analytics.getInstance().logEventParams("editor_ocr_return", new AnalyticsEvent("editor_ocr_return", "nonet"));
                    return;
                }
                startOcr(previewWrappers.get(currentPage), false);
                break;
            case R.id.delete_preview:
                confirmDelete();
                break;
        }


    }

    /**
     * The OcrTask is created on first use and reused afterwards, so only the useGoogle value of
     * the first call reaches its constructor. It recognizes the image at the path FileUtils gives
     * for the doc.
     */
    private void startOcr(PreviewWrapper wrapper, boolean useGoogle) {
        if (ocrTask == null) {
            ocrTask = new OcrTask(this, OcrTask.TYPE_EDITOR, useGoogle);
        }
        ocrTask.recognize(FileUtils.getDocPath(wrapper.doc));
        Analytics.getInstance().logEvent("editor_ocr_click");
    }

    private void startEdit(PreviewWrapper wrapper) {
        // Mode 0 logs 1 and mode 1 logs 2; any other mode logs no edit event.
        if (previewOptions.mode == 0) {
            Analytics.getInstance().logEventParams("editor_edit_click", new AnalyticsEvent("editor_edit_click", 1));
        } else if (previewOptions.mode == 1) {
            Analytics.getInstance().logEventParams("editor_edit_click", new AnalyticsEvent("editor_edit_click", 2));
        }
        Intent intent = new Intent(this, EditActivity.class);
        intent.putExtra("preview_wrapper", wrapper);
        // The result arrives in onActivityResult under request code 101.
        startActivityForResult(intent, 101);
    }

    private void confirmDelete() {
        // Logged with 1 for mode 0 and 2 for every other mode.
        Analytics.getInstance().logEventParams("editor_page_delete", new AnalyticsEvent("editor_page_delete", previewOptions.mode == 0 ? 1 : 2));
        // Captured when the dialog opens. Deleting the only page ends the screen instead of
        // removing the page from the lists.
        final boolean onlyPage = previewWrappers.size() == 1;
        final AppDialog dialog = new AppDialog(this);
        dialog.setNegativeText(R.string.cancel);
        dialog.setPositiveText(R.string.delete);
        dialog.setMessage(R.string.comfirm_delete_pre_img);
        dialog.setButtonListener(new AppDialog.ButtonListener() {
            @Override
            public void onNegativeClick() {
                dialog.dismiss();
            }

            @Override
            public void onPositiveClick(String text) {
                Analytics.getInstance().logEvent("editor_page_deletesure");
                modified = true;
                deletePage(onlyPage);
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * The doc is queued in deletedDocs first, so a later save passes it to the presenter.
     */
    private void deletePage(boolean onlyPage) {
        if (deletedDocs == null) {
            deletedDocs = new ArrayList<>();
        }
        deletedDocs.add(previewWrappers.get(currentPage).doc);
        Logger.d(tag, "seletePage:" + currentPage);
        if (onlyPage) {
            finishWithDelete();
        } else {
            int oldIndex = currentPage;
            // the deleted page is the last one
            if (oldIndex == previewWrappers.size() - 1) {
                // The previous page takes the selection; for example, deleting index 2 of 3
                // selects index 1. The flags are already set here, so syncPageSelection is cleared
                // for when the pager moves back to that page.
                int select = oldIndex - 1;
                previewWrappers.get(select).selected = true;
                listAdapter.notifyItemRemoved(select + 1);
                listAdapter.notifyItemChanged(select);
                syncPageSelection = false;
            } else {
                // Otherwise the next page is selected. After the removal it shifts into oldIndex,
                // so currentPage keeps its value; for example, deleting index 1 of 3 shows the
                // former index 2 as page 2/2.
                previewWrappers.get(oldIndex + 1).selected = true;
                listAdapter.notifyItemChanged(oldIndex + 1);
                listAdapter.notifyItemRemoved(oldIndex);
            }
            // The wrapper is removed only after the list adapter has been told which rows changed
            // and which one went.
            previewWrappers.remove(oldIndex);
            pagerAdapter.notifyDataSetChanged();
            updatePageIndicator();
        }
    }

    /**
     * Used when the last remaining page is deleted: deletions go to the presenter, and the caller
     * gets pre_delete_doc set to true.
     */
    private void finishWithDelete() {
        presenter.save(deletedDocs, previewOptions);
        Intent intent = new Intent();
        intent.putExtra("pre_delete_doc", true);
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * Both buttons call the same listener, which tells them apart by its which argument.
     */
    public void showConfirmDialog(Context context, DialogInterface.OnClickListener listener, CharSequence message) {
        android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(context);
        builder.setMessage(message);
        builder.setCancelable(true);
        builder.setPositiveButton(R.string.delete, listener);
        builder.setNegativeButton(R.string.cancel, listener);
        android.support.v7.app.AlertDialog dialog = builder.create();
        dialog.show();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is consumed here with the same unsaved-changes check as the top bar's back
        // button.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (modified) {
                confirmQuit();
            } else {
                finish();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }


    @Override
    protected void onDestroy() {
        // Pending keyboard messages are dropped and any running OCR is cancelled before the
        // activity is destroyed.
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
        if (ocrTask != null) {
            ocrTask.cancel();
        }
        super.onDestroy();
    }
}
