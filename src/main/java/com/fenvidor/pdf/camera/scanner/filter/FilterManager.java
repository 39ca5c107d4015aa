/*
 * Holds the static filter list that every filter screen shares and renders its thumbnails.
 * initFilters fills the list once, in a fixed order that other code relies on by index: 0 is the
 * original and 1 the auto filter. generatePreviews shrinks a bitmap to a 140-pixel thumbnail on an
 * io thread, renders it through each filter's GPU group into that item's previewBitmap, and
 * reports to the view on the main thread when it is done or has failed. applyAutoFilter and
 * decodeAndApplyAutoFilter run the auto filter alone on a full bitmap, synchronously on the
 * caller's thread.
 */
package com.fenvidor.pdf.camera.scanner.filter;

import android.content.Context;
import android.graphics.Bitmap;

import com.lowagie.text.PageSize;
import com.fenvidor.pdf.camera.scanner.MainApplication;
import com.fenvidor.pdf.camera.scanner.R;
import com.fenvidor.pdf.camera.scanner.util.BitmapUtils;
import com.fenvidor.pdf.camera.scanner.util.Logger;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import jp.co.cyberagent.android.gpuimage.GPUImage;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilterGroup;

import java.util.ArrayList;
import java.util.List;

public class FilterManager {

    /**
     * Static and filled once, so every fragment and adapter sees the same FilterItem objects,
     * selected flags and preview bitmaps; anything that reads it by index must call initFilters
     * first.
     */
    public static List<FilterItem> filters = new ArrayList<>();
    /**
     * Guards only the building and subscribing of a preview chain in generatePreviews; the
     * rendering runs later on an io thread, outside the lock.
     */
    private static Object lock = new Object();

    public static void initFilters() {

        // A non-empty list means the items already exist, so repeated calls keep the same objects
        // and their state.
        if (filters.size() > 0) {
            return;
        }

        GPUImageFilterGroup originalGroup = new GPUImageFilterGroup();
        originalGroup.addFilter(new jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter());
        // The original item is created already selected, which matches index 0 being the default
        // choice elsewhere.
        FilterItem originalItem = new FilterItem(FilterItem.TYPE_NO, MainApplication.getInstance().getString(R.string.filter_original), originalGroup, true);

        FilterItem autoItem = new FilterItem(FilterItem.TYPE_AUTO, MainApplication.getInstance().getString(R.string.filter_auto), new ContrastExposureFilterGroup());
        FilterItem scanItem = new FilterItem(FilterItem.TYPE_SCAN, MainApplication.getInstance().getString(R.string.filter_black_white), new ScanFilterGroup());
        FilterItem softItem = new FilterItem(FilterItem.TYPE_SOFT, MainApplication.getInstance().getString(R.string.filter_lighten), new SoftFilterGroup());
        FilterItem brightnessItem = new FilterItem(FilterItem.TYPE_BRIGHTNESS, MainApplication.getInstance().getString(R.string.filter_enhance), new BrightnessFilterGroup());

        GPUImageFilterGroup grayGroup = new GPUImageFilterGroup();
        grayGroup.addFilter(new jp.co.cyberagent.android.gpuimage.filter.GPUImageGrayscaleFilter());
        FilterItem grayItem = new FilterItem(FilterItem.TYPE_GRAY, MainApplication.getInstance().getString(R.string.filter_gray), grayGroup);
        FilterItem sharpenItem = new FilterItem(FilterItem.TYPE_SHARPEN, MainApplication.getInstance().getString(R.string.filter_detect), new SharpenFilterGroup());

        // Insertion order fixes the indexes: TYPE_NO 0, TYPE_AUTO 1, TYPE_SCAN 2, TYPE_SOFT 3,
        // TYPE_BRIGHTNESS 4, TYPE_GRAY 5, TYPE_SHARPEN 6.
        filters.add(originalItem);
        filters.add(autoItem);
        filters.add(scanItem);
        filters.add(softItem);
        filters.add(brightnessItem);
        filters.add(grayItem);
        filters.add(sharpenItem);
    }

