/*
 * Launcher activity. onCreate wires the title and main buttons, reads the device id, falling back
 * to a fixed name when the phone gives none, and starts LoginAsyncTask with it. requestLogin and
 * uploadRecord block on the shared post helper, and parseLoginResult turns a login reply into
 * usedCnt and isADAFans. The buttons that open the indoor, text and map screens read those two
 * fields when tapped, so a tap before a reply is parsed passes the defaults.
 */
package com.bridavik;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;

/**
 * Launcher: logs in, then opens the test screens with the use count and VIP flag that the login
 * gives.
 */
public class LTEMapMain extends Activity {
	boolean loginStarted = false;		// 登录进行中
	int usedCnt = AppConfig.defaultUsedCount;	// 使用次数
	boolean isADAFans = false;			// VIP
	private String deviceId;			// 设备号
	private final CellLocator formatter = new CellLocator();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature must run before setContentView and setFeatureInt after it, or the
		// custom title bar is not applied.
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.main);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.titlebar);
		((TextView) findViewById(R.id.myTitle)).setText(R.string.app_name);
		Button setButton = (Button) findViewById(R.id.buttonTitleSet);
		setButton.setOnClickListener(new OptionsMenuClickListener(this));
		setButton.setVisibility(View.VISIBLE);
		findViewById(R.id.buttonMainOption).setOnClickListener(new OpenOptionsClickListener(this));
		findViewById(R.id.buttonMainMore).setOnClickListener(new ShowMoreClickListener(this));
		findViewById(R.id.buttonMainIndoor).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The indoor and map screens get both usedCnt and the VIP flag; the text screen
				// below gets only the VIP flag.
				startActivity(new Intent(LTEMapMain.this, indoorMain.class).putExtra("usedCnt", usedCnt).putExtra("IsADAFans", isADAFans));
			}
		});
		findViewById(R.id.buttonMainText).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(LTEMapMain.this, CellInfoTextLTE.class).putExtra("IsADAFans", isADAFans));
			}
		});
		findViewById(R.id.buttonMainMap).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivityForResult(new Intent(LTEMapMain.this, baiduLTEMap.class).putExtra("usedCnt", usedCnt).putExtra("IsADAFans", isADAFans), 0);
			}
		});

		deviceId = ((TelephonyManager) getSystemService(TELEPHONY_SERVICE)).getDeviceId();
		// getDeviceId can return null, for example on a device without a phone radio; the fixed
		// name is then sent as the login account.
		if (deviceId == null) {
			deviceId = "SignalSiteMap";
		}
		loginStarted = true;
		new LoginAsyncTask(this, this).execute(deviceId);
	}

	/** Posts the form to the server; "" when it cannot be reached. */
	private String post(String path, ArrayList<NameValuePair> form) {
		try {
			HttpPost httpPost = new HttpPost(AppConfig.serverUrl + path);
			httpPost.setEntity(new UrlEncodedFormEntity(form, "UTF-8"));
			// Blocks until the whole reply body is read, so callers must be off the main thread;
			// each call builds a new DefaultHttpClient.
			return EntityUtils.toString(new DefaultHttpClient().execute(httpPost).getEntity());
		} catch (Exception e) {
			// Any failure returns empty text, which parseLoginResult cannot parse.
			return "";
		}
	}

	/** Runs on LoginAsyncTask's worker thread. The reply reads count,vip,notice. */
	String requestLogin(String account) {
		ArrayList<NameValuePair> form = new ArrayList<NameValuePair>();
		form.add(new BasicNameValuePair("IMEI", account));
		return post("/siglgn/androidLoginLTE.php", form);
	}

	/** Records this start: device id, system info (model/sdk/release) and time. */
	void uploadRecord() {
		ArrayList<NameValuePair> form = new ArrayList<NameValuePair>();
		form.add(new BasicNameValuePair("IMEI", deviceId));
		form.add(new BasicNameValuePair("systeminfo", Build.MODEL + "/" + Build.VERSION.SDK + "/" + Build.VERSION.RELEASE));
		form.add(new BasicNameValuePair("time", formatter.currentDateTime()));
		post("/siglgn/androidUseRecordLTE.php", form);
	}

	/** A reply that cannot be read keeps the defaults: trial over, no VIP. */
	void parseLoginResult(String result) {
		// Limit 3 keeps commas inside the notice: 20,1,Hi, all gives 20, 1 and Hi, all.
		String[] parts = result.split(",", 3);
		try {
			// usedCnt is set before parts[1] is read, so a reply of just 5 leaves usedCnt at 5 and
			// VIP false.
			usedCnt = Integer.parseInt(parts[0].trim());
			// Only the exact text 1 after trimming means VIP; 0, 2 or yes do not.
			isADAFans = "1".equals(parts[1].trim());
		} catch (Exception e) {
			return;
		}
		if (parts.length > 2 && parts[2].trim().length() > 0) {
			SharedPreferences updSp = getSharedPreferences("UpdateConfig", MODE_PRIVATE);
			// commit writes synchronously, so the notice is stored before mAlertActivity starts.
			updSp.edit().putString("Notimsg", parts[2].trim()).commit();
			startActivity(new Intent(this, mAlertActivity.class));
		}
	}

	void openOptions() {
		Intent intent = new Intent(this, OtherOption.class);
		intent.putExtra("bfromEnter", true);
		startActivity(intent);
	}

	/** More: the offset DB window and About. */
	void showMore() {
		String[] items = { getString(R.string.mainModiMap), getString(R.string.mainAbout) };
		new AlertDialog.Builder(this).setTitle(R.string.mainMore)
				.setItems(items, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Item 0 opens ModiMapWindow; any other index opens LayerHelp.
						startActivity(new Intent(LTEMapMain.this, which == 0 ? ModiMapWindow.class : LayerHelp.class));
					}
				}).show();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		menu.add(Menu.NONE, 1, 1, R.string.mainOption);
		menu.add(Menu.NONE, 2, 2, R.string.mainMore);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Ids 1 and 2 come from onCreateOptionsMenu; any id other than 1 falls to showMore.
		if (item.getItemId() == 1) {
			openOptions();
		} else {
			showMore();
		}
		return true;
	}
}
