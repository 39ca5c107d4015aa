/*
 * Callbacks for saving a photo: bytes and a base name go in, and the saved path comes back to the
 * listener.
 */
package com.fenvidor.pdf.camera.scanner.camera;

import com.fenvidor.pdf.camera.scanner.base.ResultCallback;

public interface PhotoCallbacks {
	interface SaveCallback {
		void onPhotoSaved(byte[] data, String name);
	}

	interface SaveResultListener extends ResultCallback<SaveCallback> {
		void onResult(String path);
	}
}
