/*
 * Shows a rotating set of banner images inside a relative layout, cross-fading between two stacked
 * image views every five seconds. initializeBanner must run first: it inflates the layout and
 * builds one indicator per banner. With more than one banner it also shows the first image at once
 * and starts a Timer whose task posts nextImage to a Handler on the initialising thread. The next
 * and back methods cancel that rotation and rerun initialisation with the same list, relying on
 * currentImage to keep the place. A button over the banner opens the link of the banner on screen.
 */
package com.eldabex.catalog.component.banner;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.eldabex.catalog.App;
import com.eldabex.catalog.R;
import com.eldabex.catalog.util.CustomAnimListener;
import com.eldabex.catalog.util.Functions;
import com.nineoldandroids.animation.Animator;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class BannerView extends RelativeLayout {

    /**
     * Created on the thread that initialises more than one banner; the timer's task posts each
     * rotation here so the views change on that thread.
     */
    Handler mHandler;
    private Activity activity;

    private List<ItemBanner> banners;
    private Timer timer;

    private ImageView ivImage1;
    private ImageView ivImage2;

    /**
     * One indicator per banner, in list order; built only when there is more than one banner.
     */
    private List<ImageView> foot_items;

    /**
     * Rotation interval in milliseconds, used both as the first delay and as the repeat period.
     */
    private int period = 5000;

    /**
     * Index of the banner the next call to nextImage will show, which is one past the one on
     * screen; -1 marks an empty list.
     */
    private int currentImage = 0;
    /**
     * Chooses which image view gets the next banner: true fades in ivImage1 and fades out
     * ivImage2, false does the reverse, and each nextImage flips it.
     */
    private boolean flag = true;

    private Button btnUrlBanner;

    public BannerView(Context context) {
        super(context);
    }

    public BannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BannerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Can be called again to restart; each call inflates a fresh layout and replaces this view's
     * children with it.
     */
    public void initializeBanner(final Activity _activity, final List<ItemBanner> _banners) {

        // A new list starts at its first banner; the arrows pass the same list and keep the place.
        if (_banners != this.banners) this.currentImage = 0;
        this.banners = _banners;
        this.activity = _activity;

        RelativeLayout view;

        view = (RelativeLayout) this.activity.getLayoutInflater().inflate(R.layout.layout_banner, null);

        ivImage1 = (ImageView) view.findViewById(R.id.ivImage1);
        ivImage2 = (ImageView) view.findViewById(R.id.ivImage2);

        RelativeLayout lyContainerIndicators = (RelativeLayout) view.findViewById(R.id.lyContainerIndicators);
        LinearLayout lyIndicators = (LinearLayout) view.findViewById(R.id.lyIndicators);

        this.btnUrlBanner = (Button) view.findViewById(R.id.btnUrlBanner);

        if (this.banners.size() > 1) {
            View viewIndicator;
            this.foot_items = new ArrayList<>();
            for (ItemBanner itemBanner : this.banners) {
                viewIndicator = this.activity.getLayoutInflater().inflate(R.layout.item_bar_banner, null);
                lyIndicators.addView((ImageView) viewIndicator);
                lyIndicators.addView(this.activity.getLayoutInflater().inflate(R.layout.item_space_banner, null));
                foot_items.add((ImageView) viewIndicator);
            }

            // Shows the first banner straight away; the timer's first run comes one full period
            // later.
            this.nextImage();
            mHandler = new Handler();
            // The rotation runs on the timer, so getTimer().cancel() stops it.
            timer = new Timer();
            // schedule(task, period, period) runs after 5000 ms and then every 5000 ms on the
            // timer's own thread, hence the post to mHandler.
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            // Skips the change once the activity is finishing, while the timer
                            // itself keeps firing.
                            if (!activity.isFinishing()) {
                                nextImage();
                            }
                        }
                    });
                }
            }, period, period);
        } else if (this.banners.size() == 1) {
            // A single banner is shown statically with no indicators and no timer, so timer and
            // mHandler stay unset here.
            ivImage1.setVisibility(View.VISIBLE);
            lyContainerIndicators.setVisibility(View.GONE);

            Glide.with(this.activity).load(App.CATALOG_IMAGEN + this.banners.get(0).urlImage)
                    .fallback(R.drawable.image_banner_default)
                    .into(ivImage1);

            // At 0 the button's index becomes -1, which wraps to the last and only banner.
            this.currentImage = 0;
        } else if (this.banners.size() == 0) {
            ivImage1.setVisibility(View.VISIBLE);
            lyContainerIndicators.setVisibility(View.GONE);

            ivImage1.setImageResource(R.drawable.image_banner_default);

            // -1 makes the button's index -2, which wraps to size - 1 = -1 and so opens nothing.
            this.currentImage = -1;
        }

        this.btnUrlBanner.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View clickedView) {
                // Example with three banners: after banner 2 is shown currentImage wraps to 0, so
                // indexValid is -1 and then wraps to 2, the banner on screen.
                int indexValid = currentImage - 1;

                if (indexValid < 0)
                    indexValid = banners.size() - 1;

                if (indexValid >= 0)
                    Functions.open_url(activity, banners.get(indexValid).urlLink);
            }
        });

        // Drops the previous layout so repeated initialisation never stacks banners.
        this.removeAllViews();
        this.addView(view);
    }

    /**
     * Relies on timer and mHandler, which only an initialisation with more than one banner
     * creates. Because currentImage is kept, the fresh initialisation shows the next banner at
     * once and restarts the five-second wait.
     */
    public synchronized void onClickNextImage() {
        // Stops the rotation and drops its pending post before initialisation schedules it again.
        timer.cancel();
        mHandler.removeCallbacksAndMessages(null);

        this.initializeBanner(this.activity, this.banners);
    }

    public synchronized void onClickBackImage() {
        timer.cancel();
        mHandler.removeCallbacksAndMessages(null);

        // currentImage is one past the banner on screen, so the one before it is two back.
        this.currentImage = (this.currentImage - 2 + 2 * this.banners.size()) % this.banners.size();

        this.initializeBanner(this.activity, this.banners);
    }

    /**
     * Shows banners[currentImage] by fading in the view that flag picks and fading out the other
     * over 1000 ms. It then updates the link button and indicators and advances currentImage,
     * wrapping from the last index to 0.
     */
    private synchronized void nextImage() {
        boolean isActivityDestroyed = false;
        // isDestroyed exists only from API 17, so older versions check only for null.
        if (activity != null && Build.VERSION.SDK_INT > 16) {
            isActivityDestroyed = activity.isDestroyed();
        }

        if (activity == null || isActivityDestroyed) return;

        if (flag && activity != null && !isActivityDestroyed) {
            // The new image is loaded only into a view that is GONE; the fade-in makes it visible
            // as it starts, and a cancelled fade hides it again.
            if (this.ivImage1.getVisibility() == View.GONE) {
                Glide.with(this.activity).load(App.CATALOG_IMAGEN + this.banners.get(this.currentImage).urlImage)
                        .fallback(R.drawable.image_banner_default)
                        .into(this.ivImage1);

                YoYo.with(Techniques.FadeIn)
                        .duration(1000)
                        .withListener(new CustomAnimListener() {
                            @Override
                            public void onAnimationStart(Animator arg0) {
                                ivImage1.setVisibility(View.VISIBLE);
                            }

                            @Override
                            public void onAnimationCancel(Animator arg0) {
                                ivImage1.setVisibility(View.GONE);
                            }
                        }).playOn(this.ivImage1);

            }

            // The outgoing view is hidden only when its fade-out ends, so both views overlap
            // during the cross-fade.
            if (this.ivImage2.getVisibility() == View.VISIBLE) {

                YoYo.with(Techniques.FadeOut)
                        .duration(1000)
                        .withListener(new CustomAnimListener() {
                            @Override
                            public void onAnimationEnd(Animator arg0) {
                                ivImage2.setVisibility(View.GONE);
                            }
                        }).playOn(this.ivImage2);
            }

        } else {
            if (this.ivImage2.getVisibility() == View.GONE) {
                Glide.with(this.activity).load(App.CATALOG_IMAGEN + this.banners.get(this.currentImage).urlImage)
                        .fallback(R.drawable.image_banner_default)
                        .into(this.ivImage2);

                YoYo.with(Techniques.FadeIn)
                        .duration(1000)
                        .withListener(new CustomAnimListener() {
                            @Override
                            public void onAnimationStart(Animator arg0) {
                                ivImage2.setVisibility(View.VISIBLE);
                            }

                            @Override
                            public void onAnimationCancel(Animator arg0) {
                                ivImage2.setVisibility(View.GONE);
                            }
                        }).playOn(this.ivImage2);
            }

            if (this.ivImage1.getVisibility() == View.VISIBLE) {

                YoYo.with(Techniques.FadeOut)
                        .duration(1000)
                        .withListener(new CustomAnimListener() {
                            @Override
                            public void onAnimationEnd(Animator arg0) {
                                ivImage1.setVisibility(View.GONE);
                            }
                        }).playOn(this.ivImage1);
            }

        }

        // The link button appears only for banners whose link passes Functions.isValidString.
        this.btnUrlBanner.setVisibility(Functions.isValidString(this.banners.get(this.currentImage).urlLink) ? View.VISIBLE : View.GONE);

        // Resets every indicator and then marks the shown one, so exactly one is selected.
        for (ImageView imageView : this.foot_items) {
            imageView.setBackgroundResource(R.drawable.drawable_unselected);
        }
        this.foot_items.get(this.currentImage).setBackgroundResource(R.drawable.drawable_selected);

        // Example with three banners: showing index 2 leaves currentImage at 0 for the next call.
        flag = !flag;
        if (this.currentImage == this.banners.size() - 1) {
            this.currentImage = 0;
        } else {
            this.currentImage++;
        }
    }

    /**
     * Null until an initialisation with more than one banner has run.
     */
    public Timer getTimer() {
        return timer;
    }

}
