/*
 * Keeps two LayerSelect controls opposite to each other. The live-map radio button enables the
 * auto-animate check box and disables the signal file button; any other choice reverses both.
 */
package com.bridavik;

import android.widget.RadioGroup;

class LayerSelectCheckedListener implements RadioGroup.OnCheckedChangeListener {
    final LayerSelect layerSelect;

    LayerSelectCheckedListener(LayerSelect layerSelect) {
        this.layerSelect = layerSelect;
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        if (checkedId == R.id.radioLiveMap) {
            layerSelect.autoAnimateCheck.setEnabled(true);
            layerSelect.sigFileButton.setEnabled(false);
        } else {
            layerSelect.autoAnimateCheck.setEnabled(false);
            layerSelect.sigFileButton.setEnabled(true);
        }
    }

}
