package com.bridavik;

import android.content.DialogInterface;

class ImportCancelListener implements DialogInterface.OnCancelListener {
    final DatabaseImportTask importTask;

    ImportCancelListener(DatabaseImportTask task) {
        importTask = task;
    }

    /**
     * Cancelling the progress dialog interrupts the import. Rows already inserted are kept, and the
     * screen is no longer kept on, since finishImport does not run after a cancel.
     */
    public void onCancel(DialogInterface dialog) {
        importTask.cancel(true);
        importTask.owner.setKeepScreenOn(false);
    }
}
