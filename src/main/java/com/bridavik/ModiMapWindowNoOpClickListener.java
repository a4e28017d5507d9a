/*
 * A click listener that does nothing, so its view can be clicked without effect.
 */
package com.bridavik;

import android.view.View;

class ModiMapWindowNoOpClickListener implements View.OnClickListener {
    final ModiMapWindow modiMapWindow;

    ModiMapWindowNoOpClickListener(ModiMapWindow modiMapWindow) {
        this.modiMapWindow = modiMapWindow;
    }

    @Override
    public void onClick(View v) {

    }

}
