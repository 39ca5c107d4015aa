/*
 * Looks up each of the seven views that PreviewActivity marks with @BindView in the given root
 * view and assigns them to its fields; unbind clears those fields again.
 */
package com.fenvidor.pdf.camera.scanner.ui;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.fenvidor.pdf.camera.scanner.R;
import com.fenvidor.pdf.camera.scanner.view.AppRecyclerView;
import com.fenvidor.pdf.camera.scanner.view.TopBar;

public class PreviewActivity_ViewBinding implements Unbinder {
  private PreviewActivity target;

  public PreviewActivity_ViewBinding(PreviewActivity target, View source) {
    this.target = target;

    // Each required lookup throws when its id is missing from the layout or, for the typed ones,
    // when the view has another type; the quoted field name appears in that error.
    target.mViewPager = Utils.findRequiredViewAsType(source, R.id.pre_viewpager, "field 'mViewPager'", ViewPager.class);
    target.mEdit = Utils.findRequiredView(source, R.id.edit_pre, "field 'mEdit'");
    target.mOCR = Utils.findRequiredView(source, R.id.ocr_pre, "field 'mOCR'");
    target.mDeleteView = Utils.findRequiredView(source, R.id.delete_preview, "field 'mDeleteView'");
    target.mWhichPage = Utils.findRequiredViewAsType(source, R.id.which_page, "field 'mWhichPage'", TextView.class);
    target.mListView = Utils.findRequiredViewAsType(source, R.id.pre_listview, "field 'mListView'", AppRecyclerView.class);
    target.mTopBar = Utils.findRequiredViewAsType(source, R.id.titlebar, "field 'mTopBar'", TopBar.class);
  }

  @Override
  public void unbind() {
    PreviewActivity target = this.target;
    // The target reference is cleared on the first call, so a second unbind fails here instead of
    // nulling the fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mViewPager = null;
    target.mEdit = null;
    target.mOCR = null;
    target.mDeleteView = null;
    target.mWhichPage = null;
    target.mListView = null;
    target.mTopBar = null;
  }
}
