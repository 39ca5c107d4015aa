/*
 * Runs the share flow for a set of page images. createPdf shows a cancellable loading dialog and
 * hands the files to PdfCompressor, whose list callback returns quality variants that fill this
 * dialog. The user picks PDF or pictures, and one of three qualities (index 0 high, 1 mid, 2 low),
 * by tapping option rows whose checkboxes mirror the choice. The complete button logs an analytics
 * event, stores a shared flag, closes the dialog, and then either queues the selected PdfTask with
 * PdfManager or shares its source paths directly. On dismissal the DismissListener learns whether
 * complete was pressed.
 */
package com.fenvidor.pdf.camera.scanner.docs;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenvidor.pdf.camera.scanner.MainApplication;
import com.fenvidor.pdf.camera.scanner.R;
import com.fenvidor.pdf.camera.scanner.analytics.Analytics;
import com.fenvidor.pdf.camera.scanner.analytics.AnalyticsEvent;
import com.fenvidor.pdf.camera.scanner.pdf.CompressCallbacks;
import com.fenvidor.pdf.camera.scanner.pdf.PdfCompressor;
import com.fenvidor.pdf.camera.scanner.pdf.PdfManager;
import com.fenvidor.pdf.camera.scanner.pdf.PdfTask;
import com.fenvidor.pdf.camera.scanner.preference.AppPreferenceStore;
import com.fenvidor.pdf.camera.scanner.util.ToastUtils;
import com.fenvidor.pdf.camera.scanner.view.LoadingDialog;

import java.io.File;
import java.util.List;

public class ShareDialog implements View.OnClickListener {

    private Context context;
    private LoadingDialog loadingDialog;
    private DismissListener listener;
    /**
     * Set by the complete button and reset by createPdf, then reported to the listener on
     * dismissal.
     */
    private boolean shared;
    private Dialog dialog;
    /**
     * Quality variants from the compressor, read by index: 0 is high, 1 mid and 2 low.
     */
    private List<PdfTask> items;
    /**
     * The variant whose size labels are shown and which the complete button shares or queues.
     */
    private PdfTask selectedItem;
    private View contentView;
    TextView pdfSizeText;
    TextView picSizeText;

    CheckBox pdfCheckbox;
    CheckBox picCheckbox;
    CheckBox highCheckbox;
    CheckBox midCheckbox;
    CheckBox lowCheckbox;
    LinearLayout highOption;
    LinearLayout pdfOption;

    public ShareDialog(Context context, DismissListener listener) {
        this.context = context;
        this.listener = listener;

        contentView = LayoutInflater.from(context).inflate(R.layout.view_share, null, false);

        dialog = new Dialog(context, R.style.SettingDialogTheme);
        dialog.setContentView(contentView);
        dialog.setOnDismissListener(dialogInterface -> onDialogDismiss(dialogInterface));

        //init layout
        pdfSizeText = contentView.findViewById(R.id.share_pdf_size);
        picSizeText = contentView.findViewById(R.id.share_pic_size);

        pdfCheckbox = contentView.findViewById(R.id.share_pdf_checkbox);
        picCheckbox = contentView.findViewById(R.id.share_pic_checkbox);
        highCheckbox = contentView.findViewById(R.id.share_high_checkbox);
        midCheckbox = contentView.findViewById(R.id.share_mid_checkbox);
        lowCheckbox = contentView.findViewById(R.id.share_low_checkbox);

        // The checkboxes only display state. Taps go to the enclosing rows handled in onClick,
        // which keep one box checked in each group.
        pdfCheckbox.setClickable(false);
        picCheckbox.setClickable(false);
        highCheckbox.setClickable(false);
        midCheckbox.setClickable(false);
        lowCheckbox.setClickable(false);

        highOption = contentView.findViewById(R.id.share_high);
        pdfOption = contentView.findViewById(R.id.share_pdf);
        pdfOption.setOnClickListener(this);
        contentView.findViewById(R.id.share_pic).setOnClickListener(this);
        highOption.setOnClickListener(this);
        contentView.findViewById(R.id.share_mid).setOnClickListener(this);
        contentView.findViewById(R.id.share_low).setOnClickListener(this);
        contentView.findViewById(R.id.share_complete).setOnClickListener(this);

        // Used both for the compression wait in createPdf and for the wait on the queued PDF task
        // after complete.
        loadingDialog = new LoadingDialog(context, true);
    }

