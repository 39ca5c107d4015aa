/*
 * Wraps a full-screen Dialog that shows an animated GIF while work runs, with an optional cancel
 * button, or an invisible, undimmed overlay for type -1. The window's default dim amount is saved
 * when the dialog is built, so a later show can restore it after a type -1 show cleared it. A
 * cancelable dialog is cancelled by back, by outside touches and by taps on the content. The
 * listener passed with a show is then called once.
 */
package com.fenvidor.pdf.camera.scanner.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.fenvidor.pdf.camera.scanner.GlideApp;
import com.fenvidor.pdf.camera.scanner.MainApplication;
import com.fenvidor.pdf.camera.scanner.R;
import com.fenvidor.pdf.camera.scanner.util.DisplayUtils;

public class LoadingDialog implements DialogInterface.OnCancelListener, View.OnClickListener {

    Context context;
    Dialog dialog;
    View rootView;
    ImageView gifView;
    ImageView cancelButton;
    float dimAmount;
    public DialogInterface.OnCancelListener cancelListener;
    public LoadingDialog(Context context) {
        this(context, false);
    }
    public LoadingDialog(Context context, boolean cancelable) {
        View content = LayoutInflater.from(context).inflate(R.layout.view_loading, null, false);
        // setOnClickListener makes the view clickable, so the setClickable(cancelable) call below
        // has to come after it; that way a non-cancelable dialog ignores taps.
        content.setOnClickListener(this);
        dialog = new Dialog(context, R.style.SettingDialogTheme);
        gifView = content.findViewById(R.id.loading_gif);
        cancelButton = content.findViewById(R.id.loading_cancel);
        this.context = context;
        rootView = content;
        dialog.setContentView(content, new ViewGroup.LayoutParams(DisplayUtils.getScreenWidth(context),DisplayUtils.getScreenHeight(context)));
        dimAmount = dialog.getWindow().getAttributes().dimAmount;
        dialog.setCancelable(cancelable);
        dialog.setCanceledOnTouchOutside(cancelable);
        rootView.setClickable(cancelable);
        if(cancelable) {
            // Registered only when cancelable, so cancelListener is never called for a
            // non-cancelable dialog, even though dismiss() still cancels it.
            dialog.setOnCancelListener(this);
        }
    }

    @Override
    public void onClick(View v) {
        dismiss();
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        if (cancelListener != null) {
            cancelListener.onCancel(dialog);
            // Cleared after one call, so a later cancel cannot reuse a callback from an earlier
            // show.
            cancelListener = null;
        }
    }

    public void show() {
        showType(1);
    }

    public void showTypeWithCancel(int type, DialogInterface.OnCancelListener listener) {
        if (dialog == null) {
            return;
        }
        Context context = dialog.getContext();
        // Showing on a finishing Activity, or while already showing, returns before anything
        // changes, and the listener passed in is dropped.
        if (context instanceof Activity && ((Activity) context).isFinishing()) {
            return;
        }
        if (dialog.isShowing()) {
            return;
        }
        dialog.show();
        // Unknown types keep this GIF and leave the cancel button as it was; type 2 is the only
        // type that shows the button.
        Integer imgId = R.drawable.loading_ocr;
        switch (type) {
            case 0:
                imgId = R.drawable.loading_go;
                cancelButton.setVisibility(View.GONE);
                break;
            case 1:
                imgId = R.drawable.loading_come;
                cancelButton.setVisibility(View.GONE);
                break;
            case 2:
                imgId = R.drawable.loading_ocr;
                cancelButton.setVisibility(View.VISIBLE);
                break;
            // Returns before the GIF load and before the listener is stored, so cancelListener
            // keeps whatever an earlier show left there.
            case -1:
                cancelButton.setVisibility(View.GONE);
                gifView.setVisibility(View.GONE);
                dialog.getWindow().setDimAmount(0);
                return;
            default:
                break;
        }
        // Undoes a type -1 show of this dialog.
        gifView.setVisibility(View.VISIBLE);
        dialog.getWindow().setDimAmount(dimAmount);
        GlideApp.with(MainApplication.getInstance().getApplicationContext())
                .asGif().override(DisplayUtils.dpToPx(53),DisplayUtils.dpToPx(53)).load(imgId).into(gifView);
        cancelListener = listener;
    }

    public void showType(int type) {
      showTypeWithCancel(type, null);
    }


    public void dismiss() {
        if (dialog == null) {
            return;
        }
        if (context == null) {
            return;
        }
        if (context instanceof Activity) {
            // Skips cancelling when the Activity is finishing or, on API 17 and later where
            // isDestroyed exists, already destroyed.
            if (((Activity) context).isFinishing() || Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && ((Activity) context).isDestroyed()) {
                return;
            }
        }
        // Uses cancel rather than dismiss, so the OnCancelListener of a cancelable dialog also
        // fires on a content tap.
        dialog.cancel();
    }
}
