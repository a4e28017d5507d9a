/*
 * Forwards a click on its view to the map window's showOffsetStatus; it keeps no state of its own.
 */
package com.bridavik;

import android.view.View;

class ModiMapWindowActionClickListener implements View.OnClickListener {
    final ModiMapWindow modiMapWindow;

    ModiMapWindowActionClickListener(ModiMapWindow modiMapWindow) {
        this.modiMapWindow = modiMapWindow;
    }

    @Override
    public void onClick(View v) {
        modiMapWindow.showOffsetStatus();
    }

}
