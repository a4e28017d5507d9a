/*
 * Activity that shows the layerhelp layout and writes V plus the installed package's version name
 * into helpVersion; if the lookup throws, the layout's own text stays.
 */
package com.bridavik;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

/**
 * About screen: app name, version and a short help text.
 */
public class LayerHelp extends Activity {
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layerhelp);
		try {
			String version = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
			((TextView) findViewById(R.id.helpVersion)).setText("V" + version);
		} catch (Exception e) {
		}
	}
}
