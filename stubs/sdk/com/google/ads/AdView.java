// A plain stand-in for the ad SDK's banner view: an empty View of the banner size; no network.
package com.google.ads;

import android.app.Activity;
import android.view.View;

public class AdView extends View {
    private final g size;

    /**
     * The ad unit id is not kept here, while the ad SDK's AdView keeps it to request ads for that
     * unit.
     */
    public AdView(Activity activity, g size, String adUnitId) {
        super(activity);
        this.size = size;
    }

    /** Load an ad for the request: there is no ad server here, so the banner stays empty. */
    public void a(d request) {
    }

    /** Destroy: nothing is held. */
    public void a() {
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float density = getResources().getDisplayMetrics().density;
        setMeasuredDimension(resolveSize(Math.round(size.widthDp * density), widthMeasureSpec),
                resolveSize(Math.round(size.heightDp * density), heightMeasureSpec));
    }
}
