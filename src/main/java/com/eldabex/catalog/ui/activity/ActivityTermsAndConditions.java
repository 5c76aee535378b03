package com.eldabex.catalog.ui.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.eldabex.catalog.R;
import com.eldabex.catalog.util.Functions;

/**
 * Terms and conditions of use, with the link to the same terms file that SplashActivity offers.
 */
public class ActivityTermsAndConditions extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_terms_and_conditions);
    }

    public void openTerms(View view) {
        Functions.open_url(this, getString(R.string.url_image) + getString(R.string.archivo_terminos_y_condiciones));
    }
}
