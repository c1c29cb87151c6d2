/*
 * A WebView subclass that is built from a context with a blank Configuration on API 21 and 22
 * only. Every other version receives the caller's context unchanged.
 */
package com.talmetro.ukraineborderscameras;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.util.AttributeSet;
import android.webkit.WebView;

public class LollipopFixedWebView extends WebView {

    public LollipopFixedWebView(Context context, AttributeSet attributeSet) {
        // createFixedContext has to be static because it runs in the super call, before this
        // instance exists.
        super(createFixedContext(context), attributeSet);
    }

    // On API 21 and 22 the WebView gets a fresh configuration context
    private static Context createFixedContext(Context context) {
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.LOLLIPOP || Build.VERSION.SDK_INT == Build.VERSION_CODES.LOLLIPOP_MR1) {
            Configuration configuration = new Configuration();
            return context.createConfigurationContext(configuration);
        } else {
            return context;
        }
    }
}
