/*
 * Shows a three-column grid of documents, either the top-level list or the children of one parent
 * doc when the "children" argument is set, and lets the user select, delete, drag to reorder,
 * share or turn them into a PDF. Data arrives from a presenter handed in through onResult:
 * loadDocs asks it for a list on every resume, and it answers through showDocs and onDocsDeleted.
 * Adapter callbacks update the bottom-bar counter, switch select mode and send the new order back
 * to the presenter. Registered listeners hear of each new list and each select-mode change. Flags
 * set when a PDF opens or the share flow returns are consumed on the next onResume, which posts an
 * AdManager event one second later.
 */
package com.fenvidor.pdf.camera.scanner.docs;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.ad.sdk.event.AdManager;
import com.fenvidor.pdf.camera.scanner.R;
import com.fenvidor.pdf.camera.scanner.analytics.Analytics;
import com.fenvidor.pdf.camera.scanner.analytics.AnalyticsEvent;
import com.fenvidor.pdf.camera.scanner.async.AsyncExecutor;
import com.fenvidor.pdf.camera.scanner.base.BaseFragment;
import com.fenvidor.pdf.camera.scanner.comom.AdDoc;
import com.fenvidor.pdf.camera.scanner.comom.Doc;
import com.fenvidor.pdf.camera.scanner.pdf.CompressCallbacks;
import com.fenvidor.pdf.camera.scanner.pdf.PdfManager;
import com.fenvidor.pdf.camera.scanner.pdf.PdfTask;
import com.fenvidor.pdf.camera.scanner.preference.AppPreferenceStore;
import com.fenvidor.pdf.camera.scanner.preview.PreviewOptions;
import com.fenvidor.pdf.camera.scanner.system.AppIntent;
import com.fenvidor.pdf.camera.scanner.ui.PreviewActivity;
import com.fenvidor.pdf.camera.scanner.util.FileUtils;
import com.fenvidor.pdf.camera.scanner.util.Haptics;
import com.fenvidor.pdf.camera.scanner.util.ToastUtils;
import com.fenvidor.pdf.camera.scanner.view.AppDialog;
import com.fenvidor.pdf.camera.scanner.view.ItemTouchCallback;
import com.fenvidor.pdf.camera.scanner.view.LoadingDialog;

import java.util.ArrayList;
import java.util.List;

