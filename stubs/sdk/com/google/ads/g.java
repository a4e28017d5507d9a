// A plain stand-in for the ad SDK's banner size class (obfuscated name g; b is the 320x50 dp banner).
package com.google.ads;

public final class g {
    public static final g b = new g(320, 50);

    final int widthDp;
    final int heightDp;

    private g(int widthDp, int heightDp) {
        this.widthDp = widthDp;
        this.heightDp = heightDp;
    }
}
