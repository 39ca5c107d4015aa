/*
 * The process-wide application object. onCreate stops early when SdkHelper.shouldInit returns
 * false. Otherwise it starts the ad SDK, publishes the static instance, opens the database
 * session, records the first install time and starts AsyncExecutor. It then shows a persistent
 * notification if the stored flag is on, and registers the battery receiver. getInstance throws
 * until onCreate has set instance, so callers must not use it earlier or in processes where
 * shouldInit returned false. showNotification and cancelNotification share the notification id
 * 1048593.
 */
package com.fenvidor.pdf.camera.scanner;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Build;
import android.support.multidex.MultiDexApplication;
import android.support.v4.app.NotificationCompat;
import android.widget.RemoteViews;

import com.ads.sdk.SdkHelper;
import com.fenvidor.pdf.camera.scanner.config.DatabaseConfig;
import com.fenvidor.pdf.camera.scanner.db.AppOpenHelper;
import com.fenvidor.pdf.camera.scanner.db.DocDaoMaster;
import com.fenvidor.pdf.camera.scanner.db.DocDaoSession;
import com.fenvidor.pdf.camera.scanner.async.AsyncExecutor;
import com.fenvidor.pdf.camera.scanner.preference.AppPreferenceStore;
import com.fenvidor.pdf.camera.scanner.lifecycle.ActivityStateTracker;
import com.fenvidor.pdf.camera.scanner.ui.MainActivity;

import java.util.Random;

import org.greenrobot.greendao.identityscope.IdentityScopeType;

public class MainApplication extends MultiDexApplication {

  private static MainApplication instance;
  private DocDaoSession daoSession;
  public Random random = new Random();

  /**
   * Throws a RuntimeException instead of returning null, so a missing application fails loudly at
   * the call site.
   */
  public static synchronized MainApplication getInstance() {
    if (instance == null){
      throw new RuntimeException("MainApplication is null or dead.");
    }

    return instance;
  }

  public DocDaoSession getDaoSession() {
    return daoSession;
  }

  @Override
  public void onCreate() {
    super.onCreate();
    // On this early return, instance and daoSession stay null and no receiver is registered.
    if (!SdkHelper.shouldInit(this)) {
      return;
    }
    SdkHelper.init(this);
    // Assigned before BatteryBroadcastReceiver.register, which calls getInstance.
    instance = this;
    initDatabase();
    new ActivityStateTracker(this);
    // Written only when the key is missing or not positive, so the first launch time is kept.
    if (AppPreferenceStore.getInstance().getLong("install_time", 0) <= 0) {
      AppPreferenceStore.getInstance().putLong("install_time", System.currentTimeMillis());
    }
    AsyncExecutor.init();
    if (AppPreferenceStore.getInstance().getBoolean("notification_bar", false)) {
      showNotification();
    }
    BatteryBroadcastReceiver.register();
  }

  private void initDatabase() {
    AppOpenHelper appOpenHelper = new AppOpenHelper(MainApplication.this,
        DatabaseConfig.databaseName);
    // Opens the database, creating or upgrading it, on the main thread during startup.
    SQLiteDatabase db = appOpenHelper.getWritableDatabase();
    // With IdentityScopeType.None, greenDAO keeps no entity cache, so every query builds new
    // objects.
    daoSession = new DocDaoMaster(db).newSession(IdentityScopeType.None);
  }

  public void showNotification() {
    RemoteViews remoteViews = new RemoteViews(getPackageName(), R.layout.layout_constant_notification);
    Intent ocrIntent = new Intent(this, MainActivity.class);
    ocrIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    ocrIntent.putExtra("function_id", 65538);
    // Each PendingIntent gets its own request code, which here equals its function_id. With a
    // shared code and FLAG_UPDATE_CURRENT, intents that differ only in extras would collapse into
    // one PendingIntent, and the last extras would win.
    PendingIntent ocrPendingIntent = PendingIntent.getActivity(this, 65538, ocrIntent, PendingIntent.FLAG_UPDATE_CURRENT);
    remoteViews.setOnClickPendingIntent(R.id.ll_ocr, ocrPendingIntent);

    Intent pdfIntent = new Intent(this, MainActivity.class);
    pdfIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    pdfIntent.putExtra("function_id", 65537);
    PendingIntent pdfPendingIntent = PendingIntent.getActivity(this, 65537, pdfIntent, PendingIntent.FLAG_UPDATE_CURRENT);
    remoteViews.setOnClickPendingIntent(R.id.ll_pdf, pdfPendingIntent);

    Intent translateIntent = new Intent(this, MainActivity.class);
    translateIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    translateIntent.putExtra("function_id", 65539);
    PendingIntent translatePendingIntent = PendingIntent.getActivity(this, 65539, translateIntent, PendingIntent.FLAG_UPDATE_CURRENT);
    remoteViews.setOnClickPendingIntent(R.id.ll_translate, translatePendingIntent);

    // nextInt(5) yields 0 to 4. A result of 0 keeps the ic_notification_5 default, and 1 to 4
    // choose the matching icon, so each of the five icons is equally likely.
    int iconIndex = random.nextInt(5);
    int resId = R.drawable.ic_notification_5;
    switch (iconIndex) {
      case 1:
        resId = R.drawable.ic_notification_1;
        break;
      case 2:
        resId = R.drawable.ic_notification_2;
        break;
      case 3:
        resId = R.drawable.ic_notification_3;
        break;
      case 4:
        resId = R.drawable.ic_notification_4;
        break;
    }
    // The channel id is the package name, matching the channel created below. Ongoing with no
    // auto-cancel keeps the notification in the shade after taps.
    NotificationCompat.Builder builder = new NotificationCompat.Builder(this, getPackageName())
        .setPriority(NotificationCompat.PRIORITY_MAX)
        .setSmallIcon(resId)
        .setContent(remoteViews)
        .setOngoing(true)
        .setAutoCancel(false);

    Notification notification = builder.build();
    NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
      // The channel must exist before notify on Android O and later. Creating one that already
      // exists changes nothing.
      NotificationChannel channel = new NotificationChannel(getPackageName(), "message", NotificationManager.IMPORTANCE_LOW);
      if (manager != null) {
        manager.createNotificationChannel(channel);
      }
    }
    // cancelNotification must use this same id to remove the notification.
    int id = 1048593;
    if (manager != null) {
      manager.notify(id, notification);
    }
  }

  public void cancelNotification() {
    NotificationManager nm = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
    if (nm != null) {
      nm.cancel(1048593);
    }
  }

  @Override
  public void onTerminate() {
    // Android calls onTerminate only in emulated processes, never on production devices, so this
    // release cannot be relied on.
    super.onTerminate();
    SdkHelper.release();
  }
}
