/*
 * Stand-in for the CameraView library's view, whose camera is a device this host doesn't have.
 * start and stop report the camera opened and closed; takePicture hands the callbacks the JPEG
 * bytes of the file named by the system property camera.frame, or else a plain grey frame of the
 * view's size.
 */
package com.google.android.cameraview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/**
 * Nothing here touches a camera: start reports it open, and takePicture hands every callback its
 * frame before returning, even unstarted, where the library's view throws until the camera is open
 * and delivers the picture later. Auto-focus and flash are only stored.
 */
public class CameraView extends FrameLayout {
    private final List<Callback> callbacks = new ArrayList<>();
    private boolean opened;
    private boolean autoFocus;
    private int flash;

    public CameraView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.DKGRAY);
    }

    public void addCallback(Callback callback) {
        callbacks.add(callback);
    }

    public void start() {
        opened = true;
        for (Callback callback : callbacks) {
            callback.onCameraOpened(this);
        }
    }

    public void stop() {
        if (opened) {
            opened = false;
            for (Callback callback : callbacks) {
                callback.onCameraClosed(this);
            }
        }
    }

    public boolean isCameraOpened() {
        return opened;
    }

    public void setAutoFocus(boolean autoFocus) {
        this.autoFocus = autoFocus;
    }

    public void setFlash(int flash) {
        this.flash = flash;
    }

    public void setManualFocusable(boolean manualFocusable) {
    }

    public void setIsOnlyUseCamera1(boolean onlyCamera1) {
    }

    public void takePicture() {
        for (Callback callback : callbacks) {
            callback.onStartTake();
        }
        byte[] jpeg = frame();
        for (Callback callback : callbacks) {
            callback.onPictureTaken(this, jpeg, 0);
        }
    }

    private byte[] frame() {
        String path = System.getProperty("camera.frame");
        if (path != null) {
            try {
                return Files.readAllBytes(new File(path).toPath());
            } catch (IOException e) {
                // An unreadable file reaches the callbacks as null data.
                return null;
            }
        }
        Bitmap bitmap = Bitmap.createBitmap(Math.max(getWidth(), 1), Math.max(getHeight(), 1), Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.GRAY);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        bitmap.recycle();
        return out.toByteArray();
    }

    public abstract static class Callback {
        public void onCameraOpened(CameraView cameraView) {
        }

        public void onCameraClosed(CameraView cameraView) {
        }

        public void onPictureTaken(CameraView cameraView, byte[] data, int degree) {
        }

        public void onStartTake() {
        }

        public void onOpenFailed() {
        }

        public void onFocus(float x, float y) {
        }

        public void onError(RuntimeException e) {
        }

        public void onCamera2Failed() {
        }
    }
}
