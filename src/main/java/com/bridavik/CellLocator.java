/*
 * Resolves an LTE cell's tac/ci pair to coordinates and a label, using local SQLite tables
 * (LTEDB.db, HistorySiteDataBase.db) and, when those miss, HTTP endpoints under
 * AppConfig.serverUrl, some of whose fields come back as DES-encrypted hex. It also fetches
 * coordinate offsets from a remote converter, stores them in MDBBaidu.db and later reads them back
 * by bounding box to shift map positions. Signal, cell, offset and crash uploads run as async
 * tasks, each gated by a static Boolean flag, so no task of a kind starts while its flag is true.
 * The remaining helpers format dates and telephony constants and append records to files under
 * AppConfig.sdcardRootDir.
 */
package com.bridavik;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.location.Location;
import android.telephony.TelephonyManager;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.CoreProtocolPNames;
import org.json.JSONArray;
import org.json.JSONObject;

public class CellLocator {

	/**
	 * Gates uploadLogString: while true, further calls start no SignalUploadTask; this class only
	 * ever sets it to true.
	 */
	static Boolean logUploading = false;

	/**
	 * GETs LTELBSModi.php with tac as LAC and ci as CID and expects a comma-separated reply with
	 * longitude in field 1 and latitude in field 2, e.g. "0,113.25,23.12" sets lon 113.25 and lat
	 * 23.12. In demo mode no request is made. Every failure is swallowed and the same object is
	 * returned unchanged.
	 */
	private LteCellInfo queryLbsLocation(LteCellInfo winnerCell) {
		if (AppConfig.demoMode == false) {
			HttpClient httpClient = new DefaultHttpClient();
			httpClient.getParams().setParameter(CoreProtocolPNames.USER_AGENT, "Mozilla/4.0");
			HttpResponse response;
			String tmpStr = AppConfig.serverUrl + "/ctg/lte/LTELBSModi.php?LAC="
					+ winnerCell.tac+"&CID="+winnerCell.ci;
			HttpGet httpGet = new HttpGet(tmpStr);
			try {
				response = httpClient.execute(httpGet);
				HttpEntity httpEntity = response.getEntity();
				if (httpEntity != null) {
					InputStream inputStream = httpEntity.getContent();
					String bufferstr = readStream(inputStream);
					try {
						inputStream.close();
						bufferstr = bufferstr.trim().replaceAll("/n|/t|/r", "");
						String[] strArray = bufferstr.split(",");
						// A second field of one character or less, such as "0", means no fix and
						// leaves the cell unchanged. Too few fields throws, and the inner catch
						// ignores it.
						if (strArray[1].trim().toString().length() > 1) {
							Double tmpLon = Double.valueOf(strArray[1].trim().toString());
							Double tmpLat = Double.valueOf(strArray[2].trim().toString());
							// Only negative values are rejected; a zero longitude or latitude is
							// accepted.
							if ((false == (tmpLon < 0)) && (false == (tmpLat < 0))) {
								winnerCell.setLocation(tmpLon, tmpLat);
							}
						}
					} catch (Exception e) {
					}
					inputStream.close();
				}
			} catch (Exception e) {
			}
		}
		return winnerCell;
	}

