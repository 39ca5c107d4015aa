/*
 * Runs a single-page image editor that switches between a cropper fragment and a filter fragment.
 * Both fragments sit in one container under string tags and are always looked up by tag rather
 * than kept in fields. The editor reads a PreviewWrapper from the launching intent and opens on
 * the crop tab. The two toolbar icons move between the tabs: going to the filter tab first runs an
 * automatic crop, and returning to crop re-renders the filtered bitmap off the main thread. Saving
 * writes the visible tab's bitmap as a JPEG in the temp directory and returns its path as the
 * activity result.
 */
package com.fenvidor.pdf.camera.scanner.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.fenvidor.pdf.camera.scanner.R;
import com.fenvidor.pdf.camera.scanner.analytics.Analytics;
import com.fenvidor.pdf.camera.scanner.analytics.AnalyticsEvent;
import com.fenvidor.pdf.camera.scanner.base.BaseActivity;
import com.fenvidor.pdf.camera.scanner.comom.Doc;
import com.fenvidor.pdf.camera.scanner.contract.CropContract;
import com.fenvidor.pdf.camera.scanner.cropper.CropperFragment;
import com.fenvidor.pdf.camera.scanner.filter.FilterFragment;
import com.fenvidor.pdf.camera.scanner.filter.FilterItem;
import com.fenvidor.pdf.camera.scanner.preview.PreviewWrapper;
import com.fenvidor.pdf.camera.scanner.util.BitmapUtils;
import com.fenvidor.pdf.camera.scanner.util.FileUtils;
import com.fenvidor.pdf.camera.scanner.util.Logger;
import com.fenvidor.pdf.camera.scanner.util.ToastUtils;
import com.fenvidor.pdf.camera.scanner.view.AppDialog;
import com.fenvidor.pdf.camera.scanner.view.LoadingDialog;
import com.fenvidor.pdf.camera.scanner.view.TopBar;

import io.reactivex.Observable;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.ObservableEmitter;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.android.schedulers.AndroidSchedulers;

import java.io.File;

import me.pqpo.smartcropperlib.SmartCropper;

public class EditActivity extends BaseActivity implements View.OnClickListener, CropContract.View {
   
