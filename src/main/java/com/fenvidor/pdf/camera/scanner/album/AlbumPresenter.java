/*
 * Backs the album picker: it keeps the user's ordered image selection, loads image folders from
 * the MediaStore off the main thread, and turns chosen images into saved Doc records. Selection
 * state lives only in selectedImages, where each image's count is its 1-based place in the list.
 * saveDocuments decodes each image (optionally auto-filtered), rotates it by its EXIF orientation,
 * writes a crop file, inserts all Docs in one transaction and reports back on the main thread
 * through view.onSaved. loadAlbums sets the loading flag and detach clears it, so folder results
 * that arrive after detach are dropped.
 */
package com.fenvidor.pdf.camera.scanner.album;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.lowagie.text.PageSize;
import com.fenvidor.pdf.camera.scanner.MainApplication;
import com.fenvidor.pdf.camera.scanner.comom.Doc;
import com.fenvidor.pdf.camera.scanner.filter.FilterManager;
import com.fenvidor.pdf.camera.scanner.util.BitmapUtils;
import com.fenvidor.pdf.camera.scanner.util.DateUtils;
import com.fenvidor.pdf.camera.scanner.util.FileUtils;
import com.fenvidor.pdf.camera.scanner.util.Logger;

import io.reactivex.Observable;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.ObservableEmitter;
import io.reactivex.functions.Consumer;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.android.schedulers.AndroidSchedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class AlbumPresenter implements AlbumContract.Presenter {

	private final String tag = getClass().getSimpleName();
	private final AlbumContract.View view;
	private ImageFileFilter imageFilter = new ImageFileFilter();
	/**
	 * Gates delivery of folder results: set at the start of loadAlbums and cleared by detach, then
	 * checked when the query result arrives.
	 */
	private boolean loading = false;

	/**
	 * Ordered selection; the image at index i should carry count i + 1.
	 */
	private List<SelectedImage> selectedImages;

	public AlbumPresenter(AlbumContract.View view) {
		this.view = view;
		// Hands this presenter to the view through its onResult callback.
		this.view.onResult(this);
		selectedImages = new ArrayList<>();
	}

	@Override
	public void detach() {
		loading = false;
	}

	@Override
	public void selectPhoto(SelectedImage img) {
		img.selected = true;
		selectedImages.add(img);
		// Count is the 1-based selection order, e.g. the third image selected gets 3.
		img.count = selectedImages.size();
		view.refresh();
	}

	@Override
	public void unselectPhoto(SelectedImage img) {
		// 已经找到
		boolean found = false;
		for (int i = 0; i < selectedImages.size(); i++) {
			if (!found) {
				// Matches by path. After the match is removed, later images shift down one slot
				// and get renumbered: selecting A, B, C gives counts 1, 2, 3, and unselecting B
				// removes index 1, steps i back to 0, then sets C at index 1 to count 2.
				if (selectedImages.get(i).path.equals(img.path)) {
					img.selected = false;
					img.count = 0;
					selectedImages.remove(img);
					found = true;

					// 元素已移除，回退下标以处理当前位置
					i--;
				}
			} else {
				selectedImages.get(i).count = i + 1;
			}
		}

		view.refresh();
	}

	@Override
	public List<SelectedImage> getSelected() {
		List<SelectedImage> ret = new ArrayList<>(selectedImages.size());
		// Collections.copy needs a destination at least as long as the source, so the list is
		// first filled with nulls. The returned list is separate from the internal one but holds
		// the same image objects.
		Collections.addAll(ret, new SelectedImage[selectedImages.size()]);
		Collections.copy(ret, selectedImages);
		return ret;
	}

	public void saveDocuments(final List<SelectedImage> selected, final Doc template, final boolean autoFilter) {
		Observable.create(new ObservableOnSubscribe<ArrayList<Doc>>() {
			@Override
			public void subscribe(ObservableEmitter<ArrayList<Doc>> e) {
				// A null or empty selection emits an empty list, which the view takes as a failed save.
				if (selected == null || selected.size() < 1) {
					e.onNext(new ArrayList<Doc>());
					return;
				}
				ArrayList<Doc> ret = new ArrayList<>();
				long time = System.currentTimeMillis();
				// Without a template, every Doc from this call shares this folder name and
				// createTime.
				String doc = "doc " + DateUtils.format(time);

				// Positions count down from now + size, so the first selected image gets the
				// highest value: three images at time T get T+3, T+2 and T+1. Images skipped for
				// an empty path use up no position.
				long position = System.currentTimeMillis() + selected.size();
				for (SelectedImage s : selected) {
					if (TextUtils.isEmpty(s.path)) {
						continue;
					}

					Doc temp = new Doc();
					temp.originPath = s.path;
					// With a template, the new pages join that document by reusing its createTime
					// and folderName.
					if (template == null) {
						temp.createTime = time;
						temp.folderName = doc;
					} else {
						temp.createTime = template.createTime;
						temp.folderName = template.folderName;
					}
					temp.setPosition(position--);
					final Bitmap bitmap;
					{
						Logger.debug(tag, "autoFilter:" + autoFilter);
						if (autoFilter) {
							long left = System.currentTimeMillis();
							bitmap = FilterManager
								.decodeAndApplyAutoFilter(MainApplication.getInstance(), temp.originPath);
							Logger.debug(tag, "autoFilter each:" + (System.currentTimeMillis() - left));
						} else {
							// Without the filter, the image is decoded sampled against the A3
							// page's right edge, cast to int.
							bitmap = BitmapUtils.decodeSampledBitmap(temp.originPath, (int) PageSize.A3.getRight());
						}
					}

					//自动旋转,
					File imageDir = new File(FileUtils.getImageDir(), "crop_" + System.currentTimeMillis());
					Bitmap newBitmap = null;
					// A rotated copy is made only for a nonzero EXIF rotation; otherwise the
					// decoded bitmap itself is saved.
					int rotation = BitmapUtils.readExifOrientation(temp.originPath);
					if (rotation != 0) {
						newBitmap = BitmapUtils.rotate(bitmap, rotation);
					}
					FileUtils.saveBitmap(imageDir, newBitmap == null ? bitmap : newBitmap);
					// Both bitmaps are recycled only after saving, because the saved one may be
					// either of them.
					bitmap.recycle();
					if (newBitmap != null) {
						newBitmap.recycle();
					}

					// cropPath is set only if the save actually produced the file; otherwise the
					// Doc keeps only originPath.
					if (imageDir.exists()) {
						Logger.debug(tag, "file exists");
						temp.cropPath = imageDir.getAbsolutePath();
					}
					ret.add(temp);
				}

				// All Docs from this call are inserted in one transaction before the list is
				// emitted.
				MainApplication.getInstance().getDaoSession().getDocDao().insertInTx(ret);
				e.onNext(ret);
			}
		}).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<ArrayList<Doc>>() {
			@Override
			public void accept(ArrayList<Doc> o) {
				handleSaved(o);
			}

			public void handleSaved(ArrayList<Doc> result) {
				// Gets the inserted list, or an empty list for an empty selection; any exception
				// thrown during the save reaches the error consumer, which passes null instead.
				view.onSaved(result);
			}
		}, error -> view.onSaved(null));
	}

	@Override
	public void loadAlbums(final Context context, final AlbumContract.View showCallback) {
		// Set before subscribing, so a detach during the query stops the callback.
		loading = true;
		Observable.create(new ObservableOnSubscribe<List<AlbumFolder>>() {
			@Override
			public void subscribe(ObservableEmitter<List<AlbumFolder>> e) {
				e.onNext(queryAlbums(context));
				e.onComplete();
			}
		}).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
		    .subscribe(
			    new Observer<List<AlbumFolder>>() {

				    @Override
				    public void onSubscribe(Disposable d) {
				    }

				    @Override
				    public void onNext(List<AlbumFolder> o) {
					    handleAlbums(o);
				    }

				    public void handleAlbums(List<AlbumFolder> albums) {
					    if (loading && showCallback != null) {
						    showCallback.onFoldersLoaded(albums);
					    }
				    }

				    // Query failures are swallowed here, so showCallback is never called for them.
				    @Override
				    public void onError(Throwable e) {
				    }

				    @Override
				    public void onComplete() {
				    }
			    }
		    );
	}

	private List<AlbumFolder> queryAlbums(final Context context) {
		List<AlbumFolder> albums = new ArrayList<>();

		Uri uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;

		// Four MIME types joined with OR, one placeholder each, matched in order by mimeType
		// below; rows come newest DATE_TAKEN first.
		String selection = MediaStore.Images.Media.MIME_TYPE + "=? or "
				+ MediaStore.Images.Media.MIME_TYPE + "=? or "
				+ MediaStore.Images.Media.MIME_TYPE + "=? or "
				+ MediaStore.Images.Media.MIME_TYPE + "=?";
		String[] mimeType = {"image/jpeg", "image/png", "image/jpg", "image/bmp"};

		Cursor c = context.getContentResolver().query(uri, null, selection,
				mimeType, MediaStore.Images.Media.DATE_TAKEN + " DESC");

		List<String> tempPaths = new ArrayList<>();
		// A null cursor yields an empty folder list.
		if (c == null) {
			return albums;
		}
		while (c.moveToNext()) {
			String path = c.getString(c.getColumnIndex(MediaStore.Images.Media.DATA));

			File parentFile = new File(path).getParentFile();
			if (parentFile == null) {
				continue;
			}

			String folderPath = parentFile.getAbsolutePath();
			String folderName = parentFile.getName();
			// Each folder is listed once, at the place of its newest image in the cursor.
			if (tempPaths.contains(folderPath)) {
				continue;
			}
			tempPaths.add(folderPath);

			AlbumFolder folder = new AlbumFolder(folderName, folderPath);
			// A folder's contents come from listing the directory with imageFilter, not from the
			// MediaStore rows.
			File[] files = parentFile.listFiles(imageFilter);
			// An unlistable directory is skipped but stays in tempPaths, so it is not retried.
			if (files == null) continue;

			List<File> fileList = new ArrayList<>(files.length);
			Collections.addAll(fileList, files);
			// Newest lastModified first; a pair compares equal if either file is null, missing,
			// unreadable or not a regular file.
			Collections.sort(fileList, new Comparator<File>() {
				@Override
				public int compare(File first, File second) {
					if (first != null && second != null) {
						if (first.exists() && second.exists()) {
							if (first.canRead() && second.canRead()) {
								if (first.isFile() && second.isFile()) {

									long left = first.lastModified();
									long right = second.lastModified();
									if (left == right) {
										return 0;
									} else {
										return right > left ? 1 : -1;
									}
								} else {
									return 0;
								}
							} else {
								return 0;
							}
						} else {
							return 0;
						}
					} else {
						return 0;
					}
				}
			});

			List<String> imagePaths = new ArrayList<>();
			for (File file : fileList) {
				// Only file names are stored; callers join them with the folder's path.
				imagePaths.add(file.getName());
			}
			folder.imageNames.addAll(imagePaths);

			// Folders named Camera, in any case, go to the front; if there are several, the last
			// one found ends up first.
			if (folder.name.equalsIgnoreCase("Camera")) {
				albums.add(0, folder);
			} else {
				albums.add(folder);
			}
		}
		c.close();

		return albums;
	}
}
