package com.fenvidor.pdf.camera.scanner.camera;

/**
 * CameraFragment calls this only with non-null picture data.
 */
public interface PhotoListener {
	/**
	 * Called with the data of a taken picture.
	 */
	void onPhotoTaken(byte[] data);
}