	/**
	 * POSTs the IMEI, tac and ci to one of three search scripts and parses a "/"-separated reply.
	 * Fields 1 and 2 are hex DES ciphertexts decrypted to longitude and latitude, field 3 is the
	 * label and field 7 the sample count. Fields are assigned in order, so a failure part-way
	 * leaves the earlier ones updated and selected false.
	 */
	private LteCellInfo querySiteFromServer(LteCellInfo winnerCell, String imei, int mnc) {
		String strArray[];
		String bufferstr = "";
		InputStream inputStream = null;
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("PCIMEI", imei));
		params.add(new BasicNameValuePair("LAC", winnerCell.tac + ""));
		params.add(new BasicNameValuePair("CELL", winnerCell.ci + ""));
		// Connect to server
		try {
			HttpClient httpClient = new DefaultHttpClient();
			httpClient.getParams().setParameter(CoreProtocolPNames.USER_AGENT, "Mozilla/4.0");
			HttpPost httpPost = new HttpPost(AppConfig.serverUrl + "/ctg/lte/gsmsch0.php");
			// The script is chosen by the cell's own mnc field: 1 and 3 get their own script, and
			// any other value goes to gsmsch0.php.
			if (1 == winnerCell.mnc) {
				httpPost = new HttpPost(AppConfig.serverUrl + "/ctg/lte/gsmsch1.php");
			} else if (3 == winnerCell.mnc) {
				httpPost = new HttpPost(AppConfig.serverUrl + "/ctg/lte/gsmsch3.php");
			}
			httpPost.setEntity(new UrlEncodedFormEntity(params));
			HttpResponse response;
			HttpEntity httpEntity;
			response = httpClient.execute(httpPost);
			httpEntity = response.getEntity();
			inputStream = httpEntity.getContent();
		} catch (Exception e1) {
		}
		// If the request failed, inputStream is still null and readStream throws. bufferstr then
		// stays empty, so the parse below finds fewer than four fields and changes nothing.
		try {
			bufferstr = readStream(inputStream);
			inputStream.close();
		} catch (Exception e2) {
		}
		try {
			strArray = bufferstr.split("/");
			// At least four fields are needed, e.g. "a/<hex lon>/<hex lat>/Label".
			if (strArray.length > 3) {
				// decryptWithKeyP returns an empty string on failure, which makes parseDouble
				// throw; the catch then skips every later field.
				winnerCell.longitude = Double.parseDouble(this.decryptWithKeyP(strArray[1]));
				winnerCell.latitude = Double.parseDouble(this.decryptWithKeyP(strArray[2]));
				winnerCell.cellLabel = strArray[3];
				// The sample count is read only when the reply has eight or more fields.
				if (strArray.length > 7) winnerCell.sampleCount = Integer.parseInt(strArray[7]);
				winnerCell.selected = true;
			}
		} catch (Exception e3) {
		}
		return winnerCell;
	}

	
	
	/**
	 * Each flag gates one kind of background task: its starter skips while the flag is true and
	 * sets it when it starts a task.
	 */
	static Boolean sigUploading = false;
	static Boolean cellUploading = false;
	static Boolean modiUploading = false;
	/**
	 * Set and cleared inside convertCoordBaidu around its request, so a call made while one is in
	 * progress returns the point untouched.
	 */
	private static Boolean geocoding = false;
	static Boolean errorReporting = false;

	/**
	 * Two uppercase hex digits per byte. The & 255 mask stops sign extension, so byte -1 gives
	 * "FF" rather than "FFFFFFFF", and 10 is padded to "0A".
	 */
	private static String bytesToHex(byte[] b) {
		StringBuffer buf = new StringBuffer();
		for (int j = 0; j < b.length; j++) {
			String hex;
			hex = Integer.toHexString(b[j] & 255);
			if (hex.length() == 1) {
				hex = '0' + hex;
			}
			buf.append(hex.toUpperCase());
		}
		return buf.toString();
	}

	/**
	 * The reply is ignored and every exception is swallowed, so the caller cannot tell whether the
	 * post reached the server.
	 */
	void postSigLog(ArrayList<NameValuePair> params) {
		HttpClient httpClient;
		HttpPost httpPost;
		try {
			httpClient = new DefaultHttpClient();
			httpClient.getParams().setParameter(CoreProtocolPNames.USER_AGENT, "Mozilla/4.0");
			httpPost = new HttpPost(AppConfig.serverUrl + "/siglgn/androidSigLTE272.php");
			httpPost.setEntity(new UrlEncodedFormEntity(params));
			httpClient.execute(httpPost);
		} catch (Exception e) {
		}
	}

	/**
	 * Hashes the salt followed by the text, taken as default-charset bytes, and returns the
	 * 20-byte SHA-1 digest as 40 uppercase hex characters.
	 */
	public static String sha1Salted(String originalText) throws NoSuchAlgorithmException {
		MessageDigest md = null;
		String salt = "YOUR_SALT";
		originalText = salt + originalText;
		md = MessageDigest.getInstance("SHA-1");
		md.update(originalText.getBytes());
		byte[] digest = md.digest();
		return bytesToHex(digest);
	}

	/**
	 * Lowercase counterpart of bytesToHex, used to render encryptDes output.
	 */
	private String bytesToHexLower(byte[] b) {
		StringBuffer buf = new StringBuffer();
		for (int j = 0; j < b.length; j++) {
			String hex;
			hex = Integer.toHexString(b[j] & 255);
			if (hex.length() < 2) {
				hex = "0" + hex;
			}
			buf.append(hex);
		}
		return buf.toString();
	}

	/**
	 * Stores the offset row first, so it is kept locally even when startModiUpload skips because
	 * an upload is already running.
	 */
	private void saveModiPoint(Context context, GeoPoint pt) {
		insertModiBaidu(context, pt);
		startModiUpload(context, pt);
	}

	/**
	 * Same fire-and-forget pattern as postSigLog, posting to UpLTECellFromOther.php.
	 */
	void uploadCellFromOther(ArrayList<NameValuePair> pValuePairs) {
		HttpClient httpClient;
		HttpPost httpPost;
		try {
			httpClient = new DefaultHttpClient();
			httpClient.getParams().setParameter(CoreProtocolPNames.USER_AGENT, "Mozilla/4.0");
			httpPost = new HttpPost(AppConfig.serverUrl + "/ctg/lte/UpLTECellFromOther.php");
			httpPost.setEntity(new UrlEncodedFormEntity(pValuePairs));
			httpClient.execute(httpPost);
		} catch (Exception e) {
		}
	}

	/**
	 * Stores one offset sample as text. E6 coordinates become degrees, e.g. lonE6 113250000
	 * becomes "113.25". The pads stay integer E6 deltas, which queryModiPoints reads back by
	 * column positions 2 and 3 and parses with Integer.parseInt.
	 */
	private void insertModiBaidu(Context context, GeoPoint pt) {
		SQLiteDatabase tmpdb = null;
		try {
			tmpdb = new ModiMapBaiduDbHelper(context, "MDBBaidu.db", null, 1).getWritableDatabase();
			ContentValues values = new ContentValues();
			values.put("Longitude", "" + ((double) pt.lonE6 / 1000000d));
			values.put("Latitude", "" + ((double) pt.latE6 / 1000000d));
			values.put("LngFixValue", "" + pt.lonPad);
			values.put("LatFixValue", "" + pt.latPad);
			tmpdb.insert("ModiMapBaiduTable", null, values);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (tmpdb != null) {
				tmpdb.close();
			}
		}
	}

	/**
	 * Starts at most one UploadBaiduOffsetTask while modiUploading is true. Points arriving
	 * meanwhile are still saved by insertModiBaidu, but no task is started for them here.
	 */
	private void startModiUpload(Context context, GeoPoint pt) {
		if (modiUploading == false) {
			UploadBaiduOffsetTask uploadModiPoint = new UploadBaiduOffsetTask(this, context);
			uploadModiPoint.execute(pt);
			modiUploading = true;
		}
	}

	/**
	 * Reads two characters per byte in radix 16, so upper or lower case both work, e.g. "0aFF"
	 * gives {10, -1}. A trailing odd character is dropped, and a non-hex pair throws
	 * NumberFormatException.
	 */
	private byte[] hexToBytes(String hexString) {
		byte[] bytes = new byte[hexString.length() / 2];
		for (int i = 0; i < bytes.length; i++) {
			bytes[i] = (byte) Integer.parseInt(hexString.substring(2 * i, 2 * i + 2), 16);
		}
		return bytes;
	}

	/**
	 * Both the DES key and the CBC IV are built from the UTF-8 bytes of AppConfig.mapFilePrefix.
	 * DESKeySpec needs at least 8 bytes and DES/CBC needs an IV of exactly 8, so only an 8-byte
	 * value decrypts. Any failure returns an empty string, and clear bytes are decoded with the
	 * default charset.
	 */
	private String decryptWithKeyP(String encryptPw) {
		String encryptKey = AppConfig.mapFilePrefix;	
		String outStr = "";
		String decryptResult = "";
		try {
			Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
			byte[] decryptKey = hexToBytes(encryptPw.trim().toString()); /* DES algorithm: decode hexadecimal to binary. */
			DESKeySpec desKey = new DESKeySpec(encryptKey.getBytes("UTF-8"));
			SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");/* create a key factory. */
			SecretKey securekey = keyFactory.generateSecret(desKey); // key object securekey.
			// Create the decryption cipher.
			IvParameterSpec iv = new IvParameterSpec(encryptKey.getBytes("UTF-8"));
			cipher.init(Cipher.DECRYPT_MODE, securekey, iv);
			byte[] clearBytes = cipher.doFinal(decryptKey);// retrieve decryption results.
			outStr = new String(clearBytes);
			decryptResult = outStr;
		} catch (Exception e) {
		}
		return decryptResult;
	}

	/**
	 * Calculate the distance between (p1) and (p2)
	 */
	public float distanceMeters(double lng1, double lat1, double lng2, double lat2) {
		float[] fltArray = new float[2];
		// distanceBetween takes latitude before longitude, so the arguments are reordered from
		// this method's lng-first signature. Element 0 receives the distance in meters.
		Location.distanceBetween(lat1, lng1, lat2, lng2, fltArray);
		// The value is formatted with AppConfig.integerFormat and parsed back, so the precision
		// returned is whatever that format keeps, and its output must be text Float.parseFloat
		// accepts.
		return Float.parseFloat(AppConfig.integerFormat.format(fltArray[0]));
	}

	/**
	 * Counts rows in MDB.db's ModiMapDataBaseTable by cursor size. Any error returns 0.
	 */
	public int countModiRecords(Context context) {
		int number = 0;
		SQLiteDatabase tmpdb = null;
		Cursor cursor = null;
		try {
			tmpdb = new ModiMapDataBaseDbHelper(context, "MDB.db", null, 1).getReadableDatabase();
			cursor = tmpdb.rawQuery("select * from ModiMapDataBaseTable", null);
			number = cursor.getCount();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			if (tmpdb != null) {
				tmpdb.close();
			}
		}
		return number;
	}

	/**
	 * Parses a yyyy-MM-dd date in the default time zone and converts milliseconds since the epoch
	 * to whole minutes, so two dates one day apart differ by 1440. Unparseable text returns 0.
	 */
	public int dateToMinutes(String strDate) {
		int result = 0;
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		try {
			result = (int) (sdf.parse(strDate).getTime() / 60 / 1000);
		} catch (Exception e) {
		}
		return result;
	}

	/**
	 * Finds a stored offset near (lng, lat) and writes it into mapBounds, which is returned. A
	 * latitude above 90 counts as no fix and only zeroes the offsets.
	 */
	public MapBounds queryModiPoints(Context context, MapBounds mapBounds, double lng, double lat, Boolean isSnapShot) {
		double lngleft4mods, lngright4mods, latbottom4mods, lattop4mods;
		SQLiteDatabase tmpdb4mods = null;
		Cursor cursor4mods = null;
		if (lat > 90) {
			mapBounds.offsetLon = 0;
			mapBounds.offsetLat = 0;
		} else {
			// The default search box is 0.01 degrees square, centred on the point, e.g. lng 113.25
			// searches 113.245 to 113.255.
			lngleft4mods = lng - 0.005;
			lngright4mods = lngleft4mods + 0.010;
			latbottom4mods = lat - 0.005;
			lattop4mods = latbottom4mods + 0.010;
			// When isSnapShot matches AppConfig.enableAutoSave, the box shrinks to 0.002 degrees
			// square.
			if (AppConfig.enableAutoSave == isSnapShot) {
				lngleft4mods = lng - 0.001;
				latbottom4mods = lat - 0.001;
				lngright4mods = lngleft4mods + 0.002;
				lattop4mods = latbottom4mods + 0.002;
			}
			try {
				tmpdb4mods = new ModiMapBaiduDbHelper(context, "MDBBaidu.db", null, 1).getReadableDatabase();
				cursor4mods = tmpdb4mods.query("ModiMapBaiduTable", (String[]) null,
						"Longitude BETWEEN " + lngleft4mods + " AND " + lngright4mods 
								+ " AND Latitude BETWEEN " + latbottom4mods + " AND " + lattop4mods,
						(String[]) null, (String) null, (String) null, (String) null);
				// No nearby sample marks the bounds invalid, with centre Integer.MAX_VALUE as the
				// no-centre value.
				if (cursor4mods.getCount() == 0) {
					mapBounds.offsetLon = 0;
					mapBounds.offsetLat = 0;
					mapBounds.centerLon = Integer.MAX_VALUE;
					mapBounds.centerLat = Integer.MAX_VALUE;
					mapBounds.valid = false;
				} else {
					// Every matching row overwrites the same fields, so the last row the cursor
					// returns decides the offset. A row that fails to parse keeps the previous
					// row's values.
					while (cursor4mods.moveToNext()) {
						try {
							mapBounds.offsetLon = Integer.parseInt(cursor4mods.getString(2));
							mapBounds.offsetLat = Integer.parseInt(cursor4mods.getString(3));
							// The centre is stored in E6 integers, truncated toward zero, e.g.
							// 113.25 becomes 113250000.
							mapBounds.centerLon = (int) (lng * 1000000);
							mapBounds.centerLat = (int) (lat * 1000000);
							mapBounds.valid = true;
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (cursor4mods != null) {
					cursor4mods.close();
				}
				if (tmpdb4mods != null) {
					tmpdb4mods.close();
				}
			}
		}
		return mapBounds;
	}

	/**
	 * Sends the point to the geoconv endpoint with from=1&to=5, takes the first result's x and y,
	 * and stores the difference from the point's E6 coordinates as lonPad and latPad. A nonzero
	 * offset is saved and queued for upload. Any error zeroes both pads, logs it and starts a
	 * crash report.
	 */
	public GeoPoint convertCoordBaidu(Context context, GeoPoint pt) {
		if (geocoding == false) {
			geocoding = true;
			try {
				String urlString = AppConfig.baiduApiUrl + "/geoconv/v1/?coords=" + pt.lon + "," + pt.lat +
						"&from=1&to=5&ak=YOUR_BAIDU_AK";
				HttpClient httpClient = new DefaultHttpClient();
				httpClient.getParams().setParameter(CoreProtocolPNames.USER_AGENT, "Mozilla/4.0");
				HttpResponse response = httpClient.execute(new HttpGet(urlString));
				HttpEntity httpEntity = response.getEntity();
				InputStream inputStream = httpEntity.getContent();
				ByteArrayOutputStream content = null;
				String bufferstr = "";
				if (inputStream != null) {
					content = new ByteArrayOutputStream();
					int readBytes = 0;
					byte[] sBuffer = new byte[128];
					while ((readBytes = inputStream.read(sBuffer)) != -1) {
						content.write(sBuffer, 0, readBytes);
					}
					inputStream.close();
					bufferstr = new String(content.toByteArray());
					JSONObject json = new JSONObject(bufferstr);
					// optJSONArray returns null when "result" is missing, and ja.length() then
					// throws into the catch, which zeroes the pads.
					JSONArray ja = json.optJSONArray("result");
					if (ja.length() > 0) {
						JSONObject tmpJSON = ja.getJSONObject(0);
						Double dblLon = tmpJSON.getDouble("x");
						Double dblLat = tmpJSON.getDouble("y");
						// Worked example: x 113.2612 gives 113261200; with lonE6 113250000, lonPad
						// is 11200. The cast truncates toward zero.
						pt.lonPad = (int) (dblLon * 1e6) - pt.lonE6;
						pt.latPad = (int) (dblLat * 1e6) - pt.latE6;
						if (false == ((pt.lonPad == 0) && (pt.latPad == 0))) {
							saveModiPoint(context, pt);
						}
					}
				}
			} catch (Exception e) {
				pt.lonPad = 0;
				pt.latPad = 0;
				AppLog.logError("getMapModiBaiduV2 :", e);
				reportError(context, e);
			}
			geocoding = false;
		}
		return pt;
	}

	/**
	 * Leaves the cell untouched if its cellKey plus "/" is in AppConfig.skippedCellKeys.
	 * Otherwise, for a positive tac and ci that are not Integer.MAX_VALUE and outside demo mode,
	 * it tries the server lookup and then the LBS fallback. The same object is mutated and
	 * returned.
	 */
	public LteCellInfo fillCellInfo(Context context, LteCellInfo site, int mcc, int mnc, String imei, boolean extraInfo) {
		String key = site.cellKey + "/";
		if (false == AppConfig.skippedCellKeys.contains(key)) {
			LteCellInfo winnerCell = new LteCellInfo();
			winnerCell = site;
			if ((winnerCell.ci > 0) && (winnerCell.ci != Integer.MAX_VALUE) && 
					(winnerCell.tac > 0) && (winnerCell.tac != Integer.MAX_VALUE) && false == AppConfig.demoMode) {
				// 460: mobile country code of China
				if (mcc == 460) {
					winnerCell = querySiteFromServer(winnerCell, imei, mnc);
				}
				// !(latitude < 90) also holds for NaN, so the fallback runs whenever the server
				// lookup left no latitude below 90.
				if (!(winnerCell.latitude < 90)) {
					winnerCell = queryLbsLocation(winnerCell);
				}
			}
			site = winnerCell;
		}
		return site;
	}

	/**
	 * Copies the first HistorySiteDataBaseTable row matching ci and tac into the cell and flags
	 * it. The column indexes assume the table starts with Longitude, Latitude, Label and holds the
	 * key at index 8. A tac or ci equal to Integer.MAX_VALUE skips the lookup.
	 */
	public LteCellInfo queryHistorySite(LteCellInfo cell, Context context) {
		SQLiteDatabase tmpdb = null;
		Cursor cursor = null;
		if ((Integer.MAX_VALUE != cell.tac) && (Integer.MAX_VALUE != cell.ci)) {
			try {
				tmpdb = new HistoryDataBaseHelper(context, "HistorySiteDataBase.db", null, 1).getReadableDatabase();
				cursor = tmpdb.query("HistorySiteDataBaseTable", (String[]) null, "LTELongCI = "
						+ String.valueOf(cell.ci) + " AND TAC = " + String.valueOf(cell.tac), null, null, null, null);
				int i = cursor.getCount();
				if (i > 0) {
					cursor.moveToNext();
					try {
						cell.longitude = cursor.getDouble(0);
						cell.latitude = cursor.getDouble(1);
						cell.cellLabel = cursor.getString(2);
						cell.cellKey = cursor.getString(8);
						cell.flagged = true;
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (cursor != null) {
					cursor.close();
				}
				if (tmpdb != null) {
					tmpdb.close();
				}
			}
		}
		return cell;
	}

	/**
	 * Local time, e.g. "yyyy-MM-dd HH:mm:ss"; the preset text is returned only if formatting
	 * throws.
	 */
	public String currentDateTime() {
		String str = "2000-00-00 00:00:00";
		try {
			Date tmpDate = new Date(System.currentTimeMillis());
			SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			str = dateFormat.format(tmpDate);
		} catch (Exception e) {
		}
		return str;
	}

	/**
	 * Adds the E6 fixes to the point before the request, e.g. lng 113.25 with fixLon 11200 becomes
	 * 113.2612. Returns "" when nothing is found.
	 */
	public String reverseGeocode(double lng, double lat, int fixLon, int fixLat) {
		String addressName = "";
		try {
			lng = lng + (double) fixLon / 1000000;
			lat = lat + (double) fixLat / 1000000;
			HttpClient httpClient = new DefaultHttpClient();
			String urlString = AppConfig.baiduApiUrl + "/geocoder/v2/?ak=YOUR_BAIDU_AK" +
					"&callback=renderReverse&location=" + lng + "," + lat + "&output=json&pois=0";
			HttpResponse response = httpClient.execute(new HttpGet(urlString));
			HttpEntity httpEntity = response.getEntity();
			InputStream inputStream = httpEntity.getContent();
			ByteArrayOutputStream content = null;
			String bufferstr = "";
			if (inputStream != null) {
				content = new ByteArrayOutputStream();
				int readBytes = 0;
				byte[] sBuffer = new byte[128];
				while ((readBytes = inputStream.read(sBuffer)) != -1) {
					content.write(sBuffer, 0, readBytes);
				}
				bufferstr = new String(content.toByteArray());
				// The reply is wrapped in a callback, so only the text between the first "{" and
				// the last "}" is kept. It is then flattened by turning commas into colons and
				// removing braces and quotes.
				int indexBegin = bufferstr.indexOf("{");
				int indexEnd = bufferstr.lastIndexOf("}");
				bufferstr = bufferstr.substring(indexBegin + 1, indexEnd);
				bufferstr = bufferstr.replaceAll(",", ":");
				bufferstr = bufferstr.replaceAll("\\{", "");
				bufferstr = bufferstr.replaceAll("\\}", "");
				bufferstr = bufferstr.replaceAll("\"", "");
				// The address is the token after "formatted_address", so an address containing a
				// comma or colon is cut at that character.
				String[] strArray = bufferstr.split(":");
				for (int i = 0; i < strArray.length; i++) {
					if (strArray[i].equals("formatted_address")) {
						addressName = strArray[i + 1];
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return addressName;
	}

	/**
	 * Codes not listed return a single space.
	 */
	public String networkTypeName(int typeId) {
		String typeName = " ";
		switch (typeId) {
		case TelephonyManager.NETWORK_TYPE_UNKNOWN:
			typeName = "UNKNOWN";
			break;
		case TelephonyManager.NETWORK_TYPE_EDGE:
			typeName = "EDGE";
			break;
		case TelephonyManager.NETWORK_TYPE_UMTS:
			typeName = "UMTS";
			break;
		case TelephonyManager.NETWORK_TYPE_CDMA:
			typeName = "CDMA";
			break;
		case TelephonyManager.NETWORK_TYPE_EVDO_0:
			typeName = "EVDO_0";
			break;
		case TelephonyManager.NETWORK_TYPE_EVDO_A:
			typeName = "EVDO_A";
			break;
		case TelephonyManager.NETWORK_TYPE_1xRTT:
			typeName = "1xRTT";
			break;
		case TelephonyManager.NETWORK_TYPE_HSDPA:
			typeName = "HSDPA";
			break;
		case TelephonyManager.NETWORK_TYPE_HSUPA:
			typeName = "HSUPA";
			break;
		case TelephonyManager.NETWORK_TYPE_HSPA:
			typeName = "HSPA";
			break;
		case TelephonyManager.NETWORK_TYPE_IDEN:
			typeName = "IDEN";
			break;
		case TelephonyManager.NETWORK_TYPE_EVDO_B:
			typeName = "EVDO_B";
			break;
		case TelephonyManager.NETWORK_TYPE_GPRS:
			typeName = "GPRS";
			break;
		case TelephonyManager.NETWORK_TYPE_LTE:
			typeName = "LTE";
			break;
		case TelephonyManager.NETWORK_TYPE_EHRPD:
			typeName = "EHRPD";
			break;
		case TelephonyManager.NETWORK_TYPE_HSPAP:
			typeName = "HSPAP";
			break;
		}
		return typeName;
	}
	
	/**
	 * Reads line by line with the default charset and appends "\n" after each line, so "\r\n"
	 * endings become "\n". The stream is closed here, and after an IOException the text read so
	 * far is returned.
	 */
	public String readStream(InputStream inputStream) {
		BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream));	
		StringBuilder sb = new StringBuilder();
		String line = null;	
		try {
			while ((line = reader.readLine()) != null) {	
				sb.append(line + "\n");
			}
		} catch (IOException e) {	
			e.printStackTrace();	
		} finally {	
			try {	
				inputStream.close();	
			} catch (IOException e) {	
				e.printStackTrace();	
			}
		}
		return sb.toString();
	}

	/**
	 * Appends each entry as a line to SigRecordLTE/<id>.txt, flushing after every line. A null or
	 * empty id becomes timestampForFile() plus "_Siginfo". The list is cleared only after every
	 * line is written, so the same list comes back empty on success and full if writing failed
	 * before that point.
	 */
	public ArrayList<String> writeSigRecord(ArrayList<String> sigLogList, String sigRecordId) {
		if (sigLogList != null) {
			if (!sigLogList.isEmpty()) {
				try {
					File sigLogDir = new File(AppConfig.sdcardRootDir + "SigRecordLTE");
					if (sigRecordId == null || sigRecordId.length() == 0) {
						sigRecordId = timestampForFile() + "_Siginfo";
					}
					String sigLogFileName = AppConfig.sdcardRootDir + "SigRecordLTE/" + sigRecordId + ".txt";
					File af = new File(sigLogFileName);
					if (!sigLogDir.exists()) {
						sigLogDir.mkdirs();
					}
					if (!af.exists()) {
						af.createNewFile();
					}
					FileWriter aw = new FileWriter(sigLogFileName, true);
					BufferedWriter bw = new BufferedWriter(aw);
					for (int i = 0; i < sigLogList.size(); i++) {
						bw.write(sigLogList.get(i).toString());
						bw.newLine();
						bw.flush();
					}
					sigLogList.clear();
					bw.close();
					aw.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		return sigLogList;
	}

	/**
	 * Appends "lng,lat,title,orgId,datetime" in GB2312 to MyFavorLocation.csv. The title is
	 * written as is, so a comma in it adds CSV fields, and latitudes above 90 are ignored.
	 */
	public void saveFavorLocation(double lng, double lat, String title, int orgId) {
		if (lat <= 90) {
			String strFavorLogCSV = "";
			strFavorLogCSV = strFavorLogCSV + lng;
			strFavorLogCSV = strFavorLogCSV + "," + lat;
			strFavorLogCSV = strFavorLogCSV + "," + title;
			strFavorLogCSV = strFavorLogCSV + "," + orgId;
			strFavorLogCSV = strFavorLogCSV + "," + currentDateTime();
			try {
				File sdcardRootDir = new File(AppConfig.sdcardRootDir);
				File af = new File(AppConfig.sdcardRootDir + "MyFavorLocation.csv");
				if (!sdcardRootDir.exists()) {
					sdcardRootDir.mkdirs();
				}
				if (!af.exists()) {
					af.createNewFile();
				}
				FileOutputStream outStream;
				outStream = new FileOutputStream(AppConfig.sdcardRootDir + "MyFavorLocation.csv", true);
				OutputStreamWriter writer = new OutputStreamWriter(outStream, "GB2312");
				BufferedWriter bw = new BufferedWriter(writer);
				bw.write(strFavorLogCSV);
				bw.newLine();
				bw.flush();
				bw.close();
				writer.close();
				outStream.close();				
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Inserts one row per call with no duplicate check; isNewHistorySite reports whether the
	 * tac/ci pair is already present.
	 */
	public void saveHistorySite(Context context, LteCellInfo site) {
		SQLiteDatabase tmpdb = null;
		try {
			tmpdb = new HistoryDataBaseHelper(context, "HistorySiteDataBase.db", null, 1).getWritableDatabase();
			ContentValues values = new ContentValues();
			values.put("Longitude", site.longitude);
			values.put("Latitude", site.latitude);
			values.put("Label", site.cellLabel);
			values.put("TAC", site.tac);
			values.put("LTELongCI", site.ci);
			values.put("ENodeBID", site.enbId);
			values.put("LittleCI", site.cellIdInSite);
			values.put("PCI", site.pci);
			values.put("Info", site.cellKey);
			tmpdb.insert("HistorySiteDataBaseTable", null, values);
		} catch (Exception e) {
			AppLog.logError("E AddHisSiteDB: ", e);
			e.printStackTrace();
		} finally {
			if (tmpdb != null) {
				tmpdb.close();
			}
		}
	}

	/**
	 * Starts one SignalUploadTask with the string and sets logUploading, so later calls are
	 * skipped while it is true.
	 */
	public void uploadLogString(Context context, String logString) {
		if (logUploading == false) {
			SignalUploadTask sigUploadTask = new SignalUploadTask (this, context);
			sigUploadTask.execute((Object[]) new String[] {logString});
			logUploading = true;
		}
	}
	
	/**
	 * Skips when the cell has no fix (latitude above 90) or a cell upload is already running. The
	 * flag is set before the task starts, so concurrent calls see it early.
	 */
	public void uploadCellInfo(Context context, String imei, LteCellInfo cellInfo, String strCelllogLTE, int phoneType8) {
		if (cellInfo.latitude > 90 || cellUploading) {
			return;
		}
		cellUploading = true;
		ArrayList<NameValuePair> cellNameloc = new ArrayList<NameValuePair>();	
		cellNameloc.add(new BasicNameValuePair("MCC", cellInfo.mcc + ""));
		cellNameloc.add(new BasicNameValuePair("MNC", cellInfo.mnc + ""));
		cellNameloc.add(new BasicNameValuePair("LAC", cellInfo.tac + ""));
		cellNameloc.add(new BasicNameValuePair("CID", cellInfo.ci + ""));
		cellNameloc.add(new BasicNameValuePair("Cellinfo", cellInfo.cellKey));
		cellNameloc.add(new BasicNameValuePair("PCI", cellInfo.pci + ""));
		cellNameloc.add(new BasicNameValuePair("Lon", cellInfo.longitude + ""));
		cellNameloc.add(new BasicNameValuePair("Lat", cellInfo.latitude + ""));
		ListSaveTask cellLoadTask = new ListSaveTask (this, context);
		cellLoadTask.execute(cellNameloc);
	}
	
	/**
	 * Any null argument, a GPS latitude above 90 or a running upload returns without posting.
	 */
	public void uploadSigInfo(Context context, String imei, String deviceSys, SignalInfo sigInfo, GpsInfo gpsInfo, int mcc, int mnc, String strSiglogLTE) {
		if (context == null || imei == null || deviceSys == null || sigInfo == null || gpsInfo == null) {
			return;
		}
		if (gpsInfo.latitude > 90 || sigUploading) {
			return;
		}
		sigUploading = true;
		ArrayList<NameValuePair> nameloc = new ArrayList<NameValuePair>();
		nameloc.add(new BasicNameValuePair("IMEI", imei));
		nameloc.add(new BasicNameValuePair("systeminfo", deviceSys));
		nameloc.add(new BasicNameValuePair("CellInfo", strSiglogLTE));
		nameloc.add(new BasicNameValuePair("mcc", mcc + ""));
		nameloc.add(new BasicNameValuePair("mnc", mnc + ""));
		// The cell coordinates are always sent as Double.MAX_VALUE text.
		nameloc.add(new BasicNameValuePair("celllon", Double.MAX_VALUE + ""));
		nameloc.add(new BasicNameValuePair("celllat", Double.MAX_VALUE + ""));
		nameloc.add(new BasicNameValuePair("GPSlon", gpsInfo.longitude+""));
		nameloc.add(new BasicNameValuePair("GPSlat", gpsInfo.latitude + ""));
		nameloc.add(new BasicNameValuePair("sig", sigInfo.toLogString()));
		nameloc.add(new BasicNameValuePair("date", sigInfo.beamWidthText));
		FileLoadTask fileLoadTask = new FileLoadTask (this, context);
		fileLoadTask.execute((Object[]) new ArrayList[] {nameloc});
	}
	
	/**
	 * At most one CrashReportTask starts while errorReporting is true.
	 */
	public void reportError(Context context, Throwable error) {
		if (!errorReporting) {
			CrashReportTask crashReport = new CrashReportTask (this, context);
			crashReport.execute(error);
			errorReporting = true;
		}
	}
	
	/**
	 * Counts rows in ModiMapBaiduTable; any error returns 0.
	 */
	public int countModiBaiduRecords(Context context) {  //统计补偿点个数
		int number = 0;
		SQLiteDatabase tmpdb = null;
		Cursor cursor = null;
		try {
			tmpdb = new ModiMapBaiduDbHelper(context, "MDBBaidu.db", null, 1).getReadableDatabase();
			cursor = tmpdb.rawQuery("select * from ModiMapBaiduTable", null);
			number = cursor.getCount();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			if (tmpdb != null) {
				tmpdb.close();
			}
		}
		return number;
	}
	
	/**
	 * Matches the ID column by the prefix "enbId-cellIdInSite-", e.g. 123456 and 1 give
	 * "123456-1-%". The trailing dash keeps cell 1 from matching cell 12. The first row fills
	 * coordinates, label, info and headings, and column 3 is parsed into the key only when pci is
	 * still Integer.MAX_VALUE.
	 */
	public LteCellInfo queryLteCellInfo(LteCellInfo site, Context context) {
		SQLiteDatabase db = null;
		Cursor cursor = null;
		if ((Integer.MAX_VALUE == site.tac) || (Integer.MAX_VALUE == site.ci)) {
			return site;
		} 
		try {
			db = new SiteDataBaseHelper(context, "LTEDB.db", null, 1).getReadableDatabase(); //数据库位置
			cursor = db.rawQuery("select * from cellInfoDataBase where(ID like ?)",
					new String[]{site.enbId + "-" + site.cellIdInSite + "-%"});
			if (cursor.getCount() > 0) {
				cursor.moveToNext();
				try {
					site.longitude = cursor.getDouble(0);
					site.latitude = cursor.getDouble(1);
					site.cellLabel = cursor.getString(2);
					site.cellInfo = cursor.getString(4);
					site.headingA = cursor.getDouble(5);
					site.headingB = cursor.getDouble(6);

					if (Integer.MAX_VALUE == site.pci) {
						site.parseKey(cursor.getString(3));
					}
					site.flagged = true;                    //基站库中找到了
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			if (db != null) {
				db.close();
			}
		}
		return site;
	}
	
	/**
	 * Local date; the preset text is returned only if formatting throws.
	 */
	public String currentDate() {
		String str = "0000-00-00";
		try {
			Date tmpDate = new Date(System.currentTimeMillis());
			SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
			str = dateFormat.format(tmpDate);
		} catch (Exception e) {
		}
		return str;
	}

	/**
	 * Unlisted phone types return a single space.
	 */
	public String phoneTypeName(int typeId) {
		String typeName = " ";
		switch (typeId) {
		case TelephonyManager.PHONE_TYPE_NONE:
			typeName = "NONE";
			break;
		case TelephonyManager.PHONE_TYPE_GSM:
			typeName = "GSM";
			break;
		case TelephonyManager.PHONE_TYPE_CDMA:
			typeName = "CDMA";
			break;
		case TelephonyManager.PHONE_TYPE_SIP:
			typeName = "SIP";
			break;
		}
		return typeName;
	}
	
	/**
	 * Sums the row counts of nine tables. If any query throws, the total counted up to that table
	 * is returned.
	 */
	public int countAllSiteRecords(Context context) { // 统计基站个数
		int number = 0;
		SQLiteDatabase db = null;
		Cursor cursor = null;
		try {
			db = new SiteDataBaseHelper(context, "LTEDB.db", null, 1).getReadableDatabase();
			cursor = db.rawQuery("select * from SiteDataBaseTableCMCC2G", null);
			number += cursor.getCount();
			cursor.close();
			cursor = db.rawQuery("select * from SiteDataBaseTableCMCC3G", null);
			number += cursor.getCount();
			cursor.close();
			cursor = db.rawQuery("select * from SiteDataBaseTableCMCCLTE", null);
			number += cursor.getCount();
			cursor.close();
			cursor = db.rawQuery("select * from SiteDataBaseTableUNICOM2G", null);
			number += cursor.getCount();
			cursor.close();
			cursor = db.rawQuery("select * from SiteDataBaseTableUNICOM3G", null);
			number += cursor.getCount();
			cursor.close();
			cursor = db.rawQuery("select * from SiteDataBaseTableUNICOMLTE", null);
			number += cursor.getCount();
			cursor.close();
			cursor = db.rawQuery("select * from SiteDataBaseTableTELCOM2G", null);
			number += cursor.getCount();
			cursor.close();
			cursor = db.rawQuery("select * from SiteDataBaseTableTELCOM3G", null);
			number += cursor.getCount();
			cursor.close();
			cursor = db.rawQuery("select * from SiteDataBaseTableTELCOMLTE", null);
			number += cursor.getCount();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			if (db != null) {
				db.close();
			}
		}
		return number;
	}
	
	/**
	 * Returns false only when a row with this tac and ci exists; an error during the lookup
	 * returns true, so a failed check counts as new.
	 */
	public Boolean isNewHistorySite(LteCellInfo site, Context context) {
		SQLiteDatabase tmpdb = null;
		Cursor cursor = null;
		try {
			tmpdb = new HistoryDataBaseHelper(context, "HistorySiteDataBase.db", null, 1).getReadableDatabase();
			cursor = tmpdb.query("HistorySiteDataBaseTable", (String[]) null, "TAC = "
					+ String.valueOf(site.tac) + " AND LTELongCI = " + String.valueOf(site.ci), 
					null, null, null, null);
			if (cursor.getCount() > 0) {
				return false;
			} else {
				return true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			if (tmpdb != null) {
				tmpdb.close();
			}
		}
		return true;
	}
	
	/**
	 * Local time of day; the preset text is returned only if formatting throws.
	 */
	public String currentTime() {
		String str = "00-00-00";
		try {
			Date tmpDate = new Date(System.currentTimeMillis());
			SimpleDateFormat dateFormat = new SimpleDateFormat("HH:mm:ss");
			str = dateFormat.format(tmpDate);
		} catch (Exception e) {
		}
		return str;
	}
	
	/**
	 * Unlisted states return a single space.
	 */
	public String connectionStateName(int typeId) {
		String typeName = " ";
		switch (typeId) {
		case TelephonyManager.DATA_DISCONNECTED:
			typeName = "DISCONNECTED";
			break;
		case TelephonyManager.DATA_CONNECTING:
			typeName = "CONNECTING";
			break;
		case TelephonyManager.DATA_CONNECTED:
			typeName = "CONNECTED";
			break;
		case TelephonyManager.DATA_SUSPENDED:
			typeName = "SUSPENDED";
			break;
		}
		return typeName;
	}

	/**
	 * DES/CBC with PKCS5 padding, using the same 8-byte text as key and IV. The UTF-8 input is
	 * encrypted and returned as lowercase hex. hexToBytes accepts either case, so this output has
	 * the form the decrypt methods parse, though they use other key strings.
	 */
	public String encryptDes(String encryptString) throws UnsupportedEncodingException, InvalidAlgorithmParameterException,
			InvalidKeyException, NoSuchAlgorithmException, InvalidKeySpecException, BadPaddingException,
			IllegalBlockSizeException, NoSuchPaddingException {
		Cipher ecipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
		byte[] enkey = "CHANGEME".getBytes("UTF-8");
		DESKeySpec desecipher = new DESKeySpec(enkey);
		SecretKeyFactory skeyFactory = SecretKeyFactory.getInstance("DES");
		SecretKey enkey2 = skeyFactory.generateSecret(desecipher);
		IvParameterSpec ips = new IvParameterSpec("CHANGEME".getBytes("UTF-8"));
		ecipher.init(Cipher.ENCRYPT_MODE, enkey2, ips);
		byte utf8[] = encryptString.getBytes("UTF-8");
		byte deResult[] = ecipher.doFinal(utf8);
		// convert binary to hexadecimal.
		String enDesStr = bytesToHexLower(deResult);
		return enDesStr;
	}
	
	/**
	 * Counts rows in LTEDB.db's cellInfoDataBase; any error returns 0.
	 */
	public int countLteCellRecords(Context context) {  //统计lte基站个数
		int number = 0;
		SQLiteDatabase tmpdb = null;
		Cursor cursor = null;
		try {
			tmpdb = new SiteDataBaseHelper(context, "LTEDB.db", null, 1).getReadableDatabase();
			cursor = tmpdb.rawQuery("select * from cellInfoDataBase", null);
			number = cursor.getCount();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			if (tmpdb != null) {
				tmpdb.close();
			}
		}
		return number;
	}
	
	/**
	 * Record file name for an empty input, named as writeSigRecord names an empty id.
	 */
	public String defaultFileName() {
		return timestampForFile() + "_Siginfo.txt";
	}

	/**
	 * Replaces the colons of currentDateTime with dashes so the text can serve in file names on
	 * storage that rejects colons.
	 */
	public String timestampForFile() {
		String str = currentDateTime();
		str = str.replace(":", "-");
		return str;
	}
	
	/**
	 * Same decryption as decryptWithKeyP, but the key and IV come from AppConfig.mapDirName; any
	 * failure returns an empty string.
	 */
	public String decryptWithKeyO(String encryptPw) {
		String encryptKey = AppConfig.mapDirName;
		String outStr = "";
		String decryptResult = "";
		try {
			Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
			byte[] decryptKey = hexToBytes(encryptPw.trim().toString()); /* DES algorithm: decode hexadecimal to binary. */
			DESKeySpec desKey = new DESKeySpec(encryptKey.getBytes("UTF-8"));
			SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");/* create a key factory. */
			SecretKey securekey = keyFactory.generateSecret(desKey); // key object securekey.
			// Create the decryption cipher.
			IvParameterSpec iv = new IvParameterSpec(encryptKey.getBytes("UTF-8"));
			cipher.init(Cipher.DECRYPT_MODE, securekey, iv);
			byte[] clearBytes = cipher.doFinal(decryptKey); // retrieve decryption results.
			outStr = new String(clearBytes);
			decryptResult = outStr;
		} catch (Exception e) {
		}
		return decryptResult;
	}
}
