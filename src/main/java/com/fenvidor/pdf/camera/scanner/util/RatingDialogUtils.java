/*
 * Shows the rating dialog at most once a day and at most three times in total, and never once
 * "rating_us" is true, keeping all counters in AppPreferenceStore. The caller passes the trigger
 * behind the attempt; only the install-time trigger clears an extra flag. After showing the
 * dialog, it records the count and the time and resets the preview and share flags. Returns the
 * dialog, or null when any check blocks it.
 */
package com.fenvidor.pdf.camera.scanner.util;

import android.content.Context;

import com.fenvidor.pdf.camera.scanner.feedback.RatingDialog;
import com.fenvidor.pdf.camera.scanner.preference.AppPreferenceStore;

public class RatingDialogUtils {

    public enum RatingTrigger {
        INSTALL_TIME_IS_MORE_THAN_24_HOURS, SHOW_NOTIFY_MORE_THAN_2_TIMES, SHOW_NOTIFY_BY_CAPTURE
    }

    public interface FeedbackCallback {
        void onFeedbackDialogDismissed();
    }

    public static RatingDialog showRatingDialog(Context context, RatingTrigger launch, final FeedbackCallback feedbackCallback) {
        if (context == null) {
            return null;
        }
        //有效评分
        boolean isFeedback = AppPreferenceStore.getInstance().getBoolean("rating_us", false);
        if (isFeedback) {
            return null;
        }

        //展示次数
        int times = AppPreferenceStore.getInstance().getInt("rating_trigger_times", 0);
        // A stored count of 3 or more blocks the dialog. For example, a stored 2 allows one more
        // show, which then stores 3.
        if (times >= 3) {
            return null;
        }

        long lastShowRating = AppPreferenceStore.getInstance().getLong("rating_is_show_today", 0L);
        // lastShowRating is the time of the previous show, saved below.
        if (DateUtils.isSameDay(lastShowRating)) {
            Logger.debug("RatingDialogUtils", "same day,rating is shown");
            return null;
        }

        if (launch == RatingTrigger.INSTALL_TIME_IS_MORE_THAN_24_HOURS) {
            AppPreferenceStore.getInstance().putBoolean("install_app_over_day_frist_open", false);
        }

        RatingDialog ratingDialog = new RatingDialog(context, feedbackCallback).build();
        ratingDialog.show();

        // The count and time are written only after show(), so a blocked call changes no stored
        // state.
        AppPreferenceStore.getInstance().putInt("rating_trigger_times", ++times);
        AppPreferenceStore.getInstance().putLong("rating_is_show_today", System.currentTimeMillis());

        // These two flags are cleared only when a dialog has actually been shown.
        if (AppPreferenceStore.getInstance().getBoolean("is_previewd", false)) {
            AppPreferenceStore.getInstance().putBoolean("is_previewd", false);
        }

        if (AppPreferenceStore.getInstance().getBoolean("is_shared", false)) {
            AppPreferenceStore.getInstance().putBoolean("is_shared", false);
        }

        return ratingDialog;
    }
}
