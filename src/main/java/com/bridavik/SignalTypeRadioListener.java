/*
 * Sets the chart's signal type from the checked radio button, then clears the chart values,
 * recomputes the signal analysis and redraws the chart.
 */
package com.bridavik;

import android.widget.RadioGroup;

class SignalTypeRadioListener implements RadioGroup.OnCheckedChangeListener {
	final CellInfoTextLTE owner;

	SignalTypeRadioListener(CellInfoTextLTE owner) {
		this.owner = owner;
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {

		// radio23GSigStr gives 0, RSRP 1, RSRQ 2 and SINR 4; an unlisted id keeps the old sigType
		// but still resets the chart.
		if (checkedId == R.id.radio23GSigStr) {
			owner.sigType = 0;
		} else if (checkedId == R.id.radioLTESINR) {
			owner.sigType = 4;
		}else if (checkedId == R.id.radioLTERSRP) {
			owner.sigType = 1;
		}else if (checkedId == R.id.radioLTERSRQ) {
			owner.sigType = 2;
		}

		owner.chartValues.reset();
		owner.refreshSignalAnalysis();
		owner.updateChart(owner);
	}
}
