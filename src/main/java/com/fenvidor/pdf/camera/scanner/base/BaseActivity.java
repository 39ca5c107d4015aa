/*
 * Base activity for the app's screens. It records each live activity in a shared static list and
 * registers a receiver for the close-all broadcast. After every setContentView it finds the TopBar
 * with id titlebar and tints the status bar to match it. The title helpers do nothing, or return
 * -1, until a layout with that bar has been set, so they must run after setContentView.
 */
package com.fenvidor.pdf.camera.scanner.base;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

import com.gyf.barlibrary.ImmersionBar;
import com.fenvidor.pdf.camera.scanner.R;
import com.fenvidor.pdf.camera.scanner.push.FirebasePushManager;
import com.fenvidor.pdf.camera.scanner.ui.MainActivity;
import com.fenvidor.pdf.camera.scanner.util.Logger;
import com.fenvidor.pdf.camera.scanner.view.TopBar;

import java.util.ArrayList;
import java.util.List;

/**
 * 所有activity的基类
 */

public abstract class BaseActivity extends android.support.v7.app.AppCompatActivity {
	/**
	 * Null until setContentView finds R.id.titlebar; every helper checks for that.
	 */
	private TopBar titleBar;
	protected final String tag = getClass().getSimpleName();
	/**
	 * Shared by all activities: each is added in onCreate and removed in onDestroy, so the list
	 * holds them in creation order.
	 */
	public static List<Activity> activityStack = new ArrayList<>();

	private BroadcastReceiver closeReceiver;
	/**
	 * Fallback for isDestroyed on API levels below 17.
	 */
	private boolean destroyed = false;
	private ImmersionBar statusBar;
	class CloseAllReceiver extends BroadcastReceiver {

    @Override
	public void onReceive(Context context, Intent intent) {

		// Every activity except MainActivity finishes itself on the broadcast; MainActivity
		// instead passes the broadcast extras to FirebasePushManager. The check is an exact
		// class-name match, so a subclass of MainActivity would finish.
		if (!BaseActivity.this.getClass().getName().equalsIgnoreCase(MainActivity.class.getName())) {
			Logger.debug(tag, "接收全局广播的activity：" + BaseActivity.this.getClass().getName());
			BaseActivity.this.finish();
		} else {
			FirebasePushManager.getInstance().onMessage(BaseActivity.this, intent.getExtras());
		}
    }
}

	protected TopBar getTitleBar() {
		return titleBar;
	}

	public void addTitleButton(int drawableId, View.OnClickListener onClick) {
		if (titleBar != null) {
			titleBar.setBackButton(drawableId, onClick);
		}
	}

	@Override
	public void setTitle(int titleId) {
		if (titleBar != null) {
			titleBar.setTitle(titleId);
		}
	}

	@Override
	public void setTitle(CharSequence title) {
		if (titleBar != null) {
			titleBar.setTitle(title);
		}
	}


	public void setTitleFontSize(int size) {
		if (titleBar != null) {
			titleBar.setTitleFontSize(size);
		}
	}

	public void setTitleBold(boolean bold) {
		if (titleBar != null) {
			titleBar.setTitleTextBold(bold);
		}
	}

	public int addRightButton(int drawableId, View.OnClickListener onClick) {
		// Returns -1 when there is no bar, otherwise the value from addIconMenuItem.
		return titleBar == null ? -1 : titleBar.addIconMenuItem(drawableId, onClick);
	}

	public int addRightView(View view, View.OnClickListener onClick) {
		return titleBar == null ? -1 : titleBar.addMenuView(view, onClick);
	}

