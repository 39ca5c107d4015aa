/*
 * Turns the base dialog into a text-entry dialog. The message goes into the edit field instead of
 * the text view. Each time the dialog is shown, a handler message brings up the soft keyboard on
 * that field after a short delay. The handler holds the dialog only weakly and chooses its action
 * from the message code.
 */
package com.fenvidor.pdf.camera.scanner.view;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.fenvidor.pdf.camera.scanner.R;
import com.fenvidor.pdf.camera.scanner.util.Logger;

import java.lang.ref.WeakReference;

public class EditDialog extends AppDialog {
    /**
     * Handler() binds to the looper of the thread that runs the constructor, so the dialog must be
     * built on a thread that has one.
     */
    private DialogHandler handler = new DialogHandler(this);

    public EditDialog(Context context, int theme) {
        super(context, theme);
        mTextView.setVisibility(View.GONE);
        mEditView.setVisibility(View.VISIBLE);
        setLines(3);
        setOnShowListener(di -> EditDialog.this.onShow(di));
    }

    public EditDialog(Context context) {
        this(context, R.style.LeDialog);
    }

    private void onShow(DialogInterface dialog) {
        Logger.info("AppEditDialog", "onShow");

        // Code 2 makes the handler call showKeyboard about 50 ms after this show callback, outside
        // the callback itself.
        handler.sendEmptyMessageDelayed(2, 50L);
    }

    public void setLines(int lines) {
        mEditView.setLines(lines);
    }

    @Override
    public void setMessage(String message) {
        mEditView.setText(message);
        // Puts the cursor at the end of the text; null or empty text skips setSelection.
        if(!TextUtils.isEmpty(message)) {
            mEditView.setSelection(message.length());
        }
    }

    protected void hideKeyboard() {
        if (null == mEditView) {
            return;
        }

        InputMethodManager imm = (InputMethodManager) this.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        // The focused view is found through the Activity, so nothing is hidden when the context is
        // not an Activity or when nothing has focus.
        if (null != imm && this.getContext() instanceof Activity) {
            View v = ((Activity) this.getContext()).getCurrentFocus();
            if (null != v) {
                imm.hideSoftInputFromWindow(v.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
    }

    protected void showKeyboard() {
        if (null == mEditView) {
            return;
        }

        // The field is made focusable and given focus before the request, because showSoftInput
        // acts on the view that has input focus.
        mEditView.setFocusable(true);
        mEditView.setFocusableInTouchMode(true);
        mEditView.requestFocus();
        InputMethodManager imm = (InputMethodManager) this.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (null != imm) {
            imm.showSoftInput(mEditView, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    private static class DialogHandler extends Handler {
        private WeakReference<EditDialog> dialogRef;

        private DialogHandler(EditDialog dialog) {
            this.dialogRef = new WeakReference<EditDialog>(dialog);
        }

        @Override
        public void handleMessage(Message msg) {
            // Returns quietly once the dialog has been collected, so a late message does nothing.
            EditDialog dialog = dialogRef.get();
            if (dialog == null)
                return;
            switch (msg.what) {
                case 1:
                    dialog.hideKeyboard();
                    break;
                case 2:
                    dialog.showKeyboard();
                    break;
            }
        }
    }
}
