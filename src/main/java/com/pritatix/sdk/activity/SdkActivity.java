/*
 * Looks up the layout and the view ids by name through ResUtil at runtime. Any layout passed in
 * must therefore contain views named custom_web_title_text, custom_web_close_img and webview.
 * JavaScript is enabled and the script object attached before the url is loaded, and the close
 * image simply finishes the activity.
 */
package com.pritatix.sdk.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.pritatix.sdk.util.BaseUtil;
import com.pritatix.sdk.util.ConstantUtil;
import com.pritatix.sdk.util.ResUtil;

/**
 * 网页界面：用extras中layout指定的布局显示url，objectName指定的对象带着userInfo作为页面脚本对象.
 */
public class SdkActivity extends Activity {

    @SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle extras = getIntent().getExtras();
        // The launching intent must carry extras, because getExtras() returns null without them.
        String layout = extras.getString("layout", "lt_custom_webview");
        setContentView(ResUtil.getResId(this, "layout", layout));
        String url = extras.getString("url");
        ((TextView) findViewById(ResUtil.getResId(this, "id", "custom_web_title_text"))).setText(url);
        findViewById(ResUtil.getResId(this, "id", "custom_web_close_img")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        WebView webView = findViewById(ResUtil.getResId(this, "id", "webview"));
        webView.getSettings().setJavaScriptEnabled(true);
        String objectName = extras.getString("objectName");
        if (objectName != null) {
            try {
                // The named class needs a public constructor taking one String. If userInfo is
                // absent, that constructor receives null.
                Object jsObject = Class.forName(objectName).getConstructor(String.class).newInstance(extras.getString("userInfo"));
                // The page sees the object under its class's simple name; for a class a.b.JsBridge
                // the script calls JsBridge.someMethod().
                webView.addJavascriptInterface(jsObject, jsObject.getClass().getSimpleName());
            } catch (Exception e) {
                // On failure the page still loads, just without the script object.
                BaseUtil.logErrorMsg(ConstantUtil.TAG, "页面脚本对象创建失败：" + objectName);
            }
        }
        // Loaded last because an object added with addJavascriptInterface only becomes visible to
        // pages loaded afterwards.
        webView.loadUrl(url);
    }
}
