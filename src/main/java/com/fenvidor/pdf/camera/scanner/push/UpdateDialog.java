/*
 * Wraps an Android Dialog built from the update_dialog layout, with a close icon and a confirm
 * text view. Callers set title, message and listener, then call build, which inflates the views
 * and creates the Dialog. Before build, show and dismiss do nothing and isShowing returns false.
 * Every dismissal reaches Listener.onClose.
 */
package com.fenvidor.pdf.camera.scanner.push;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenvidor.pdf.camera.scanner.R;
import com.fenvidor.pdf.camera.scanner.util.AppUtils;

public class UpdateDialog implements View.OnClickListener {

    private Context context;
    private ImageView closeButton;
    private Listener listener;
    private TextView titleView, messageView, firmView;

    /**
     * Only stored and returned here; FirebasePushManager uses it to decide whether closing reopens
     * the dialog or clears the saved message.
     */
    private boolean pending;
    private String title, message, firm;
    private Dialog dialog;

    public UpdateDialog(Context context) {
        this.context = context;
    }

    public boolean isPending() {
        return pending;
    }

    public void setPending(boolean pending) {
        this.pending = pending;
    }

    public UpdateDialog build() {
        View convertView = LayoutInflater.from(context).inflate(R.layout.update_dialog, null, false);
        // The icon area height is the screen width less 110dp, scaled by 105/248 in integer math.
        // Example: a 1080px screen with 110dp as 330px gives 750*105/248 = 317px.
        convertView.findViewById(R.id.rl_icon).getLayoutParams().height = (AppUtils.getScreenWidth(context) - AppUtils.dp2px(context, 110.0F)) * 105 / 248;
        closeButton = convertView.findViewById(R.id.iv_close);
        closeButton.setOnClickListener(this);
        titleView = convertView.findViewById(R.id.tv_title);
        if (!TextUtils.isEmpty(title)) {
            titleView.setText(title);
        }
        messageView = convertView.findViewById(R.id.tv_msg);
        if (!TextUtils.isEmpty(message)) {
            messageView.setText(message);
        }
        firmView = convertView.findViewById(R.id.tv_firm);
        if (!TextUtils.isEmpty(firm)) {
            firmView.setText(firm);
        }
        firmView.setOnClickListener(this);
        dialog = new Dialog(context, R.style.customDialog);
        dialog.setContentView(convertView);
        WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
        // The dialog width is 250/360 of the screen width, which is 750px on a 1080px screen.
        params.width = AppUtils.getScreenWidth(context) * 250 / 360;
        dialog.getWindow().setAttributes(params);
        // Touching outside does not close the dialog; this setting does not affect the back key.
        dialog.setCanceledOnTouchOutside(false);
        // Fires on any dismissal, whether from the close icon, the confirm button or code.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (listener != null) {
                    listener.onClose(UpdateDialog.this);
                }
            }
        });
        return this;
    }

    public UpdateDialog setListener(Listener listener) {
        this.listener = listener;
        return this;
    }

    public UpdateDialog setTitle(String title) {
        this.title = title;
        return this;
    }

    public UpdateDialog setMessage(String message) {
        this.message = message;
        return this;
    }

    public void show() {
        if (dialog != null && !dialog.isShowing()) {
            dialog.show();
        }
    }

    public void dismiss() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    public boolean isShowing() {
        return dialog != null && dialog.isShowing();
    }

    public interface Listener {

        void onFirmClick(UpdateDialog dialog, View v);

        void onClose(UpdateDialog dialog);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case(R.id.iv_close):
                dismiss();
                break;
            // The listener runs before dismiss, so onFirmClick comes first and onClose follows it.
            case(R.id.tv_firm):
                if (listener != null) {
                    listener.onFirmClick(this, v);
                }
                dismiss();
                break;
            default:
                break;
        }
    }
}
