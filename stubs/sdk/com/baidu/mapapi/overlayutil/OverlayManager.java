// A plain stand-in for the Baidu overlay util OverlayManager; the app only names the type.
package com.baidu.mapapi.overlayutil;

public abstract class OverlayManager {
}
