// A plain stand-in for the chart library's line stroke (obfuscated name c.a_2); a is the solid stroke.
package org.achartengine.c;

public final class a_2 {
    /**
     * Only this solid stroke exists here, while achartengine's stroke type also offers dashed and
     * dotted strokes.
     */
    public static final a_2 a = new a_2();

    private a_2() {
    }
}
