/*
 * Cancel listener for the layer import dialog that cancels ImportLayerTask with interruption;
 * cancel(true) returns false once the task has finished, and then nothing on the map is reset.
 */
package com.bridavik;

import android.content.DialogInterface;

class LayerImportCancelListener implements DialogInterface.OnCancelListener {

    final ImportLayerTask task;
    LayerImportCancelListener(ImportLayerTask task) {
        this.task = task;
    }
    @Override
    public void onCancel(DialogInterface dialog) {
        // The flags are reset only if cancel succeeded, and then the entry at loadingLayerIndex is made
        // visible again.
        if (task.cancel(true)) {
            task.map.layerLoadBusy = false;
            ((TestStatus) task.map.layerFiles.get(task.map.loadingLayerIndex)).visible = true;
        }
    }

}
