/*
 * Shows a product description, passed as an HTML string in the "product" intent extra, inside a
 * WebView set up for zooming and single-column layout.
 */
package com.calletra.mobile.sonhoo;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.calletra.mobile.sonhoo.ui.base.BaseSonhooActivity;
import com.calletra.mobile.sonhoo.ui.widget.TitleView;

public class ProductContentActivity extends BaseSonhooActivity {

    String htmlContent;
    private WebView webView;

    private void initApp() {
        titleView = (TitleView) findViewById(R.id.title);
        titleView.setTitle("产品简介");
        webView = (WebView) findViewById(R.id.webviewProduct);
        webView.setVisibility(View.VISIBLE);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setSupportZoom(true);
        webView.getSettings().setDefaultZoom(WebSettings.ZoomDensity.FAR);
        webView.getSettings().setBuiltInZoomControls(true);
        webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        // With a null base URL, relative links and images in the HTML have nothing to resolve
        // against.
        webView.loadDataWithBaseURL(null, htmlContent, "text/html", "utf-8", null);
        resetTitle();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_product_content);
        htmlContent = getIntent().getStringExtra("product");
        // Runs after setContentView, since initApp looks up the title and WebView in that layout.
        initApp();
    }

}