    public static void generatePreviews(final Bitmap bitmap, final FilterContract.FilterView filterView) {
        synchronized (lock) {
        Logger.info("FilterPrefab", "开始生成预览：" + bitmap);
        Observable.create(new ObservableOnSubscribe<Integer>() {
            @Override
            public void subscribe(ObservableEmitter<Integer> emitter) throws Exception {
                int previewSize = 140;


                Logger.info("FilterPrefab", "缩小图片:");
                // the shorter side becomes previewSize, the other keeps the aspect ratio
                int width;
                int height;
                // For a 1080x1920 portrait bitmap, width is 140, scale is 1080/140 ≈ 7.714 and
                // height is (int)(1920/7.714) = 248. A square bitmap takes the else branch and
                // becomes 140x140.
                if (bitmap.getWidth() < bitmap.getHeight()) {
                    width = previewSize;
                    float scale = (float) bitmap.getWidth() / previewSize;

                    height = (int) (bitmap.getHeight() / scale);
                } else {
                    height = previewSize;
                    float scale = (float) bitmap.getHeight() / previewSize;
                    width = (int) (bitmap.getWidth() / scale);
                }
                Bitmap thumbnail = Bitmap.createScaledBitmap(bitmap, width, height, true);
                // A separate GPUImage on the application context renders the thumbnails, so the
                // fragment's live view is not used, although the filter objects themselves are
                // shared with it.
                GPUImage gpuImage = new GPUImage(MainApplication.getInstance());
                gpuImage.setImage(thumbnail);

                for (int i = 0; i < filters.size(); i++) {
                    // The scan group is handed the thumbnail before it is set, just as applyFilter
                    // and onFilterSelected hand it the full bitmap; after this loop it was last
                    // given the thumbnail.
                    if (filters.get(i).type == FilterItem.TYPE_SCAN) {
                        ScanFilterGroup scanFilterGroup = (ScanFilterGroup) (filters.get(i).gpuFilter);
                        scanFilterGroup.applyBitmap(thumbnail);
                    }
                    gpuImage.setFilter(filters.get(i).gpuFilter);
                    filters.get(i).previewBitmap = gpuImage.getBitmapWithFilterApplied();
                    Logger.info("FilterPrefab", "渲染第" + i + "张预览完成");
                    // There is one onNext per filter index; the observer's onProgress ignores
                    // them, so only completion or failure reaches the view.
                    emitter.onNext(i);
                }
                Logger.info("FilterPrefab", "生成预览完成！");
                gpuImage.deleteImage();
                emitter.onComplete();
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<Integer>() {

            private Disposable disposable;

            @Override
            public void onNext(Integer action) {
                onProgress(action);
            }

            public void onProgress(Integer action) {
            }

            @Override
            public void onComplete() {
                // The disposable saved in onSubscribe is disposed once the previews are done.
                disposable.dispose();
                if (filterView != null) {
                    filterView.onPreviewCreated();
                }
            }

            @Override
            public void onSubscribe(Disposable d) {
                disposable = d;
            }

            @Override
            public void onError(Throwable e) {
                // The palette shows what was rendered, and the loading ends.
                if (filterView != null) {
                    filterView.onPreviewCreated();
                }
            }
        });
        }
    }

    /**
     * Marks only index 0 selected; it throws IndexOutOfBoundsException if initFilters has not
     * filled the list.
     */
    public static void resetSelection() {
        for (int i = 0; i < filters.size(); i++) {
            filters.get(i).selected = false;
        }
        filters.get(0).selected = true;
    }

    /**
     * Renders synchronously on the calling thread with a fresh GPUImage; initFilters guarantees
     * that index 1 exists and is the auto filter.
     */
    public static Bitmap applyAutoFilter(Context context, Bitmap bitmapParam) {
        Logger.info("FilterPrefab", "autoFilter:");
        initFilters();
        GPUImage gpuImage = new GPUImage(context);
        gpuImage.setImage(bitmapParam);
        gpuImage.setFilter(filters.get(1).gpuFilter);
        return gpuImage.getBitmapWithFilterApplied();
    }

    /**
     * Decodes the file with the width of an A3 page from PageSize as the size argument, logs the
     * decode time, then applies the auto filter.
     */
    public static Bitmap decodeAndApplyAutoFilter(Context context, String path) {
        Logger.info("FilterPrefab", "autoFilter:" + path);

        long cur = System.currentTimeMillis();
        Bitmap bitmap = BitmapUtils.decodeSampledBitmap(path, (int) PageSize.A3.getRight());
        Logger.info("FilterPrefab", "bitmap decode time:" + (System.currentTimeMillis() - cur));
        return applyAutoFilter(context, bitmap);
    }
}
