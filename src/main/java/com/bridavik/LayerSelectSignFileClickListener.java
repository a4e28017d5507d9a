/*
 * Opens the file browser to choose the signal file, passing sigFileName with SelSigFileFlag set to
 * true. The layer file pickers set that flag false, and this request uses code 1 rather than their
 * 10, 20 or 30.
 */
package com.bridavik;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

class LayerSelectSignFileClickListener implements View.OnClickListener {
    final LayerSelect layerSelect;

    LayerSelectSignFileClickListener(LayerSelect layerSelect) {
        this.layerSelect = layerSelect;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent();
        intent.setClass(layerSelect, fileBrowser.class);
        Bundle extras = new Bundle();
        extras.putString("fileName", layerSelect.sigFileName);
        extras.putBoolean("SelSigFileFlag", true);
        intent.putExtras(extras);
        layerSelect.startActivityForResult(intent, 1);
    }

}
