/*
 * Shows a dialog that invites the user to rate the app in the store. build inflates and sizes the
 * layout the same way as the feedback dialog and wires both buttons to onClick; show opens it and
 * logs a show event. The rate button opens this app's store listing and then dismisses, while
 * cancel dismisses and logs. No callback is held, so closing it reports nothing to the caller.
 */
package com.fenvidor.pdf.camera.scanner.feedback;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.fenvidor.pdf.camera.scanner.R;
import com.fenvidor.pdf.camera.scanner.analytics.Analytics;
import com.fenvidor.pdf.camera.scanner.util.AppUtils;

public class GooglePlayDialog implements View.OnClickListener {
    private TextView rateButton;

    private Context context;
    private Dialog dialog;

    public GooglePlayDialog(Context context) {
        this.context = context;
    }

    public GooglePlayDialog build() {
        View rateView = LayoutInflater.from(context).inflate(R.layout.open_googleplay_dialog, null, false);
        // Content height is the dialog width times 158/270, matching the window width set below.
        rateView.findViewById(R.id.ll_content).getLayoutParams().height =
                (AppUtils.getScreenWidth(this.context) - AppUtils.dp2px(this.context, 80)) * 158 / 270;
        rateButton = rateView.findViewById(R.id.tv_feedback);
        rateButton.setOnClickListener(this);
        rateView.findViewById(R.id.googleplay_cancel).setOnClickListener(this);

        dialog = new Dialog(context, R.style.CongratulationDialogStyle);
        dialog.setContentView(rateView);
        WindowManager.LayoutParams layoutParams = dialog.getWindow().getAttributes();
        layoutParams.width = AppUtils.getScreenWidth(context) - AppUtils.dp2px(context, 80);
        dialog.getWindow().setAttributes(layoutParams);
        return this;
    }

    public void show() {
        // The show event is logged only when the dialog was not already open.
        if (this.dialog != null && !this.dialog.isShowing()) {
            this.dialog.show();
            Analytics.getInstance().logEvent("guide_5star_show");
        }
    }

    public void dismiss() {
        if (this.dialog != null && this.dialog.isShowing())
            this.dialog.dismiss();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.googleplay_cancel:
                dismiss();
                Analytics.getInstance().logEvent("guide_5star_cancel");
                break;
            case R.id.tv_feedback:
                // The address ends in context.getPackageName(), so it points at the listing of
                // whichever package this runs in.
                AppUtils.openUrl(context, "https://play.google.com/store/apps/details?id=" + context.getPackageName(), true);
                dismiss();
                break;
        }
    }
}
