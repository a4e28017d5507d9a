// A plain stand-in for the chart library's multi-series dataset (obfuscated name b.c).
package org.achartengine.b;

import java.util.ArrayList;
import java.util.List;

public class c {
    private final List<d> series = new ArrayList<d>();

    public c() {
    }

    /** Adds a series. */
    public void a(d s) {
        series.add(s);
    }

    public int getSeriesCount() {
        return series.size();
    }

    public d getSeriesAt(int index) {
        return series.get(index);
    }
}
