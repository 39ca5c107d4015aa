/*
 * Copies text lines to the system clipboard as one plain-text clip, taking the clipboard service
 * from the MainApplication instance.
 */
package com.fenvidor.pdf.camera.scanner.util;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.text.TextUtils;

import com.fenvidor.pdf.camera.scanner.MainApplication;

import java.util.List;

public class ClipboardUtil {

    /** Puts the lines, one a line, on the clipboard. */
    public static void copy(List<String> lines) {
        ClipboardManager manager = (ClipboardManager) MainApplication.getInstance().getSystemService(Context.CLIPBOARD_SERVICE);
        // join puts "\n" only between items, so ["a", "b"] becomes "a\nb".
        manager.setPrimaryClip(ClipData.newPlainText("text", TextUtils.join("\n", lines)));
    }
}
