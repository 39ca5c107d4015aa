/*
 * Base fragment that reports visibility changes to subclasses through onVisibilityChanged,
 * combining resume and stop with setUserVisibleHint. It also logs lifecycle steps and guards calls
 * to the host activity. Those calls are skipped when the activity is missing, finishing or
 * destroyed.
 */
package com.fenvidor.pdf.camera.scanner.base;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.fenvidor.pdf.camera.scanner.util.Logger;

/**
 * 基础fragment
 */

public abstract class BaseFragment extends Fragment {
	protected final String tag = getClass().getSimpleName();
	/**
	 * True until the first onResume. Hints that arrive before then are ignored:
	 * setUserVisibleHint(true) before resume does nothing, and the following onResume reports
	 * visible.
	 */
	private boolean pendingFirstVisibility = true;


	@Override
	public void onResume() {
		super.onResume();
		pendingFirstVisibility = false;
		// Each resume reports visible only if the hint says so.
		if (getUserVisibleHint()) {
			onVisibilityChanged(true);
		}
	}

	@Override
	public void onStop() {
		super.onStop();
		// Stop reports hidden only for a fragment marked visible, matching the report made in
		// onResume.
		if (getUserVisibleHint()) {
			onVisibilityChanged(false);
		}
		Logger.debug(tag, "onStop--------");
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		if (pendingFirstVisibility) {
			return;
		}
		onVisibilityChanged(isVisibleToUser);
		Logger.debug(tag, "setUserVisibleHint--------" + isVisibleToUser);
	}

	/**
	 * Default only logs; subclasses override it to react.
	 */
	protected void onVisibilityChanged(boolean visible) {
		// 默认只记录可见性变化
		Logger.info(tag, "onVisibilityChanged " + visible);
	}

	@Override
	public void onDetach() {
		super.onDetach();
		Logger.debug(tag, "onDetach--------");
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		Logger.debug(tag, "onDestroy--------");
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		Logger.debug(tag, "onDestroyView--------");
	}

	/**
	 * 设置activity的set result
	 */
	protected final void setResultCode(int resultCode) {
		Activity activity = getSafeActivity();
		if (activity != null) {
			activity.setResult(resultCode);
		}
	}

	/**
	 * 关闭activity
	 */
	protected void finishActivity() {
		Activity activity = getSafeActivity();
		if (activity != null) {
			activity.finish();
		}
	}

	/**
	 * Returns null for no host, a finishing host, or a destroyed host on API 17 and later; callers
	 * treat null as "skip".
	 */
	public Activity getSafeActivity() {
		Activity activity = getActivity();
		if (activity == null) {
			return null;
		} else if (activity.isFinishing()) {
			return null;
		} else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && activity.isDestroyed()) {
			return null;
		} else {
			return activity;
		}
	}

	public void setActivityTitle(CharSequence title) {
		Activity activity = getSafeActivity();
		if (activity != null) {
			activity.setTitle(title);
		}
	}

	@Override
	public void startActivity(Intent intent) {
		// Without a host, the call is dropped with a warning instead of reaching super.
		if (getActivity() == null) {
			Logger.warn(tag, "startActivity: activity is null");
			return;
		}

		super.startActivity(intent);
	}

	@Override
	public void startActivity(Intent intent, Bundle options) {
		if (getActivity() == null) {
			Logger.warn(tag, "startActivity: activity is null");
			return;
		}

		super.startActivity(intent, options);
	}

	@Override
	public void startActivityForResult(Intent intent, int requestCode) {
		if (getActivity() == null) {
			Logger.warn(tag, "startActivity: activity is null");
			return;
		}

		super.startActivityForResult(intent, requestCode);
	}

	@Override
	public void startActivityForResult(Intent intent, int requestCode, Bundle options) {
		if (getActivity() == null) {
			Logger.warn(tag, "startActivity: activity is null");
			return;
		}

		super.startActivityForResult(intent, requestCode, options);
	}
}
