/*
 * Drives one OCR run from a screen. recognize() stores the image path as the verification code,
 * shows a cancellable loading dialog and hands the path to GoogleOcrUtil or TencentOcrUtil. Each
 * engine calls back with a code and a list. The matching handler hides the loading dialog, ignores
 * results whose code differs from the stored one, and otherwise shows the strings in OcrDialog or
 * a failure toast. sourceType is static, so the last OcrTask constructed decides the camera or
 * editor event names used by OCRAdapter, OcrDialog and GoogleOcrUtil.
 */
package com.fenvidor.pdf.camera.scanner.OCR;

import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;

import com.fenvidor.pdf.camera.scanner.MainApplication;
import com.fenvidor.pdf.camera.scanner.R;
import com.fenvidor.pdf.camera.scanner.analytics.Analytics;
import com.fenvidor.pdf.camera.scanner.analytics.AnalyticsEvent;
import com.fenvidor.pdf.camera.scanner.util.Logger;
import com.fenvidor.pdf.camera.scanner.util.ToastConfig;
import com.fenvidor.pdf.camera.scanner.util.ToastUtils;
import com.fenvidor.pdf.camera.scanner.view.LoadingDialog;

import java.util.ArrayList;
import java.util.List;

public class OcrTask {
    public static int TYPE_CAMERA = 0;//相机界面启动
    public static int TYPE_EDITOR = 1;//编辑界面启动

    private final String tag = "OCRTask";

    private Context context;
    private OcrDialog ocrDialog;
    private LoadingDialog loadingDialog;
    /**
     * Path of the current run; results are shown only when their code equals it, so a timeout's
     * empty code or an older path is ignored.
     */
    private String verificationCode;
    /**
     * 是否使用谷歌OCR，否则使用腾讯OCR
     */
    private boolean useGoogleOcr;

    /**
     * Shared by all instances and overwritten by each constructor call.
     */
    private static int sourceType;

    public OcrTask(Context context, int sourceType, boolean useGoogleOcr) {
        this.context = context;
        OcrTask.sourceType = sourceType;
        this.useGoogleOcr = useGoogleOcr;
    }

    public static int getSourceType() {
        return sourceType;
    }

    public void setUseGoogleOcr( boolean useGoogleOcr) {
        this.useGoogleOcr = useGoogleOcr;
    }

    public void recognize(String verificationCode) {
        this.verificationCode = verificationCode;

        prepareDialogs();

        if (useGoogleOcr) {
            // GoogleOcrUtil delivers this callback on the main thread, where the dialogs are
            // touched.
            GoogleOcrUtil.recognize(verificationCode, (s, list) -> {
                onGoogleResult(s, list);
            });
        } else {
            TencentOcrUtil.recognize(verificationCode, (s, list) -> {
                onTencentResult(s, list);
            });
        }
    }

    /**
     * 谷歌ocr返回结果回调
     */
    private void onGoogleResult(String filePath, List list) {
        // The loading dialog is dismissed on every callback, including stale results and timeouts.
        loadingDialog.dismiss();
        // 通过比较verificationCode判断结果是否过期
        if (verificationCode != null && verificationCode.equals(filePath)) {
            // Example: a Google result ["Hello"] for the current path opens OcrDialog with one
            // row; a null or empty list shows the ocr_detect_failed toast instead.
            if (list != null && list.size() != 0) {
                ocrDialog.showResults(list);
            } else {
                Logger.warn(tag, "strings is null or empty.");
                ToastUtils.show(MainApplication.getInstance(), R.string.ocr_detect_failed, new ToastConfig.ToastConfigBuilder().setGravity(Gravity.CENTER).build());
            }
        } else {

            // Reached for stale results and for a timeout, whose code is empty; the timeout has
            // already shown its own toast.
            Logger.warn(tag, "verificationCode=" + verificationCode);
            Logger.warn(tag, "filePath=" + filePath);
        }
    }

    /**
     * 腾讯ocr返回结果回调
     */
    private void onTencentResult(String filePath, List list) {
        loadingDialog.dismiss();
        // 通过比较verificationCode判断结果是否过期
        if (verificationCode != null && verificationCode.equals(filePath)) {
            if (list != null && list.size() != 0) {
                ArrayList<String> texts = new ArrayList<>();
                for (Object result : list) {
                    // Each Tencent result is reduced to its text; the cast requires the list to
                    // hold TencentOcrResult objects.
                    texts.add(((TencentOcrResult)result).getText());
                }
                ocrDialog.showResults(texts);
            } else {
                Logger.warn(tag, "strings is null or empty.");
                ToastUtils.show(MainApplication.getInstance(), R.string.ocr_detect_failed, new ToastConfig.ToastConfigBuilder().setGravity(Gravity.CENTER).build());
            }
        } else {
            Logger.warn(tag, "verificationCode=" + verificationCode);
            Logger.warn(tag, "filePath=" + filePath);
        }
    }

    private void prepareDialogs() {
        // Dialogs are created once per OcrTask and reused for later runs; only the Google flag is
        // refreshed on each run.
        if (ocrDialog == null) {
            ocrDialog = new OcrDialog(context);
        }
        ocrDialog.setUseGoogleOcr(useGoogleOcr);

        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(context, true);
        }
        // The listener reads useGoogleOcr when the user cancels, not when it is set, so it cancels
        // whichever engine the task uses at that moment.
        loadingDialog.showTypeWithCancel(2, new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel( DialogInterface dialog) {
                if (useGoogleOcr) {
                    GoogleOcrUtil.cancel();
                    if (OcrTask.getSourceType() == OcrTask.TYPE_CAMERA) {
                        Analytics.getInstance().logEventParams("cemera_googleocr_return", new AnalyticsEvent("cemera_googleocr_return", "cancel"));
                    } else {
                        Analytics.getInstance().logEventParams("editor_googleocr_return", new AnalyticsEvent("editor_googleocr_return", "cancel"));
                    }
                } else {
                    TencentOcrUtil.cancel();
                    if (OcrTask.getSourceType() == OcrTask.TYPE_CAMERA) {
                        Analytics.getInstance().logEventParams("cemera_ocr_return", new AnalyticsEvent("cemera_ocr_return", "cancel"));
                    } else {
                        Analytics.getInstance().logEventParams("editor_ocr_return", new AnalyticsEvent("editor_ocr_return", "cancel"));
                    }
                }
            }
        });
    }

    public void cancel() {
        // Cancels only the engine chosen by the current flag; the null checks cover a cancel()
        // before any recognize().
        if (useGoogleOcr) {
            GoogleOcrUtil.cancel();
        } else {
            TencentOcrUtil.cancel();
        }
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
        if (ocrDialog != null) {
            ocrDialog.dismiss();
        }
    }
}
