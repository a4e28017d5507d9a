// A plain stand-in for the chart library's XY series (obfuscated name b.d): its points (the title is not drawn).
package org.achartengine.b;

import java.util.ArrayList;
import java.util.List;

public class d {
    private final List<double[]> points = new ArrayList<double[]>();

    public d(String title) {
    }

    /** Adds the point (x, y). */
    public void a(double x, double y) {
        points.add(new double[] {x, y});
    }

    public int getItemCount() {
        return points.size();
    }

    public double getX(int index) {
        return points.get(index)[0];
    }

    public double getY(int index) {
        return points.get(index)[1];
    }
}
