/*
 * Connects CameraFragment to its layout. The constructor looks up the camera, overlay and focus
 * views by id in the inflated view and stores them in the fragment's fields, and unbind sets them
 * back to null. ButterKnife.bind in onCreateView uses it.
 */
package com.fenvidor.pdf.camera.scanner.camera;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.cameraview.CameraView;
import com.fenvidor.pdf.camera.scanner.R;

public class CameraFragment_ViewBinding implements Unbinder {
	private CameraFragment target;

	public CameraFragment_ViewBinding(CameraFragment target, View source) {
		this.target = target;

		target.mCameraView = Utils.findRequiredViewAsType(source, R.id.camera, "field 'mCameraView'", CameraView.class);
		target.mBgView = Utils.findRequiredView(source, R.id.take_pic_bg, "field 'mBgView'");
		target.mFocusView = Utils.findRequiredView(source, R.id.area_iv, "field 'mFocusView'");
	}

	@Override
	public void unbind() {
		CameraFragment target = this.target;
		// A second unbind fails here instead of clearing the fields twice.
		if (target == null) throw new IllegalStateException("Bindings already cleared.");
		this.target = null;

		target.mCameraView = null;
		target.mBgView = null;
		target.mFocusView = null;
	}
}
