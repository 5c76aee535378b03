/*
 * Shows the logo with a fade-in, starts a banner update, and after a delay runs a chain of launch
 * checks that ends by opening MainActivity. The chain moves through methodLauncher,
 * verifyTermsAndConditions, verifyPlace and verifyClient. Each step either finishes at once or
 * waits for a task or dialog callback before calling the next. A failed data download or a failed
 * client setup shows the retry button, whose handler reruns the chain from the start. The
 * destroyed and closeScreenEnabled flags link the delayed start to the activity lifecycle and to
 * the back button.
 */
package com.eldabex.catalog.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.util.TypedValue;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.eldabex.catalog.AppPreferences;
import com.eldabex.catalog.R;
import com.eldabex.catalog.ThisApplication;
import com.eldabex.catalog.data.base.DPlace;
import com.eldabex.catalog.tasks.TaskNewClient;
import com.eldabex.catalog.tasks.TaskUpdateBanners;
import com.eldabex.catalog.tasks.TaskUpdateData;
import com.eldabex.catalog.ui.dialog.DialogSelectPlace;
import com.eldabex.catalog.util.CustomAnimListener;
import com.eldabex.catalog.util.DialogConfirmation;
import com.eldabex.catalog.util.Functions;
import com.nineoldandroids.animation.Animator;

public class SplashActivity extends Activity {

    /**
     * Delay in milliseconds before methodLauncher runs; the logo fade lasts 2000 ms, so it ends
     * before the checks begin.
     */
    private int SPLASH_DISPLAY_LENGTH = 2500;

    /**
     * Set in onDestroy; the delayed runnable still fires if the activity is closed during the
     * delay, and methodLauncher stops on this flag.
     */
    private boolean destroyed = false;
    /**
     * Back presses are ignored until methodLauncher has run once.
     */
    private boolean closeScreenEnabled = false;

    private AppPreferences prefs;

    private ImageView ivLogoSplashApp;
    private Button buttonRetry;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.activity_splash);
        initComponents();

        ThisApplication.trackingSender.updateUserData(0l, 0.0, 0.0);
        prefs = new AppPreferences(this);

        // The banner update runs on its own, outside the launch chain, and nothing waits for it.
        new TaskUpdateBanners(this, null).execute();

        /* Start the launch checks after the splash delay. */
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                methodLauncher();

            }
        }, SPLASH_DISPLAY_LENGTH);

        YoYo.with(Techniques.FadeIn)
                .duration(2000)
                .withListener(new CustomAnimListener() {

                    @Override
                    public void onAnimationStart(Animator animation) {
                        super.onAnimationStart(animation);
                        // The logo becomes visible only when the fade starts.
                        ivLogoSplashApp.setVisibility(View.VISIBLE);
                    }
                })
                .playOn(ivLogoSplashApp);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        destroyed = true;
    }

    private void initComponents() {
        ivLogoSplashApp = (ImageView) findViewById(R.id.ivLogoSplashApp);
        buttonRetry = (Button) findViewById(R.id.buttonSplash);
    }

    /**
     * Entry point of the chain, called both from the delayed runnable and from reintentar.
     */
    private void methodLauncher() {
        closeScreenEnabled = true;
        if (destroyed)
            return;

        // Verify if data already exists;
        DPlace dataPlace = new DPlace(this);
        // Place data already stored skips the download and goes straight to the terms check.
        if (dataPlace.countPlaces() > 0)
            verifyTermsAndConditions();
        else {
            TaskUpdateData.OnUpdateDataApplication onUpate = new TaskUpdateData.OnUpdateDataApplication() {
                @Override
                public void onUpdatedSuccesfull() {
                    verifyTermsAndConditions();
                }

                @Override
                public void onUpdatedError() {
                    // On failure the retry button is shown, and onPreUpdate hides it again when a
                    // new attempt starts.
                    try {
                        buttonRetry.setVisibility(View.VISIBLE);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onPreUpdate() {
                    try {
                        buttonRetry.setVisibility(View.GONE);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            };
            new TaskUpdateData(this, onUpate).execute();
        }
    }

    private void verifyTermsAndConditions() {
        // The terms dialog appears only until the user has accepted once.
        if (!prefs.APP_DATA.getTermsAccepted()) {
            final DialogConfirmation dc = new DialogConfirmation(this, 0, this.getString(R.string.label_tittle_terms), this.getString(R.string.label_message_terms_conditions));
            TextView tvTerms = new TextView(this);
            tvTerms.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            tvTerms.setTextColor(Color.BLUE);
            tvTerms.setText("Ver la Pol\u00edtica de Privacidad");
            tvTerms.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The privacy-policy address is built by joining two string resources.
                    Functions.open_url(SplashActivity.this, SplashActivity.this.getString(R.string.url_image) + SplashActivity.this.getString(R.string.archivo_terminos_y_condiciones));
                }
            });
            dc.getLayoutExtraDetail().addView(tvTerms);
            dc.setOnClickPositiveButton(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dc.cancel();
                    // The acceptance is saved before moving on, so the next launch skips this
                    // dialog.
                    prefs.APP_DATA.setTermsAccepted(true);
                    verifyPlace();
                }
            });
            dc.setOnClickNegativeButton(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dc.cancel();
                    // Declining closes the splash screen, and no later step runs.
                    finish();
                }
            });
            dc.show();
        } else
            verifyPlace();
    }

    private void verifyPlace() {
        // The place dialog appears only when no place is stored; its callback continues the chain
        // without using the id it receives.
        if (prefs.APP_DATA.getPlace() == null) {
            DialogSelectPlace.OnSelectPlace onSelectPlace = new DialogSelectPlace.OnSelectPlace() {
                @Override
                public void onPlaceSelected(Long idPlace) {
                    verifyClient();
                }
            };
            new DialogSelectPlace(this, onSelectPlace, false).show();
        } else
            verifyClient();
    }

    private void verifyClient() {
        if (prefs.APP_DATA.getClient() == null) {
            TaskNewClient.OnInitializeComplete onInitializeClientComplete = new TaskNewClient.OnInitializeComplete() {
                @Override
                public void onInitializeCompleted(boolean onInitializeCompleted) {
                    // On success the client id is read back from prefs, so the task must have
                    // stored the client before reporting true; a false result shows the retry
                    // button.
                    if (onInitializeCompleted) {
                        ThisApplication.trackingSender.updateUserData(prefs.APP_DATA.getClient().getId(), null, null);
                        startActivity(new Intent(SplashActivity.this, MainActivity.class));
                        finish();
                    } else
                        buttonRetry.setVisibility(View.VISIBLE);
                }
            };
            new TaskNewClient(this, onInitializeClientComplete).execute();
        } else {
            ThisApplication.trackingSender.updateUserData(prefs.APP_DATA.getClient().getId(), null, null);
            Intent intent = new Intent(SplashActivity.this, MainActivity.class);
            // "registro" is passed on to MainActivity only when the incoming intent carries it as
            // true.
            if (getIntent().getExtras() != null && getIntent().getExtras().getBoolean("registro", false)) {
                intent.putExtra("registro", true);
            }
            startActivity(intent);
            finish();
        }
    }

    /**
     * Restarts from the data check; if places were saved by an earlier attempt, the download is
     * skipped.
     */
    public void reintentar(View view) {
        methodLauncher();
    }

    @Override
    public void onBackPressed() {
        // During the splash delay back does nothing; after that it behaves normally.
        if (closeScreenEnabled)
            super.onBackPressed();
    }
}
