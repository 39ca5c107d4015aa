/*
 * Queues image-to-PDF jobs and converts them one after another on an RxJava IO thread, putting
 * each image centred on its own page at the chosen page size and margin. Each result is then
 * opened, shared or reported to the task's callback on the main thread. The page size and margin
 * are static state: they are loaded from preferences when the class loads and changed through the
 * setters, which also move the selected flag within the option arrays. addTask appends to the
 * shared queue and starts a conversion loop only when the running flag is off; that loop's
 * completion removes the finished tasks and starts again for any tasks still queued. Also builds
 * view and share intents for created files and renders HTML files to PDF.
 */
package com.fenvidor.pdf.camera.scanner.pdf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.FileProvider;

import com.lowagie.text.Document;
import com.lowagie.text.DocumentException;
import com.lowagie.text.Image;
import com.lowagie.text.PageSize;
import com.lowagie.text.pdf.PdfWriter;
import com.fenvidor.pdf.camera.scanner.MainApplication;
import com.fenvidor.pdf.camera.scanner.R;
import com.fenvidor.pdf.camera.scanner.preference.AppPreferenceStore;
import com.fenvidor.pdf.camera.scanner.util.BitmapUtils;
import com.fenvidor.pdf.camera.scanner.util.FileUtils;
import com.fenvidor.pdf.camera.scanner.util.Logger;
import com.fenvidor.pdf.camera.scanner.util.ToastUtils;

import io.reactivex.schedulers.Schedulers;
import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.jsoup.Jsoup;
import org.jsoup.helper.W3CDom;
import org.xhtmlrenderer.pdf.ITextRenderer;

public class PdfManager {
    /**
     * Computed once at class load; every created or converted PDF is written here.
     */
    private static final String OUTPUT_DIR = FileUtils.getPdfDirectory();

    /**
     * Values are millimetres, turned into points by mmToPoints during layout; the names are what
     * gets stored in preferences, so renaming one makes a saved choice fall back to the first
     * entry.
     */
    public static final MarginOption[] MARGINS = new MarginOption[]{
        new MarginOption("No Margin", 0, 0),
        new MarginOption("Normal", 25.4F, 31.8F),
        new MarginOption("Narrow", 12.7F, 12.7F)
    };

    /**
     * loadPageSize falls back to index 1, so reordering this array changes the default size.
     */
    public static final PageSizeOption[] PAGE_SIZES = new PageSizeOption[]{
        new PageSizeOption("A3", PageSize.A3),
        new PageSizeOption("A4", PageSize.A4),
        new PageSizeOption("A5", PageSize.A5),
        new PageSizeOption("B5", PageSize.B5),
        new PageSizeOption("Letter", PageSize.LETTER),
        new PageSizeOption("Legal", PageSize.LEGAL),
        new PageSizeOption("Executive", PageSize.EXECUTIVE)
    };

    /**
     * Declared after MARGINS and PAGE_SIZES, so the arrays are already filled when these loaders
     * run during static initialization.
     */
    private static MarginOption margin = loadMargin();

    private static PageSizeOption pageSize = loadPageSize();

    /**
     * Shared queue. The conversion loop re-reads its size each pass, so tasks added while a batch
     * runs are picked up by the same batch. It is added to on the main thread while the IO thread
     * walks it.
     */
    private static List<PdfTask> tasks = new CopyOnWriteArrayList<>();

    /**
     * On from runConversion until onComplete or clearTasks; addTask checks it so that only one
     * conversion loop runs at a time.
     */
    private static volatile boolean converting = false;

    /**
     * Clears the flag on every option first, so the given option is the only selected one, then
     * saves its name for loadMargin to find on a later start.
     */
    public static void setMargin(MarginOption margin) {
        PdfManager.margin = margin;
        for (MarginOption item : MARGINS) {
            item.selected = false;
        }
        margin.selected = true;
        AppPreferenceStore.getInstance().putString("pdfMargin", margin.name);
    }

    public static void setPageSize(PageSizeOption pageSize) {
        PdfManager.pageSize = pageSize;
        for (PageSizeOption item : PAGE_SIZES) {
            item.selected = false;
        }
        pageSize.selected = true;
        AppPreferenceStore.getInstance().putString("pdfSize", pageSize.name);
    }

