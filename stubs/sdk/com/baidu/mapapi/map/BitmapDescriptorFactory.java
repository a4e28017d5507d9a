// A plain stand-in for the Baidu Map SDK icon factory.
package com.baidu.mapapi.map;

import android.graphics.Bitmap;

public final class BitmapDescriptorFactory {
    private BitmapDescriptorFactory() {
    }

    /** Decodes the drawable with the context given to SDKInitializer (later, if not yet initialized). */
    public static BitmapDescriptor fromResource(int resId) {
        BitmapDescriptor d = new BitmapDescriptor(resId, null);
        d.bitmap();
        return d;
    }

    public static BitmapDescriptor fromBitmap(Bitmap bitmap) {
        return new BitmapDescriptor(0, bitmap);
    }
}
