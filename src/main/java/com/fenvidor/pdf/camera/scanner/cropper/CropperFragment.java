/*
 * Runs the crop step for one document. It loads the doc's image through a presenter and sets crop
 * corners either from smart detection or around the whole image; the user can rotate the view or
 * snap the corners to the full image. A crop takes one of two routes: applyCrop hands the view to
 * the presenter, while cropAsync cuts the bitmap on an io thread and passes a series of widening
 * crops to a callback on the main thread, marking only the last as final. The cropping flag links
 * those threads and is read by the activity to block back. A finished doc either opens the filter
 * screen or, through saveDoc, is stored and opens the document page.
 */
package com.fenvidor.pdf.camera.scanner.cropper;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.fenvidor.pdf.camera.scanner.MainApplication;
import com.fenvidor.pdf.camera.scanner.R;
import com.fenvidor.pdf.camera.scanner.analytics.Analytics;
import com.fenvidor.pdf.camera.scanner.base.BaseFragment;
import com.fenvidor.pdf.camera.scanner.comom.Doc;
import com.fenvidor.pdf.camera.scanner.docs.DocChildrenActivity;
import com.fenvidor.pdf.camera.scanner.filter.FilterItem;
import com.fenvidor.pdf.camera.scanner.preference.AppPreferenceStore;
import com.fenvidor.pdf.camera.scanner.preview.PreviewWrapper;
import com.fenvidor.pdf.camera.scanner.smartcrop.SmartCropHelper;
import com.fenvidor.pdf.camera.scanner.system.AppIntent;
import com.fenvidor.pdf.camera.scanner.ui.EditActivity;
import com.fenvidor.pdf.camera.scanner.ui.FilterActivity;
import com.fenvidor.pdf.camera.scanner.util.BitmapUtils;
import com.fenvidor.pdf.camera.scanner.util.FileUtils;
import com.fenvidor.pdf.camera.scanner.util.Logger;
import com.fenvidor.pdf.camera.scanner.util.RotateAnimator;
import com.fenvidor.pdf.camera.scanner.util.ToastUtils;
import com.fenvidor.pdf.camera.scanner.view.LoadingDialog;

import io.reactivex.Observable;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.ObservableEmitter;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import me.pqpo.smartcropperlib.SmartCropper;
import me.pqpo.smartcropperlib.view.CropImageView;

