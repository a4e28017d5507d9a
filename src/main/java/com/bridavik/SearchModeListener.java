/*
 * Radio-group listener for sitefind with an empty handler, so checking a search mode does nothing
 * here.
 */
package com.bridavik;

import android.widget.RadioGroup;

class SearchModeListener implements RadioGroup.OnCheckedChangeListener {
    final sitefind owner;

    SearchModeListener(sitefind activity) {
        owner = activity;
    }

    @Override
    public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
    }
}
