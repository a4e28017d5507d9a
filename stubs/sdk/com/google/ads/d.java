// A plain stand-in for the ad SDK's ad request (obfuscated name d).
package com.google.ads;

public final class d {
    public d() {
    }
}
