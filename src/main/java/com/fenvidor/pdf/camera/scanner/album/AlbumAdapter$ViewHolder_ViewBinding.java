/*
 * Binds the album grid item's views to its holder: the constructor finds the unselect image and
 * the selected-count text by id and routes taps on the photo image to the holder's onClick through
 * a debouncing listener. unbind clears these fields and removes the listener, and a second call
 * throws IllegalStateException.
 */
package com.fenvidor.pdf.camera.scanner.album;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.fenvidor.pdf.camera.scanner.R;

public class AlbumAdapter$ViewHolder_ViewBinding implements Unbinder {
  private AlbumAdapter.ViewHolder target;

  private View clickedView;

  public AlbumAdapter$ViewHolder_ViewBinding(final AlbumAdapter.ViewHolder target, View view) {
    this.target = target;

    target.unselectView = Utils.findRequiredViewAsType(view, R.id.item_album_photo_unselect, "field 'unselectView'", ImageView.class);
    target.selectText = Utils.findRequiredViewAsType(view, R.id.item_album_photo_select, "field 'selectText'", TextView.class);
    // Kept in a field so unbind can remove the listener it sets.
    clickedView = Utils.findRequiredView(view, R.id.item_album_photo_image_view, "method 'onClick'");
    clickedView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick();
      }
    });
  }

  @Override
  public void unbind() {
    AlbumAdapter.ViewHolder target = this.target;
    // target is nulled first, so a repeated unbind is caught here before it touches the views.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.unselectView = null;
    target.selectText = null;

    clickedView.setOnClickListener(null);
    clickedView = null;
  }
}
