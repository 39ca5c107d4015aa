/*
 * Handles push data by turning a message Bundle into a FirebasePushMessage. If that fails or the
 * message has no type, the message last saved in preferences under firebase_message is used
 * instead. Messages whose version rule excludes this app build are dropped. A notification opens
 * its link. An in-app dialog message creates, re-shows or marks pending the one UpdateDialog held
 * in the dialog field, depending on its mode. Mode 1 dialogs are saved to preferences and reopen
 * when dismissed.
 */
package com.fenvidor.pdf.camera.scanner.push;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.alibaba.fastjson.JSONObject;
import com.fenvidor.pdf.camera.scanner.preference.AppPreferenceStore;
import com.fenvidor.pdf.camera.scanner.push.model.FirebasePushMessage;
import com.fenvidor.pdf.camera.scanner.ui.MainActivity;
import com.fenvidor.pdf.camera.scanner.util.AppUtils;
import com.fenvidor.pdf.camera.scanner.util.JsonUtils;
import com.fenvidor.pdf.camera.scanner.util.Logger;

public class FirebasePushManager {

    private static FirebasePushManager sInstance;
    private UpdateDialog dialog;

    private FirebasePushManager() {
    }

    /**
     * Creates the single instance on the first call, checking again under the class lock so two
     * threads do not both create one.
     */
    public static FirebasePushManager getInstance() {
        if (sInstance == null) {
            synchronized (FirebasePushManager.class) {
                if (sInstance == null) {
                    sInstance = new FirebasePushManager();
                }
            }
        }
        return sInstance;
    }