    /**
     * Also runs on cancel, because dialog.cancel() dismisses the dialog; shared tells the listener
     * whether complete caused it.
     */
    private void onDialogDismiss(DialogInterface dialogInterface) {
        if (listener != null) {
            listener.dismiss(shared);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.share_complete:
                // Set before dialog.cancel() below, so the dismiss callback already sees true.
                shared = true;
                // The analytics parameter is the chosen variant's footer text.
                Analytics.getInstance()
                        .logEventParams("doc_share_share", new AnalyticsEvent("doc_share_share", selectedItem.footerText));
                AppPreferenceStore.getInstance().putBoolean("is_shared", true);
                dialog.cancel();
                // PDF output queues the chosen variant with PdfManager behind a loading dialog
                // whose cancel clears the queued tasks. Picture output shares the variant's source
                // paths at once.
                if (pdfCheckbox.isChecked()) {
                    loadingDialog.showTypeWithCancel(0, new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface dialog) {
                            PdfManager.clearTasks();
                        }
                    });
                    PdfManager.addTask(selectedItem);
                } else {
                    PdfManager.sharePdfs(context, selectedItem.sourcePaths);
                }
                break;
            case R.id.share_high: {
                if (!highCheckbox.isChecked()) {
                    // Choosing a quality replaces selectedItem and its size labels and unchecks
                    // the other two; tapping the option already checked does nothing.
                    selectedItem = items.get(0);
                    updateSizes(items.get(0));
                    highCheckbox.setChecked(true);
                    midCheckbox.setChecked(false);
                    lowCheckbox.setChecked(false);
                }
                break;
            }
            case R.id.share_mid: {
                if (!midCheckbox.isChecked()) {
                    // The mid and low options read items 1 and 2, so they need at least three
                    // variants in the list.
                    selectedItem = items.get(1);
                    updateSizes(items.get(1));
                    highCheckbox.setChecked(false);
                    midCheckbox.setChecked(true);
                    lowCheckbox.setChecked(false);
                }
                break;
            }
            case R.id.share_low: {
                if (!lowCheckbox.isChecked()) {
                    selectedItem = items.get(2);
                    updateSizes(items.get(2));
                    highCheckbox.setChecked(false);
                    midCheckbox.setChecked(false);
                    lowCheckbox.setChecked(true);
                }
                break;
            }
            case R.id.share_pdf: {
                // PDF and picture formats exclude each other; the format choice is read only when
                // complete is pressed.
                if (!pdfCheckbox.isChecked()) {
                    pdfCheckbox.setChecked(true);
                    picCheckbox.setChecked(false);
                }
                break;
            }
            case R.id.share_pic: {
                if (!picCheckbox.isChecked()) {
                    pdfCheckbox.setChecked(false);
                    picCheckbox.setChecked(true);
                }
                break;
            }
            default:
                break;
        }
    }

    /**
     * Simulated taps select PDF and high quality where they are not already checked. A tap on an
     * already checked option does nothing, so selectedItem and the labels are then set explicitly,
     * and a new list always replaces the old choice.
     */
    private void setExportItems(List<PdfTask> items) {
        this.items = items;
        onClick(pdfOption);
        onClick(highOption);
        selectedItem = items.get(0);
        updateSizes(items.get(0));
    }

    /**
     * Both labels show the variant's titleText; a null item leaves them unchanged.
     */
    private void updateSizes(PdfTask item) {
        if (item != null) {
            pdfSizeText.setText(item.titleText);
            picSizeText.setText(item.titleText);
        }
    }

    public void createPdf(List<String> filePaths, String title) {
        // Starts false for each run, so dismissing without pressing complete reports false.
        shared = false;
        loadingDialog.showTypeWithCancel(0, new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                PdfCompressor.cancel();
            }
        });
        // The title is cut to 30 characters before .pdf is added: a 40-character title becomes its
        // first 30 characters plus .pdf, 34 characters in all.
        String result = title.length() > 30 ? title.substring(0, 30) : title;
        result += ".pdf";
        PdfCompressor.compress(filePaths, result, new CompressCallbacks.ListCallback() {
            @Override
            public void onFilesCompressed(List<PdfTask> items) {
                // The variants are ready, so the wait ends and the dialog opens with the defaults
                // applied.
                loadingDialog.dismiss();
                setExportItems(items);
                dialog.show();
            }
        }, new CompressCallbacks.ResultCallback() {
            @Override
            public void onCompressFinished(boolean succeed, String destPath) {
                // On success, the PDF at destPath is shared if the file exists; on failure an
                // error toast is shown instead.
                loadingDialog.dismiss();
                if (succeed) {
                    File file = new File(destPath);
                    if (file.exists()) {
                        PdfManager.sharePdf(context, destPath);
                    }
                } else {
                    ToastUtils.show(MainApplication.getInstance(), R.string.pdf_create_error);
                }
            }
        });
    }

    /**
     * Told on every dismissal whether the user pressed complete.
     */
    public interface DismissListener {

        void dismiss(boolean shared);
    }
}