public class DocsFragment extends BaseFragment implements DocListAdapter.DocActionListener,
        DocsContract.View {
    /**
     * Created lazily by addListener, so it stays null until the first listener; every notification
     * loop checks both the list and each entry for null.
     */
    private List<DocsFragmentListener> listeners;

    public interface DocsFragmentListener {
        void onDocsUpdated(List<Doc> docs);

        void onSelectModeChanged(boolean selected);
    }

    @BindView(R.id.documents_data)
    RecyclerView mDataView;
    @BindView(R.id.docs_bottombar)
    View mBottomBarView;
    @BindView(R.id.docs_bottombar_count)
    TextView mCountView;
    @BindView(R.id.empty_bg_layout)
    View mEmptyBgView;

    /**
     * Read from the arguments; it picks which presenter load runs, which analytics names are
     * logged, what a click opens and whether dragging is enabled.
     */
    private boolean isChildren;
    /**
     * Null until onResult runs; every method that needs it returns silently while it is null.
     */
    private DocsContract.Presenter presenter;
    private Doc parentDoc;
    /**
     * One list kept for the fragment's life: showDocs clears and refills it, and it is the list
     * passed to the adapter, so it can hold AdDoc entries that the PDF, share and delete paths
     * skip.
     */
    private List<Doc> docs;
    private boolean selectMode;
    private DocListAdapter adapter;
    private LoadingDialog loadingDialog;
    private ShareDialog shareHelper;
    private ItemTouchCallback dragCallback;
    /**
     * Makes sure only one ItemTouchHelper is attached per RecyclerView.
     */
    private boolean dragAttached = false;
    private boolean pendingOpenEvent = false;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        readArguments();
        View root = inflater.inflate(R.layout.fragment_docs, container, false);
        ButterKnife.bind(this, root);
        GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), 3);
        mDataView.setLayoutManager(layoutManager);
        mDataView.addItemDecoration(new SpaceItemDecoration());
        // A view made again for this fragment gets the adapter it had, and the drag helper on the
        // next load.
        if (adapter != null) {
            mDataView.setAdapter(adapter);
        }
        // Reset so that the next showDocs attaches a drag helper to this new RecyclerView instead
        // of relying on the old one.
        dragAttached = false;
        loadingDialog = new LoadingDialog(getContext(), true);
        // The callback reports whether a password is being asked for; trackOpenEvent uses that to
        // log now or on the next resume.
        shareHelper = new ShareDialog(getContext(), askPassword -> {
            trackOpenEvent(askPassword);
        });
        return root;
    }

    /**
     * With askPassword false the event is logged at once and the flag cleared; with true the flag
     * stays set and onResume posts the event one second later.
     */
    private void trackOpenEvent(boolean askPassword){
        pendingOpenEvent = true;
        if(!askPassword){
            pendingOpenEvent = false;
            AdManager.getInstance().logEvent("AD_PLACEMENT_ID_1", null);
        }
    }

    /**
     * Without arguments isChildren stays false and parentDoc stays null, so the fragment shows the
     * top-level list.
     */
    private void readArguments() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            isChildren = bundle.getBoolean("children", false);
            parentDoc = bundle.getParcelable("doc");
        }
    }

    /**
     * Set after createPdfAndPreview opens a PDF, so the event is logged when the user comes back
     * to this screen.
     */
    private boolean pendingPreview = false;

    @Override
    public void onResume() {
        if(pendingPreview){
            // Each flag is cleared before posting, so one return to the screen logs each event at
            // most once.
            pendingPreview = false;
            AsyncExecutor.postToMainDelayed(new Runnable() {
                @Override
                public void run() {
                    AdManager.getInstance().logEvent("AD_PLACEMENT_ID_2", null);
                }
            },1000);
        }

        if(pendingOpenEvent){
            pendingOpenEvent = false;
            AsyncExecutor.postToMainDelayed(new Runnable() {
                @Override
                public void run() {
                    AdManager.getInstance().logEvent("AD_PLACEMENT_ID_1", null);
                }
            },1000);
        }
        super.onResume();
        // The list is reloaded every time the fragment comes to the front, including after
        // PreviewActivity or DocChildrenActivity close.
        loadDocs();
    }

    /**
     * Does nothing until a presenter is set; in children mode it loads the children of parentDoc.
     */
    public void loadDocs() {
        if (presenter == null) return;
        if (isChildren) {
            presenter.loadChildren(parentDoc);
        } else {
            presenter.loadDocs();
        }
    }

    @Override
    public void onResult(DocsContract.Presenter presenter) {
        this.presenter = presenter;
    }

    public boolean isSelectMode() {
        return selectMode;
    }

    public void setSelectMode(boolean selectMode) {
        // Returning early on an unchanged value keeps listeners from hearing the same mode twice.
        if (selectMode == this.selectMode) return;
        this.selectMode = selectMode;
        if (adapter != null) {
            adapter.setSelectionMode(selectMode);
        }
        // The counter starts at 0 on both entering and leaving select mode; refreshCount updates
        // it as items are chosen.
        mCountView.setText(String.valueOf(0));
        mBottomBarView.setVisibility(selectMode ? View.VISIBLE : View.GONE);

        if (listeners != null) {
            for (DocsFragmentListener listener : listeners) {
                if (listener != null) {
                    listener.onSelectModeChanged(selectMode);
                }
            }
        }
        updateDragMode();
    }

    public void selectAll() {
        if (adapter != null) {
            adapter.selectAll();
        }
    }

    /**
     * Needs parentDoc, which comes only from the "doc" argument, because its folder name names the
     * PDF.
     */
    public void createPdfAndPreview() {

        // A null or empty list returns before the loading dialog is shown.
        if (docs == null || docs.isEmpty()) return;
        List<String> docPaths = new ArrayList<>(docs.size());
        for (Doc doc : docs) {
            if (doc instanceof AdDoc) {
                continue;
            }
            docPaths.add(FileUtils.getDocPath(doc));
        }
        // Cancelling the loading dialog drops every task queued in PdfManager.
        loadingDialog.showTypeWithCancel(0, new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                PdfManager.clearTasks();
            }
        });
        String fileName = parentDoc.getFolderName();
        // Long names are cut to their first 30 characters: a 42-character folder name gives 30
        // characters plus ".pdf", 34 in all.
        if(fileName.length() > 30){
            fileName = fileName.substring(0,30);
        }
        PdfManager.addTask(new PdfTask(docPaths, fileName + ".pdf", new CompressCallbacks.ResultCallback() {
            @Override
            public void onCompressFinished(boolean isSuccess, String resultPath) {
                // The dialog is dismissed on both outcomes; on success the PDF opens and
                // pendingPreview makes the next onResume log the delayed event.
                loadingDialog.dismiss();
                if (isSuccess) {
                    AdManager.getInstance().logEvent("AD_PLACEMENT_ID_2","AD_PLACEMENT_ID_2",null,3);
                    AppPreferenceStore.getInstance().putBoolean("is_previewd", true);
                    PdfManager.openPdf(getContext(), resultPath);
                    pendingPreview = true;
                } else {
                    ToastUtils.show(getActivity(), R.string.pdf_create_error);
                }
            }
        }));
    }

    /**
     * Gathers paths the same way as createPdfAndPreview, but passes the folder name to ShareDialog
     * without truncating it.
     */
    public void shareDocs() {
        if (docs == null || docs.isEmpty()) return;
        List<String> paths = new ArrayList<>(docs.size());
        for (Doc doc : docs) {
            if (doc instanceof AdDoc) {
                continue;
            }
            paths.add(FileUtils.getDocPath(doc));
        }
        shareHelper.createPdf(paths, parentDoc.getFolderName());
        Analytics.getInstance().logEvent("doc_pdf_share");
    }

    @OnClick(R.id.docs_bottombar_back)
    void clickBottomBack() {
        setSelectMode(false);
        if (isChildren) {
            Analytics.getInstance().logEvent("doc_edit_back");
        } else {
            Analytics.getInstance().logEvent("main_docedit_back");
        }
    }

    @OnClick(R.id.docs_bottombar_delete)
    void clickBottomDelete() {
        if (adapter == null) {
            return;
        }
        // Selected ids are mapped back to Doc objects; a null id list means nothing to delete.
        List<Long> selectedIds = adapter.getSelectedIds();
        if (selectedIds == null) {
            return;
        }
        List<Doc> selectedDocs = new ArrayList<>(selectedIds.size());
        // For each id the first non-ad doc with that id is taken; an id with no match adds
        // nothing, and an empty result ends the method.
        for (Long docId : selectedIds) {
            for (Doc doc : docs) {
                if (doc instanceof AdDoc) {
                    continue;
                }
                if (doc.getId().longValue() == docId) {
                    selectedDocs.add(doc);
                    break;
                }
            }
        }
        if (selectedDocs.isEmpty()) {
            return;
        }

        Context context = getContext();
        if (context == null) return;
        if (isChildren) {
            Analytics.getInstance().logEvent("doc_edit_delete");
        } else {
            Analytics.getInstance().logEvent("main_docedit_delete");
        }
        // Docs are deleted only on the positive button; the presenter then reports back through
        // onDocsDeleted.
        AppDialog dialog = new AppDialog(getContext());
        dialog.setMessage(R.string.doc_delete_prompt_text);
        dialog.setPositiveText(R.string.delete);
        dialog.setButtonListener(new AppDialog.ButtonListener() {
            @Override
            public void onPositiveClick(String val) {
                if (presenter == null) return;
                presenter.deleteDocs(isChildren, selectedDocs);
            }

            @Override
            public void onNegativeClick() {

            }
        });
        dialog.show();
    }

    @Override
    public void showDocs(List<Doc> list) {
        AdManager.getInstance().logEvent("AD_PLACEMENT_ID_1", "AD_PLACEMENT_ID_1", null, 3);
        // In children mode the title comes from the first item's folder name; an empty list leaves
        // the title as it was.
        if (isChildren && list != null && !list.isEmpty()) {
            Doc dir = list.get(0);
            if (dir != null) {
                setActivityTitle(dir.getFolderName());
            }
        }
        // The list is made once and then cleared and refilled, so the adapter and getChildDocs
        // keep seeing the same object.
        if (docs == null) {
            docs = new ArrayList<>();
        }
        docs.clear();
        docs.addAll(list);
        // The adapter is built on the first delivery; later lists reuse it and refresh the whole
        // grid.
        if (adapter == null) {
            adapter = new DocListAdapter(getActivity(), docs, isChildren, this);
            mDataView.setAdapter(adapter);
        } else {
            adapter.setDocs(docs);
            adapter.notifyDataSetChanged();
        }
        if (this.listeners != null) {
            for (DocsFragmentListener listener : this.listeners) {
                if (listener != null) {
                    listener.onDocsUpdated(list);
                }
            }
        }

        updateEmptyView();
        // The drag callback wraps the adapter, so the helper can only be attached after the
        // adapter exists.
        if (!dragAttached) {
            dragCallback = new ItemTouchCallback(adapter);
            updateDragMode();
            new ItemTouchHelper(dragCallback).attachToRecyclerView(mDataView);
            dragAttached = true;
        }
    }

    private void updateEmptyView() {
        if (docs == null || docs.isEmpty()) {
            // The view can be null once bindings are cleared, so each branch checks it.
            if (mEmptyBgView != null) {
                mEmptyBgView.setVisibility(View.VISIBLE);
            }
        } else {
            if (mEmptyBgView != null) {
                mEmptyBgView.setVisibility(View.GONE);
            }
        }
    }

    private void updateDragMode() {
        if (dragCallback != null) {
            // Dragging is enabled only in children mode; the top-level grid cannot be reordered.
            dragCallback.setEnabled(isChildren);
        }
    }

    @Override
    public void onDocsDeleted(List<Doc> deleteList) {
        if (isChildren) {
            Analytics.getInstance().logEvent("doc_edit_deletesure");
        } else {
            Analytics.getInstance().logEvent("main_docedit_deletesure");
        }
        // Leaves select mode first, which hides the bottom bar, then reloads the list from the
        // presenter.
        setSelectMode(false);
        loadDocs();
    }

    @Override
    public void onDocClick(Doc doc) {
        Activity activity = getActivity();
        if (activity == null) return;
        // In children mode the doc opens in PreviewActivity at its position in docs (AdDoc entries
        // included) with request code 20; otherwise DocChildrenActivity opens for that doc.
        if (isChildren) {
            Analytics.getInstance().logEventParams("editor_page_show",new AnalyticsEvent("editor_page_show", 2));

            Analytics.getInstance().logEvent("doc_photo_click");
            Intent intent = new AppIntent(getActivity(), PreviewActivity.class);
            PreviewOptions opts = new PreviewOptions.Builder()
                    .withMode(1)
                    .withDocs(docs)
                    .withPage(docs.indexOf(doc)).build();
            intent.putExtra("TO_PREVIEW_OPTIONS", opts);
            startActivityForResult(intent, 20);
        } else {
            Intent intent = new AppIntent(getActivity(), DocChildrenActivity.class);
            Analytics.getInstance().logEvent("main_doc_click");
            intent.putExtra("doc", doc);
            startActivity(intent);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results that are not OK or carry no data are ignored.
        if (resultCode != Activity.RESULT_OK) return;
        if (data == null) return;
        switch (requestCode) {
            case 20: {
                // When "pre_delete_doc" is true the host activity is finished; a new name in the
                // same result is still applied.
                boolean remove = data.getBooleanExtra("pre_delete_doc", false);
                if (remove) {
                    finishActivity();
                }
                String newName = data.getStringExtra("new_name");
                if (!TextUtils.isEmpty(newName)) {
                    Activity activity = getSafeActivity();
                    // The rename is passed on only when the host is a DocChildrenActivity.
                    if (activity instanceof DocChildrenActivity) {
                        ((DocChildrenActivity) activity).setDocName(newName);
                    }
                }
                break;
            }
        }
    }

    @Override
    public void onDocSelected(Doc selected) {
        refreshCount();
    }

    @Override
    public void onSelectAll(List<Doc> selectedDocs) {
        refreshCount();
    }

    @Override
    public void onDocDeselected(Doc deselected) {
        refreshCount();
    }

    @Override
    public void onDeselectAll() {
        refreshCount();
    }

    @Override
    public void onDragFinished() {
        // The first finished drag outside select mode vibrates and enters select mode; later drags
        // in select mode do nothing here.
        if (selectMode) return;
        Haptics.vibrate();
        setSelectMode(true);
    }

    private void refreshCount() {
        if (adapter == null) {
            return;
        }
        // Above 99 the counter shows "99" with a superscript "+" at size 9: 120 selected shows
        // 99+, 42 shows "42" at size 15.
        int selectCount = adapter.getSelectedIds() == null ? 0 : adapter.getSelectedIds().size();
        if (selectCount > 99) {
            mCountView.setTextSize(9);
        } else {
            mCountView.setTextSize(15);
        }
        mCountView.setText(selectCount > 99 ? Html.fromHtml("99<sup>+</sup>") : String.valueOf(selectCount));
    }

    @Override
    public void onOrderChanged() {
        if (presenter == null) return;
        // Hands the docs list, in its current order, to the presenter's sortDocs.
        presenter.sortDocs(docs);
    }

    /**
     * Returns the live list in children mode and null for the top-level list.
     */
    public List<Doc> getChildDocs() {
        if (isChildren) return docs;
        return null;
    }

    /**
     * Duplicates are allowed, so a listener added twice is notified twice; removeListener takes
     * out one occurrence.
     */
    public void addListener(DocsFragmentListener listener) {
        if (this.listeners == null) {
            this.listeners = new ArrayList<>();
        }
        this.listeners.add(listener);
    }

    public void removeListener(DocsFragmentListener listener) {
        if (this.listeners == null) {
            return;
        }
        this.listeners.remove(listener);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Dismissing the dialog and clearing PdfManager tasks keep a pending PDF job from
        // finishing into this destroyed fragment.
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
        PdfManager.clearTasks();
    }
}
