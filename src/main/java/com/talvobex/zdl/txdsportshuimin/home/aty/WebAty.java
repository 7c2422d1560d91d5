/*
 * Displays one web page passed by the caller and shows each page's title in the header. Links
 * followed inside the page load in the same WebView, and each new page updates the header.
 */
package com.talvobex.zdl.txdsportshuimin.home.aty;

import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.kongzue.baseframework.interfaces.Layout;
import com.kongzue.baseframework.interfaces.SwipeBack;
import com.kongzue.baseframework.util.JumpParameter;
import com.talvobex.zdl.txdsportshuimin.R;
import com.talvobex.zdl.txdsportshuimin.base.BaseAty;

/**
 * @describe 网页
 * Shows the page passed in under "url". The title bar takes the page's own title.
 */
@Layout(R.layout.aty_web)
@SwipeBack
public class WebAty extends BaseAty {

    private ImageView return_img;
    private TextView titleinclude;
    private WebView webView;

    @Override
    public void initViews() {
        super.initViews();
        webView = findViewById(R.id.webview);
        return_img = findViewById(R.id.return_img);
        titleinclude = findViewById(R.id.titleinclude);
        // Left blank until onReceivedTitle supplies the page's title.
        titleinclude.setText("");
        return_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        WebSettings settings = webView.getSettings();
        initWeb(settings, webView);

        // Links open inside this screen rather than in an outside browser.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return false;
            }
        });
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                // Called again on each navigation, so the header follows the page currently shown.
                titleinclude.setText(title);
            }
        });
    }

    @Override
    public void initDatas(JumpParameter parameter) {
        webView.loadUrl(parameter.getString("url"));
    }

    /**
     * Left empty because every listener is set up in initViews.
     */
    @Override
    public void setEvents() {

    }
}
