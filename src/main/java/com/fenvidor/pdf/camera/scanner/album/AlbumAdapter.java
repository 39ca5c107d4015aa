/*
 * Feeds a three-column album grid from one folder's photo list. Each holder is bound by
 * ButterKnife and shows a rounded thumbnail; the selection markers stay hidden until the image has
 * loaded, then follow photo.selected. A tap flips the photo's selected flag and reports it to the
 * presenter, which owns the list of picked photos.
 */
package com.fenvidor.pdf.camera.scanner.album;

import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.fenvidor.pdf.camera.scanner.GlideApp;
import com.fenvidor.pdf.camera.scanner.MainApplication;
import com.fenvidor.pdf.camera.scanner.R;
import com.fenvidor.pdf.camera.scanner.util.DisplayUtils;

import java.util.ArrayList;
import java.util.List;

public class AlbumAdapter extends RecyclerView.Adapter<AlbumAdapter.ViewHolder> {
    /**
     * Width of one cell: the screen width less 20 pixels, split three ways, e.g. (1080 - 20) / 3 =
     * 353. Field initializers run before the constructor body, so placeholderOptions can use it.
     */
    int itemSize = (DisplayUtils.getScreenWidth(MainApplication.getInstance()) - 20) / 3;
    List<SelectedImage> photos;
    RequestOptions placeholderOptions;

    RequestOptions thumbnailOptions;
    AlbumContract.Presenter presenter;

    public AlbumAdapter(AlbumContract.Presenter presenter, AlbumFolder folder) {
        placeholderOptions = new RequestOptions().override(itemSize, itemSize);
        thumbnailOptions = RequestOptions.bitmapTransform(new RoundedCornersTransformation(10));
        this.presenter = presenter;
        setFolder(folder);
    }

    /**
     * A null folder gives an empty list; otherwise the adapter shares the folder's own photos
     * list, so changes to folder.photos appear on the next refresh.
     */
    public void setFolder(AlbumFolder folder) {
        if (folder == null) {
            photos = new ArrayList<>();
        } else {
            photos = folder.photos;
        }
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_album_photo, parent, false);
        ViewHolder viewHolder = new ViewHolder(view);
        // Fills unselectView and selectText and wires the image tap to onClick; bind relies on
        // these fields being set.
        ButterKnife.bind(viewHolder, view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        holder.bind(photos.get(position));
    }

    @Override
    public int getItemCount() {
        return photos == null ? 0 : photos.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        SelectedImage photo;
        View rootView;
        public ImageView imageView;
        @BindView(R.id.item_album_photo_unselect)
        ImageView unselectView;

        @BindView(R.id.item_album_photo_select)
        TextView selectText;

        public ViewHolder(View itemView) {
            super(itemView);
            rootView = itemView;
            imageView = itemView.findViewById(R.id.item_album_photo_image_view);
            // Shows the placeholder until bind loads the real photo into the same view.
            GlideApp.with(itemView).load(R.drawable.placeholder_big).apply(placeholderOptions).apply(thumbnailOptions).into(imageView);
        }

        /**
         * Both markers are hidden first and shown only when the photo is ready, so a recycled
         * holder never shows an old selection. Counts above 99, e.g. 100, use 12 sp text so three
         * digits fit; others use 15 sp.
         */
        public void bind(SelectedImage photo) {
            this.photo = photo;
            selectText.setVisibility(View.INVISIBLE);
            unselectView.setVisibility(View.INVISIBLE);
            GlideApp.with(rootView).load(photo.path).apply(placeholderOptions).apply(thumbnailOptions).listener(new RequestListener<Drawable>() {

                @Override
                public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                    return false;
                }

                @Override
                public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource,
                                 boolean isFirstResource) {
                    // The marker appears only after a load succeeds; a failed load leaves both
                    // markers hidden.
                    updateSelection();
                    return false;
                }
            }).into(imageView);
            if (photo.count > 99) {
                selectText.setTextSize(12.0f);
            } else {
                selectText.setTextSize(15.0f);
            }
            selectText.setText(String.valueOf(photo.count));
        }

        /**
         * The markers are not changed here; they follow photo.selected the next time bind runs and
         * the image is ready.
         */
        @OnClick
        void onClick() {
            photo.selected = !photo.selected;
            if (photo.selected) {
                presenter.selectPhoto(photo);
            } else {
                presenter.unselectPhoto(photo);
            }
        }

        private void updateSelection() {
            if (photo.selected) {
                selectText.setVisibility(View.VISIBLE);
                unselectView.setVisibility(View.INVISIBLE);
            } else {
                selectText.setVisibility(View.INVISIBLE);
                unselectView.setVisibility(View.VISIBLE);
            }
        }

    }
}
