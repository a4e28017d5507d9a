/*
 * Opens the file browser for the first layer file, passing the current layerFileName1 and a false
 * SelSigFileFlag. Request code 10 identifies this request in the result that LayerSelect receives.
 */
package com.bridavik;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

class LayerSelectFile1ClickListener implements View.OnClickListener {
    final LayerSelect layerSelect;

    LayerSelectFile1ClickListener(LayerSelect layerSelect) {
        this.layerSelect = layerSelect;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent();
        intent.setClass(layerSelect, fileBrowser.class);
        Bundle extras = new Bundle();
        extras.putString("fileName", layerSelect.layerFileName1);
        extras.putBoolean("SelSigFileFlag", false);
        intent.putExtras(extras);
        layerSelect.startActivityForResult(intent, 10);
    }

}
