/*
 * Supplies one PreviewImageView page per PreviewWrapper to a ViewPager and loads each page's
 * document image through the shared ImageLoader. Created views are remembered in a map keyed by
 * wrapper, so instantiateItem can hand back the view made for the same wrapper. destroyItem takes
 * a view out of both the container and the map. Because getItemPosition always answers
 * POSITION_NONE, each notifyDataSetChanged makes the pager destroy and instantiate every page it
 * holds.
 */
package com.fenvidor.pdf.camera.scanner.ui.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.fenvidor.pdf.camera.scanner.image.ImageLoader;
import com.fenvidor.pdf.camera.scanner.image.ImageOptions;
import com.fenvidor.pdf.camera.scanner.util.FileUtils;
import com.fenvidor.pdf.camera.scanner.preview.PreviewWrapper;
import com.fenvidor.pdf.camera.scanner.view.PreviewImageView;

import java.util.ArrayList;
import java.util.HashMap;

public class PreviewPagerAdapter extends PagerAdapter {


    /**
     * Holds at most one view per wrapper key; entries leave only through destroyItem.
     */
    private HashMap<PreviewWrapper,PreviewImageView> viewCache = new HashMap<>();

    private Context context;

    private ArrayList<PreviewWrapper> previews;

    private PagerCallback listener;

    public PreviewPagerAdapter(Context context, ArrayList<PreviewWrapper> list, PagerCallback listener) {
        this.context = context;
        this.previews = list;
        this.listener = listener;
    }



    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        PreviewWrapper wrapper = previews.get(position);
        PreviewImageView view = null;
        if((view = viewCache.get(wrapper)) == null){
            view = new PreviewImageView(context);
        }

        // The image is loaded on every instantiate, including when the view came from the cache.
        ImageLoader.getInstance().load(context,view,new ImageOptions.Builder().path(FileUtils.getPath(wrapper.doc)).build());
        container.addView(view);
        // Returning the view itself as the page key is what lets isViewFromObject compare by
        // identity.
        viewCache.put(wrapper,view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The view is the one given, whatever page now sits at that position after the list has
        // shrunk.
        PreviewImageView view = (PreviewImageView) object;
        view.setImageBitmap(null);
        recycleImage(view);
        container.removeView(view);
        // values().remove drops the first map entry whose value is this view, whatever wrapper it
        // was filed under.
        viewCache.values().remove(view);

    }

    @Override
    public int getCount() {
        return previews.size();
    }

    /**
     * Recycles the bitmap behind a BitmapDrawable shown by the view. It skips null views, other
     * drawable types and bitmaps already recycled, then asks the runtime for a garbage collection.
     */
    public void recycleImage(ImageView imageView) {
        if (imageView == null) {
            return;
        }

        Drawable d = imageView.getDrawable();
        if (d != null && d instanceof BitmapDrawable) {
            Bitmap bitmap = ((BitmapDrawable) d).getBitmap();

            if (bitmap != null && !bitmap.isRecycled()) {
                bitmap.recycle();
            }
        }

        System.gc();
    }

    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }


    public interface PagerCallback {

    }

}
