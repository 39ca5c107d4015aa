/*
 * Camera screen that captures photos in one of three modes, single, batch or OCR, and routes each
 * result. A shutter tap asks the camera fragment for a picture. The bytes come back through
 * pictureCallback and go to the SaveCallback received in onResult(SaveCallback), and the saved
 * path returns through onResult(String). Single shots go straight to CropperActivity, batch shots
 * collect in docs until they are saved to the database or deleted, and OCR shots go to an OcrTask.
 * The mode, OCR channel, pending docs and cropFinished flag are shared across these callbacks, and
 * a stored "ocr_times" count limits the tv_ocr_google channel; an OK result from VideoActivity
 * raises that count by one.
 */
package com.fenvidor.pdf.camera.scanner.camera;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.AppCompatImageView;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.ads.sdk.listener.AdListener;
import com.ads.sdk.manager.AdManager;
import com.ads.sdk.model.AdError;
import com.fenvidor.pdf.camera.scanner.MainApplication;
import com.fenvidor.pdf.camera.scanner.OCR.OcrTask;
import com.fenvidor.pdf.camera.scanner.OCR.VideoActivity;
import com.fenvidor.pdf.camera.scanner.R;
import com.fenvidor.pdf.camera.scanner.analytics.Analytics;
import com.fenvidor.pdf.camera.scanner.analytics.AnalyticsEvent;
import com.fenvidor.pdf.camera.scanner.base.BaseActivity;
import com.fenvidor.pdf.camera.scanner.comom.Doc;
import com.fenvidor.pdf.camera.scanner.cropper.CropperActivity;
import com.fenvidor.pdf.camera.scanner.docs.DocChildrenActivity;
import com.fenvidor.pdf.camera.scanner.image.ImageLoader;
import com.fenvidor.pdf.camera.scanner.image.ImageOptions;
import com.fenvidor.pdf.camera.scanner.image.UploadCallback;
import com.fenvidor.pdf.camera.scanner.util.DateUtils;
import com.fenvidor.pdf.camera.scanner.util.FileUtils;
import com.fenvidor.pdf.camera.scanner.util.Logger;
import com.fenvidor.pdf.camera.scanner.util.NetworkUtils;
import com.fenvidor.pdf.camera.scanner.util.ToastConfig;
import com.fenvidor.pdf.camera.scanner.util.ToastUtils;
import com.fenvidor.pdf.camera.scanner.preference.AppPreferenceStore;
import com.fenvidor.pdf.camera.scanner.preview.PreviewOptions;
import com.fenvidor.pdf.camera.scanner.ui.PreviewActivity;
import com.fenvidor.pdf.camera.scanner.view.AppDialog;
import com.fenvidor.pdf.camera.scanner.view.ThrottledClickListener;

import java.util.ArrayList;
import java.util.Locale;

