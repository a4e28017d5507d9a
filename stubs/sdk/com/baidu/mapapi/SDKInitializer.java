// A plain stand-in for the Baidu Map SDK initializer: it keeps the application context.
package com.baidu.mapapi;

import android.content.Context;

public class SDKInitializer {
    private static volatile Context appContext;

    public static void initialize(Context context) {
        Context app = context.getApplicationContext();
        appContext = app != null ? app : context;
    }

    /** The context given to initialize, or null before it; the map stand-ins load resources with it. */
    public static Context getContext() {
        return appContext;
    }
}
