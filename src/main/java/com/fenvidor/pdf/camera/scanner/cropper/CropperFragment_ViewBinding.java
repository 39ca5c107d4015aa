/*
 * Connects CropperFragment's three view fields to views in the inflated layout by id, failing when
 * a required view is missing. ButterKnife.bind in the fragment's onCreateView creates it. unbind
 * clears the target first and then nulls the fields, so a second unbind throws
 * IllegalStateException.
 */
package com.fenvidor.pdf.camera.scanner.cropper;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.fenvidor.pdf.camera.scanner.R;

import me.pqpo.smartcropperlib.view.CropImageView;

public class CropperFragment_ViewBinding implements Unbinder {
	private CropperFragment target;

	public CropperFragment_ViewBinding(CropperFragment target, View source) {
		this.target = target;

		target.mCropView = Utils.findRequiredViewAsType(source, R.id.crop_iv, "field 'mCropView'", CropImageView.class);
		target.mCropTrim = Utils.findRequiredViewAsType(source, R.id.enlarge_size, "field 'mCropTrim'", ImageView.class);
		target.mCropRotate = Utils.findRequiredView(source, R.id.rotate_img, "field 'mCropRotate'");
	}

	@Override
	public void unbind() {
		CropperFragment target = this.target;
		if (target == null) throw new IllegalStateException("Bindings already cleared.");
		this.target = null;

		target.mCropView = null;
		target.mCropTrim = null;
		target.mCropRotate = null;
	}
}
