/*
 * Shows one web page as the whole screen. The title comes from the TITLE extra, and a WebView
 * built in code loads the URL extra.
 */
package pritevo.st.xaviers.senior.secondary.school.balrampur.odisha.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Shows the portal page of the extra "URL" under the extra "TITLE"
 */
public class WebViewActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(getIntent().getStringExtra("TITLE"));
        WebView webView = new WebView(this);
        // Without a WebViewClient, a followed link would leave for an outside browser instead of
        // loading here.
        webView.setWebViewClient(new WebViewClient());
        setContentView(webView);
        webView.loadUrl(getIntent().getStringExtra("URL"));
    }
}
