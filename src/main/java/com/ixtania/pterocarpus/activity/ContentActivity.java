/*
 * Loads one article page into a WebView and lets the user share it or close the screen. initView
 * builds the address, either from a "nurl" extra taken as-is or by filling the classid and id
 * extras into the template. It then configures the WebView and loads the page. The back button
 * finishes the activity, and the more button opens the share panel with the page title and that
 * address. onResume and onPause report page start and end to Umeng analytics under the class's
 * simple name.
 */
package com.ixtania.pterocarpus.activity;

import android.net.http.SslError;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;

import com.ixtania.pterocarpus.R;
import com.ixtania.pterocarpus.base.BaseActivity;
import com.umeng.analytics.MobclickAgent;

public class ContentActivity extends BaseActivity {

    @Override
    protected void initExtra() {

    }

    private String classId;
    private String articleId;

    /**
     * Template with two %s slots filled in order by classId and articleId; for classid "3" and id
     * "17" it becomes ...classid=3&id=17. initView overwrites this field with the final address,
     * which the share button later reads.
     */
    private String url = "http://content.example/index.php?r=site/show-article&classid=%s&id=%s";

    private boolean urlLoaded = false;

    private WebView webView;

    private ImageView backButton;
    private static final String pageName = ContentActivity.class.getSimpleName();

    /**
     * Needs webView to be set already, so initView calls it only after findView(R.id.web).
     */
    private void initWebView() {
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setPluginState(WebSettings.PluginState.ON);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setAllowFileAccess(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setBlockNetworkImage(false);
        webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);
        webSettings.setSupportMultipleWindows(true);
        webSettings.setAllowContentAccess(true);
        webSettings.setDomStorageEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                handler.cancel(); // 证书无效时不加载
            }

            // Every link click is loaded in this same WebView, and returning true marks the
            // navigation as handled here. The url parameter shadows the field, so the field keeps
            // the first address.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }
        });
    }

    @Override
    protected void initData(Bundle savedInstanceState) {

    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_content);
        initStatusBar();
        webView = findView(R.id.web);
        backButton = findView(R.id.action_back);
        backButton.setVisibility(View.VISIBLE);
        initWebView();
        // A missing extra gives null, and String.format then writes the text null into the
        // address.
        classId = getIntent().getStringExtra("classid");
        articleId = getIntent().getStringExtra("id");

        String nurl = getIntent().getStringExtra("nurl");
        // A full address in "nurl" wins, and the template is not used at all.
        if (nurl != null) {
            url = nurl;
        } else {
            url = String.format(url, classId, articleId);
        }


        Log.e("----", "----" + url);

        // 用WebView打开
        webView.loadUrl(this.url);

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        final ImageView moreButton = findView(R.id.action_more);
        moreButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The title is read at click time from whatever page is showing. The link is
                // always the address loaded first, not pages reached later by clicking.
                share(webView.getTitle(), getResources().getString(R.string.action_name), R.mipmap.ic_launcher, url);
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pairs with onPageStart in onResume so each visible period is reported once.
        MobclickAgent.onPageEnd(pageName);
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(pageName);
        MobclickAgent.onResume(this);
    }
}
