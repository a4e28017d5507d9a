/*
 * Maps the selected spinner position to LayerSelect.sigTime: positions 0 to 4 give 1, 2, 3, 5 and
 * 10. Any other position leaves sigTime unchanged, and clearing the selection does nothing.
 */
package com.bridavik;

import android.view.View;
import android.widget.AdapterView;

public class LayerSelectUnitItemSelectedListener implements AdapterView.OnItemSelectedListener {
    final LayerSelect layerSelect;

    public LayerSelectUnitItemSelectedListener(LayerSelect layerSelect) {
        this.layerSelect = layerSelect;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        switch (position) {
            case 0:
                layerSelect.sigTime = 1;
                break;
            case 1:
                layerSelect.sigTime = 2;
                break;
            case 2:
                layerSelect.sigTime = 3;
                break;
            // From here the value is no longer the position plus one: position 3 gives 5 and
            // position 4 gives 10.
            case 3:
                layerSelect.sigTime = 5;
                break;
            case 4:
                layerSelect.sigTime = 10;
                break;
            default:
                break;
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }

}
