/*
 * A dialog with a message text, an edit field and negative and positive buttons. It is inflated
 * from the dialog layout and bound by ButterKnife in the constructor, so setters may be called
 * right after construction. A button click may dismiss the dialog and then reports to a
 * ButtonListener. The positive callback carries the message text when it is visible, otherwise the
 * edit field's text. show sizes the window after showing it.
 */
package com.fenvidor.pdf.camera.scanner.view;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.fenvidor.pdf.camera.scanner.R;

public class AppDialog extends Dialog {


    @BindView(R.id.dialog_normal_text)
    TextView mTextView;

    @BindView(R.id.dialog_normal_edit)
    EditText mEditView;

    @BindView(R.id.dialog_normal_negative)
    TextView mNegativeView;

    @BindView(R.id.dialog_normal_positive)
    TextView mPositiveView;

    private ButtonListener listener;

    /**
     * When false, the buttons leave the dialog open and only report the click, so the listener
     * decides when to dismiss.
     */
    private boolean autoDismiss = true;
    /**
     * Width in pixels used by show; zero selects the dialog_width dimension instead.
     */
    private int titleWidth;

    public AppDialog(Context context, int themeResId) {
        super(context, themeResId);
        //init DialogView
        setContentView(LayoutInflater.from(getContext()).inflate(R.layout.dialog, null, false));


        // Binding must follow setContentView, because the views are looked up in the content just
        // set.
        ButterKnife.bind(this);
    }

    public AppDialog(Context context) {
        this(context, R.style.LeDialog);
    }


    public void setMessage(int resId){
        setMessage(getContext().getResources().getString(resId));
    }

    public void setMessage(String msg){
        mTextView.setText(msg);
    }

    public void setNegativeText(int resId){
          setNegativeText(getContext().getResources().getString(resId));
    }

    public void setNegativeText(String text){
        mNegativeView.setText(text);
    }

    public void setPositiveText(int resId){
        setPositiveText(getContext().getResources().getString(resId));
    }

    public void setPositiveText(String text){
        mPositiveView.setText(text);
    }

    public void setButtonListener(ButtonListener listener){
        this.listener = listener;
    }

    @OnClick(R.id.dialog_normal_negative)
    void clickNegative(){
        // With autoDismiss on, the dialog is already dismissed when the listener runs; with a null
        // listener the click only dismisses.
        if (autoDismiss){
            dismiss();
        }
        if (listener != null){
            listener.onNegativeClick();
        }
    }


    @OnClick(R.id.dialog_normal_positive)
    void clickPositive(){
        if (autoDismiss){
            dismiss();
        }
        if (listener != null){
            // Visibility picks the source: a visible message text is returned as is, while a gone
            // or invisible one returns what was typed in the edit field.
            listener.onPositiveClick(mTextView.getVisibility() == View.VISIBLE ? mTextView.getText().toString() : mEditView.getText().toString());
        }
    }


    public void setAutoDismiss(boolean dismis){
        autoDismiss = dismis;
    }


    @Override
    public void show() {
        super.show();
        Window window = getWindow();
        if (window != null){
            // Only the width is forced; the height stays WRAP_CONTENT.
            window.setLayout(titleWidth == 0 ? getContext().getResources().getDimensionPixelSize(R.dimen.dialog_width) : titleWidth,ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    public interface ButtonListener {

        void onNegativeClick();

        void onPositiveClick(String msgOrLable);
    }
}
