/*
 * RecyclerView adapter that shows each OCR result string as a row with its 1-based position and
 * logs a display analytics event whenever the results are replaced. OcrDialog calls
 * updateResults(), which swaps the list and redraws. For Google results the event waits one second
 * and then counts the laid-out lines of the most recently bound row; otherwise it counts the
 * result strings at once.
 */
package com.fenvidor.pdf.camera.scanner.OCR;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.fenvidor.pdf.camera.scanner.R;
import com.fenvidor.pdf.camera.scanner.analytics.Analytics;
import com.fenvidor.pdf.camera.scanner.analytics.AnalyticsEvent;
import com.fenvidor.pdf.camera.scanner.util.Logger;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class OCRAdapter extends RecyclerView.Adapter<OCRAdapter.ViewHolder> {

    /**
     * Replaced by updateResults(); it starts empty, so getItemCount() is 0 before any results
     * arrive.
     */
    public List<String> items = new ArrayList<>();
    /**
     * Last holder bound in onBindViewHolder; reportLineCount reads its TextView, so with several
     * rows only that one row's lines are counted.
     */
    private RecyclerView.ViewHolder currentHolder;

    class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.ocr_data)
        TextView dataTextView;

        @BindView(R.id.ocr_position)
        TextView positionTextView;

        public ViewHolder(View itemView) {
            super(itemView);
        }

        public void bindData(String data) {
            // Evaluated left to right, so the sum comes first: when getAdapterPosition() is 0 this shows "1", not
            // "01".
            positionTextView.setText(getAdapterPosition() + 1 + "");
            dataTextView.setText(data);
        }
    }

    /**
     * useGoogleOcr is true when OcrDialog was set up for Google OCR. That path reports the displayed
     * line count after a one-second delay on the main thread, so the text has been laid out first.
     * The other path reports the number of result strings right away.
     */
    public void updateResults(boolean useGoogleOcr, List<String> data) {
        // The list is kept by reference, so later changes to the caller's list also show up here.
        items = data;

        notifyDataSetChanged();
        if (useGoogleOcr) {
            //延迟一秒后统计显示的行数
            Observable.timer(1, TimeUnit.SECONDS).observeOn(AndroidSchedulers.mainThread())
                    .subscribe(aLong -> {
                        reportLineCount(aLong);
                    });
        } else {
            if (OcrTask.getSourceType() == OcrTask.TYPE_CAMERA) {
                // Example: three result strings from the camera screen log cemera_ocr_show with
                // the value 3.
                Analytics.getInstance().logEventParams("cemera_ocr_show", new AnalyticsEvent("cemera_ocr_show", data.size()));
            } else {
                Analytics.getInstance().logEventParams("editor_ocr_show", new AnalyticsEvent("editor_ocr_show", data.size()));
            }
        }
    }

    // 统计ocr扫描行数，取的是界面上实际显示的行数
    private void reportLineCount(Long aLong) {
        int lineCount = 0;
        // currentHolder is null if no row has been bound yet, for example with an empty list; the
        // count is then reported as 0.
        if (currentHolder != null) {
            try {
                TextView dataTextView = currentHolder.itemView.findViewById(R.id.ocr_data);
                if (dataTextView != null) {
                    lineCount = dataTextView.getLineCount();
                }
            } catch (Exception e) {
                Logger.error("OCRAdatper", e);
            }
        }
        Logger.debug("OCRAdatper", "OCR 扫描行数：" + lineCount);
        if (OcrTask.getSourceType() == OcrTask.TYPE_CAMERA) {
            Analytics.getInstance().logEventParams("cemera_googleocr_show", new AnalyticsEvent("cemera_googleocr_show", lineCount));
        } else {
            Analytics.getInstance().logEventParams("editor_googleocr_show", new AnalyticsEvent("editor_googleocr_show", lineCount));
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_ocr, parent, false);
        ViewHolder vh = new ViewHolder(view);
        // Binding here fills dataTextView and positionTextView before bindData uses them.
        ButterKnife.bind(vh, view);
        return vh;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        holder.bindData(items.get(position));
        currentHolder = holder;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