    /**
     * Matches the stored name exactly; a missing or unknown name selects MARGINS[0], "No Margin".
     */
    public static MarginOption loadMargin() {
        String pdfMargin = AppPreferenceStore.getInstance().getString("pdfMargin", "No Margin");
        for (MarginOption marginOption : MARGINS) {
            if (marginOption.name.equals(pdfMargin)) {
                marginOption.selected = true;
                return marginOption;
            }
        }
        MARGINS[0].selected = true;
        return MARGINS[0];
    }

    /**
     * The default "A4" and the fallback PAGE_SIZES[1] are the same entry.
     */
    public static PageSizeOption loadPageSize() {
        String pdfSize = AppPreferenceStore.getInstance().getString("pdfSize", "A4");
        for (PageSizeOption sizeOption : PAGE_SIZES) {
            if (sizeOption.name.equals(pdfSize)) {
                sizeOption.selected = true;
                return sizeOption;
            }
        }
        PAGE_SIZES[1].selected = true;
        return PAGE_SIZES[1];
    }

    public static void openPdf(Context context, String filePath) {
        Intent intent = new Intent();
        // Needed because openPdf is also called with the application context from onResult.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setAction(Intent.ACTION_VIEW);
        Uri uri;
        // Below Android N a file URI is passed; from N on, file URIs given to other apps throw, so
        // a FileProvider URI under the package's ".fileprovider" authority is used instead.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            uri = Uri.fromFile(new File(filePath));
        } else {
            uri = FileProvider.getUriForFile(MainApplication.getInstance(), MainApplication.getInstance().getPackageName() + ".fileprovider",
                new File(filePath));
        }
        intent.setDataAndType(uri, "application/pdf");
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        try {
            context.startActivity(intent);
        } catch (Exception e) {
            Logger.error("PDFManager", e);
            ToastUtils.show(context, R.string.pdf_error);
        }
    }

    /**
     * Builds one URI per path, with the same file or FileProvider choice as openPdf, and offers
     * them all in a single multi-item chooser.
     */
    public static void sharePdfs(Context context, String[] paths) {
        ArrayList<Uri> uris = new ArrayList<>();
        for (String path : paths) {
            Uri uri;
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                uri = Uri.fromFile(new File(path));
            } else {
                uri = FileProvider.getUriForFile(MainApplication.getInstance(), MainApplication.getInstance().getPackageName() + ".fileprovider",
                    new File(path));
            }
            uris.add(uri);
        }
        Intent sharingIntent = new Intent();

        sharingIntent.setAction(Intent.ACTION_SEND_MULTIPLE);
        sharingIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
        sharingIntent.setType("image/*");

        context.startActivity(Intent.createChooser(sharingIntent,
            MainApplication.getInstance().getString(R.string.pdf_share)));
    }

    public static void sharePdf(Context context, String filePath) {
        Intent sharingIntent = new Intent();

        sharingIntent.setAction(Intent.ACTION_SEND);
        Uri uri;
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            uri = Uri.fromFile(new File(filePath));
        } else {
            uri = FileProvider.getUriForFile(MainApplication.getInstance(), MainApplication.getInstance().getPackageName() + ".fileprovider",
                new File(filePath));
        }
        sharingIntent.setType("application/pdf");
        sharingIntent.putExtra(Intent.EXTRA_STREAM, uri);
        sharingIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        Intent chooser = Intent.createChooser(sharingIntent,
            MainApplication.getInstance().getString(R.string.pdf_share));
        // Starting an activity from a context that is not an Activity requires a new task.
        if (!(context instanceof Activity)) {
            chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(chooser);
    }

    /**
     * While a loop is running, the new task is picked up by that loop, because it re-reads the
     * queue size on each pass.
     */
    public static void addTask(PdfTask task) {
        tasks.add(task);
        if (!converting) {
            startTasks();
        }
    }

    /**
     * Emptying the queue also ends a running IO loop at its next size check, and turning the flag
     * off makes onResult skip callbacks for results still arriving.
     */
    public static void clearTasks() {
        tasks.clear();
        converting = false;
    }

    /**
     * An empty queue starts nothing.
     */
    private static void startTasks() {
        if (tasks.size() > 0) {
            runConversion();
        }
    }

    /**
     * Each task emits once after its file is written, so results arrive in queue order. onComplete
     * takes the handed-on tasks off the queue, clears the running flag and starts any task added
     * meanwhile.
     */
    private static void runConversion() {
        // Set before the IO thread starts, so a task added meanwhile does not start a second loop.
        converting = true;
        // The loop runs on an IO thread and the observer runs on the main thread, so onResult and
        // the intents are always handled on the UI thread.
        Observable.create(new ObservableOnSubscribe<PdfTask>() {
            @Override
            public void subscribe(ObservableEmitter<PdfTask> emitter) {
                try {
                    for (int i = 0; i < tasks.size(); i++) {
                        PdfTask task = tasks.get(i);
                        Logger.debug("PDFManager", "start create pdf:" + task.fileName);
                        // An error inside createPdf returns early and leaves task.outputPath null
                        // instead of throwing; the task is still emitted and onResult reports it
                        // as a failure.
                        createPdf(task);
                        Logger.debug("PDFManager", "pdf:" + task.fileName);
                        emitter.onNext(task);
                    }
                    emitter.onComplete();
                } catch (PDFException e) {
                    emitter.onError(e.error);
                }
            }
        }).subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<PdfTask>() {
            // Kept so that onResult and onComplete can dispose the stream.
            Disposable disposable;
            // Filled in emit order, so its size is the queue index of the first task not yet
            // handed on, which onError relies on.
            List<PdfTask> done = new ArrayList<>();
            @Override
            public void onSubscribe(Disposable d) {
                disposable = d;
            }

            @Override
            public void onNext(PdfTask task) {
                done.add(task);
                onResult(task);
            }

            @Override
            public void onError(Throwable e) {
                Logger.error("PDFManager", e);
                // The task that threw is the first one not handed on; it is reported as failed.
                if (converting && done.size() < tasks.size()) {
                    PdfTask failed = tasks.get(done.size());
                    failed.outputPath = null;
                    onResult(failed);
                }
                // Drops every remaining task, so nothing after a failure is converted.
                PdfManager.clearTasks();
            }

            @Override
            public void onComplete() {
                // Removes only the tasks that were handed on, keeping any task added after the
                // loop checked the size for the last time.
                tasks.removeAll(done);
                disposable.dispose();
                converting = false;
                // Picks up tasks added while the flag was still on, which addTask did not start
                // itself.
                startTasks();
            }


            // resultType 0 opens the created file, 1 shares it; otherwise the callback is told
            public void onResult(PdfTask task) {
                // For example, resultType 0 with outputPath "/x/a.pdf" opens the file, while
                // resultType -1 with a path calls onCompressFinished(true, path); any task whose
                // outputPath is null goes to the callback branch as a failure.
                if (task.resultType != -1 && task.outputPath != null) {
                    if (task.resultType == 0) {
                        openPdf(MainApplication.getInstance(), task.outputPath);
                    } else if (task.resultType == 1) {
                        sharePdf(MainApplication.getInstance(), task.outputPath);
                    }
                } else {
                    // The converting check keeps results from being reported after the queue has
                    // been cleared.
                    if (task.callback != null && converting) {
                        if (task.outputPath == null) {
                            task.callback.onCompressFinished(false, null);
                            // A failure stops the whole batch: the stream is disposed and the
                            // queue emptied, so later tasks are neither converted nor reported.
                            disposable.dispose();
                            PdfManager.clearTasks();
                        } else {
                            task.callback.onCompressFinished(true, task.outputPath);
                        }
                    }
                }
            }

        });
    }

    /**
     * Writes one PDF to OUTPUT_DIR/fileName, replacing any existing file there. Images are decoded
     * from sourcePaths only when task.images is null and are then kept on the task, and outputPath
     * is set only once every page has been added.
     */
    private static void createPdf(PdfTask task) throws PDFException {
        ensureOutputDir();

        // fileName is used as given, so it must already carry its extension.
        String outputPath = OUTPUT_DIR + "/" + task.fileName;
        Document document = new Document();

        try {
            // Opening the stream creates or truncates the file; if this fails, the method returns
            // with outputPath still null.
            PdfWriter.getInstance(document, new FileOutputStream(outputPath));
        } catch (FileNotFoundException | DocumentException e) {
            Logger.error("PDFManager", e);
            return;
        }
        // Set before open so that it applies to the first page as well.
        document.setPageSize(pageSize.pageRectangle);
        document.open();

        // A caller that fills task.images directly skips decoding from sourcePaths entirely.
        if (task.images == null) {
            Logger.debug("PDFManager", "create resources:" + task.sourcePaths.length);
            List<Image> imageList = new ArrayList<>();
            try {
                for (String imgPath : task.sourcePaths) {
                    // Null or missing paths are skipped silently, so the PDF can have fewer pages
                    // than there are paths.
                    if (imgPath != null && new File(imgPath).exists()) {
                        Image image = Image.getInstance(imgPath);
                        // Converts EXIF degrees to radians for iText: 90 gives π/2. The image is
                        // turned back the other way, a full turn less that angle.
                        float orientation = (float) ((double) (BitmapUtils.readExifOrientation(imgPath) / 180.0F) * 3.141592653589793D);
                        // Zero stays zero; otherwise 270 degrees gives 3π/2, which becomes 2π −
                        // 3π/2 = π/2.
                        if (orientation != 0.0F) {
                            orientation = (float) (2 * 3.141592653589793D - (double) orientation);
                        }
                        image.setInitialRotation(orientation);
                        imageList.add(image);
                    }
                }
                task.images = imageList.toArray(new Image[0]);
            } catch (IOException | DocumentException e) {
                Logger.error("PDFManager", e);
                return;
            }
        }

        if (task.images != null)
            try {
                for (Image image : task.images) {
                    // Gives one image per page; iText ignores newPage on a page that is still
                    // empty, so no blank first page appears.
                    document.newPage();
                    // Scales with the aspect ratio kept to fit inside the margins; for A4 (595 by
                    // 842 points) with Narrow margins, 12.7 mm is 36 points, so the box is 523 by
                    // 770 points.
                    image.scaleToFit(pageSize.pageRectangle.getWidth() - mmToPoints(margin.horizontal) * 2,
                        pageSize.pageRectangle.getHeight() - mmToPoints(margin.vertical) * 2);
                    // Centres the scaled image on the page, so the margins only limit its size and
                    // do not set its position.
                    image.setAbsolutePosition((pageSize.pageRectangle.getWidth() - image.getScaledWidth()) / 2, (pageSize.pageRectangle.getHeight() - image.getScaledHeight()) / 2);
                    document.add(image);
                }
                // Set only after every image has been added, so a non-null outputPath tells
                // onResult that the file was written.
                task.outputPath = outputPath;
            } catch (DocumentException e) {
                Logger.error("PDFManager", e);
                return;
            }
        // Finishes the PDF and closes the file stream opened by PdfWriter.
        document.close();
    }

    private static void ensureOutputDir() {
        File dir = new File(OUTPUT_DIR);
        if (!dir.exists()) {
            // mkdir creates only the last directory level, and its result is ignored.
            dir.mkdir();
        }
    }

    /**
     * Returns null when the HTML file is missing. An existing output file is not regenerated; its
     * path is returned as is. A conversion that fails leaves no output file.
     */
    public static String convertHtml(String resourcePath, String fileName) throws IOException {
        ensureOutputDir();
        File file = new File(resourcePath);
        if (!file.exists()) {
            return null;
        }
        File output = new File(OUTPUT_DIR, fileName);
        boolean outputCreated = false;
        if (!output.exists()) {
            // createNewFile returns false when the file already exists, which is what makes an
            // existing output skip regeneration.
            outputCreated = output.createNewFile();
        }
        if (outputCreated) {
            // Uses the HTML file's folder as the base, so relative links to images and stylesheets
            // resolve next to it.
            String baseUri = file.getParentFile().toURI().toString();
            try {
                org.jsoup.nodes.Document html = Jsoup.parse(file, "UTF-8", baseUri);
                // The .docx converter sets the page's div to Word's whole page width with Word's
                // margins around it: the div takes the width it is given, and Word's side margins
                // stand for the page's (the renderer keeps its own top and bottom ones).
                html.head().appendElement("style").text("@page { margin-left: 0; margin-right: 0 } body > div { width: auto !important }");
                ITextRenderer renderer = new ITextRenderer();
                // The renderer takes a W3C DOM, so the jsoup tree is converted first.
                renderer.setDocument(new W3CDom().fromJsoup(html), baseUri);
                // Layout must run before createPDF.
                renderer.layout();
                // The stream is closed even when rendering fails, before the partial file is
                // deleted below.
                try (FileOutputStream out = new FileOutputStream(output)) {
                    renderer.createPDF(out);
                }
            } catch (IOException | RuntimeException e) {
                // Deleting the partial file lets a later call try again, instead of returning a
                // broken file as an existing one.
                output.delete();
                throw e;
            }
        }
        return output.getAbsolutePath();

    }

    /**
     * 2.8346457 is 72 / 25.4, the number of points per millimetre; 595 points gives about 209.9
     * mm.
     */
    public static float pointsToMm(float points) {
        return points / 2.8346457F;
    }

    /**
     * One inch is 72 points and 25.4 mm, so 25.4 mm gives 72 points.
     */
    private static float mmToPoints(float mm) {
        return mm * 72.0F / 25.4F;
    }

}
