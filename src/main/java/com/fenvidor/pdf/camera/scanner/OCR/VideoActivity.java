/*
 * Activity that records the integer type it was started with and disposes its subscription on
 * destroy; start() launches it for a result, using that same type as the request code.
 */
package com.fenvidor.pdf.camera.scanner.OCR;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import io.reactivex.disposables.Disposable;

public class VideoActivity extends AppCompatActivity {

    private int requestType;
    private Disposable disposable;

    @Override
    protected void onCreate( Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        if (intent != null) {
            // The type is -1 when the extra is absent.
            requestType = intent.getIntExtra("type", -1);
        }
    }

    @Override
    protected void onDestroy() {
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
        }
        super.onDestroy();
    }

    public static void start(Activity activity, int requestType) {
        Intent intent = new Intent(activity, VideoActivity.class);
        intent.putExtra("type", requestType);
        // The request code equals requestType, so the caller's onActivityResult can tell launches
        // apart by it; a negative value returns no result.
        activity.startActivityForResult(intent, requestType);
    }
}
