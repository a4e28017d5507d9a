package com.bridavik;

import android.content.DialogInterface;

class ImportCancelListener implements DialogInterface.OnCancelListener {
    final DatabaseImportTask importTask;

    ImportCancelListener(DatabaseImportTask task) {
        importTask = task;
    }

    /**
     * Cancelling the progress dialog interrupts the import. Rows already inserted are kept.
     */
    public void onCancel(DialogInterface dialog) {
        importTask.cancel(true);
    }
}
