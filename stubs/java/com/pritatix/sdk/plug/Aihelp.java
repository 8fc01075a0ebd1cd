// Stand-in for the Aihelp customer-service plug (a third-party customer-service SDK): it shows the
// help page named by the settings' helpUrl in the SDK's web page screen.
package com.pritatix.sdk.plug;

import android.app.Activity;
import android.content.Intent;

import com.pritatix.sdk.activity.SdkActivity;
import com.pritatix.sdk.callback.Callable;
import com.pritatix.sdk.plug.base.ToolPlug;
import com.pritatix.sdk.util.PropertiesUtil;

public class Aihelp extends ToolPlug {

    @Override
    public void start(Activity act, Callable<Object> callable, String extraInfo) {
        Intent intent = new Intent(act, SdkActivity.class);
        intent.putExtra("url", PropertiesUtil.getPropertiesValue("helpUrl"));
        intent.putExtra("layout", "lt_custom_webview");
        act.startActivity(intent);
    }
}
