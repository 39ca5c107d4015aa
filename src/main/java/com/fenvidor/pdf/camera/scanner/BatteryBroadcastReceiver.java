/*
 * Listens app-wide for power-connected broadcasts. At most once a day, it relaunches MainActivity
 * in a new task when no more than one activity is open. register keeps a single static instance
 * registered on the application context, so later calls only log. The launch intent carries an
 * isCharge extra, which is false only when the one open activity is a resumed MainActivity. The
 * launch time is saved to preferences, and that value gates the next launch.
 */
package com.fenvidor.pdf.camera.scanner;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.fenvidor.pdf.camera.scanner.base.BaseActivity;
import com.fenvidor.pdf.camera.scanner.preference.AppPreferenceStore;
import com.fenvidor.pdf.camera.scanner.ui.MainActivity;
import com.fenvidor.pdf.camera.scanner.util.AppUtils;
import com.fenvidor.pdf.camera.scanner.util.Logger;

public class BatteryBroadcastReceiver extends BroadcastReceiver {

  /**
   * Non-null once registered, and this is what turns later register calls into no-ops.
   */
  private static BatteryBroadcastReceiver instance;

  public static void register() {
    if (instance != null) {
      Logger.log("BatteryBroadcastReceiver", "BatteryBroadcastReceiver is not null");
      return;
    }
    Logger.log("BatteryBroadcastReceiver", "register BatteryBroadcastReceiver");
    instance = new BatteryBroadcastReceiver();
    IntentFilter filter = new IntentFilter();
    filter.addAction(Intent.ACTION_POWER_CONNECTED);
    // Registered on the application, so the receiver is not tied to the lifetime of any activity.
    MainApplication.getInstance().registerReceiver(instance, filter);
  }

  @Override
  public void onReceive(Context context, Intent intent) {
    if (intent == null) return;
    String action = intent.getAction();
    Logger.log("BatteryBroadcastReceiver", "BatteryBroadcastReceiver --> onReceive--> " + action);
    switch (action) {
      // These cases do nothing, and the filter built in register only matches power-connected
      // broadcasts.
      case Intent.ACTION_BATTERY_CHANGED:
      case Intent.ACTION_BATTERY_OKAY:
      case Intent.ACTION_BATTERY_LOW:
      case Intent.ACTION_POWER_DISCONNECTED:
        break;
      case Intent.ACTION_POWER_CONNECTED:
        // With two or more activities on the stack nothing launches, and the saved time is left
        // unchanged.
        if (BaseActivity.activityStack.size() > 1){
          return;
        }
        // A missing key reads as 0, so the first connection always passes the one-day check.
        long timeStamp = AppPreferenceStore.getInstance().getLong("restart_app_time", 0);
        // Restart the app at most once a day
        if (System.currentTimeMillis() - timeStamp > AppUtils.ONE_DAY) {
          Logger.log("BatteryBroadcastReceiver", "重启应用");
          Intent mIntent = new Intent(context, MainActivity.class);
          // FLAG_ACTIVITY_NEW_TASK is required when starting an activity from a receiver's
          // non-Activity context.
          mIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
          // For example, a single resumed MainActivity gives false. An empty stack, a different
          // single activity, or a MainActivity that is not resumed all give true.
          boolean isCharge = true;
          if (BaseActivity.activityStack.size() == 1) {
            Activity activity = BaseActivity.activityStack.get(0);
            if (activity instanceof MainActivity && MainActivity.resumed) {
              isCharge = false;
            }
          }
          Logger.log("BatteryBroadcastReceiver", "isCharge: " + isCharge);
          mIntent.putExtra("isCharge", isCharge);
          context.startActivity(mIntent);
          // The time is written only after startActivity returns, so a launch that throws does not
          // consume the day's slot.
          AppPreferenceStore.getInstance().putLong("restart_app_time", System.currentTimeMillis());
        }
        break;
    }
  }
}