public class CameraActivity extends BaseActivity implements android.support.v4.app.ActivityCompat.OnRequestPermissionsResultCallback,
    View.OnClickListener, PhotoCallbacks.SaveResultListener {
  @BindView(R.id.take_picture)
  ImageView mTakePicView;
  @BindView(R.id.taken_pic)
  AppCompatImageView mTakenView;
  @BindView(R.id.pic_number_view)
  TextView mNumberView;

  @BindView(R.id.ocr_view)
  TextView mOCRView;
  @BindView(R.id.single_view)
  TextView mSingleView;
  @BindView(R.id.batch_view)
  TextView mBatchView;
  @BindView(R.id.light_setting)
  ImageView mLightView;
  @BindView(R.id.camera_save_doc)
  View mSaveView;
  @BindView(R.id.close_iv)
  ImageView mCloseView;
  @BindView(R.id.rl_ocr_layout)
  RelativeLayout mOcrLayout;
  @BindView(R.id.ll_ocr_times)
  LinearLayout mOcrTimesLayout;
  @BindView(R.id.tv_ocr_ad)
  TextView mOcrAd;
  @BindView(R.id.tv_ocr_times)
  TextView mOcrTimes;
  @BindView(R.id.tv_ocr_tencent)
  TextView mOcrTencent;
  @BindView(R.id.tv_ocr_google)
  TextView mOcrGoogle;

  /**
   * Set from the orgin_from_main extra. When true, the doc extra is not read, and new docs get
   * their own folder name and creation time.
   */
  private boolean fromMain = false;
  private Doc doc;
  /**
   * View id of the active mode tab: single_view, ocr_view or batch_view. It decides the file name,
   * what happens after a capture, and how back behaves.
   */
  private int mode = R.id.single_view;
  private int functionId;
  /**
   * View id of the chosen OCR channel. A tv_ocr_google recognition uses up one stored use; a
   * tv_ocr_tencent recognition does not.
   */
  private int ocrChannel = R.id.tv_ocr_tencent;
  /**
   * Set only through onResult(SaveCallback); until then, captured bytes are logged and dropped.
   */
  private PhotoCallbacks.SaveCallback mPresenter;
  /**
   * Captures not yet saved, newest at index 0; single mode keeps at most one entry.
   */
  ArrayList<Doc> docs = new ArrayList<>();
  private Fragment cameraFragment;
  /**
   * Set when the crop screen returns OK so that the next finish skips the ad; finish resets it.
   */
  private boolean cropFinished;
  private OcrTask ocrHelper;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_camera);
    // Extras must be read before initModeViews, which switches on functionId.
    readIntentExtras();
    // Binding needs the content view set above, and it must come before bindClickListeners, which
    // uses the bound fields.
    ButterKnife.bind(this);
    // The instance is not stored; this activity is passed in as its
    // PhotoCallbacks.SaveResultListener.
    new PhotoSaver(this);
    bindClickListeners();
    initFragment();

    initModeViews();
    Analytics.getInstance().logEvent("cemera_page_show");
  }

  private void initModeViews() {
    // Every tab is re-enabled first, so a repeat call from onNewIntent leaves only the new mode's
    // tab disabled. Any other id keeps the current mode with all tabs enabled.
    mOCRView.setEnabled(true);
    mBatchView.setEnabled(true);
    mSingleView.setEnabled(true);
    mOcrLayout.setVisibility(View.GONE);
    // function id passed in by the caller selects the initial capture mode
    switch (functionId) {
      // 65537 is also the default in readIntentExtras, so an intent without function_id starts in
      // single mode.
      case 65537: {
        mode = R.id.single_view;
        mSingleView.setEnabled(false);
        break;
      }
      case 65538: {
        // Entering OCR mode this way leaves the channel bar hidden; only a tap on ocr_view shows
        // it.
        mode = R.id.ocr_view;
        mOCRView.setEnabled(false);
        break;
      }
      default:
        break;
    }
  }

  @Override
  protected void onNewIntent(Intent intent) {
    super.onNewIntent(intent);
    // setIntent makes readIntentExtras see the new extras rather than the ones the activity was
    // started with.
    setIntent(intent);
    readIntentExtras();
    initModeViews();
  }

  private void initFragment() {
    // Reuses a fragment already in camera_layout, such as one restored after recreation, so a
    // second one is not added on top. The fragment used must implement CameraControl, and it gets
    // pictureCallback attached.
    cameraFragment = getSupportFragmentManager().findFragmentById(R.id.camera_layout);
    if (cameraFragment == null) {
      cameraFragment = new CameraFragment();
      getSupportFragmentManager().beginTransaction().add(R.id.camera_layout, cameraFragment).commit();
    }
    ((CameraControl) cameraFragment).setPhotoListener(pictureCallback);
  }

  private void readIntentExtras() {
    functionId = getIntent().getIntExtra("function_id", 65537);
    fromMain = getIntent().getBooleanExtra("orgin_from_main", false);
    // doc is read only outside the main flow. In the main flow it keeps any earlier value (null at
    // first), and saveDocs fills it later.
    if (!fromMain) {
      doc = getIntent().getParcelableExtra("doc");
    }
  }

  private void bindClickListeners() {
    mTakePicView.setOnClickListener(this);
    mTakenView.setOnClickListener(this);
    mOCRView.setOnClickListener(this);
    mSingleView.setOnClickListener(this);
    mBatchView.setOnClickListener(this);
    mCloseView.setOnClickListener(this);
    mLightView.setOnClickListener(this);
    mSaveView.setOnClickListener(this);
    mOcrTencent.setOnClickListener(this);
    mOcrGoogle.setOnClickListener(this);
    // The +1 button opens VideoActivity under request 102; an OK result there adds one stored OCR
    // use in onActivityResult.
    mOcrAd.setOnClickListener(new ThrottledClickListener() {
      @Override
      public void onThrottledClick(View v) {
        VideoActivity.start(CameraActivity.this, 102);
      }
    });
  }

  private void startOcr(String path, boolean useGoogleOcr) {
    // The OcrTask is created once and reused. Later calls only switch its channel flag before
    // recognizing the new path.
    if (ocrHelper == null) {
      ocrHelper = new OcrTask(this, OcrTask.TYPE_CAMERA, useGoogleOcr);
    } else {
      ocrHelper.setUseGoogleOcr(useGoogleOcr);
    }
    ocrHelper.recognize(path);
  }

  @Override
  public void finish() {
    // Unless a crop just returned OK, a ready ad is shown first. onAdClosed calls finish again,
    // and the activity closes when a call reaches the else branch or the ad fails to show.
    if (!cropFinished && AdManager.getInstance().isReady("YOUR_AD_PLACEMENT_ID")) {
      AdManager.getInstance().show("YOUR_AD_PLACEMENT_ID", new AdListener() {
        @Override
        public void onAdShown(String s) {
        }

        @Override
        public void onAdLoaded() {
        }

        @Override
        public void onAdClosed() {
          CameraActivity.this.finish();
        }

        @Override
        public void onAdFailed(AdError adError) {
          CameraActivity.super.finish();
        }

        @Override
        public void onAdClicked() {
        }

        @Override
        public void onAdCompleted() {
        }
      });
    } else {
      cropFinished = false;
      super.finish();
    }
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    // Cancels the OCR task, if one was created, when the screen is destroyed.
    if (ocrHelper != null) {
      ocrHelper.cancel();
    }
  }

  private void saveDocs() {
    Logger.log(tag, "saveDoc");
    // With nothing pending, the screen just closes, with no database write and no navigation.
    if (docs == null || docs.isEmpty()) {
      Logger.d(tag, "saveDoc: docs is null or empty.");
      finish();
      return;
    }
    // Inserts all pending docs in one transaction. An exception is only logged, and the flow still
    // clears the list and finishes.
    try {
      MainApplication.getInstance().getDaoSession().getDocDao()
          .insertInTx(docs);
    } catch (Exception e) {
      Logger.log(tag, e.toString());
    }

    // In the main flow doc is still null at the first save, so it takes the newest capture (index
    // 0) as the doc DocChildrenActivity opens.
    if (doc == null) {
      doc = docs.get(0);
    }
    docs.clear();
    setResultVisible(false);

    // Callers outside the main flow get no new screen; they only see this one close.
    if (fromMain) {
      Intent intent = new Intent(this, DocChildrenActivity.class);
      intent.putExtra("show_rating", true);
      intent.putExtra("doc", doc);
      startActivity(intent);
    }

    finish();
  }

  @Override
  public void onClick(View v) {
    // Stays 0 unless the light branch picks the lit icon.
    int flashMode = 0;
    switch (v.getId()) {
      case R.id.single_view: {
        mode = R.id.single_view;
        mOCRView.setEnabled(true);
        mBatchView.setEnabled(true);
        mSingleView.setEnabled(false);
        mOcrLayout.setVisibility(View.GONE);
        break;
      }
      case R.id.ocr_view: {
        mode = R.id.ocr_view;
        mOcrLayout.setVisibility(View.VISIBLE);
        mOCRView.setEnabled(false);
        mBatchView.setEnabled(true);
        mSingleView.setEnabled(true);
        break;
      }
      case R.id.batch_view: {
        mode = R.id.batch_view;
        mOCRView.setEnabled(true);
        mBatchView.setEnabled(false);
        mSingleView.setEnabled(true);
        mOcrLayout.setVisibility(View.GONE);
        break;
      }
      case R.id.close_iv: {
        Analytics.getInstance().logEvent("cemera_page_back");
        onBackPressed();
        break;
      }
      case R.id.light_setting: {
        Analytics.getInstance().logEvent("cemera_page_flash");
        Logger.log(tag, "set light");
        // Toggle keyed on the view tag. A null tag (first tap) or abc_ic_light_close selects the
        // lit icon and flash mode 1; any other tag selects the closed icon and mode 0. Example:
        // taps go null → lit (1) → closed (0) → lit (1).
        if (mLightView.getTag() != null
            && (!(mLightView.getTag() instanceof Integer)
            || (int) mLightView.getTag() != R.drawable.abc_ic_light_close)) {
          mLightView.setTag(R.drawable.abc_ic_light_close);
          mLightView.setImageResource(R.drawable.abc_ic_light_close);
        } else {
          mLightView.setTag(R.drawable.abc_ic_light);
          mLightView.setImageResource(R.drawable.abc_ic_light);
          flashMode = 1;
        }
        ((CameraControl) cameraFragment).setFlash(flashMode);
        break;
      }
      case R.id.taken_pic: {
        Analytics.getInstance().logEvent("cemera_batch_photo");
        // openPreview returns at once in single mode, so a thumbnail tap does nothing there.
        openPreview();
        break;
      }
      // The picture arrives later through pictureCallback, so the save-button and logging steps
      // below run before any result.
      case R.id.take_picture: {
        ((CameraControl) cameraFragment).takePicture();
        // The save button is shown only in batch mode and hidden in single mode; OCR mode leaves
        // it as it was.
        if (mode == R.id.single_view) {
          mSaveView.setVisibility(View.GONE);
          Analytics.getInstance().logEventParams("cemera_photo_click",
              new AnalyticsEvent("cemera_photo_click", getString(R.string.single)));
        } else if (mode == R.id.batch_view) {
          Analytics.getInstance().logEventParams("cemera_photo_click",
              new AnalyticsEvent("cemera_photo_click", getString(R.string.batch)));
          mSaveView.setVisibility(View.VISIBLE);
        } else {
          Analytics.getInstance().logEventParams("cemera_photo_click",
              new AnalyticsEvent("cemera_photo_click", getString(R.string.ocr)));
        }
        break;
      }
      case R.id.camera_save_doc: {
        saveDocs();
        Analytics.getInstance().logEvent("cemera_batch_sure");
        break;
      }
      // tv_ocr_tencent needs no usage count, so the count row and the +1 button are hidden.
      case R.id.tv_ocr_tencent:
        ocrChannel = R.id.tv_ocr_tencent;
        mOcrTimesLayout.setVisibility(View.GONE);
        mOcrAd.setVisibility(View.GONE);
        mOcrTencent.setEnabled(false);
        mOcrGoogle.setEnabled(true);
        break;
      case R.id.tv_ocr_google:
        ocrChannel = R.id.tv_ocr_google;
        mOcrTimesLayout.setVisibility(View.VISIBLE);
        // The +1 button shows only while the stored count is above zero; at zero it stays hidden.
        if (getOcrTimes() > 0) {
          mOcrAd.setVisibility(View.VISIBLE);
        } else {
          mOcrAd.setVisibility(View.GONE);
        }
        mOcrTencent.setEnabled(true);
        mOcrGoogle.setEnabled(false);
        mOcrTimes.setText(String.valueOf(getOcrTimes()));
        mOcrAd.setText(String.format(Locale.getDefault(), "+%d", 1));
        break;
      default:
        break;
    }
  }

  /**
   * Writes the new count to the preference store, then reads it back for the label, so the label
   * always shows the stored value. The +1 button follows the same above-zero rule as in the
   * tv_ocr_google click.
   */
  private void updateOcrTimes(int newOcrTimes) {
    onUsageChanged(newOcrTimes);
    mOcrTimes.setText(String.valueOf(getOcrTimes()));
    if (getOcrTimes() > 0) {
      mOcrAd.setVisibility(View.VISIBLE);
    } else {
      mOcrAd.setVisibility(View.GONE);
    }
  }

  private void onUsageChanged(int newOcrTimes) {
    AppPreferenceStore.getInstance().putInt("ocr_times", newOcrTimes);
  }

  /**
   * After a capture, this locks the tab bar to the current mode: single hides the batch and OCR
   * tabs, batch hides the single and OCR tabs, and OCR hides nothing. Nothing in this class makes
   * the tabs visible again.
   */
  private void updateModeViews() {
    if (mode == R.id.single_view) {
      mBatchView.setVisibility(View.GONE);
      mOCRView.setVisibility(View.GONE);
    } else if (mode != R.id.ocr_view) {
      mSingleView.setVisibility(View.GONE);
      mOCRView.setVisibility(View.GONE);
    }
  }

  /**
   * Sends the pending docs to PreviewActivity under request 101, with keep set from fromMain; an
   * OK result there closes this screen.
   */
  private void openPreview() {
    if (isSingleMode()) {
      return;
    }
    Analytics.getInstance().logEventParams("editor_page_show", new AnalyticsEvent("editor_page_show", 1));
    Intent intent = new Intent(this, PreviewActivity.class);
    intent.putExtra("TO_PREVIEW_OPTIONS", new PreviewOptions.Builder()
        .withMode(0).withDocs(docs).withKeep(fromMain).build());
    startActivityForResult(intent, 101);
  }

  private boolean isSingleMode() {
    return mode == R.id.single_view;
  }

  @Override
  public void onResult(PhotoCallbacks.SaveCallback saveCallback) {
    mPresenter = saveCallback;
  }

  /**
   * Runs for each captured picture. It shows the bytes as the thumbnail, locks the tabs, then
   * hands the bytes and a name to mPresenter for saving.
   */
  private PhotoListener pictureCallback = new PhotoListener() {
    @Override
    public void onPhotoTaken(byte[] pictureTaken) {
      Logger.log(tag, "onPictureTaken " + pictureTaken.length);
      ImageLoader.getInstance().load(CameraActivity.this, mTakenView, new ImageOptions.Builder()
          .bytes(pictureTaken).build(), new UploadCallback());

      updateModeViews();

      if (mPresenter != null) {
        long time = System.currentTimeMillis();
        String filename;
        // Single and batch names carry the capture time in milliseconds; for example, time 1000 in
        // batch mode gives multiple_pic_1000. Every OCR capture uses the fixed name ocr_pic.
        if (isSingleMode()) {
          filename = "single_pic_" + time;
        } else if (mode == R.id.ocr_view) {
          filename = "ocr_pic";
        } else {
          filename = "multiple_pic_" + time;
        }

        mPresenter.onPhotoSaved(pictureTaken, filename);
      } else {
        Logger.log(tag, "mPresenter is null");
      }
    }
  };

  /**
   * Taken when the activity object is built. In the main flow without a doc, it becomes the
   * createTime of every new doc and is formatted into their shared folder name, so one session's
   * captures land in one folder.
   */
  long startTime = System.currentTimeMillis();

  /**
   * Receives the saved file path. A null or empty path means the save failed, and the capture is
   * dropped.
   */
  @Override
  public void onResult(String path) {
    if (TextUtils.isEmpty(path)) {
      Logger.log(tag, "take pic failed");
      return;
    }

    if (mode == R.id.ocr_view) {  // Just need picture to do OCR.
      // With no network, an OCR capture is dropped after a centered toast and a "nonet" event for
      // the active channel.
      if (!NetworkUtils.isNetworkAvailable(this)) {
        ToastUtils.show(this, R.string.network_off,
            new ToastConfig.ToastConfigBuilder().setGravity(Gravity.CENTER).build());
        if (ocrChannel == R.id.tv_ocr_google) {
          Analytics.getInstance().logEventParams("cemera_googleocr_return",
              new AnalyticsEvent("cemera_googleocr_return", "nonet"));
        } else {
          Analytics.getInstance().logEventParams("cemera_ocr_return", new AnalyticsEvent("cemera_ocr_return", "nonet"));
        }
        return;
      }
      // tv_ocr_google runs only while the stored count is above zero, and each run takes one use
      // right after starting. For example, a count of 2 allows two recognitions, and the third
      // capture gets the toast.
      if (ocrChannel == R.id.tv_ocr_google) {
        if (!"dev".equals("gp") && getOcrTimes() <= 0) {
          ToastUtils.show(this, R.string.not_enough_ocr_usage,
              new ToastConfig.ToastConfigBuilder().setGravity(Gravity.CENTER).build());
        } else {
          startOcr(path, true);
          updateOcrTimes(getOcrTimes() - 1);
        }
      } else {
        startOcr(path, false);
      }
      return;
    }

    Doc mDoc = new Doc();
    mDoc.originPath = path;
    // A main-flow session without a doc starts a new folder; otherwise the new page joins the
    // given doc's folder and takes its creation time.
    if (fromMain && doc == null) {
      mDoc.createTime = startTime;
      mDoc.folderName = "doc " + DateUtils.format(startTime);
    } else {
      mDoc.createTime = doc.createTime;
      mDoc.folderName = doc.folderName;
    }
    // position is the time of saving, so pages sort in capture order.
    mDoc.position = System.currentTimeMillis();
    Logger.log(tag, "doc :" + mDoc.toString());
    // Single mode keeps only the newest capture and sends it to cropping at once; batch mode adds
    // it at index 0, so the list stays newest first.
    if (isSingleMode()) {
      docs.clear();
      docs.add(0, mDoc);
      startCrop(mDoc);
    } else {
      docs.add(0, mDoc);
    }
    // Shows the pending count; for example, the third batch shot shows 3.
    mNumberView.setText(String.valueOf(docs.size()));

    // Single mode leaves the thumbnail hidden, since startCrop has just hidden it.
    if (isSingleMode()) {
      return;
    }

    setResultVisible(true);
  }

  /**
   * Hides the batch tab, opens the cropper under request 100 with the doc and flags, and hides the
   * thumbnail and count.
   */
  private void startCrop(Doc doc) {
    Analytics.getInstance().logEvent("cemera_single_crop");
    mBatchView.setVisibility(View.GONE);
    Intent toCrop = new Intent(this, CropperActivity.class);
    toCrop.putExtra("single_mode", isSingleMode());
    toCrop.putExtra("doc", doc);
    toCrop.putExtra("from_main", fromMain);
    startActivityForResult(toCrop, 100);
    setResultVisible(false);
  }

  private void setResultVisible(boolean visible) {
    if (visible) {
      mTakenView.setVisibility(View.VISIBLE);
      mNumberView.setVisibility(View.VISIBLE);
    } else {
      mTakenView.setVisibility(View.GONE);
      mNumberView.setVisibility(View.GONE);
    }
  }

  /**
   * Stored OCR allowance under "ocr_times"; 0 when never set.
   */
  private int getOcrTimes() {
    return AppPreferenceStore.getInstance().getInt("ocr_times", 0);
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    // cropFinished must be set before finish so that finish skips the ad and closes directly.
    if (requestCode == 100) {
      Logger.log(tag, "crop result, finish");
      if (resultCode == RESULT_OK) {
        cropFinished = true;
        finish();
      }
    } else if (requestCode == 101) {
      Logger.log(tag, "preview result, finish");
      if (resultCode == RESULT_OK) {
        finish();
      }
    }
    super.onActivityResult(requestCode, resultCode, data);
    // Only OK results go further, so a video that did not return OK adds no use.
    if (resultCode != RESULT_OK) {
      return;
    }
    if (requestCode == 102) {
      updateOcrTimes(getOcrTimes() + 1);
    }
  }

  @Override
  public void onBackPressed() {
    // Single mode closes without a prompt. With pending batch captures, the user must choose to
    // save or discard.
    if (isSingleMode()) {
      finish();
      return;
    }
    if (docs != null && docs.size() > 0) {
      showUnsavedDialog();
    } else {
      // With nothing pending, a main-flow session that has already saved (doc set) opens that
      // doc's page before leaving.
      if (fromMain && doc != null) {
        Intent intent = new Intent(this, DocChildrenActivity.class);
        intent.putExtra("show_rating", true);
        intent.putExtra("doc", doc);
        startActivity(intent);
      }
      super.onBackPressed();
    }
  }

  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event) {
    // The back key is consumed here and routed through onBackPressed, so the unsaved prompt also
    // covers the hardware back key.
    if (keyCode == KeyEvent.KEYCODE_BACK) {
      onBackPressed();
      return true;
    }
    return super.onKeyDown(keyCode, event);
  }

  public void showUnsavedDialog() {
    AppDialog dialog = new AppDialog(this);
    dialog.setPositiveText(R.string.save);
    dialog.setNegativeText(R.string.cancel);
    dialog.setMessage(R.string.un_save_file);
    // Cancel deletes the captured files and closes; Save runs saveDocs, and the folder name passed
    // to the listener is not used.
    dialog.setButtonListener(new AppDialog.ButtonListener() {
      @Override
      public void onNegativeClick() {
        deleteFiles();
        finish();
      }

      @Override
      public void onPositiveClick(String folderName) {
        saveDocs();
      }
    });
    dialog.show();
  }

  /**
   * Collects each pending doc's non-empty originPath and deletes those files; the docs list itself
   * is left unchanged.
   */
  private void deleteFiles() {
    Log.d(tag, "deleteFiles:" + docs.toString());
    ArrayList<String> fileList = new ArrayList<>();

    if (docs != null && docs.size() > 0) {
      for (Doc entity : docs) {
        if (!TextUtils.isEmpty(entity.originPath)) {
          fileList.add(entity.originPath);
        }
      }
    }

    FileUtils.deleteFiles(fileList);
  }
}
