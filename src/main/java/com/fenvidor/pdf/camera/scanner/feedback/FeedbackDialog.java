/*
 * Shows a dialog where the user types feedback, logs that text as an analytics event and tells the
 * caller through FeedbackCallback when the dialog is closed. build inflates the layout, sizes it
 * and creates the Dialog; show and dismiss then act on that Dialog and log events. The send button
 * refuses blank text and otherwise logs it and dismisses, while cancel dismisses and logs a close
 * event.
 */
package com.fenvidor.pdf.camera.scanner.feedback;

import android.app.Dialog;
import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.fenvidor.pdf.camera.scanner.R;
import com.fenvidor.pdf.camera.scanner.analytics.Analytics;
import com.fenvidor.pdf.camera.scanner.analytics.AnalyticsEvent;
import com.fenvidor.pdf.camera.scanner.util.AppUtils;
import com.fenvidor.pdf.camera.scanner.util.RatingDialogUtils;

/**
 * Free-text feedback dialog. build() must run before show(), otherwise show() does nothing.
 */
public class FeedbackDialog implements View.OnClickListener {
    private Context context;
    private Dialog dialog;
    private TextView feedbackButton;
    private EditText feedbackInput;
    private RatingDialogUtils.FeedbackCallback callback;

    public FeedbackDialog(Context context, RatingDialogUtils.FeedbackCallback callback) {
        this.context = context;
        this.callback = callback;
    }

    public FeedbackDialog build() {
        View rateView = LayoutInflater.from(context).inflate(R.layout.feedback_dialog, null, false);
        rateView.findViewById(R.id.feedback_cancel).setOnClickListener(this);
        // The content height is the dialog width times 158/270: on a 1080 px screen where
        // dp2px(context, 80) returns 240, (1080 - 240) * 158 / 270 = 491 px after integer
        // division.
        rateView.findViewById(R.id.ll_content).getLayoutParams().height =
                (AppUtils.getScreenWidth(this.context) - AppUtils.dp2px(this.context, 80)) * 158 / 270;
        feedbackButton = rateView.findViewById(R.id.tv_feedback);
        feedbackButton.setOnClickListener(this);
        feedbackInput = rateView.findViewById(R.id.et_feedback);
        feedbackInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        dialog = new Dialog(context, R.style.CongratulationDialogStyle);
        dialog.setContentView(rateView);
        WindowManager.LayoutParams layoutParams = dialog.getWindow().getAttributes();
        // The window width uses the same screen width minus 80 dp as the content height above, so
        // the two stay in that proportion.
        layoutParams.width = AppUtils.getScreenWidth(context) - AppUtils.dp2px(context, 80);
        dialog.getWindow().setAttributes(layoutParams);
        return this;
    }

    public void show() {
        // Logging happens only when the dialog actually opens, so a repeated show call records no
        // second event.
        if (this.dialog != null && !this.dialog.isShowing()) {
            this.dialog.show();
            Analytics.getInstance().logEvent("guide_feedback_show");
        }
    }

    public void dismiss() {
        // The callback fires only when this method closes a showing dialog, so a second call does
        // nothing; a dismissal the Dialog performs by itself does not pass through here.
        if (this.dialog != null && this.dialog.isShowing()){
            this.dialog.dismiss();
            if (callback != null){
                callback.onFeedbackDialogDismissed();
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.feedback_cancel:
                dismiss();
                Analytics.getInstance().logEvent("guide_feedback_close");
                break;
            case R.id.tv_feedback:
                // Empty or whitespace-only text shows a toast and returns with the dialog still
                // open; otherwise the untrimmed text is logged, then dismiss closes the dialog and
                // triggers the callback.
                if (TextUtils.isEmpty(feedbackInput.getText().toString().trim())){
                    Toast.makeText(context, R.string.write_down_feedback, Toast.LENGTH_SHORT).show();
                    return;
                }
                Analytics.getInstance().logEventParams("guide_feedback_feedback", new AnalyticsEvent("rate_mess",feedbackInput.getText().toString()));
                dismiss();
                break;
        }
    }
}
