package com.bridavik;

import android.content.DialogInterface;

/**
 * <p>
 * 检查输入的室内路测文件名
 *
 */
class FileNameConfirmListener  implements DialogInterface.OnClickListener{
    final indoorMain owner;

    FileNameConfirmListener(indoorMain module) {
        owner = module;
    }

    /**
     * Builds recordFileName from the floor file name and the typed name, then opens the test
     * settings dialog.
     */
    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Any non-empty input counts, including whitespace. For example, floor "F3" with input "a"
        // gives "F3_a.txt". With empty input, ".txt" is not added here.
        if (owner.inputEdit.getText().toString().length() > 0)
            owner.recordFileName = owner.floorFileName + "_" + owner.inputEdit.getText().toString() + ".txt";
        else
            owner.recordFileName = owner.floorFileName + "_" + owner.cellLocator.defaultFileName();
        owner.showTestSettingsDialog();
    }
}
