/*
 * Asks for a star rating and routes the user by it: fewer than five stars opens FeedbackDialog,
 * five opens GooglePlayDialog. build inflates the layout, sets its CustomRatingBar to five stars,
 * sizes the dialog and attaches a dismiss listener; show opens it. Rate us also logs the star
 * count, stores a preference flag and closes this dialog, while cancel and next only close it.
 */
package com.fenvidor.pdf.camera.scanner.feedback;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import com.fenvidor.pdf.camera.scanner.R;
import com.fenvidor.pdf.camera.scanner.analytics.Analytics;
import com.fenvidor.pdf.camera.scanner.analytics.AnalyticsEvent;
import com.fenvidor.pdf.camera.scanner.preference.AppPreferenceStore;
import com.fenvidor.pdf.camera.scanner.util.AppUtils;
import com.fenvidor.pdf.camera.scanner.util.RatingDialogUtils;

public class RatingDialog implements View.OnClickListener {
    private Context context;
    private Dialog dialog;
    private CustomRatingBar ratingBar;
    private TextView nextButton;
    private TextView rateUsButton;

    private RatingDialogUtils.FeedbackCallback callback;

    public RatingDialog(Context context, RatingDialogUtils.FeedbackCallback callback) {
        this.context = context;
        this.callback = callback;
    }

    public RatingDialog build() {
        View rateView = LayoutInflater.from(context).inflate(R.layout.rating_dialog, null,false);
        ratingBar = rateView.findViewById(R.id.ratingbar);
        // The row is rebuilt with five stars whatever count the layout set, matching the five-star
        // threshold in onClick.
        ratingBar.setCountNum(5);

        rateView.findViewById(R.id.rl_rating).getLayoutParams().height =
                (AppUtils.getScreenWidth(this.context) - AppUtils.dp2px(this.context, 80)) * 158 / 270;

        rateView.findViewById(R.id.rating_cancel).setOnClickListener(this);
        nextButton = rateView.findViewById(R.id.tv_next);
        rateUsButton = rateView.findViewById(R.id.tv_rateus);

        nextButton.setOnClickListener(this);
        rateUsButton.setOnClickListener(this);

        dialog = new Dialog(context, R.style.CongratulationDialogStyle);
        dialog.setContentView(rateView);
        WindowManager.LayoutParams layoutParams = dialog.getWindow().getAttributes();
        layoutParams.width = AppUtils.getScreenWidth(context) - AppUtils.dp2px(context, 80);
        dialog.getWindow().setAttributes(layoutParams);
        // This listener runs on every dismissal, including the Dialog closing itself and the
        // dismiss after rate us, so guide_close is logged with the count selected at that moment,
        // 0 if none.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                Analytics.getInstance().logEventParams("guide_close",new AnalyticsEvent("rate_close", ratingBar.getCountSelected()));
            }
        });
        return this;
    }

    public void show() {
        if (this.dialog != null && !this.dialog.isShowing()) {
            this.dialog.show();
            Analytics.getInstance().logEvent("guide_show");
        }
    }

    public void dismiss() {
        if (this.dialog != null && this.dialog.isShowing())
            this.dialog.dismiss();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rating_cancel:
                dismiss();
                break;
            case R.id.tv_next:
                dismiss();
                break;
            case R.id.tv_rateus:
                // With no star chosen a toast is shown, the dialog stays open, nothing is logged
                // and the preference is untouched.
                if (ratingBar.getCountSelected() == 0) {
                    Toast.makeText(context, R.string.rate_us_above, Toast.LENGTH_SHORT).show();
                    return;
                }

                // The callback reaches only FeedbackDialog; ratings 1 to 4 open it, while 5 opens
                // the store dialog, which takes none.
                if (ratingBar.getCountSelected() < 5){
                    new FeedbackDialog(context, callback).build().show();
                } else {
                    new GooglePlayDialog(context).build().show();
                }
                Analytics.getInstance().logEventParams("guide_rate", new AnalyticsEvent("rate_star",ratingBar.getCountSelected()));
                AppPreferenceStore appPreferenceStore = AppPreferenceStore.getInstance();
                // The rating_us flag is set only on this path, after a nonzero rating; the
                // follow-up dialog was shown before this dismiss, so it stays open once this one
                // closes.
                appPreferenceStore.putBoolean("rating_us", true);
                dismiss();
                break;
        }
    }
}
