/*
 * Hosts a CameraView that captures photos and hands each picture's bytes to a PhotoListener.
 * onCreateView binds the views, registers the camera callback and applies the stored "use_camera1"
 * choice. onResume checks the camera and permissions and restarts the preview, and onPause stops
 * it. When a picture arrives, the callback flashes the mBgView overlay through a MessageHandler
 * and forwards the data. Open and runtime errors close the activity, and a Camera2 failure also
 * stores "use_camera1" for the next setup.
 */
package com.fenvidor.pdf.camera.scanner.camera;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.cameraview.CameraView;
import com.fenvidor.pdf.camera.scanner.R;
import com.fenvidor.pdf.camera.scanner.base.BaseFragment;
import com.fenvidor.pdf.camera.scanner.preference.AppPreferenceStore;
import com.fenvidor.pdf.camera.scanner.util.Logger;
import com.fenvidor.pdf.camera.scanner.util.PermissionCompat;
import com.fenvidor.pdf.camera.scanner.util.ToastUtils;

import java.lang.ref.WeakReference;

public class CameraFragment extends BaseFragment implements CameraControl {
	@BindView(R.id.camera)
	CameraView mCameraView;
	@BindView(R.id.take_pic_bg)
	View mBgView;
	@BindView(R.id.area_iv)
	View mFocusView;

	/**
	 * Created in onCreateView and nulled in onDestroy; it carries MSG_SHOW_BG and the delayed
	 * runnable that hides the overlay again.
	 */
	private MessageHandler handler;

	/**
	 * Must be set through setPhotoListener before a picture is delivered, since onPictureTaken
	 * calls it directly.
	 */
	protected PhotoListener photoListener;

	private CameraView.Callback cameraListener = new CameraView.Callback() {
		@Override
		public void onCameraOpened(CameraView cameraView) {
			Logger.d(tag, "onCameraOpened");
		}

		@Override
		public void onCameraClosed(CameraView cameraView) {
			Logger.d(tag, "onCameraClosed");
		}

		@Override
		public void onPictureTaken(CameraView cameraView, byte[] data, int degree) {
			// Null data means the capture failed: a toast is shown, the camera is restarted with
			// stop then start, and the listener is not called.
			if (data == null) {
				ToastUtils.show(getActivity(), R.string.photo_failure);
				cameraView.stop();
				cameraView.start();
				return;
			}
			// The flash is queued to the handler instead of being shown here; showCaptureFlash
			// then shows mBgView and hides it 150 ms later.
			handler.sendEmptyMessage(MessageHandler.MSG_SHOW_BG);
			mBgView.setVisibility(View.GONE);
			Logger.d(tag, "onPictureTaken " + data.length);
			photoListener.onPhotoTaken(data);
		}

		@Override
		public void onStartTake() {
			Logger.d(tag, "onStartTake");
		}

		@Override
		public void onOpenFailed() {
			finishActivity();
			super.onOpenFailed();
		}

		@Override
		public void onFocus(float x, float y) {

		}

		@Override
		public void onError(RuntimeException e) {
			Logger.e(tag, e);
			if (getActivity() != null) {
				getActivity().finish();
			}
		}

		@Override
		public void onCamera2Failed() {
			// setupCamera reads this key, so the CameraView set up with the next fragment is
			// limited to Camera1.
			AppPreferenceStore.getInstance().putBoolean("use_camera1", true);
			if (getActivity() != null) {
				getActivity().finish();
			}
		}
	};


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		prepare();
		View view = inflater.inflate(R.layout.fragment_camera, container, false);
		// Binding must come before setupCamera, which uses the injected mCameraView.
		ButterKnife.bind(this, view);
		setupCamera();
		handler = new MessageHandler(this);
		return view;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

	}


	private void setupCamera() {
		mCameraView.addCallback(cameraListener);
		mCameraView.setManualFocusable(true);
		// Defaults to false, so Camera2 stays allowed until onCamera2Failed stores true.
		boolean isUseCamera1 = AppPreferenceStore.getInstance().getBoolean("use_camera1", false);
		mCameraView.setIsOnlyUseCamera1(isUseCamera1);
	}

	@Override
	public void onResume() {
		super.onResume();
		Logger.d(tag, "onResume");
		// With no usable camera the screen closes at once, before any permission request.
		if (!PermissionCompat.isCameraAvailable()) {
			ToastUtils.show(getActivity(), R.string.permission_deny);
			finishActivity();
			return;
		}
		// The preview starts only when both camera and storage permissions are held; calling stop
		// before start restarts a camera that may still be open.
		if (PermissionCompat.hasPermission(this, Manifest.permission.CAMERA)
			&& PermissionCompat.hasPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
			mCameraView.stop();
			mCameraView.start();
		} else {
			// The preview starts only if every returned result is PERMISSION_GRANTED; otherwise
			// the activity is finished.
			PermissionCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE},
				(permissions, grantResults) -> {
					// a missing result array counts as granted
					boolean isAllGranted = true;
					if (grantResults != null) {
						for (int result : grantResults) {
							if (result != PackageManager.PERMISSION_GRANTED) {
								isAllGranted = false;
								break;
							}
						}
					}
					if (isAllGranted) {
						mCameraView.stop();
						mCameraView.start();
					} else {
						finishActivity();
					}
				});
		}
	}

	@Override
	public void onPause() {
		// stop() is called before super.onPause, and onResume calls stop() then start() again.
		mCameraView.stop();
		super.onPause();
	}

	private void prepare() {
	}

	@Override
	public void setFlash(int flash) {
		mCameraView.setFlash(flash);
	}

	public void showCaptureFlash() {
		mBgView.setVisibility(View.VISIBLE);
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				mBgView.setVisibility(View.GONE);
			}
		}, 150);
	}

	@Override
	public void setPhotoListener(PhotoListener listener) {
		photoListener = listener;
	}

	@Override
	public void takePicture() {
		// The null check covers calls made before binding or after unbinding. Focus is set only
		// when the camera is open.
		if (mCameraView != null && mCameraView.isCameraOpened()) {
			mCameraView.setAutoFocus(true);
			mCameraView.takePicture();
		}
	}

	/**
	 * Holds the fragment only weakly, so a queued message does not keep a destroyed fragment
	 * alive; handleMessage drops messages once it is gone.
	 */
	private static class MessageHandler extends Handler {
		public static int MSG_SHOW_BG = 2;
		private WeakReference<CameraFragment> fragmentRef;

		private MessageHandler(CameraFragment fragment) {
			this.fragmentRef = new WeakReference<>(fragment);
		}

		@Override
		public void handleMessage(Message msg) {
			CameraFragment fragment = fragmentRef == null ? null : fragmentRef.get();
			if (fragment == null) {
				return;
			}
			if (msg.what == MSG_SHOW_BG) {
				fragment.showCaptureFlash();
			}

		}
	}

	@Override
	public void onDestroy() {
		if (handler != null) {
			// A null token removes every queued message and runnable of this handler, including a
			// pending overlay hide.
			handler.removeCallbacksAndMessages(null);
			handler = null;
		}
		super.onDestroy();
	}
}
