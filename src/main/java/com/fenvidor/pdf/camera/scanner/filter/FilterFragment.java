/*
 * Shows a document image through GPUImage on a GLSurfaceCompatView, with a horizontal palette of
 * filter thumbnails, and saves the filtered result. onViewCreated loads the filter list, decodes
 * the bitmap and starts FilterManager.generatePreviews, which calls onPreviewCreated on the main
 * thread to build or refresh the palette. A palette click reaches onFilterSelected, which sets the
 * chosen filter on the live view; applyFilter and saveFilteredImage render that filter off-screen
 * at the full bitmap size. The filter items, their selected flags and their GPU filter objects are
 * static and shared with FilterManager, PaletteAdapter and the preview renderer. onTabChanged and
 * restoreAfterCrop swap in a new bitmap and regenerate the previews.
 */
package com.fenvidor.pdf.camera.scanner.filter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.fenvidor.pdf.camera.scanner.MainApplication;
import com.fenvidor.pdf.camera.scanner.R;
import com.fenvidor.pdf.camera.scanner.base.BaseFragment;
import com.fenvidor.pdf.camera.scanner.comom.Doc;
import com.fenvidor.pdf.camera.scanner.docs.DocChildrenActivity;
import com.fenvidor.pdf.camera.scanner.preview.PreviewWrapper;
import com.fenvidor.pdf.camera.scanner.system.AppIntent;
import com.fenvidor.pdf.camera.scanner.ui.EditActivity;
import com.fenvidor.pdf.camera.scanner.util.BitmapUtils;
import com.fenvidor.pdf.camera.scanner.util.FileUtils;
import com.fenvidor.pdf.camera.scanner.util.Logger;
import com.fenvidor.pdf.camera.scanner.util.ToastUtils;
import com.fenvidor.pdf.camera.scanner.view.LoadingDialog;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import jp.co.cyberagent.android.gpuimage.GPUImage;

import java.io.ByteArrayOutputStream;
import java.io.File;

public class FilterFragment extends BaseFragment implements FilterContract.FilterView, EditActivity.FilterListener {

    /**
     * The filter shown on the live view and used by applyFilter; onViewCreated picks index 0 and
     * onTabChanged picks the TYPE_NO item.
     */
    FilterItem selectedFilter;

    private PaletteAdapter paletteAdapter;

    /**
     * Source image, decoded with 1080 as the size argument to decodeSampledBitmap; onTabChanged
     * and restoreAfterCrop replace it, and saveFilteredImage recycles it.
     */
    private Bitmap bitmap;
    private Unbinder unbinder;

    private Doc doc;
    /**
     * Only newInstanceFromPreview sets it, and it is kept in a field rather than in the arguments
     * bundle.
     */
    private FilterListener listener;

    @BindView(R.id.palette_recycler_view)
    RecyclerView paletteView;
    private PreviewWrapper previewWrapper;
    /**
     * Set to a FilterPresenter in onViewCreated, whose constructor also stores itself here through
     * onResult; it is null until then, which onTabChanged checks.
     */
    private FilterContract.BitmapCallback bitmapCallback;
    private GLSurfaceCompatView glSurfaceView;
    /**
     * Renders to glSurfaceView and also draws off-screen in applyFilter, where it is the lock
     * object; it is only created when the bitmap decodes.
     */
    GPUImage gpuImage;

    LoadingDialog loadingDialog;

    /**
     * Read from the arguments; when true, a successful save opens DocChildrenActivity.
     */
    private boolean fromMain = false;

    public FilterFragment() {
    }

