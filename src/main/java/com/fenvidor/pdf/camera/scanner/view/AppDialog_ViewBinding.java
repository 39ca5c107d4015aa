/*
 * Connects an AppDialog to its inflated layout; ButterKnife.bind(this) resolves to this class for
 * AppDialog. The constructor fills the dialog's four view fields and attaches debounced click
 * listeners to the two buttons, which call clickNegative and clickPositive. unbind undoes this
 * once; a second call throws because the target is already cleared.
 */
package com.fenvidor.pdf.camera.scanner.view;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.fenvidor.pdf.camera.scanner.R;

public class AppDialog_ViewBinding implements Unbinder {
    private AppDialog target;

    private View negativeButton;

    private View positiveButton;

    public AppDialog_ViewBinding(final AppDialog target, View view) {
        this.target = target;

        target.mTextView = Utils.findRequiredViewAsType(view, R.id.dialog_normal_text, "field 'mTextView'", TextView.class);
        target.mEditView = Utils.findRequiredViewAsType(view, R.id.dialog_normal_edit, "field 'mEditView'", EditText.class);
        // One lookup serves both the field and the click handler. castView then checks that the
        // found view is a TextView and throws, naming the field, if it is not.
        View view2 = Utils.findRequiredView(view, R.id.dialog_normal_negative, "field 'mNegativeView' and method 'clickNegative'");
        target.mNegativeView = Utils.castView(view2, R.id.dialog_normal_negative, "field 'mNegativeView'", TextView.class);
        negativeButton = view2;
        // The debounced listener ignores further clicks on any debounced view until a runnable
        // posted by the first click re-enables them, so a fast double tap runs the handler once.
        view2.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.clickNegative();
            }
        });
        view2 = Utils.findRequiredView(view, R.id.dialog_normal_positive, "field 'mPositiveView' and method 'clickPositive'");
        target.mPositiveView = Utils.castView(view2, R.id.dialog_normal_positive, "field 'mPositiveView'", TextView.class);
        positiveButton = view2;
        view2.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.clickPositive();
            }
        });
    }

    @Override
    public void unbind() {
        AppDialog target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.mTextView = null;
        target.mEditView = null;
        target.mNegativeView = null;
        target.mPositiveView = null;

        // Listeners are detached before the references are dropped, since each anonymous listener
        // keeps the dialog reachable.
        negativeButton.setOnClickListener(null);
        negativeButton = null;
        positiveButton.setOnClickListener(null);
        positiveButton = null;
    }
}
