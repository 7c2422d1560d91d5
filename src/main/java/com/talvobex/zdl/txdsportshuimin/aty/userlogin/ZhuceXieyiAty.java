/*
 * Shows the registration agreement or the privacy policy in a WebView, chosen by the "web_type"
 * intent extra. initViews reads the extra, configures the WebView and then applies the shared
 * initWeb settings. On every onResume, xieyi posts to the matching endpoint and renders the
 * returned HTML string directly in the WebView. It also sets the title to match.
 */
package com.talvobex.zdl.txdsportshuimin.aty.userlogin;

import android.os.Build;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.kongzue.baseframework.interfaces.Layout;
import com.kongzue.baseframework.util.JumpParameter;
import com.kongzue.baseokhttp.HttpRequest;
import com.kongzue.baseokhttp.listener.ResponseListener;
import com.kongzue.baseokhttp.util.Parameter;
import com.talvobex.zdl.ninetails.map.JSONUtils;
import com.talvobex.zdl.txdsportshuimin.R;
import com.talvobex.zdl.txdsportshuimin.base.BaseAty;
import com.talvobex.zdl.txdsportshuimin.untils.ToastUtil;

import java.util.Map;

@Layout(R.layout.aty_zhuce_xieyi)
public class ZhuceXieyiAty extends BaseAty {

    private ImageView return_img;
    private WebView webView;
    /**
     * Holds the "web_type" extra, which is read once in initViews and consulted on every resume.
     */
    private String tag;
    private TextView titleinclude; // 标题显示

    @Override
    public void initViews() {
        super.initViews();
        webView=findViewById(R.id.webview);
        return_img=findViewById(R.id.return_img);
        titleinclude=findViewById(R.id.titleinclude);
        // Callers must pass this extra, because xieyi calls equals on it.
        tag = getIntent().getStringExtra("web_type");

        return_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // These local settings are applied before initWeb, so wherever both set the same option,
        // initWeb's value wins. Mixed content, for example, ends up never allowed on API 21 and
        // above.
        WebSettings settings = webView.getSettings();

        settings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);//优先使用缓存
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setUseWideViewPort(true);// 关键点
        settings.setTextSize(WebSettings.TextSize.LARGEST);
        settings.setLoadWithOverviewMode(true); //调整到适合webview的大小
        webView.getSettings().getLoadsImagesAutomatically();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        }

        // Returning false keeps link navigation inside this WebView instead of handing the URL to
        // another app.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return false;
            }
        });

        // This runs last, so the shared base settings override the matching choices made above.
        initWeb(settings,webView);


    }

    @Override
    protected void onResume() {
        super.onResume();

        // Because the fetch runs on every resume, coming back to this screen requests and reloads
        // the text again.
        xieyi();
    }

    private void xieyi() {
        // Only the exact string "1" selects the agreement. Any other value, "2" for example, shows
        // the privacy policy.
        if (tag.equals("1")){
            titleinclude.setText("注册协议");

            // A response counts as successful only when "code" is "1". Its "data" field is a
            // nested JSON object string that is parsed a second time to get the agreement field.
            HttpRequest.POST(me,"ActionSet/agreement",
                    new Parameter(),
                    new ResponseListener() {
                        @Override
                        public void onResponse(String response, Exception error) {
                            if (error == null){
                                Map<String, String> map = JSONUtils.parseKeyAndValueToMap(response);
                                if (map.get("code").equals("1")){

                                    Map<String, String> data = JSONUtils.parseKeyAndValueToMap(map.get("data"));
                                    String url = data.get("registration_agreement");

                                    // The value is rendered as a UTF-8 HTML document, not fetched
                                    // as a URL. With a null base URL, relative links in it have no
                                    // base to resolve against.
                                    webView.loadDataWithBaseURL(null, url, "text/html","utf-8",null);

                                }
                            }else {
                                // Only transport errors show a toast. A response whose code is not
                                // "1" leaves the WebView unchanged.
                                ToastUtil.show("网络异常");
                            }

                        }
                    });

        }else {
            // Common/privacy 隐私政策

            HttpRequest.POST(me,"Common/privacy",
                    new Parameter(),
                    new ResponseListener() {
                        @Override
                        public void onResponse(String response, Exception error) {
                            if (error == null){
                                Map<String, String> map = JSONUtils.parseKeyAndValueToMap(response);
                                if (map.get("code").equals("1")){

                                    Map<String, String> data = JSONUtils.parseKeyAndValueToMap(map.get("data"));
                                    String url = data.get("privacy");

                                    webView.loadDataWithBaseURL(null, url, "text/html","utf-8",null);

                                }
                            }else {
                                ToastUtil.show("网络异常");
                            }

                        }
                    });

            // The title is set right after the asynchronous request starts, so it appears before
            // the content arrives.
            titleinclude.setText("隐私政策");

        }
    }

    @Override
    public void setEvents() {

    }

    @Override
    public void initDatas(JumpParameter param) {

    }
}
