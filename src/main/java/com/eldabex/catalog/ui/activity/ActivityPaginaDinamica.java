package com.eldabex.catalog.ui.activity;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.webkit.WebView;

import com.eldabex.catalog.R;

/**
 * Shows the catalog's page named by the "nombrePagina" extra, as the server gives it under
 * url_pagina_dinamica.
 */
public class ActivityPaginaDinamica extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WebView webView = new WebView(this);
        setContentView(webView);
        webView.loadUrl(getString(R.string.url_pagina_dinamica) + Uri.encode(getIntent().getStringExtra("nombrePagina")));
    }
}
