/*
 * Checks the rating dialog that MainActivity shows to an app installed two days before. It checks
 * that the Rate us label lies wholly inside the rating card. It then checks that five stars
 * followed by Rate us store rating_us and open a second dialog. Its feedback button starts an
 * ACTION_VIEW of the store listing.
 */
package com.fenvidor.pdf.camera.scanner;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;

import com.fenvidor.pdf.camera.scanner.preference.AppPreferenceStore;
import com.fenvidor.pdf.camera.scanner.ui.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class RatingTest {

    @Test
    public void fiveStarsLeadToTheStoreListing() {
        // installed two days ago
        AppPreferenceStore.getInstance().putLong("install_time", System.currentTimeMillis() - 2 * 24 * 3600 * 1000L);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Main-looper time moves on 1300 ms before the latest dialog is read, so work posted with
        // a delay up to that has run.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(1300));
        Dialog rating = ShadowDialog.getLatestDialog();
        // the Rate us label lies wholly inside the rating card as laid out
        View card = rating.findViewById(R.id.rl_rating);
        View rateUs = rating.findViewById(R.id.tv_rateus);
        Rect cardRect = new Rect();
        Rect label = new Rect();
        card.getGlobalVisibleRect(cardRect);
        // getGlobalVisibleRect returns false when nothing is visible. Equal height and width mean
        // the label is not clipped on any side.
        assertTrue(rateUs.getGlobalVisibleRect(label) && cardRect.contains(label)
                && label.height() == rateUs.getHeight() && label.width() == rateUs.getWidth());
        ViewGroup stars = rating.findViewById(R.id.ratingbar);
        // The star bar's fifth child gives five stars.
        AppTests.click(stars.getChildAt(4));
        AppTests.click(rating.findViewById(R.id.tv_rateus));
        assertTrue(AppPreferenceStore.getInstance().getBoolean("rating_us", false));

        Dialog store = ShadowDialog.getLatestDialog();
        AppTests.click(store.findViewById(R.id.tv_feedback));
        // The listing is started from the application, so it is read from the application's shadow
        // rather than the activity's.
        Intent listing = shadowOf(activity.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, listing.getAction());
        assertEquals("https://play.google.com/store/apps/details?id=com.fenvidor.pdf.camera.scanner", listing.getDataString());
    }
}
