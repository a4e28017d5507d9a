package com.bridavik;

import android.widget.RadioGroup;

/**
 * Maps the selected radio button to an operator code in option.operatorCode. DatabaseImportTask
 * reads 2, 3 and 1 to pick the target table. Any other id leaves the code unchanged.
 */
class OperatorCheckListener implements RadioGroup.OnCheckedChangeListener {
    private final OtherOption option;

    OperatorCheckListener(OtherOption option) {
        this.option = option;
    }

    /**
     * Buttons are checked independently, so only the one matching checkedId writes a value.
     */
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        if (checkedId == R.id.radioDBCMCC) {
            option.operatorCode = 2;
        }

        if (checkedId == R.id.radioDBUnicom) {
            option.operatorCode = 3;
        }

        if (checkedId == R.id.radioDBChinaNet) {
            option.operatorCode = 1;
        }
    }
}
