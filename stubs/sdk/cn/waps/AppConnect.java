// A plain stand-in for the Waps ad SDK: showBannerAd puts a plain "AD" TextView into the layout; no network.
package cn.waps;

import android.content.Context;
import android.widget.LinearLayout;
import android.widget.TextView;

public final class AppConnect {
    private static final String BANNER_TAG = "cn.waps.banner";
    private static AppConnect instance;

    private AppConnect() {
    }

    public static synchronized AppConnect getInstance(Context context) {
        if (instance == null) {
            instance = new AppConnect();
        }
        return instance;
    }

    /** Adds the banner once per layout; a null layout gets nothing. */
    public void showBannerAd(Context context, LinearLayout layout) {
        if (layout == null || layout.findViewWithTag(BANNER_TAG) != null) {
            return;
        }
        TextView banner = new TextView(context);
        banner.setText("AD");
        banner.setTag(BANNER_TAG);
        layout.addView(banner);
    }
}
