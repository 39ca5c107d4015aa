/*
 * Ends a preview session for a list of documents. Unless options.keep is set, it removes the
 * documents from the database in one transaction. In mode 0 it also gathers their image file paths
 * and deletes those files on an IO thread. The constructor hands the new presenter straight to its
 * view through onResult.
 */
package com.fenvidor.pdf.camera.scanner.preview;

import android.text.TextUtils;

import com.fenvidor.pdf.camera.scanner.MainApplication;
import com.fenvidor.pdf.camera.scanner.comom.Doc;
import com.fenvidor.pdf.camera.scanner.util.FileUtils;
import com.fenvidor.pdf.camera.scanner.util.Logger;

import io.reactivex.Observable;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.ObservableEmitter;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.ArrayList;

import org.greenrobot.greendao.DaoException;

public class PreviewPresenter implements PreviewContract.Presenter {
    private final String tag = getClass().getSimpleName();
    private final PreviewContract.View view;

    public PreviewPresenter(PreviewContract.View view) {
        this.view = view;
        view.onResult(this);
    }

    public void save(ArrayList<Doc> wrappers, PreviewOptions options) {
        // Null or empty input returns at once, and neither the database nor any file is touched.
        if (wrappers == null || wrappers.size() <= 0) {
            return;
        }

        // When keep is false the documents leave the database; a failure there is only logged, so
        // the file step below still runs.
        if (!options.keep) {
            try {
                MainApplication.getInstance().getDaoSession().getDocDao().deleteInTx(wrappers);
            } catch (DaoException ignored) {
                Logger.error(tag, "db do not contains this data", ignored);
            } catch (Exception e) {
                Logger.error(tag, e);
            }
        }

        if (options.mode == 0) {//模式0:后台删除图片文件
            // Path collection runs on the io scheduler, and anything it emits is delivered to
            // onSaved on the main thread.
            Observable.create((ObservableOnSubscribe<ArrayList<String>>) emitter -> collectPaths(wrappers, emitter)).subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe((Consumer<Object>) PreviewPresenter::onSaved);
        }
    }

    private static void onSaved(Object data) {

    }

    /**
     * For each non-null document, adds its crop, origin and temp paths, skipping null or empty
     * ones, and hands the paths gathered so far to FileUtils.deleteFiles. For example, a document
     * with cropPath set, an empty originPath and tempPath set contributes two paths.
     */
    private static void collectPaths(ArrayList<Doc> wrappers, ObservableEmitter<ArrayList<String>> emitter) {
        ArrayList<String> paths = new ArrayList<>();
        for (Doc wrapper : wrappers) {
            if (wrapper != null) {
                if (!TextUtils.isEmpty(wrapper.cropPath)) {
                    paths.add(wrapper.cropPath);
                }

                if (!TextUtils.isEmpty(wrapper.originPath)) {
                    paths.add(wrapper.originPath);
                }

                if (!TextUtils.isEmpty(wrapper.tempPath)) {
                    paths.add(wrapper.tempPath);
                }
            }

            if (paths.size() > 0) {
                FileUtils.deleteFiles(paths);
            }
        }
    }
}