    /**
     * The listener is assigned to the new instance directly, so only this instance carries it.
     */
    public static FilterFragment newInstanceFromPreview(PreviewWrapper wrapper, FilterListener listener) {
        FilterFragment fragment = new FilterFragment();
        fragment.listener = listener;
        Bundle bundle = new Bundle();
        bundle.putParcelable("preview_wrapper", wrapper);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * The doc is stored under the key bitmap, which is the key onViewCreated reads it back with;
     * no preview wrapper is passed.
     */
    public static FilterFragment newInstanceFromDoc(Doc doc, boolean fromMain) {
        FilterFragment fragment = new FilterFragment();
        Bundle bundle = new Bundle();
        bundle.putBoolean("from_main", fromMain);
        bundle.putParcelable("bitmap", doc);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_filter, container, false);
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Must run before FilterManager.filters is indexed below and before the palette adapter
        // reads the list.
        FilterManager.initFilters();
        unbinder = ButterKnife.bind(this, view);

        Bundle bundle = getArguments();
        if (bundle != null) {
            previewWrapper = bundle.getParcelable("preview_wrapper");
            doc = bundle.getParcelable("bitmap");

            fromMain = bundle.getBoolean("from_main", false);
        }

        // A doc passed directly wins; otherwise the one carried by the preview wrapper is used.
        if (doc == null && previewWrapper != null) {
            doc = previewWrapper.doc;
        }

        if (doc == null) {
            Logger.warn(tag, "init: doc is null, finish.");
            finishActivity();
            return;
        }

        // Created once; the presenter's constructor calls onResult, which assigns this same field.
        if (bitmapCallback == null) {
            bitmapCallback = new FilterPresenter(this);
        }

        // The dialog stays up until onPreviewCreated hides it after the thumbnails finish, or
        // until the decode-failure branch below hides it.
        showLoading();
        String docPath = FileUtils.getDocPath(doc);
        if (TextUtils.isEmpty(docPath)) {
            ToastUtils.show(getActivity(), R.string.file_not_exist);
            finishActivity();
            return;
        }

        // Here the orientation is only logged; onTabChanged is where it feeds the rotation.
        int exifOrientation = BitmapUtils.readExifOrientation(docPath);
        Logger.info(tag, "exifOrientation:" + exifOrientation);

        // 0 为原图
        selectedFilter = FilterManager.filters.get(0);

        // An already decoded bitmap is reused instead of being decoded again.
        if (bitmap == null) {
            bitmap = BitmapUtils.decodeSampledBitmap(docPath, 1080);
        }

        if (bitmap != null) {
            // Index 0 is flagged selected, which matches the selectedFilter set just above.
            FilterManager.resetSelection();
            // Runs in the background; onPreviewCreated comes back on the main thread and hides the
            // loading dialog.
            FilterManager.generatePreviews(bitmap, FilterFragment.this);

            gpuImage = new GPUImage(getActivity());
            // The GL view is looked up in this fragment's view: the edit screen's filter tab
            // button has the same id.
            glSurfaceView = view.findViewById(R.id.filter_view);
            // The image size must be known before the GL view measures, so that onMeasure can size
            // it to the image's aspect ratio.
            glSurfaceView.setImageSize(bitmap.getWidth(), bitmap.getHeight());

            gpuImage.setGLSurfaceView(glSurfaceView);
            gpuImage.setScaleType(GPUImage.ScaleType.CENTER_INSIDE);

            gpuImage.setImage(bitmap);
        } else {
            hideLoading();
            ToastUtils.show(getActivity(), R.string.file_not_exist);
        }
        Logger.info(tag, "onViewCreated");
    }

    /**
     * Loads the image at path into the screen. It decodes the file, rotates it by the wrapper's
     * page value plus the EXIF orientation, regenerates the thumbnails and reloads the live view
     * with the original filter selected. A sum of 0 uses the decoded bitmap as it is.
     */
    @Override
    public void onTabChanged(String path) {
        if (bitmapCallback == null) {
            Logger.warn(tag, "mPresenter is null.");
            return;
        }
        showLoading();
        previewWrapper.setPage(0);

        Bitmap bm = BitmapUtils.decodeSampledBitmap(path, 1080);
        Logger.info(tag, "rotate:" + previewWrapper.getPage());
        int exifOrientation = BitmapUtils.readExifOrientation(path);
        if (previewWrapper.getPage() + exifOrientation != 0) {
            this.bitmap = BitmapUtils.rotate(bm, previewWrapper.getPage() + exifOrientation);
            int pixel = this.bitmap.getPixel(0, 0);

            int alpha = Color.alpha(pixel);
            int red = Color.red(pixel);
            int green = Color.green(pixel);
            int blue = Color.blue(pixel);
            // an opaque black top-left pixel is taken as a failed rotation
            if (alpha == 255 && red == 0 && green == 0 && blue == 0) {
                // Loading must be hidden here because the generatePreviews call that would end it
                // is never reached.
                hideLoading();
                return;
            }
        } else {
            this.bitmap = bm;
        }

        // Asynchronous; the later onPreviewCreated finds the adapter already built, refreshes it
        // and sets selectedFilter on the live view again.
        FilterManager.generatePreviews(this.bitmap, this);
        Logger.info(tag, "resetView");
        if (this.bitmap != null && this.glSurfaceView != null) {
            this.glSurfaceView.setImageSize(this.bitmap.getWidth(), this.bitmap.getHeight());
            this.glSurfaceView.forceLayout();
            // The old image is deleted from GPUImage before the new bitmap, possibly of another
            // size, is set.
            gpuImage.deleteImage();
            gpuImage.setImage(this.bitmap);
            // Selection resets to the TYPE_NO filter, and selectedFilter stays in step with the
            // items' selected flags.
            for (FilterItem filterItem : FilterManager.filters) {
                if (filterItem.type == FilterItem.TYPE_NO) {
                    filterItem.selected = true;
                    selectedFilter = filterItem;
                } else {
                    filterItem.selected = false;
                }
            }
            if (paletteAdapter != null) {
                paletteAdapter.notifyDataSetChanged();
                // The adapter's selectedItem returns to index 0, which initFilters made the
                // TYPE_NO item, so it agrees with the flags set above.
                paletteAdapter.resetSelection();
            }
        }
    }

