/*
 * Saves photo bytes as a JPEG file off the main thread and reports the result to a
 * SaveResultListener. The constructor hands the saver itself to that listener, which later calls
 * onPhotoSaved. writeFile runs on the RxJava io scheduler, and the path or a null is delivered on
 * the main thread.
 */
package com.fenvidor.pdf.camera.scanner.camera;

import android.util.Log;

import io.reactivex.Observable;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.ObservableEmitter;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.android.schedulers.AndroidSchedulers;

import com.fenvidor.pdf.camera.scanner.util.FileUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

class PhotoSaver implements PhotoCallbacks.SaveCallback {

	private final String tag = getClass().getSimpleName();
	private final PhotoCallbacks.SaveResultListener presenter;

	public PhotoSaver(PhotoCallbacks.SaveResultListener presenter) {
		this.presenter = presenter;
		presenter.onResult(this);
	}

	@Override
	public void onPhotoSaved(byte[] data, String name) {

		Observable.create((ObservableOnSubscribe<String>) emitter -> writeFile(name, data, emitter))
			.subscribeOn(Schedulers.io())
			.observeOn(AndroidSchedulers.mainThread())
			.subscribe(
				this::onFileSaved,
				this::onSaveFailed
			);
	}

	private void writeFile(String name, byte[] data, ObservableEmitter emitter) {
			File dir = FileUtils.getImageDir();
			// Example: name "scan" gives scan.jpg inside FileUtils.getImageDir(). An existing file
			// of that name is deleted first, so the later existence check reflects only this
			// write.
			File file = new File(dir, name + ".jpg");
			if (file.exists()) {
				file.delete();
			}
			OutputStream os = null;
			try {
				os = new FileOutputStream(file);
				os.write(data);
				os.close();
			} catch (IOException e) {
				Log.w(tag, "Cannot write to " + file, e);
				file.delete();
			} finally {
				if (os != null) {
					try {
						os.close();
					} catch (IOException e) {
						// Ignore
					}
				}
				if (file.exists()) {
					Log.d(tag, "file path:" + file.getAbsolutePath() +
						"\n" +
						" file exist:" + file.exists());
				}
			}
			// Success is decided by whether the file exists after the write; a write that threw
			// deletes it.
			if (file.exists()) {
				emitter.onNext(file.getAbsolutePath());
			} else {
				emitter.onError(new Throwable());
			}
	}

	private void onFileSaved(String path) {
		presenter.onResult(path);
	}

	private void onSaveFailed(Throwable e) {
		// The cast selects the String overload of onResult; null signals a failed save.
		presenter.onResult((String) null);
	}

}