	public void clearTitleBar() {
		if (titleBar != null) {
			titleBar.clearMenu();
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

    @Override
    protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		activityStack.add(this);

		// Registered at most once per instance; it is unregistered in onDestroy.
		if (closeReceiver == null) {
			closeReceiver = new CloseAllReceiver();
			IntentFilter filter = new IntentFilter();
			filter.addAction("action_close_all_activitys_except_main");
			// From API 33 the flag overload is available. RECEIVER_NOT_EXPORTED keeps broadcasts
			// from other apps out; before it, the app's own signature permission does.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
				registerReceiver(closeReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
			} else {
				registerReceiver(closeReceiver, filter, getPackageName() + ".DYNAMIC_RECEIVER_NOT_EXPORTED_PERMISSION", null);
			}
		}
	}

	@Override
	public void setContentView(int layoutResID) {
		super.setContentView(layoutResID);

		setupStatusBar();
	}

	@Override
	public void setContentView(View view) {
		super.setContentView(view);
		setupStatusBar();
	}

	@Override
	public void setContentView(View view, ViewGroup.LayoutParams params) {
		super.setContentView(view, params);
		setupStatusBar();
	}

	private void setupStatusBar() {
		// On Lollipop and later, the translucent flags are cleared and system bar background
		// drawing is enabled, so the status bar colour set below can take effect.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			Window window = getWindow();
			window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS |
				WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
			window.getDecorView().setSystemUiVisibility(
				View.SYSTEM_UI_FLAG_LAYOUT_STABLE
			);
			window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
		}
		// The bar is looked up again on each setContentView, so new content gets a fresh lookup.
		titleBar = findViewById(R.id.titlebar);
		if (titleBar != null) {
			statusBar = ImmersionBar.with(this);
			// This one LG model always gets colorPrimary, whatever the bar's background is.
			if (isLgeG600K()) {
				statusBar.statusBarColor(R.color.colorPrimary);
			} else {
				Drawable drawable = titleBar.getBackground();
				// Only a plain ColorDrawable background gives a colour to copy; any other
				// background falls back to colorPrimary. Light status bar icons are requested.
				if (drawable instanceof ColorDrawable) {
					statusBar.statusBarColorInt(((ColorDrawable) drawable).getColor()).statusBarDarkFont(false, 0.5f);
				} else {
					statusBar.statusBarColor(R.color.colorPrimary);
				}
			}
			statusBar.init();
		}
	}

	private boolean isLgeG600K() {
		return "lge".equalsIgnoreCase(Build.BRAND) && "LGM-G600K".equalsIgnoreCase(Build.MODEL);
	}

	/**
	 * 显示返回按钮
	 */
	protected void setHomeAsUpEnabled(boolean enabled) {
		android.support.v7.app.ActionBar actionBar = getSupportActionBar();
		if (actionBar != null) {
			actionBar.setDisplayHomeAsUpEnabled(enabled);
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			// Respond to the action bar's Up/Home button
			case android.R.id.home:
				finish();
				return true;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		// The flag is set before super so the pre-17 isDestroyed reports true during teardown.
		destroyed = true;
		super.onDestroy();

		activityStack.remove(this);

		if (statusBar != null) {
			statusBar.destroy();
		}

		if (closeReceiver != null) {
			try {
				// Unregistering can throw; the error is logged so the rest of onDestroy is not
				// interrupted.
				unregisterReceiver(closeReceiver);
			} catch (Exception e) {
				Logger.error(tag, "onDestroy", e);
			}
		}
	}

	/**
	 * @see #isActivityDestroyed()
	 */
	@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
	@Override
	public boolean isDestroyed() {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
			return super.isDestroyed();
		} else {
			return destroyed;
		}
	}

	/**
	 * 判断Activity是否正在结束或已经销毁。
	 */
	public boolean isActivityDestroyed() {
		// True while finishing as well as once destroyed.
		return isFinishing() || isDestroyed();
	}

	/**
	 * 隐藏键盘
	 */
	protected void hideKeyboard() {
		InputMethodManager inputMethodManager =
			(InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		// No focused view means no window token, so nothing is hidden.
		if (inputMethodManager != null) {
			View currentFocus = getCurrentFocus();
			if (currentFocus != null) {
				inputMethodManager.hideSoftInputFromWindow(currentFocus.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
			}
		}
	}
}
