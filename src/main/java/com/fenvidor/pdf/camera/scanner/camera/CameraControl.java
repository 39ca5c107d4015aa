/*
 * Camera commands a host uses: capture a photo, set its listener, set flash.
 */
package com.fenvidor.pdf.camera.scanner.camera;

interface CameraControl {
	void takePicture();
	void setPhotoListener(PhotoListener listener);
	void setFlash(int flash);
}