    /**
     * Copies every Bundle entry into a JSON object and maps that onto FirebasePushMessage; any
     * exception yields null, which onMessage treats like a missing message.
     */
    private FirebasePushMessage parseBundle(Bundle data) {
        if (data == null) {
            return null;
        }
        JSONObject json = new JSONObject();

        FirebasePushMessage firebasePushMessage = null;
        try {
            for (String key : data.keySet()) {
                json.put(key, data.get(key));
            }
            firebasePushMessage = JsonUtils.parseObject(json.toString(), FirebasePushMessage.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return firebasePushMessage;
    }

    /**
     * The version field has the form condition:value. include:10,20 matches version codes 10
     * through 20, less:30 matches up to 30, and greater:5 matches 5 and above, all inclusive. A
     * missing or malformed rule, an unknown condition or a parse error all count as a match.
     */
    private boolean isVersionMatch(final Context context, FirebasePushMessage firebasePushMessage) {

        String versions = firebasePushMessage.getVersion();

        if (!TextUtils.isEmpty(versions) && versions.contains(":")) {
            String[] split = versions.split(":");
            if (split.length < 2 || TextUtils.isEmpty(split[0]) || TextUtils.isEmpty(split[1])) {
                return true;
            }
            try {
                String con = split[0];
                String vrs = split[1];
                int versionCode = AppUtils.getVersionCode(context);
                switch (con) {
                    case("include"):
                        if (vrs.contains(",")) {
                            String[] include = vrs.split(",");
                            // Only the first two comma parts are read; with fewer than two, the
                            // index exception is caught and the rule matches.
                            if (!TextUtils.isEmpty(include[0]) && !TextUtils.isEmpty(include[1])) {
                                return versionCode >= Integer.parseInt(include[0]) && versionCode <= Integer.parseInt(include[1]);
                            }
                        }
                        return true;
                    case("less"):
                        return versionCode <= Integer.parseInt(vrs);
                    case("greater"):
                        return versionCode >= Integer.parseInt(vrs);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return true;
    }

    public void onMessage(final Context context, Bundle data) {
        FirebasePushMessage firebasePushMessage = null;
        if (data != null) {
            firebasePushMessage = parseBundle(data);
        }
        // A call with no usable data falls back to the copy that showDialog saves for mode 1, so a
        // persistent dialog is shown again on later calls.
        if (firebasePushMessage == null || TextUtils.isEmpty(firebasePushMessage.getType())) {
            try {
                firebasePushMessage = JsonUtils.parseObject(AppPreferenceStore.getInstance().getString("firebase_message", ""), FirebasePushMessage.class);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        if (firebasePushMessage == null || TextUtils.isEmpty(firebasePushMessage.getType()) || !isVersionMatch(context, firebasePushMessage)) {
            //Firebase 消息错误或则版本不匹配
            return;
        }

        Logger.debug("FirebasePushManager", "接收到的通知：" + firebasePushMessage);
        switch (firebasePushMessage.getType()) {
            case("notification"):
                AppUtils.openLink(context, firebasePushMessage.getLink());
                break;
            case("inappsdialog"):
                // With a dialog already held, the mode decides what happens. 0 shows a new dialog
                // only if the held one is pending, and otherwise re-shows the held one. 1 always
                // replaces it. 2 marks the held one pending and shows it. String.valueOf turns a
                // null mode into "null", which matches no case.
                if (dialog != null) {
                    switch (String.valueOf(firebasePushMessage.getMode())) {
                        case("0"):
                            if (dialog.isPending()) {
                                showDialog(context, firebasePushMessage);
                            } else{
                                // Dialogs are shown only while MainActivity.resumed is true.
                                if (MainActivity.resumed) {
                                    if (!dialog.isShowing())
                                        dialog.show();
                                }
                            }
                            break;
                        case("1"):
                            showDialog(context, firebasePushMessage);
                            break;
                        case("2"):
                            if (!dialog.isPending())
                                dialog.setPending(true);

                            if (MainActivity.resumed) {
                                if (!dialog.isShowing())
                                    dialog.show();
                            }
                            break;
                    }
                    return;
                }
                if ("0".equals(firebasePushMessage.getMode()) || "1".equals(firebasePushMessage.getMode())) {
                    //第一次推送为0或1直接显示弹框
                    showDialog(context, firebasePushMessage);
                }
                break;
            case("strategy"):
                try {
                    if (!TextUtils.isEmpty(firebasePushMessage.getMode())) {
                        Integer.valueOf(firebasePushMessage.getMode()).intValue();
                    }
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Replaces the held dialog with a new one for this message. Title and content are set before
     * build, because build reads them. In the content, ## becomes a line break.
     */
    private void showDialog(final Context context, final FirebasePushMessage message) {
        dialog = new UpdateDialog(context);

        if (!TextUtils.isEmpty(message.getTitle())) {
            dialog.setTitle(message.getTitle());
        }
        if (!TextUtils.isEmpty(message.getContent())) {
            dialog.setMessage(message.getContent().replace("##", "\n"));
        }

        dialog.setListener(new UpdateDialog.Listener() {

            @Override
            public void onFirmClick(UpdateDialog dialog, View v) {
                // Without a link, the confirm button opens this app's Play Store page.
                if (TextUtils.isEmpty(message.getLink())) {
                    AppUtils.openUrl(context, "https://play.google.com/store/apps/details?id=" + context.getPackageName(), true);
                } else {
                    AppUtils.openLink(context, message.getLink());
                }
            }

            @Override
            public void onClose(UpdateDialog dialog) {
                // Dismissing a non-pending dialog reopens the held dialog, so a mode 1 dialog
                // cannot be closed for good. A pending dialog instead clears the saved message so
                // it is not replayed.
                if (!dialog.isPending()) {
                    try {
                        if (FirebasePushManager.this.dialog != null) {
                            FirebasePushManager.this.dialog.show();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return;
                }
                //清空缓存
                AppPreferenceStore.getInstance().putString("firebase_message", "");
            }
        }).build();

        // Mode 1 clears pending and saves the message as JSON under firebase_message, the key
        // onMessage falls back to; every other mode marks the dialog pending.
        switch (message.getMode()) {
            case("1"):
                if (dialog != null)
                    dialog.setPending(false);
                //存入数据
                String text = JSONObject.toJSON(message).toString();
                AppPreferenceStore.getInstance().putString("firebase_message", text);
                break;
            default:
                if (dialog != null)
                    dialog.setPending(true);
                break;
        }
        if (MainActivity.resumed && dialog != null) {
            dialog.show();
        }
    }

}