    @BindView(R.id.filter_view)
    ImageView mFilterView;
    @BindView(R.id.crop_view)
    ImageView mCropView;
    @BindView(R.id.titlebar)
    TopBar mTopBar;
    /**
     * These tags are used both as fragment-manager tags and as loop keys. switchTab creates
     * fragments only for "crop" and "filter". Any tag with no fragment yields null from
     * findFragmentByTag and is skipped by every loop.
     */
    String[] editTabs = {"edit", "crop", "filter"};
    /**
     * Holds the rotation last reported by the cropper's rotate listener, and resetAll sets it back
     * to 0. save and the filter hand-off rotate the bitmap by this value, and 0 means save does no
     * rotation.
     */
    int rotation = 0;
    /**
     * showCrop in onCreate sets this to "crop". onClick compares against it to decide whether a
     * tap toggles or switches tabs.
     */
    String currentTab = "";
    /**
     * Flips on each crop-icon tap made while the crop tab is showing. It picks the icon to display
     * and the adsorb mode passed to the cropper.
     */
    boolean trimAll = false;
    /**
     * Set by reset and by every re-render in cropAndSetFilter. Once true, hasChanges reports
     * changes without checking the fragments.
     */
    boolean modified = false;
    /**
     * Becomes true on the first filter-icon tap and stays true. After that, toggling trimAll
     * changes only the icon, not the cropper's adsorb mode.
     */
    boolean filterTouched = false;
    private Doc doc;
    private PreviewWrapper previewWrapper;
    private Fragment currentFragment;
    private CropContract.Presenter presenter;
    /**
     * Captured from isTrimEnabled at the start of the crop branch of save. logSave reads it to
     * report 1 or 0.
     */
    private boolean cropChanged;
    /**
     * Created on first use and reused, so repeated crops show the same dialog instance.
     */
    private LoadingDialog cropLoader;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit);
        ButterKnife.bind(this);

        // Fails when the intent carries no wrapper or the wrapper's origin path is empty.
        // Returning right after finish() keeps listeners and fragments from being set up around a
        // missing wrapper.
        if (!loadPreview()) {
            finish();
            return;
        }
        bindClickListeners();
        // The cropper is added before the top bar is configured, so the crop tab is current from
        // the start.
        showCrop();
        setupTopBar();
    }

    private void setupTopBar() {
        mTopBar.setBackButton(R.drawable.abc_ic_back, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Logger.debug(tag, "on back ");
                Analytics.getInstance().logEvent("editor_edit_back");
                // If hasChanges reports edits, the user is asked before anything is discarded.
                // Otherwise the activity closes without a result.
                if (hasChanges()) {

                    showQuitDialog();
                } else {

                    finish();
                }
            }
        });
        final View resetView = LayoutInflater.from(this).inflate(R.layout.reset_layout, null);

        // Tapping the reset text sets modified itself before calling resetAll. The surrounding
        // menu view's click below calls resetAll, which sets modified as well.
        resetView.findViewById(R.id.reset_text).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Analytics.getInstance().logEvent("editor_edit_reset");
                modified = true;
                resetAll();
            }
        });
        mTopBar.addMenuView(resetView, new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                resetAll();
            }
        });
        // The check icon saves the same way as the options-menu save item.
        mTopBar.addIconMenuItem(R.drawable.ic_ok_blue, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                save();
            }
        });
    }

    /**
     * The positive button saves, and save finishes the activity only when it produces a bitmap.
     * The negative button dismisses and finishes without setting a result, so edits are dropped.
     */
    private void showQuitDialog() {
        final AppDialog dialog = new AppDialog(this);
        dialog.setMessage(R.string.confirm_quit);
        dialog.setPositiveText(R.string.save);
        dialog.setNegativeText(R.string.cancel);
        dialog.setButtonListener(new AppDialog.ButtonListener() {
            @Override
            public void onPositiveClick(String text) {
                save();
            }

            @Override
            public void onNegativeClick() {
                dialog.dismiss();
                finish();
            }
        });
        dialog.show();
    }

    /**
     * Clears the rotation, then walks the tags. For each tagged fragment that implements
     * FilterListener, it sets the wrapper's page back to 0 and passes the doc's origin path to
     * onTabChanged.
     */
    private void resetAll() {
        rotation = 0;
        modified = true;
        Logger.debug(tag, "resetAllView");
        for (String tab : editTabs) {
            Fragment fragment = getSupportFragmentManager().findFragmentByTag(tab);
            if (fragment != null && fragment instanceof FilterListener) {
                // An empty origin path shows a toast and returns at once, so the remaining tabs
                // are not reset. rotation and modified have already been changed by then.
                if (TextUtils.isEmpty(previewWrapper.doc.originPath)) {
                    ToastUtils.show(this, R.string.reset_fail);
                    return;
                }
                previewWrapper.setPage(0);
                ((FilterListener) fragment).onTabChanged(previewWrapper.doc.originPath);
            }
        }
    }

    private void showCrop() {
        switchTab("crop");
    }

    /**
     * A null filter is ignored. Otherwise the filter is stored on the shared wrapper before being
     * broadcast, so fragments reading previewWrapper afterwards see the new choice.
     */
    private void applyFilter(FilterItem filter) {
        if (filter == null) {
            return;
        }
        previewWrapper.filter = filter;
        for (String tab : editTabs) {
            Fragment fragment = getSupportFragmentManager().findFragmentByTag(tab);
            if (fragment != null && fragment instanceof FilterListener) {
                ((FilterListener) fragment).onFilterChanged(filter);
            }
        }
    }

    /**
     * Stores the angle and writes it to the wrapper's page, then notifies only the "filter"
     * fragment. For example, if the cropper reports 90, then rotation and page both become 90 and
     * the filter fragment gets onPreviewChanged with that wrapper.
     */
    private void setRotation(int rotation) {
        this.rotation = rotation;
        previewWrapper.setPage(this.rotation);
        for (String tab : editTabs) {
            if (tab.equals("filter")) {
                Fragment fragment = getSupportFragmentManager().findFragmentByTag(tab);
                if (fragment != null && fragment instanceof FilterListener) {
                    previewWrapper.setPage(rotation);
                    ((FilterListener) fragment).onPreviewChanged(previewWrapper);
                }
            }
        }
    }

    /**
     * Reads the parcelable extra "preview_wrapper". Returns true only when it exists and its doc
     * has a non-empty origin path.
     */
    private boolean loadPreview() {
        previewWrapper = getIntent().getParcelableExtra("preview_wrapper");
        return previewWrapper != null && !TextUtils.isEmpty(previewWrapper.doc.originPath);

    }

    /**
     * Hides every existing tab fragment and then shows or creates the requested one, all in a
     * single transaction. The loop uses currentFragment as a scratch variable, so it must be
     * reassigned after the loop. commitAllowingStateLoss lets the switch run even after the
     * activity's state has been saved.
     */
    void switchTab(String tab) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        for (String t : editTabs) {
            currentFragment = getSupportFragmentManager().findFragmentByTag(t);
            if (currentFragment != null) {
                transaction.hide(currentFragment);
            }
        }
        currentTab = tab;
        currentFragment = getSupportFragmentManager().findFragmentByTag(tab);
        Bundle data = new Bundle();
        // Only "crop" and "filter" have creation branches. An existing fragment is shown again
        // with its state kept instead of being rebuilt.
        if (currentFragment == null) {
            switch (tab) {
                case "crop":
                    // The cropper routes rotation through setRotation. Its arguments are the doc
                    // field, ORIGIN_FROM true, single_mode false, and the shared preview wrapper.
                    currentFragment = new CropperFragment();
                    ((CropperFragment) currentFragment).setRotateListener(new CropperFragment.RotateListener() {
                        @Override
                        public void onRotate(int rotation) {
                            setRotation(rotation);
                        }
                    });
                    data.putParcelable("doc", doc);
                    data.putBoolean("ORIGIN_FROM", true);
                    data.putBoolean("single_mode", false);
                    data.putParcelable("preview_wrapper", previewWrapper);
                    currentFragment.setArguments(data);
                    break;
                case "filter":
                    // The filter fragment is built from the shared wrapper, and each selection it
                    // makes comes back through applyFilter.
                    currentFragment = FilterFragment.newInstanceFromPreview(previewWrapper, new FilterFragment.FilterListener() {
                        @Override
                        public void onFilterChanged(FilterItem filter) {
                            applyFilter(filter);
                        }
                    });
                    break;
            }
            transaction.add(R.id.edit_fra_layout, currentFragment, tab);
        } else {
            transaction.show(currentFragment);
        }
        transaction.commitAllowingStateLoss();
    }


    private void bindClickListeners() {
        mFilterView.setOnClickListener(this);
        mCropView.setOnClickListener(this);
    }

    /**
     * Set when the filter icon starts an automatic crop. It is cleared only inside that crop's
     * callback when isAdjust is true, and while it is set every tap on either icon is ignored.
     */
    boolean isCropping = false;

    @Override
    public void onClick(View v) {
        if (isCropping) {
            Logger.debug(tag, "isCropping");
            return;
        }
        switch (v.getId()) {
            // Tapping the filter icon while already on the filter tab does nothing more than mark
            // filterTouched.
            case R.id.filter_view:
                filterTouched = true;
                Logger.debug(tag, "onClick filter_view");
                if (currentTab.equals("filter")) {
                    return;
                }
                Analytics.getInstance().logEvent("editor_filter_click");
                isCropping = true;
                mFilterView.setImageResource(R.drawable.icon_filter_on);
                mCropView.setImageResource(R.drawable.icon_trim);
                final Fragment cropFragment = findFragment("crop");
                if (cropFragment != null) {
                    Logger.debug(tag, "cropOriginPic");
                    ((CropperFragment) cropFragment).mCropView.setCanDrawPL(false);
                    ((CropperFragment) cropFragment).startAutoCrop(new SmartCropper.CropCallback() {
                        @Override
                        public void onCrop(Bitmap bitmap, boolean isAdjust) {
                            ((CropperFragment) cropFragment).mCropView.setImageBitmap(bitmap);
                            // Only an adjusted crop moves to the filter tab. Otherwise the cropped
                            // image stays in the cropper and isCropping remains set.
                            if (isAdjust) {
                                switchTab("filter");
                                // The bitmap from createBitmap is rotated by the current rotation,
                                // so the filter fragment receives the page in the orientation
                                // chosen in the cropper.
                                Bitmap cb = Bitmap.createBitmap(bitmap);
                                cb = BitmapUtils.rotate(cb, rotation);
                                ((FilterFragment) currentFragment).restoreAfterCrop(cb, previewWrapper);
                                isCropping = false;
                            }
                        }
                    });
                }
                break;
            case R.id.crop_view:
                mFilterView.setImageResource(R.drawable.icon_filter);
                // On the crop tab the icon is picked from trimAll before it flips. For example,
                // when trimAll is false, icon_adsorb is shown and trimAll then becomes true, which
                // goes to setAdsorbMode(true) unless the filter icon was ever tapped.
                if (currentTab.equals("crop")) {
                    final CropperFragment cropFragment2 = (CropperFragment) findFragment("crop");
                    if (trimAll) {
                        mCropView.setImageResource(R.drawable.icon_trim_all);
                    } else {
                        mCropView.setImageResource(R.drawable.icon_adsorb);
                    }

                    trimAll = !trimAll;
                    if (!filterTouched) {
                        cropFragment2.setAdsorbMode(trimAll);
                    }
                    Analytics.getInstance().logEvent("editor_crop_coordinate");
                } else {
                    // Away from the crop tab, the icon uses the opposite mapping without toggling:
                    // trimAll false shows icon_trim_all. The branch then switches back to crop,
                    // shows the loader, starts the background re-render, and re-enables full-image
                    // cropping with PL drawing.
                    if (trimAll) {
                        mCropView.setImageResource(R.drawable.icon_adsorb);

                    } else {
                        mCropView.setImageResource(R.drawable.icon_trim_all);
                    }
                    switchTab("crop");
                    startCropping();
                    cropAndSetFilter();
                    final CropperFragment cropFragment2 = (CropperFragment) findFragment("crop");
                    cropFragment2.mCropView.setCanDrawPL(true);
                    cropFragment2.mCropView.setFullImgCrop();
                }
                Logger.debug(tag, "isTrimAll:" + trimAll);

                break;

        }
    }

    private void startCropping() {
        if (cropLoader == null) {
            cropLoader = new LoadingDialog(this);
        }
        cropLoader.show();
    }

    private void stopCropping() {
        if (cropLoader != null) {
            cropLoader.dismiss();
        }
    }

    /**
     * Renders on an io thread and delivers on the main thread. Both success and error dismiss the
     * loader, so it cannot stay on screen after a render. On success the result is shown in the
     * cropper.
     */
    private void cropAndSetFilter() {
        modified = true;
        Logger.debug(tag, "cropSetFilter");
        // Render the bitmap on a background thread and deliver it on the main thread
        Observable.create(new ObservableOnSubscribe<Bitmap>() {

            @Override
            public void subscribe(ObservableEmitter<Bitmap> e) {
                renderBitmap(e);
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Bitmap>() {
            @Override
            public void accept(Bitmap o) {
                onRendered(o);
            }

            public void onRendered(Bitmap bitmap) {
                stopCropping();
                Fragment fragment = findFragment("crop");
                if (fragment != null) {
                    ((CropperFragment) fragment).showFilteredBitmap(bitmap);
                }
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable o) {
                onRenderError(o);
            }

            public void onRenderError(Throwable t) {
                stopCropping();
            }
        });
    }

    /**
     * Takes the cropper's current bitmap and passes it through the filter fragment's filter when
     * that fragment exists. With no cropper, or a null bitmap, no filter is applied and an error
     * is emitted instead.
     */
    private void renderBitmap(ObservableEmitter<Bitmap> e) {
        long start = System.currentTimeMillis();
        Fragment filterFragment = findFragment("filter");
        Fragment cropFragment = findFragment("crop");
        Bitmap bitmap = null;
        if (cropFragment != null) {
            bitmap = ((CropperFragment) cropFragment).getBitmap();
        }
        if (filterFragment != null && bitmap != null) {
            bitmap = ((FilterFragment) filterFragment).applyFilter(bitmap);
        }
        Logger.debug(tag, "getRenderedBitmap time: " + (System.currentTimeMillis() - start));
        if (bitmap == null) {
            // Emitting an error sends control to the error consumer, whose only job is to dismiss
            // the loader.
            e.onError(new Throwable());
        } else {
            e.onNext(bitmap);
        }
    }

    private Fragment findFragment(String tag) {
        return getSupportFragmentManager().findFragmentByTag(tag);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // The menu is cleared each time it is prepared, so it holds exactly one save item, always
        // shown as an action.
        menu.clear();
        menu.add(1, R.id.menu_edit_ok, 1, getString(R.string.save)).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {

            case R.id.menu_edit_ok:
                save();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Chooses the bitmap source from the tab that is showing. With no cropper, or a hidden
     * cropper, it uses the filter fragment's filtered bitmap. With a visible cropper, it uses the
     * cropped bitmap rotated by rotation. A null bitmap is only logged, and the activity stays
     * open.
     */
    private void save() {
        Bitmap bitmap;
        final Fragment cropFragment = findFragment("crop");
        if (cropFragment == null) {
            Fragment filterFragment = findFragment("filter");
            if (filterFragment != null) {
                bitmap = ((FilterFragment) filterFragment).getFilteredBitmap();
                if (bitmap != null) {
                    saveBitmap(bitmap);
                } else {
                    Logger.debug(tag, "bitmap is null ");
                }
            }
        } else {
            CropperFragment cf = (CropperFragment) cropFragment;
            // Recorded before the source is chosen, so logSave reports the trim state even when
            // the filter tab supplies the bitmap.
            cropChanged = cf.isTrimEnabled();
            if (!cropFragment.isHidden()) {
                bitmap = cf.getCroppedBitmap();
                if (bitmap != null) {
                    if (rotation != 0) {
                        Logger.debug(tag, "rotate:" + rotation);
                        bitmap = BitmapUtils.rotate(bitmap, rotation);
                    }
                    saveBitmap(bitmap);
                } else {
                    Logger.debug(tag, "bitmap is null ");
                }

            } else {
                Fragment filterFragment = findFragment("filter");
                if (filterFragment != null) {
                    bitmap = ((FilterFragment) filterFragment).getFilteredBitmap();
                    if (bitmap != null) {
                        saveBitmap(bitmap);
                    } else {
                        Logger.debug(tag, "bitmap is null ");
                    }
                }
            }
        }
    }

    private void saveBitmap(Bitmap bitmap) {
        Logger.debug(tag, "save temp");

        if (bitmap == null) {
            Logger.debug(tag, "save failed");
            return;
        }
        logSave();
        //bitmap to file
        String rtFile = "Doc_" + System.currentTimeMillis() + ".jpg";
        File rtDir = FileUtils.getTempDir();
        File temp = new File(rtDir, rtFile);
        FileUtils.saveBitmap(temp, bitmap);
        Intent intent = new Intent();
        Logger.debug(tag, "temp_path:" + temp.getAbsolutePath());
        // The caller receives the absolute file path under "temp_path" together with RESULT_OK,
        // and the activity then finishes.
        intent.putExtra("temp_path", temp.getAbsolutePath());
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * Builds the event value as "<pl>_<filter>": pl is 1 when trim was enabled at save time, and
     * the filter is the selected filter's lower-cased name or "original". For example, with trim
     * on and no filter fragment the value is "1_original".
     */
    private void logSave() {
        int pl = cropChanged ? 1 : 0;
        String filter = "original";
        Fragment filterFragment = findFragment("filter");
        if (filterFragment != null) {
            FilterItem item = ((FilterFragment) filterFragment).getSelectedFilter();
            if (item != null) {
                filter = item.name.toLowerCase();
            }
        }
        Analytics.getInstance().logEventParams("editor_edit_sure", new AnalyticsEvent("editor_page_show", pl + "_" + filter));

    }


    @Override
    public void onResult(CropContract.Presenter presenter) {
        // Keeps the presenter handed back through CropContract.View.
        this.presenter = presenter;
    }

    /**
     * True when modified is set, trim is enabled, or the selected filter is not TYPE_NO, which
     * counts as unchanged.
     */
    private boolean hasChanges() {
        if (modified) {
            return true;
        }
        // The fragments are consulted only when modified is false, crop first and then filter.
        Fragment fragment = getSupportFragmentManager().findFragmentByTag("crop");
        if (fragment != null && ((CropperFragment) fragment).isTrimEnabled()) {
            return true;
        }
        fragment = getSupportFragmentManager().findFragmentByTag("filter");
        if (fragment != null) {
            FilterItem item = ((FilterFragment) fragment).getSelectedFilter();
            if (item != null && item.type != FilterItem.TYPE_NO) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                if (hasChanges()) {
                    showQuitDialog();
                } else {
                    finish();
                }
                return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    /**
     * Callbacks the activity broadcasts to tab fragments. resetAll passes the origin path to
     * onTabChanged, setRotation sends onPreviewChanged to the filter tag only, and applyFilter
     * sends onFilterChanged to every tab.
     */
    public interface FilterListener {
        void onTabChanged(String tab);

        void onPreviewChanged(PreviewWrapper previewWrapper);

        void onFilterChanged(FilterItem filter);
    }
}
