/*
 * Builds three versions of a set of images for a PDF on a background thread: the originals, a
 * medium-quality JPEG set and a low-quality JPEG set. Each set is wrapped in a PdfTask that is
 * labelled with its total size and a footer tag. compress runs the work on an io scheduler and
 * delivers on the main thread, to ListCallback when all three tasks exist and to ResultCallback
 * otherwise. The volatile isRunning flag is shared by compress and cancel and is checked between
 * levels and before each image, so a cancel stops the work early and suppresses delivery.
 * Compressed images go through PdfImageCache, keyed by a content hash and a level.
 */
package com.fenvidor.pdf.camera.scanner.pdf;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ExifInterface;
import android.text.TextUtils;

import com.fenvidor.pdf.camera.scanner.config.ChannelUtils;
import com.fenvidor.pdf.camera.scanner.util.Logger;

import io.reactivex.Observable;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.ObservableEmitter;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.android.schedulers.AndroidSchedulers;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.security.MessageDigest;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class PdfCompressor {
    /**
     * Each compress call sets this to true and cancel sets it to false; it is volatile so the io
     * thread sees a cancel made from the main thread.
     */
    private static volatile boolean isRunning = false;

    /**
     * The order of the first two steps matters. The cache directories must exist before any image
     * is written, and isRunning is set again so that an earlier cancel does not block this run.
     */
    public static void compress(final List<String> sourcePaths, final String fileName, final CompressCallbacks.ListCallback listCallback, final CompressCallbacks.ResultCallback resultCallback) {
        isRunning = true;
        PdfImageCache.createDirectories();

        // Filled on the io thread and read in onComplete on the main thread, after every add has
        // happened. Entries are always in the order big, mid, small.
        final List<PdfTask> tasks = new ArrayList<>();

        Observable.create(new ObservableOnSubscribe<Integer>() {
            @Override
            public void subscribe(ObservableEmitter<Integer> emitter) {
                try {
                    PdfTask task = new PdfTask(sourcePaths, fileName, resultCallback);
                    // The first task keeps the original paths, so its title is the size of the
                    // source files. For example, files of 600 and 1,000 bytes total 1,600, which
                    // is 1.5625 KB and formats as "1.56KB".
                    task.titleText = formatSize(getTotalSize(sourcePaths));
                    task.footerText = "big";
                    tasks.add(task);
                    if (isRunning) {
                        // Level 0 writes quality-50 JPEGs under the medium folder. A null result
                        // leaves the list with fewer than three entries, so onComplete reports a
                        // failure.
                        PdfTask middle = compressToTask(sourcePaths, 0, fileName, resultCallback);
                        if (middle != null) {
                            middle.footerText = "mid";
                            tasks.add(middle);
                        }
                    }

                    if (isRunning) {
                        // Level 1 writes quality-10 JPEGs under the ordinary folder.
                        PdfTask smaller = compressToTask(sourcePaths, 1, fileName, resultCallback);
                        if (smaller != null) {
                            smaller.footerText = "small";
                            tasks.add(smaller);
                        }
                    }

                    // The emitted value is ignored because onNext is empty; only the completion
                    // drives delivery.
                    emitter.onNext(1);
                    emitter.onComplete();

                } catch (Exception e) {
                    Logger.error("PDFCompress", e);
                }
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer() {
                    @Override
                    public void onNext(Object o) {

                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {
                        // Reports the three tasks when all were built and no cancel came in; a level
                        // that failed is reported as a failure, and a cancel delivers nothing.
                        if (isRunning && tasks.size() == 3) {
                            listCallback.onFilesCompressed(tasks);
                        } else if (isRunning) {
                            resultCallback.onCompressFinished(false, null);
                        }
                    }

                    @Override
                    public void onSubscribe(Disposable d) {

                    }
                });

    }

    /**
     * Only clears the flag. An image encode that is already running finishes before the next check
     * sees the flag.
     */
    public static void cancel() {
        isRunning = false;
    }

    /**
     * 压缩图片保存并创建PDFTask但不入库
     *
     * @param sourcePaths  原图路径
     * @param compressType 压缩等级
     * @param fileName     文件名
     * @return 创建的PDFTask
     */
    private static PdfTask compressToTask(List<String> sourcePaths, int compressType, String fileName, CompressCallbacks.ResultCallback callback) {
        // Images are named by the MD5 of their content, so the same image at the same level is
        // compressed only once. Returns null if anything throws or an image can't be written.
        PdfTask task = null;
        try {
            List<String> compressedPaths = new ArrayList<>();
            for (String path : sourcePaths) {
                // On cancel the loop stops and a task is still built from the paths done so far,
                // but compress then delivers nothing because isRunning is false.
                if (!isRunning) {
                    break;
                }
                File file = new File(path);
                // The hex digest becomes the cache file name, so identical content maps to the
                // same file whatever its source path.
                String fileNameTemp = computeMd5(file);
                String fullFileName = PdfImageCache.findCachedImage(fileNameTemp, compressType);
                if (fullFileName != null) {
                    compressedPaths.add(fullFileName);
                } else {
                    String compressPath = compressImage(path, compressType, fileNameTemp);
                    // An image that could not be written fails the level.
                    if (compressPath == null) {
                        return null;
                    }
                    compressedPaths.add(compressPath);
                }
            }
            task = new PdfTask(compressedPaths, fileName, callback);
            task.titleText = formatSize(getTotalSize(compressedPaths));

        } catch (Exception e) {
            Logger.error("PDFCompress", e);
        }

        return task;
    }

    private static String compressImage(String oldPath, int compressType, String fileNameTemp) {
        Bitmap bitmap;
        try {
            // A plain decode loads the image at full size; only an OutOfMemoryError leads to the
            // retry below.
            bitmap = BitmapFactory.decodeFile(oldPath);
        } catch (OutOfMemoryError e) {
            Logger.error("PDFCompress", e);
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = false;
            // Sample size 2 halves width and height. For example, 4000x3000 decodes as 2000x1500,
            // which is a quarter of the pixels.
            options.inSampleSize = 2;
            options.inPurgeable = true;
            options.inInputShareable = true;
            options.inPreferredConfig = Bitmap.Config.ARGB_8888;
            bitmap = BitmapFactory.decodeFile(oldPath, options);
        }

        String fullFileName = PdfImageCache.buildImagePath(fileNameTemp, compressType);
        File file = new File(fullFileName);
        // Quality is 50 for level 0 and 10 for any other level, matching the medium and ordinary
        // folders chosen by buildImagePath.
        int compressVal = compressType == 0 ? 50 : 10;
        try {
            if (!file.exists()) {
                file.createNewFile();
            }
            FileOutputStream fileOutputStream = new FileOutputStream(file);

            bitmap.compress(Bitmap.CompressFormat.JPEG, compressVal, fileOutputStream);
            fileOutputStream.flush();
            fileOutputStream.close();
            // The bitmap is recycled as soon as the JPEG is written and before the EXIF step, so
            // it must not be used after this line.
            bitmap.recycle();

            // Bitmap.compress writes no EXIF data, so the orientation tag of the source is copied
            // onto the new file; without it a rotated photo would show sideways. A source with no
            // tag gives ORIENTATION_NORMAL.
            ExifInterface oldExif = new ExifInterface(oldPath);
            int imageOrientation = oldExif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            ExifInterface newExif = new ExifInterface(file.getPath());
            newExif.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(imageOrientation));
            newExif.saveAttributes();

            return file.getPath();
        } catch (IOException e) {
            e.printStackTrace();
            Logger.error("PDFCompress", e);
        }
        return null;
    }

    /**
     * Sums the sizes of the non-empty paths; an empty list gives 0.
     */
    private static long getTotalSize(List<String> paths) {
        long size = 0;
        try {
            for (String path : paths) {
                if (TextUtils.isEmpty(path)) {
                    continue;
                }
                size += getFileSize(path);
            }
        } catch (Exception e) {
            Logger.error("PDFCompress", e);
        } finally {
            // Returning from finally hands back the sum reached so far even when getFileSize
            // throws, so no exception ever leaves this method.
            return size;
        }
    }

    private static long getFileSize(String path) throws Exception {
        if (TextUtils.isEmpty(path)) {
            return 0;
        }
        File file = new File(path);
        return getFileSize(file);
    }

    private static long getFileSize(File file) throws Exception {
        long size = 0;
        FileInputStream fis = null;
        try {
            if (!file.exists()) {
                // A missing file throws only in internal builds; other builds count it as 0 bytes.
                if (ChannelUtils.isInternalBuild()) {
                    throw new Exception(file.getPath() + " file no exist");
                } else {
                    return 0;
                }
            }
            fis = new FileInputStream(file);
            // The size comes from available() on a newly opened stream, and the stream is then
            // closed in finally.
            size = fis.available();
        } finally {
            try {
                if (null != fis) {
                    fis.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return size;
    }

    /**
     * Picks the largest unit the size reaches and prints two decimals. For example, 1,536 gives
     * "1.50KB", 5,242,880 gives "5.00MB" and 500 gives "500.00B".
     */
    private static String formatSize(long fileSize) {
        DecimalFormat df = new DecimalFormat("#.00");
        String fileSizeString;
        if (fileSize == 0) {
            fileSizeString = "0B";
        } else if (fileSize < 1024) {
            fileSizeString = df.format((double) fileSize) + "B";
        } else if (fileSize < 1048576) {
            fileSizeString = df.format((double) fileSize / 1024) + "KB";
        } else if (fileSize < 1073741824) {
            fileSizeString = df.format((double) fileSize / 1048576) + "MB";
        } else {
            fileSizeString = df.format((double) fileSize / 1073741824) + "GB";
        }
        return fileSizeString;
    }

    /**
     * 计算源文件md5值
     *
     * @return 字符型
     */
    private static String computeMd5(File file) {
        // Returns null when the path is not a regular file or when reading fails; otherwise
        // returns the MD5 as 32 lowercase hex characters. The file is read in 1,024-byte blocks,
        // so a large image is never held in memory whole.
        String value = null;
        if (!file.isFile()) {
            return value;
        }

        FileInputStream in = null;
        byte buffer[] = new byte[1024];
        int len;
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            in = new FileInputStream(file);
            while ((len = in.read(buffer, 0, 1024)) != -1) {
                digest.update(buffer, 0, len);
            }
            in.close();

            value = toHexString(digest.digest());
        } catch (Exception e) {
            Logger.error("PDFCompress", e);
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return value;
    }

    /**
     * Masking with 0xFF turns a signed byte into 0 to 255, so -1 becomes "ff". One-digit values
     * get a leading zero, so 0x0A becomes "0a" and every byte gives exactly two characters. Null
     * or empty input gives null.
     */
    private static String toHexString(byte[] keyData) {
        if (keyData == null || keyData.length <= 0) {
            return null;
        }
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < keyData.length; i++) {
            String hexStr = Integer.toHexString(keyData[i] & 0xFF);
            if (hexStr.length() < 2) {
                sb.append(0);
            }
            sb.append(hexStr);
        }

        return sb.toString();
    }
}