public class CropperFragment extends BaseFragment implements View.OnClickListener, CropperContract.CropperView,
        EditActivity.FilterListener {
    @BindView(R.id.crop_iv)
    public CropImageView mCropView;
    @BindView(R.id.enlarge_size)
    ImageView mCropTrim;
    @BindView(R.id.rotate_img)
    View mCropRotate;
    private Doc doc;
    /**
     * Set by onTabChanged so the next loaded bitmap skips smart detection and gets full-image
     * corners; onBitmapLoaded clears it.
     */
    boolean reloading = false;
    /**
     * True when opened from the editor with a PreviewWrapper; the doc is then taken from the
     * wrapper and the trim controls are hidden.
     */
    boolean fromEdit;
    /**
     * Recomputed for each loaded bitmap as width greater than height; adjustRotation uses it to
     * pick the scale for quarter turns.
     */
    boolean landscape = false;
    private FragmentHandler handler = new FragmentHandler(this);
    public interface RotateListener {
        void onRotate(int rotate);
    }
    private CropperContract.Presenter presenter;
    private PreviewWrapper previewWrapper;
    boolean adsorbMode = false;  //是否开启裁剪吸附
    private RotateListener rotateListener;
    /**
     * bitmap is the image in the crop view and the source cropAsync cuts from; backupBitmap and
     * lastCropPoints hold the image and corners from just before the last cropAsync, for
     * restoreBitmap.
     */
    Bitmap bitmap;
    Bitmap backupBitmap;
    Point[] lastCropPoints;
    /**
     * Runs from 1 to frameRate. A result counts as final only when currentFrame equals frameRate
     * and the result is finalFrame, the last bitmap emitted, as frames are handled after later
     * ones were made.
     */
    private int currentFrame = 1;  //  crop    current   frame
    private Bitmap finalFrame;
    private int frameRate = 12;  //  crop animation         frame
    public boolean cropping = false;// true while a crop is running
    private LoadingDialog loadingView;
    private boolean singleMode;
    private boolean fromMain;
    private SmartCropHelper smartCropper;



    /**
     * Holds the fragment only through a WeakReference, so a queued message does not keep a
     * detached fragment reachable; messages that arrive after it is collected are dropped.
     */
    private static class FragmentHandler extends Handler {
        private WeakReference<CropperFragment> fragmentRef;

        private FragmentHandler(CropperFragment fragment) {
            fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            CropperFragment fragment = fragmentRef.get();
            if (fragment == null) {
                return;
            }
            int what = msg.what;

        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_cropper, container,false);
        ButterKnife.bind(this, rootView);
        Bundle bundle = getArguments();
        // Without arguments doc stays null and the check below closes the activity.
        if (bundle != null) {
            doc = bundle.getParcelable("doc");
            fromMain = bundle.getBoolean("from_main", false);
            fromEdit = bundle.getBoolean("ORIGIN_FROM", false);
            // From the editor, the wrapper's doc replaces any doc argument, and a missing wrapper
            // closes the activity.
            if (fromEdit) {
                previewWrapper = bundle.getParcelable("preview_wrapper");
                if(previewWrapper == null){
                    Logger.warn(tag, "init: wrapper is null, finish");
                    finishActivity();
                    return rootView;
                }
                doc = previewWrapper.doc;
            }
            singleMode = bundle.getBoolean("single_mode", false);
        }
        if (doc == null) {
            Logger.warn(tag, "init: doc is null, finish");
            finishActivity();
            return rootView;
        }
        // A presenter already handed over through onResult is kept rather than replaced.
        if(presenter == null){
            presenter = new CropperPresenter(this);
        }
        loadingView = new LoadingDialog(getContext());
        smartCropper = new SmartCropHelper(getContext());
        return rootView;
    }
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        setupViews(view);
        loadDoc();
        if (fromEdit) {
            View controllerLayout = view.findViewById(R.id.crop_edit_layout);
            controllerLayout.setBackgroundColor(getResources().getColor(R.color.activity_bg_color));
        }
        super.onViewCreated(view, savedInstanceState);
    }
    /**
     * Switching to another image undoes any rotation: the view animates from its current angle
     * back to 0, and rotateAngle restarts at 0, so the next rotate gives 90. reloading makes
     * onBitmapLoaded skip smart detection; the EXIF orientation is only logged.
     */
    @Override
    public void onTabChanged(String path) {
        int angle = mCropView.getRotateAngle();
        RotateAnimator.animate(mCropView, angle, 0);
        mCropView.setRotateAngle(0);
        rotateAngle = 0;
        reloading = true;
        int orientation = BitmapUtils.readExifOrientation(path);
        Logger.debug(tag,"exifOrientation:" + orientation);
        presenter.loadImage(path);

    }
    private void loadDoc() {
        // An empty path means the doc has no usable file, so the screen shows a toast and closes
        // instead of loading.
        String path = FileUtils.getDocPath(doc);
        if (TextUtils.isEmpty(path)) {
            ToastUtils.show(getActivity(), R.string.file_not_exist);
            finishActivity();
            return;
        }
        presenter.loadImage(path);
    }
    private void setupViews(View view) {
        mCropTrim.setOnClickListener(this);
        mCropRotate.setOnClickListener(this);
        if (fromEdit) {
            view.findViewById(R.id.trim_layout).setVisibility(View.GONE);
        }
    }
    @Override
    public void onCropDone(Doc doc) {
        Logger.debug(tag, "onCropDone");
        // A null doc means the crop failed; the user stays on this screen with a toast.
        if (doc == null) {
            ToastUtils.show(getActivity(), R.string.crop_failed);
            return;
        }
        // Single mode moves on to the filter screen; from the editor nothing more happens here.
        if (singleMode) {
            openFilter(doc);
        } else if (fromEdit) {
            Logger.debug(tag, "isFromEdit:true");
        }
    }
    @Override
    public void saveDoc(Doc doc) {
        Logger.debug(tag, "saveDoc");
        // A failed insert is only logged; the document page still opens and the activity still
        // finishes with RESULT_OK.
        try{
            MainApplication.getInstance().getDaoSession().getDocDao().insert(doc);
        }catch (Exception e){
            Logger.debug(tag,e.toString());
        }
        AppIntent intent = new AppIntent(getSafeActivity(), DocChildrenActivity.class);
        intent.putExtra("doc", doc);
        intent.putExtra("show_rating",true);
        startActivity(intent);
        setResultCode(Activity.RESULT_OK);
        finishActivity();
    }
    @Override
    public void onBitmapLoaded(Bitmap source) {
        if(source == null){
            Logger.debug(tag, "bitmap is null,zoom failed");
        }else {
            Logger.debug(tag,"originBitmap height："+source.getHeight()+"\n width:"+source.getWidth());
            // Example: a 4000x3000 bitmap gives landscape true, and a 3000x4000 one gives false.
            landscape = source.getHeight() < source.getWidth();
            bitmap = source;
            // Smart detection runs only on a first load (not after onTabChanged), when the doc has
            // no tempPath yet and the open_smart_crop preference is on, which it is by default.
            // The loading dialog is shown only while the fragment has an activity; detection's
            // callback dismisses it and sets the image with the detected corners.
            if (!reloading && TextUtils.isEmpty(doc.tempPath)&& AppPreferenceStore.getInstance().getBoolean("open_smart_crop",true)) {
                Logger.debug(tag,"smart crop");
                if(getSafeActivity() != null){
                    loadingView.showType(1);
                }
                smartCropper.detect(source, new SmartCropHelper.Callback() {
                    @Override
                    public void onDetected(float[] points) {
                        loadingView.dismiss();
                        mCropView.setImageToCrop(source, points);
                    }
                });
            } else {
                // Otherwise the corners are placed around the whole image, and a pending reload is
                // used up.
                mCropView.setImageBitmap(source);
                mCropView.setFullImgCrop();
                if (reloading) {
                    reloading = !reloading;
                }
            }
        }
    }

    private void openFilter(Doc doc) {
        Analytics.getInstance().logEvent("cemera_single_filter");
        AppIntent intent = new AppIntent(getActivity(), FilterActivity.class);
        intent.putExtra("single_mode", true);
        intent.putExtra("doc", doc);
        intent.putExtra("from_main", fromMain);
        // Request code 100 is matched in onActivityResult.
        startActivityForResult(intent, 100);
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // A RESULT_OK from the filter screen in single mode also closes this screen with
        // RESULT_OK; any other result leaves the user on the crop screen.
        if (requestCode == 100 && resultCode == Activity.RESULT_OK) {
            if (singleMode) {
                setResultCode(Activity.RESULT_OK);
                finishActivity();
            }
        }
        super.onActivityResult(requestCode, resultCode, intent);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.enlarge_size://切换是否吸附
                Analytics.getInstance().logEvent("cemera_single_cropcoordinate");
                // Each tap flips snap mode and its icon, and setAdsorbMode then saves or restores
                // the corners.
                adsorbMode = !adsorbMode;
                if (adsorbMode) {
                    mCropTrim.setImageResource(R.drawable.icon_adsorb);
                } else {
                    mCropTrim.setImageResource(R.drawable.icon_trim_all);
                }
                setAdsorbMode(adsorbMode);
                break;
            case R.id.rotate_img:// 旋转图片
                Logger.debug(tag,"crop cancel");
                rotate();
                break;

        }
    }

    @Override
    public void onFilterChanged(FilterItem filter) {
        // Outside the editor there is no wrapper, and the filter is not stored.
        if(previewWrapper != null){
            previewWrapper.filter = filter;
        }
    }

    public void showFilteredBitmap(Bitmap bitmap) {
        Logger.debug(tag, "filterImg: ");
        if(bitmap == null){
            return;
        }
        // The filtered bitmap becomes the crop source, and the corners reset to the whole image.
        this.bitmap = bitmap;
        mCropView.setImageBitmap(bitmap);
        mCropView.setFullImgCrop();
    }

    public void setRotateListener(RotateListener rotateListener) {
        this.rotateListener = rotateListener;
    }
    public Bitmap getBitmap() {
        return bitmap;
    }

    /**
     * 设置裁剪吸附边框，开启方法会吸附边框，关闭会恢复吸附前边框
     */
    public void setAdsorbMode(boolean adsorb) {
        if (adsorb) {
            // Corners are copied only while the cache is null, and nothing in this class clears
            // it. Every later switch-off therefore restores the corners saved the first time snap
            // mode was turned on.
            if (cachedCropPoints == null) {
                Point[] points = mCropView.getCropPoints();
                if (points != null) {
                    cachedCropPoints = new Point[4];
                    for (int i = 0; i < points.length; i++) {
                        cachedCropPoints[i] = new Point(points[i].x, points[i].y);
                    }
                }
            }
            mCropView.setFullImgCrop();
        } else {
            if (cachedCropPoints != null) {
                mCropView.setImgCropPoints(cachedCropPoints);
            }
        }
    }
    private Point[] cachedCropPoints;
    public void reloadCrop() {
        presenter.resetCrop(mCropView, doc,0);
    }
    int rotateAngle = 0;
    public void rotate() {
        // Cycles 0, 90, 180, 270 and back to 0; the listener hears the new angle before the
        // animation starts.
        rotateAngle = (rotateAngle + 90) % 360;
        mCropView.setRotateAngle(rotateAngle);
        if(rotateListener != null){
            rotateListener.onRotate(rotateAngle);
        }
        Logger.debug(tag,"rotate:" + rotateAngle + "度");
        adjustRotation();
        if(fromEdit){
            Analytics.getInstance().logEvent("editor_crop_rotate");
        }else {
            Analytics.getInstance().logEvent("cemera_single_croprotate");
        }
    }
    public void adjustRotation() {
        // Animates from the previous quarter turn to the new one, for example 90 to 180, or -90 to
        // 0 after a full cycle. At 90 and 270 the image lies sideways, so a landscape image is
        // scaled to 1.2 and a portrait one to 0.8; at 0 and 180 the scale returns to 1.
        RotateAnimator.animate(mCropView, rotateAngle - 90, rotateAngle);
        if (rotateAngle % 180 != 0) {
            if (landscape) {
                mCropView.setScaleX(1.2f);
                mCropView.setScaleY(1.2f);
            } else {
                mCropView.setScaleX(0.8f);
                mCropView.setScaleY(0.8f);
            }
        } else {
            mCropView.setScaleX(1);
            mCropView.setScaleY(1);
        }
    }


    @Override
    public void onResult(CropperContract.Presenter presenter) {
        this.presenter = presenter;
    }



    public void applyCrop(Doc doc) {
        // Hands the crop view and the fragment's own doc to the presenter with rotation 0.
        presenter.showCrop(mCropView,this.doc,0);

    }

    public void restoreBitmap(){
        // There is something to restore only after a cropAsync has saved a backup; the image and
        // corners from just before that crop go back into the view.
        if(backupBitmap != null){
            this.bitmap = backupBitmap;
            mCropView.setImageBitmap(backupBitmap);
            mCropView.setCropPoints(lastCropPoints);
        }
        mCropView.setCanDrawPL(true);

    }

    public void startAutoCrop(SmartCropper.CropCallback callback) {
        // With a preview wrapper a crop starts even while another is running; otherwise a call
        // during a crop is ignored.
        if(previewWrapper != null){
            cropAsync(callback);
        }else if (!cropping ) {
            cropAsync(callback);
        }
    }




    public void cropAsync(SmartCropper.CropCallback callback) {
        // cropping stays true until the final result is handed to the callback or onDetach clears
        // it. Clearing it stops the frame loop at its next check and makes results still queued
        // for the main thread return early.
        cropping = true;
        loadingView.showType(-1);
        Observable.create(new ObservableOnSubscribe<Bitmap>() {
            @Override
            public void subscribe( ObservableEmitter<Bitmap> emitter) throws InterruptedException {
                  Point[] points = mCropView.getCropPoints();
                 // With no corners, the whole bitmap is emitted at once as the final frame.
                 if(points ==null){
                     currentFrame  = frameRate;
                     emitter.onNext(finalFrame = bitmap);
                 }else {

                     try {
                         // A copy of the uncropped bitmap is kept for restoreBitmap. If memory
                         // runs out, a half-size copy is kept instead; for example, 2000x1500
                         // becomes 1000x750.
                         backupBitmap = Bitmap.createBitmap(bitmap);
                     }catch (OutOfMemoryError e){
                         Logger.error(tag,e);
                         backupBitmap = Bitmap.createScaledBitmap(bitmap, bitmap.getWidth()/2,bitmap.getHeight()/2,true);
                     }
                     lastCropPoints = points;
                     List<Point> pointList  = new ArrayList<>();
                     Point lefttop = new Point();
                     Point righttop = new Point();
                     Point rightbottom = new Point();
                     Point leftbottom = new Point();
                     int bitWidth = bitmap.getWidth();
                     int bitHeight = bitmap.getHeight();
                     int marginX;
                     int marginY;
                     // Example: a 1000x800 bitmap gives margins of 100 and 80, so every corner
                     // must lie within 100 px of its left or right edge and 80 px of its top or
                     // bottom. Corners are read in the order top-left, top-right, bottom-right,
                     // bottom-left.
                     marginX = bitWidth/10;marginY = bitHeight/10;
                  // all corners lie within a tenth of the edges: crop at once without animation
                  if( points[0].x<marginX && points[0].y<marginY && bitWidth-points[1].x<marginX && points[1].y<marginY
                          && bitWidth-points[2].x<marginX &&      bitHeight-points[2].y<marginY && points[3].x<marginX && bitHeight-points[3].y<marginY){
                      currentFrame  = frameRate;
                      Bitmap cropBitmap = SmartCropper.crop(bitmap, points);
                      Logger.debug(tag,"裁剪后的bitmap："+cropBitmap.getWidth()+"x"+cropBitmap.getHeight());
                      emitter.onNext(finalFrame = cropBitmap);
                  }else {
                      // move the corners from the image edges to the crop points frame by frame
                      currentFrame  = 1;
                      // Each frame moves every corner i/frameRate of the way in from its image
                      // edge. The division comes before the multiplication, for example 500/12 =
                      // 41 and 41 * 6 = 246 at frame 6. Every frame but the last sleeps 10 ms; the
                      // last is cut at the crop points themselves.
                      for (int i = 1; i <= frameRate; i++) {
                          Logger.debug(tag,"i="+i+"   cropAnimationFrameRate="+frameRate);
                          // Checked before each frame, so a cleared flag ends the loop without
                          // emitting.
                          if(!cropping){
                              return;
                          }
                          lefttop.x = points[0].x/frameRate * i;
                          lefttop.y = points[0].y/frameRate * i;
                          righttop.x = bitWidth - (bitWidth  - points[1].x)/frameRate * i;
                          righttop.y = points[1].y/frameRate * i;
                          rightbottom.x = bitWidth - (bitWidth - points[2].x)/frameRate * i;
                          rightbottom.y = bitHeight -  (bitHeight - points[2].y)/frameRate * i;
                          leftbottom.x = points[3].x/frameRate * i;
                          leftbottom.y = bitHeight- (bitHeight - points[3].y)/frameRate * i;
                          pointList.clear();
                          pointList.add(lefttop);
                          pointList.add(righttop);
                          pointList.add(rightbottom);
                          pointList.add(leftbottom);
                          // currentFrame is set before emitting, so it already equals frameRate
                          // when the final frame is sent.
                          currentFrame  = i;
                          if(i != frameRate){
                              emitter.onNext(SmartCropper.crop(bitmap, pointList.toArray(new Point[4])));
                              Thread.sleep(10);
                          }else {
                              emitter.onNext(finalFrame = SmartCropper.crop(bitmap, points));
                          }
                      }

                  }

             }
            }
        }).subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(new Consumer<Bitmap>() {
                @Override
                public void accept(Bitmap result) {
                      handleResult(result);
                }

                public void handleResult(Bitmap result){
                    // For a null result the current bitmap becomes the final image. If there is
                    // none, it is decoded from the doc's file through BitmapUtils with 1080 and
                    // turned by the EXIF degree, and the unrotated bitmap is recycled once a
                    // rotated one exists.
                    if(result == null){
                        if (bitmap == null) {
                            String path = FileUtils.getDocPath(doc);
                            Bitmap originBitmap = BitmapUtils.decodeSampledBitmap(path, 1080);
                            if (originBitmap != null) {
                                Logger.debug(tag,"originBitmap height："+originBitmap.getHeight()+"\n width:"+originBitmap.getWidth());
                                int degree = BitmapUtils.readExifOrientation(path);
                                Bitmap rotated = null;
                                if (degree != 0) {
                                    rotated = BitmapUtils.rotate(originBitmap, degree);
                                }
                                if (rotated != null) {
                                    originBitmap.recycle();
                                }
                                bitmap = rotated == null ? originBitmap : rotated;
                            }
                        }
                        // The dialog is dismissed before the cropping check, so it closes even
                        // when the crop was abandoned.
                        loadingView.dismiss();
                        if(!cropping){
                            return;
                        }
                        callback.onCrop(bitmap, true);
                        cropping = false;
                    }else {
                        // result == finalFrame compares references, not pixels, so an earlier
                        // frame that arrives late is never taken as final.
                        if(frameRate == currentFrame && result == finalFrame){
                            loadingView.dismiss();
                            if(!cropping){
                                return;
                            }
                            try {
                                // A copy of the final crop becomes the new source bitmap, halved
                                // if memory runs out, while the callback receives the crop itself.
                                bitmap = Bitmap.createBitmap(result);
                            }catch (OutOfMemoryError e){
                                Logger.error(tag,e);
                                bitmap = Bitmap.createScaledBitmap(result, result.getWidth()/2,result.getHeight()/2,true);
                            }
                            callback.onCrop(result, true);
                            cropping = false;
                        }else {
                            if(!cropping){
                                return;
                            }
                            // Intermediate frames go to the callback with false, and cropping
                            // stays true.
                            callback.onCrop(result, false);
                        }
                    }
                }
            });


    }

    @Override
    public void onPreviewChanged(PreviewWrapper wrapper) {
        //nothing
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Clearing cropping ends a running cropAsync loop at its next frame and makes queued
        // results return without calling back.
        cropping = false;
    }

    public Bitmap getCroppedBitmap() {
        return mCropView.crop();
    }

    public boolean isTrimEnabled() {
        // Reports whether the crop view's corners changed; the activity logs this as 1 or 0.
        return mCropView.isCropChanged();
    }
}
