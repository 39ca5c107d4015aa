/*
 * Dialog that lists OCR result strings and offers copy and cancel buttons. OcrTask creates it
 * once, sets useGoogleOcr before each recognition and then calls showResults(), which feeds
 * OCRAdapter and shows the dialog. Both buttons dismiss the dialog and log an event whose name
 * depends on useGoogleOcr and on OcrTask's source type. results keeps the last list passed to
 * showResults() so the copy button can put it on the clipboard.
 */
package com.fenvidor.pdf.camera.scanner.OCR;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;

import com.fenvidor.pdf.camera.scanner.R;
import com.fenvidor.pdf.camera.scanner.analytics.Analytics;
import com.fenvidor.pdf.camera.scanner.util.ClipboardUtil;
import com.fenvidor.pdf.camera.scanner.util.ToastConfig;
import com.fenvidor.pdf.camera.scanner.util.ToastUtils;

import java.util.List;

public class OcrDialog implements View.OnClickListener {

    private Context context;

    private View contentView;
    private Dialog dialog;
    private OCRAdapter adapter;
    private boolean useGoogleOcr;
    /**
     * Set only in showResults(); the copy button uses it, so it stays null until results have been
     * shown.
     */
    private List<String> results;

    public OcrDialog( Context context) {
        this.context = context;
        contentView = LayoutInflater.from(context).inflate(R.layout.view_ocr, null, false);

        dialog = new Dialog(context, R.style.SettingDialogTheme);
        dialog.setContentView(contentView);

        contentView.findViewById(R.id.ocr_cancel)
                .setOnClickListener(this);
        contentView.findViewById(R.id.ocr_copy)
                .setOnClickListener(this);

        RecyclerView recyclerView = contentView.findViewById(R.id.ocr_recycler_view);
        // The adapter is kept so showResults() can hand it new results; the RecyclerView itself is
        // not kept.
        adapter = new OCRAdapter();

        LinearLayoutManager layoutManager = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false);
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(layoutManager);
    }

    public void setUseGoogleOcr( boolean useGoogleOcr) {
        this.useGoogleOcr = useGoogleOcr;
    }

    @Override
    public void onClick( View v) {
        if (v.getId() == R.id.ocr_cancel) {
            // The dialog is dismissed before tracking. Event names depend on useGoogleOcr and on
            // OcrTask's static source type.
            dismiss();
            if (useGoogleOcr) {
                if (OcrTask.getSourceType() == OcrTask.TYPE_CAMERA) {
                    Analytics.getInstance().logEvent("cemera_googleocr_cancel");
                } else {
                    Analytics.getInstance().logEvent("editor_googleocr_cancel");
                }
            } else {
                if (OcrTask.getSourceType() == OcrTask.TYPE_CAMERA) {
                    Analytics.getInstance().logEvent("cemera_ocr_cancel");
                } else {
                    Analytics.getInstance().logEvent("editor_ocr_cancel");
                }
            }
        } else {
            // Any view other than ocr_cancel is handled as copy; only ocr_cancel and ocr_copy get
            // this listener.
            ClipboardUtil.copy(results);
            ToastUtils.show(context, R.string.ocr_copy_success, new ToastConfig.ToastConfigBuilder().setGravity(Gravity.CENTER).build());
            dismiss();

            if (useGoogleOcr) {
                if (OcrTask.getSourceType() == OcrTask.TYPE_CAMERA) {
                    Analytics.getInstance().logEvent("cemera_googleocr_copy");
                } else {
                    Analytics.getInstance().logEvent("editor_googleocr_copy");
                }
            } else {
                if (OcrTask.getSourceType() == OcrTask.TYPE_CAMERA) {
                    Analytics.getInstance().logEvent("cemera_ocr_copy");
                } else {
                    Analytics.getInstance().logEvent("editor_ocr_copy");
                }
            }
        }
    }

    public void showResults(List<String> results) {
        this.results = results;
        // The adapter is updated before the activity checks, so its display analytics are logged
        // even when the dialog is not shown.
        adapter.updateResults(useGoogleOcr, results);
        if (context == null) {
            return;
        }
        // No dialog is shown on an Activity that is finishing or destroyed; isDestroyed() exists
        // only from API 17, so older versions check isFinishing() alone.
        if (context instanceof Activity
            && (((Activity)context).isFinishing()
            || (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1
            && ((Activity)context).isDestroyed()))) {
            return;
        }
        dialog.show();
    }

    public void dismiss() {
        if (context == null) {
            return;
        }
        if (context instanceof Activity
            && (((Activity)context).isFinishing()
            || (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1
            && ((Activity)context).isDestroyed()))) {
            return;
        }
        // cancel() rather than dismiss() also runs any cancel listener set on the dialog.
        dialog.cancel();
    }
}
