/*
 * Two callbacks for compression: one receives the list of built tasks, the other receives a
 * success flag and error text.
 */
package com.fenvidor.pdf.camera.scanner.pdf;

import java.util.List;

public interface CompressCallbacks {

    interface ListCallback {
        void onFilesCompressed(List<PdfTask> taskList);
    }

    interface ResultCallback {
        void onCompressFinished(boolean success, String error);
    }
}
