// A plain stand-in for the Baidu Map SDK UI settings; the app only keeps the object.
package com.baidu.mapapi.map;

public final class UiSettings {
    UiSettings() {
    }
}
