package com.fenvidor.pdf.camera.scanner.camera;

import android.view.View;

/**
 * The Camera2 preview's fragment: its binding sets the capture-flash overlay.
 */
public class Camera2Fragment extends com.fenvidor.pdf.camera.scanner.base.BaseFragment {
	View mBgView;
}
