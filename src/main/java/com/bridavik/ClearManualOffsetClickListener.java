/*
 * Clears the manual offset by writing zero to both stored longitude and latitude values in the
 * private ManuModimapConfig preferences, then confirms with a toast.
 */
package com.bridavik;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.Toast;

class ClearManualOffsetClickListener implements View.OnClickListener {
    final ModiMapWindow modiMapWindow;

    ClearManualOffsetClickListener(ModiMapWindow modiMapWindow) {
        this.modiMapWindow = modiMapWindow;
    }

    @Override
    public void onClick(View v) {
        SharedPreferences prefs = modiMapWindow.getSharedPreferences("ManuModimapConfig", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        // The keys are overwritten with 0, not removed, so readers get a zero offset rather than a
        // missing key.
        editor.putInt("ManuLon1E6ModiValue", 0);
        editor.putInt("ManuLat1E6ModiValue", 0);
        // commit writes synchronously, before the toast is shown.
        editor.commit();
        Toast.makeText(modiMapWindow, "已清除手动纠偏结果。", Toast.LENGTH_SHORT).show();

    }

}
