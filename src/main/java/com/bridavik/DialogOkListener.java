/*
 * Dialog button handler that calls exitActivity on the owning indoorMain, whichever button was
 * pressed.
 */
package com.bridavik;

import android.content.DialogInterface;

class DialogOkListener implements DialogInterface.OnClickListener {
    final indoorMain owner;

    DialogOkListener(indoorMain module) {
        owner = module;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        owner.exitActivity();
    }
}
