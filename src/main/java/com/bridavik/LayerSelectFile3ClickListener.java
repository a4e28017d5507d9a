/*
 * Opens the file browser for the third layer file, passing layerFileName3 and a false
 * SelSigFileFlag. Request code 30 sets it apart from the other file pickers, which use 10, 20 and
 * 1.
 */
package com.bridavik;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

class LayerSelectFile3ClickListener implements View.OnClickListener {
    final LayerSelect layerSelect;

    LayerSelectFile3ClickListener(LayerSelect layerSelect) {
        this.layerSelect = layerSelect;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent();
        intent.setClass(layerSelect, fileBrowser.class);
        Bundle extras = new Bundle();
        extras.putString("fileName", layerSelect.layerFileName3);
        extras.putBoolean("SelSigFileFlag", false);
        intent.putExtras(extras);
        layerSelect.startActivityForResult(intent, 30);
    }

}
