/*
 * Lets the user pick images from device albums and hand them to a presenter to be saved as
 * documents, with an optional target document read from the intent. It asks for storage permission
 * first and builds the album fragment and its presenter only once that permission is granted. The
 * top bar's spinner switches folders after setFolders supplies their names. The OK item sends the
 * selection to the presenter while a loading dialog shows, and the crop checkbox only toggles a
 * flag that is read at save time.
 */
package com.fenvidor.pdf.camera.scanner.ui;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.CheckBox;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnCheckedChanged;

import com.fenvidor.pdf.camera.scanner.R;
import com.fenvidor.pdf.camera.scanner.analytics.Analytics;
import com.fenvidor.pdf.camera.scanner.analytics.AnalyticsEvent;
import com.fenvidor.pdf.camera.scanner.album.AlbumFragment;
import com.fenvidor.pdf.camera.scanner.album.AlbumPresenter;
import com.fenvidor.pdf.camera.scanner.album.SelectedImage;
import com.fenvidor.pdf.camera.scanner.base.BaseActivity;
import com.fenvidor.pdf.camera.scanner.comom.Doc;
import com.fenvidor.pdf.camera.scanner.util.ToastUtils;
import com.fenvidor.pdf.camera.scanner.view.LoadingDialog;
import com.fenvidor.pdf.camera.scanner.view.TopBar;

import java.util.List;

/**
 * 文档添加页
 *
 */
public class AlbumSelectActivity extends BaseActivity implements View.OnClickListener,
        TopBar.OnMenuItemClickListener {

    @BindView(R.id.album_select_crop)
    CheckBox checkBox;
    @BindView(R.id.titlebar)
    TopBar topBar;

    private String[] folderNames;
    private int okMenuId;
    private AlbumFragment albumFragment;
    private boolean cropEnabled = false;
    private LoadingDialog progressDialog;
    private AlbumPresenter albumPresenter;
    private Doc doc;
    private boolean fromMain;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_album_select);
        ButterKnife.bind(this);

        Intent intent = getIntent();
        // When the activity is opened from the main screen, no document is read, so doc stays null
        // and is passed as null to saveDocuments.
        fromMain = intent.getBooleanExtra("orgin_from_main", false);
        if (!fromMain) {
            doc = intent.getParcelableExtra("doc");
        }

        //检查存储权限
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            initAlbumFragment();
        } else {
            // Request code 1 must match the check in onRequestPermissionsResult; the fragment is
            // not created until that result arrives, so albumPresenter stays null until then.
            ActivityCompat.requestPermissions(this, new String[]{
                    Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE
            }, 1);
        }

        topBar.setBackButton(R.drawable.abc_ic_cancel_back, this);
        // The returned id is what onClick compares view ids against to recognise the OK item.
        okMenuId = topBar.addIconMenuItem(R.drawable.selector_ic_ok, this);
        topBar.setOnMenuItemClickListener(this);

        Analytics.getInstance().logEvent("photo_page_show");
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == okMenuId) {
            saveSelected();
        } else if (v.getId() == R.id.iv_back) {
            Analytics.getInstance().logEvent("photo_page_close");
            finish();
        }
    }

    @Override
    public void onMenuItemSelected(int position) {
        // folderNames is set only by setFolders, so a spinner selection depends on that call
        // having happened first.
        topBar.setTitle(folderNames[position]);
        albumFragment.selectFolder(position);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 1) {
            // Every requested permission must be granted; an empty result array leaves isAllow
            // true.
            boolean isAllow = true;
            for (int i : grantResults) {
                if (i != PackageManager.PERMISSION_GRANTED) {
                    isAllow = false;
                    break;
                }
            }
            if (isAllow) {
                //权限申请成功
                initAlbumFragment();
            } else {
                //权限申请失败
                ToastUtils.show(this, R.string.permission_deny);
                finish();
            }
        }
    }

    //初始化AlbumFragment
    private void initAlbumFragment() {
        // After recreation the fragment manager may already hold the fragment, so it is reused
        // rather than added twice; only a newly made one is given the fromMain flag as its
        // argument.
        albumFragment = (AlbumFragment) getSupportFragmentManager().findFragmentById(R.id.album_content);
        if (albumFragment == null) {
            albumFragment = new AlbumFragment();
            Bundle bundle = new Bundle();
            bundle.putBoolean("orgin_from_main", fromMain);
            albumFragment.setArguments(bundle);
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.album_content, albumFragment)
                    .commit();
        }
        // A new presenter is made on each call and wraps whichever fragment is current.
        albumPresenter = new AlbumPresenter(albumFragment);
    }

    /**
     * 设置相册名称
     */
    public void setFolders(String[] folders) {
        // folders must have at least one entry, because the first name becomes the initial title.
        topBar.setTitle(folders[0]);
        topBar.setSpinner(folders);
        this.folderNames = folders;
    }

    @OnCheckedChanged(R.id.album_select_crop)
    void cropSelect() {
        // Flips on each check-state change instead of reading the box; starting from false, one
        // change gives true and a second gives false again.
        cropEnabled = !cropEnabled;
    }

    @Override
    protected void onStop() {
        super.onStop();
        // The loading dialog is closed whenever the activity stops, so it is not left showing
        // while the activity is off screen.
        dismissProgress();
    }

    /**
     * 保存选择的图片
     */
    private void saveSelected() {
        List<SelectedImage> list = albumPresenter.getSelected();
        // An empty selection logs the sure event with a count of 0 and shows a toast instead of
        // saving.
        if (list == null || list.size() == 0) {
            Analytics.getInstance().logEventParams("photo_page_sure", new AnalyticsEvent("photo_page_sure", 0));
            ToastUtils.show(this, R.string.no_img_selected);
            return;
        }
        Analytics.getInstance().logEventParams("photo_page_sure", new AnalyticsEvent("photo_page_sure", list.size()));
        showProgress();
        // The crop flag and the optional target document pass through unchanged; in this class
        // only onStop closes the dialog.
        albumPresenter.saveDocuments(list, doc, cropEnabled);
    }

    /**
     * 显示Dialog
     */
    private void showProgress() {
        // One dialog is created on first use and then reused on later saves.
        if (progressDialog == null) {
            progressDialog = new LoadingDialog(this);
        }
        progressDialog.show();
    }

    /**
     * 隐藏Dialog
     */
    private void dismissProgress() {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }
}
