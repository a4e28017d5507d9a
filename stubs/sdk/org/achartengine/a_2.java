// A plain stand-in for the chart library's chart factory (obfuscated name a_2): a line chart view.
package org.achartengine;

import android.content.Context;

public final class a_2 {
    private a_2() {
    }

    public static b_2 a(Context context, org.achartengine.b.c dataset, org.achartengine.c.d renderer) {
        return new b_2(context, dataset, renderer);
    }
}
