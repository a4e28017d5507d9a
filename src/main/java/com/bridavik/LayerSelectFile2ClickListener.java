/*
 * Opens the file browser for the second layer file, passing layerFileName2 and a false
 * SelSigFileFlag. Request code 20 sets it apart from the other file pickers, which use 10, 30 and
 * 1.
 */
package com.bridavik;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

class LayerSelectFile2ClickListener implements View.OnClickListener {
    final LayerSelect layerSelect;

    LayerSelectFile2ClickListener(LayerSelect layerSelect) {
        this.layerSelect = layerSelect;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent();
        intent.setClass(layerSelect, fileBrowser.class);
        Bundle extras = new Bundle();
        extras.putString("fileName", layerSelect.layerFileName2);
        extras.putBoolean("SelSigFileFlag", false);
        intent.putExtras(extras);
        layerSelect.startActivityForResult(intent, 20);
    }

}