    /**
     * One dialog is created lazily and reused for every show.
     */
    private void showLoading() {
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(getActivity());
        }
        loadingDialog.show();
    }

    private void hideLoading() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }

    /**
     * The first call builds the horizontal palette. Later calls refresh the rows and set
     * selectedFilter on the live view again, because the preview renderer has just set the same
     * shared filter objects on its own GPUImage and handed the scan group the thumbnail.
     */
    @Override
    public void onPreviewCreated() {
        hideLoading();

        // paletteView is null after onDestroyView unbinds it, which happens when the thumbnails
        // finish after the view is gone.
        if (paletteView == null) {
            Logger.warn(tag, "createPreviewComplete: paletteView is null. Ignore it.");
        } else {

            if (paletteAdapter == null) {
                LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
                layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
                paletteView.setLayoutManager(layoutManager);
                paletteAdapter = new PaletteAdapter();
                paletteAdapter.setFilterView(this);
                paletteView.setAdapter(paletteAdapter);
            } else {
                paletteAdapter.notifyDataSetChanged();
                if (selectedFilter != null) {
                    gpuImage.setFilter(selectedFilter.gpuFilter);
                }
            }
        }
    }

    public Bitmap getFilteredBitmap() {
        return applyFilter(bitmap);
    }

    /**
     * Renders bmp with selectedFilter off-screen and returns a copy decoded from a quality-100
     * JPEG of the result, so the returned bitmap is not outputBmp. The scan group is given bmp and
     * set on gpuImage again before rendering. Holding gpuImage's monitor keeps concurrent
     * applyFilter calls from interleaving, and gpuImage and selectedFilter must both be non-null.
     */
    public Bitmap applyFilter(Bitmap bmp) {
        synchronized (gpuImage) {
            if (selectedFilter.type == FilterItem.TYPE_SCAN) {
                ScanFilterGroup scanFilterGroup = (ScanFilterGroup) (selectedFilter.gpuFilter);
                scanFilterGroup.applyBitmap(bmp);
                gpuImage.setFilter(selectedFilter.gpuFilter);
            }

            Bitmap outputBmp = gpuImage.getBitmapWithFilterApplied(bmp);

            ByteArrayOutputStream os = new ByteArrayOutputStream();
            outputBmp.compress(Bitmap.CompressFormat.JPEG, 100, os);
            byte[] array = os.toByteArray();
            // decodeByteArray returns null if decoding fails, and saveFilteredImage turns that
            // into an error.
            return BitmapFactory.decodeByteArray(array, 0, array.length);
        }
    }

    /**
     * Reached from a palette click. The scan group always receives the full bitmap, even when it
     * is already selected. The live view's filter changes only when the type differs, so
     * reselecting the same type skips setFilter, while the wrapper and the listener hear every
     * selection.
     */
    @Override
    public void onFilterSelected(FilterItem filter) {
        if (filter.type == FilterItem.TYPE_SCAN) {
            ScanFilterGroup scanFilterGroup = (ScanFilterGroup) (filter.gpuFilter);
            scanFilterGroup.applyBitmap(bitmap);
        }
        if (previewWrapper != null) {
            previewWrapper.filter = filter;
        }

        if (selectedFilter == null || (selectedFilter != null && selectedFilter.type != filter.type)) {
            selectedFilter = filter;
            gpuImage.setFilter(filter.gpuFilter);
        }

        if (this.listener != null) {
            this.listener.onFilterChanged(filter);
        }
    }

    /**
     * Called from the FilterPresenter constructor to hand over the callback.
     */
    @Override
    public void onResult(FilterContract.BitmapCallback callback) {
        bitmapCallback = callback;
    }

    /**
     * Unbinding nulls paletteView; a second unbind would throw IllegalStateException.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }

    /**
     * Dismisses the dialog so it does not outlive the fragment's attachment to the activity.
     */
    @Override
    public void onDetach() {
        super.onDetach();
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }

    /**
     * Saves on an io thread and reports on the main thread. With a filter selected, the filtered
     * copy is rendered and the source bitmap recycled; otherwise the source itself is written. The
     * image goes to doc.cropPath and is recycled, then the doc is inserted into the database, the
     * result is set to OK and the activity is finished. A null render ends in a save_fail toast.
     */
    public void saveFilteredImage() {
        Logger.info(tag, "save filter");
        showLoading();
        Observable.create(new ObservableOnSubscribe<Integer>() {

            @Override
            public void subscribe(ObservableEmitter<Integer> emitter) throws Exception {
                Bitmap bitmap;
                if (selectedFilter != null) {
                    bitmap = getFilteredBitmap();
                    // The source is recycled only once a filtered copy exists, so a failed render
                    // does not recycle it.
                    if (bitmap != null) {
                        FilterFragment.this.bitmap.recycle();
                    }
                } else {
                    bitmap = FilterFragment.this.bitmap;
                }
                if (bitmap == null) {
                    emitter.onError(new Exception("export image error"));
                    return;
                }
                Logger.info(tag, "save filter bitmap:" + bitmap.getWidth() + "x" + bitmap.getHeight());
                File cropFile = new File(doc.cropPath);
                // The stored path is replaced with the absolute form of the same file.
                doc.cropPath = cropFile.getAbsolutePath();

                FileUtils.saveBitmap(cropFile, bitmap);
                // Recycled right after writing; on success the activity is finished, so neither
                // bitmap is drawn again.
                bitmap.recycle();
                emitter.onNext(0);
                emitter.onComplete();
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<Integer>() {

            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(Integer action) {
                onSaved(action);
            }

            @Override
            public void onError(Throwable e) {
                hideLoading();
                ToastUtils.show(getActivity(), R.string.save_fail);
            }

            public void onSaved(Integer action) {
                hideLoading();

                AppIntent intent = new AppIntent();
                intent.putExtra("CROP_BACK", doc);

                // The database insert runs on the main thread, inside onSaved.
                MainApplication.getInstance().getDaoSession().getDocDao().insert(doc);
                setResultCode(Activity.RESULT_OK);

                // When the screen was opened from the main screen, the document's children screen
                // opens before this activity finishes, with show_rating set to true.
                if (fromMain) {
                    intent = new AppIntent(getActivity(), DocChildrenActivity.class);
                    intent.putExtra("doc", doc);
                    intent.putExtra("show_rating", fromMain);
                    startActivity(intent);
                }
                finishActivity();
            }

            @Override
            public void onComplete() {
            }
        });
    }

    /**
     * Only the page value is copied into this fragment's own wrapper.
     */
    @Override
    public void onPreviewChanged(PreviewWrapper previewWrapper) {
        if (this.previewWrapper != null) {
            this.previewWrapper.setPage(previewWrapper.getPage());
        }
    }

    /**
     * Swaps in the bitmap returned from cropping and copies its page value. When the GL view
     * exists, the presenter regenerates the thumbnails and the live view reloads the new image.
     * The current selectedFilter is kept, and onPreviewCreated sets it again.
     */
    public void restoreAfterCrop(Bitmap bitmap, PreviewWrapper previewWrapper) {
        Logger.info(tag, "cropBack");
        this.bitmap = bitmap;
        if (this.previewWrapper != null) {
            this.previewWrapper.setPage(previewWrapper.getPage());
        }

        if (this.bitmap != null && this.glSurfaceView != null) {
            bitmapCallback.onBitmap(this.bitmap);
            this.glSurfaceView.setImageSize(this.bitmap.getWidth(), this.bitmap.getHeight());
            this.glSurfaceView.forceLayout();
            gpuImage.deleteImage();
            gpuImage.setImage(this.bitmap);
        }

    }

    public FilterItem getSelectedFilter() {
        return selectedFilter;
    }

    /**
     * The EditActivity.FilterListener callback does nothing here; selections go out through the
     * FilterListener field instead.
     */
    @Override
    public void onFilterChanged(FilterItem filterItem) {
    }

    /**
     * Told of every palette selection by onFilterSelected.
     */
    public interface FilterListener {
        void onFilterChanged(FilterItem filterItem);
    }
}
