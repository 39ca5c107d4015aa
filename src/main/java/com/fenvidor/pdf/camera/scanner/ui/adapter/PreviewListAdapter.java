/*
 * Shows a list of page thumbnails, one per PreviewWrapper, and reports taps to a selection
 * listener. Holders are built from the pre_list_item layout. Each bind loads the wrapper's
 * document image into the holder's ImageView through the shared ImageLoader, paints the row
 * background by the wrapper's selected flag, and tags the row with its wrapper. The list is held
 * by reference, so a caller that changes it or a selected flag must notify the adapter for rows to
 * redraw.
 */
package com.fenvidor.pdf.camera.scanner.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.fenvidor.pdf.camera.scanner.MainApplication;
import com.fenvidor.pdf.camera.scanner.R;
import com.fenvidor.pdf.camera.scanner.image.ImageLoader;
import com.fenvidor.pdf.camera.scanner.image.ImageOptions;
import com.fenvidor.pdf.camera.scanner.util.FileUtils;
import com.fenvidor.pdf.camera.scanner.preview.PreviewWrapper;
import com.fenvidor.pdf.camera.scanner.view.AppRecyclerView;

import java.util.ArrayList;

public class PreviewListAdapter extends AppRecyclerView.BaseItemAdapter{


    private Context context;

    /**
     * The caller's own list object; getItemCount and bindViewHolder read it on every call, so its
     * current size and contents decide what is shown.
     */
    private ArrayList<PreviewWrapper> previews;

    private PreviewListAdapter.OnPictureSelectListener listener;

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Same delegation as in BaseItemAdapter: every holder comes from createItemHolder.
        return createItemHolder(parent, viewType);
    }

    public PreviewListAdapter(Context context, ArrayList<PreviewWrapper> list, PreviewListAdapter.OnPictureSelectListener listener) {
        this.context = context;
        this.previews = list;
        this.listener = listener;
    }

    @Override
    public AppRecyclerView.BaseViewHolder createItemHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(MainApplication.getInstance()).inflate(R.layout.pre_list_item, parent, false);
        PreviewListAdapter.PreviewHolder holder = new PreviewListAdapter.PreviewHolder(view);
        return holder;
    }

    @Override
    public void bindViewHolder(AppRecyclerView.BaseViewHolder viewHolder, final int position) {
        // Every holder here comes from createItemHolder, so the check passes for all rows; it
        // guards the cast because the adapter extends the raw BaseItemAdapter.
        if (viewHolder instanceof PreviewListAdapter.PreviewHolder) {
            PreviewListAdapter.PreviewHolder holder = (PreviewListAdapter.PreviewHolder) viewHolder;

            final PreviewWrapper wrapper = previews.get(position);

            ImageLoader.getInstance().load(context,holder.imageView,new ImageOptions.Builder().path(FileUtils.getPath(wrapper.doc)).build());

            // Selected rows get the pre_item_bolder color and all others the window background;
            // both branches set a color, so a recycled holder never keeps the highlight of the
            // item it showed before.
            if (wrapper.selected){
                holder.itemView.setBackgroundColor(context.getResources().getColor(R.color.pre_item_bolder));
            }else {
                holder.itemView.setBackgroundColor(context.getResources().getColor(R.color.windowBackground));
            }

            holder.itemView.setTag(wrapper);
            // The lambda captures this position's wrapper; rebinding a recycled holder replaces
            // both the tag and the listener.
            holder.itemView.setOnClickListener(view -> onItemClick(wrapper,view));

        }

    }


    private void onItemClick(PreviewWrapper wrapper, View v){
       // Only tagged rows pass, and the wrapper handed on is the captured one, not the tag. The
       // listener is called without a null check, so the constructor must receive one.
       if (v.getTag() == null || !(v.getTag() instanceof PreviewWrapper))return;
        listener.onSeletePic(wrapper);
    }



    @Override
    public int getItemCount() {
        return previews.size();
    }


    public interface OnPictureSelectListener {

        void onSeletePic(PreviewWrapper wrapper);
    }

    class PreviewHolder extends AppRecyclerView.BaseViewHolder {

       public ImageView imageView;

        public PreviewHolder(View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.item_pre_img);
        }
    }

}
