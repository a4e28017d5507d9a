/*
 * Maps the checked operator radio button to sitefind.operatorType: radioChinaNet gives 1,
 * radioCMCC gives 2, and any other id gives 3.
 */
package com.bridavik;

import android.widget.RadioGroup;

class OperatorRadioListener implements RadioGroup.OnCheckedChangeListener {
	final sitefind owner;

	OperatorRadioListener(sitefind owner) {
		this.owner = owner;
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		if (checkedId == R.id.radioChinaNet)
			owner.operatorType = 1;
		else if (checkedId == R.id.radioCMCC)
			owner.operatorType = 2;
		else
			owner.operatorType = 3;
	}
}
