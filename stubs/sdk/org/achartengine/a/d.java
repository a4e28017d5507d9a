// A plain stand-in for the chart library's point style (obfuscated name a.d).
package org.achartengine.a;

public enum d {
    /**
     * Only DIAMOND exists here, while achartengine's point style also offers other shapes such as
     * circle, square and triangle.
     */
    DIAMOND
}
