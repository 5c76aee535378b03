/*
 * Before each test, a fresh Activity shows a BannerView filled with three banners. shown()
 * recovers the current banner from which indicator was created from drawable_selected. The tests
 * move the carousel with the arrows, wait on its real-time timer, cancel that timer, reload the
 * list and destroy an activity under a running timer. Each later check reads the indicators again,
 * so it depends only on the view's state after the last step.
 */
package com.eldabex.catalog.component.banner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.ViewGroup;

import com.eldabex.catalog.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;
import java.util.TimerTask;
import java.util.concurrent.atomic.AtomicBoolean;

/** The carousel's steps: arrows, rotation and its timer, and a new list of banners. */
@RunWith(RobolectricTestRunner.class)
public class BannerViewTest {

    private BannerView banner;
    private Activity activity;
    /**
     * Three banners, each with an empty third argument.
     */
    private final List<ItemBanner> three = Arrays.asList(new ItemBanner("a", "a.png", ""),
            new ItemBanner("b", "b.png", ""), new ItemBanner("c", "c.png", ""));

    @Before
    public void show() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        banner = new BannerView(activity);
        activity.setContentView(banner);
        banner.initializeBanner(activity, three);
    }

    /** The banner whose indicator is lit. */
    private int shown() {
        // Only even children are read as indicators, so the lit child 4 means banner 2. The method
        // returns -1 when no indicator is lit.
        ViewGroup dots = banner.findViewById(R.id.lyIndicators);
        for (int i = 0; i < dots.getChildCount(); i += 2)
            if (shadowOf(dots.getChildAt(i).getBackground()).getCreatedFromResId() == R.drawable.drawable_selected)
                return i / 2;
        return -1;
    }

    @Test
    public void arrowsStepOneBannerAndKeepOneLayout() {
        assertEquals(0, shown());
        banner.onClickNextImage();
        assertEquals(1, shown());
        banner.onClickBackImage();
        assertEquals(0, shown());
        banner.onClickBackImage();
        // Going back from banner 0 wraps to banner 2, the last of the three.
        assertEquals(2, shown());
        banner.onClickBackImage();
        assertEquals(1, shown());
        // Stepping through the banners must not add children to the view.
        assertEquals(1, banner.getChildCount());
    }

    @Test
    public void rotatesUntilTheTimerIsCancelled() throws Exception {
        // Waits for the timer's first step (5 s) rather than a fixed time: a busy machine may run it late.
        for (long end = System.currentTimeMillis() + 9000; shown() != 1 && System.currentTimeMillis() < end; ) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(1, shown());
        banner.getTimer().cancel();
        // This waits longer than one 5 s step. If the timer were still running, banner 2 would now
        // be shown.
        Thread.sleep(5300);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals(1, shown());
    }

    @Test
    public void aNewListStartsAtItsFirstBanner() {
        banner.onClickNextImage();
        banner.onClickNextImage();
        // Cancelling first keeps a timer step from changing the index before the reload is
        // checked.
        banner.getTimer().cancel();
        banner.initializeBanner(activity, three.subList(0, 2));
        assertEquals(0, shown());
        // Two banners give four children, and 4 / 2 = 2 indicators.
        assertEquals(2, ((ViewGroup) banner.findViewById(R.id.lyIndicators)).getChildCount() / 2);
    }

    @Test
    public void aTimerStepAfterTheActivityIsDestroyedDoesNothing() throws Exception {
        // With this timer cancelled, only the second banner's timer can post steps.
        banner.getTimer().cancel();
        ActivityController<Activity> controller = Robolectric.buildActivity(Activity.class).setup();
        BannerView other = new BannerView(controller.get());
        controller.get().setContentView(other);
        other.initializeBanner(controller.get(), three);
        controller.destroy(); // destroyed without finishing, as when the system reclaims it
        // The timer runs its tasks in time order: this one runs after the banner's first step (5 s) is posted.
        AtomicBoolean stepPosted = new AtomicBoolean();
        other.getTimer().schedule(new TimerTask() {
            public void run() {
                stepPosted.set(true);
            }
        }, 5000);
        // The wait is in real time because java.util.Timer ignores the looper's virtual clock.
        for (long end = System.currentTimeMillis() + 9000; !stepPosted.get() && System.currentTimeMillis() < end; )
            Thread.sleep(100);
        assertTrue(stepPosted.get());
        shadowOf(Looper.getMainLooper()).idle(); // runs the step: no load on the destroyed activity
        // Cancelling stops the timer thread from posting steps once the test ends.
        other.getTimer().cancel();
    }
}
