/*
 * Returns the tapped file to the calling activity: the name at the clicked position goes into
 * extras under "fileName", is attached to the intent and delivered with RESULT_OK before the
 * browser finishes.
 */
package com.bridavik;

import android.app.Activity;
import android.view.View;
import android.widget.AdapterView;

class FileItemClickListener implements AdapterView.OnItemClickListener {
	final fileBrowser owner;

	FileItemClickListener(final fileBrowser owner) {
		super();
		this.owner = owner;
	}

	public void onItemClick(AdapterView parent, View item,
			final int position, long id) {
		owner.selectedFileName = owner.fileNames.get(position).toString();
		owner.extras.putString("fileName", owner.selectedFileName);
		owner.intent.putExtras(owner.extras);
		owner.setResult(Activity.RESULT_OK, owner.intent);
		owner.finish();
	}
}
