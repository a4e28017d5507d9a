/*
 * Keeps an in-memory list of timestamped log lines and appends them to Log.txt on external
 * storage. addLog and logError add entries, and drop the oldest once 300 are held. logError also
 * stores a stack trace as one entry and flushes at once, while addLog entries stay in memory until
 * flushLog runs. flushLog empties the list only after every entry has been written, so a failed
 * write keeps the entries for a later flush. readLog returns up to 300 lines of the Log.txt under
 * AppConfig.sdcardRootDir as a single string.
 */
package com.bridavik;

import android.os.Environment;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class AppLog {

	/**
	 * Shared by all callers; each entry is one line, or a whole stack trace when logError adds it.
	 */
	public static final ArrayList logEntries = new ArrayList(300);

	public static void flushLog() {
		if (logEntries == null || logEntries.isEmpty()) {
			return;
		}

		try {
			String sdcardRoot = Environment.getExternalStorageDirectory().getAbsolutePath()+"/SignalSiteMap/";
			File folder = new File(sdcardRoot);
			String logFile = sdcardRoot+"Log.txt";
			File logf = new File(logFile);
			//if directory doesnt exist, create it
			if (!folder.exists()) {		
				folder.mkdirs();
			}
			//if file doesnt exists, create it
			if (!logf.exists()) {		
				logf.createNewFile();
			}
			//Append the entries to the log file, in the GB2312 that readLog reads
			OutputStreamWriter outputWriter = new OutputStreamWriter(new FileOutputStream(logFile,true),"GB2312");//true means to append
			BufferedWriter out = new BufferedWriter(outputWriter);
			for(int i=0;i<logEntries.size();i++){
				out.write(((String) logEntries.get(i)).toString());
			    out.newLine();
			    out.flush();			
			}
			out.close();
			outputWriter.close();
			logEntries.clear();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static void addLog(String s) {
		// Example: addLog("start") stores "start---" followed by the time of day from timestamp();
		// no date is included.
		String m = s+"---"+ timestamp();
		// At 300 entries the oldest is removed first, so the list never grows past 300.
		if (logEntries.size() >= 300) {
			logEntries.remove(0);
		}
		logEntries.add(m);
		
	}
	public static void logError(String where, Exception e){

		StringWriter errors = new StringWriter();
    	PrintWriter pw = new PrintWriter(errors);
    	e.printStackTrace(pw);
    	String lines = errors.toString();
    	pw.close();
    	
    	addLog(where);
	
		if (logEntries.size() >= 300) {
			logEntries.remove(0);
		}
		logEntries.add(lines);
		
		flushLog();
	}

	 public static String readLog() {

		    BufferedReader input = null;
		    File file = null;
		    String content = "";
		    File folder = new File(AppConfig.sdcardRootDir);
		    if (!folder.exists()) {		
				folder.mkdirs();
			}
		    String logFile = AppConfig.sdcardRootDir +"Log.txt";
		    try {
		        file = new File(logFile );
		        input = new BufferedReader(new InputStreamReader(new FileInputStream(file),"GB2312"));
		        String line;
		        int lineCount = 0;
		        // read at most 300 lines
		        while ((line = input.readLine()) != null && ++lineCount <= 300){
		            // Each line is prefixed with a newline, so any non-empty result starts with
		            // one, and a missing or unreadable file yields "".
		            content += "\n" + line;
		        }
		    } catch (Exception e) {
		        // return whatever was read so far
		    } finally {
		        if (input != null) {
		            try {
		                input.close();
		            } catch (IOException e) {
		                e.printStackTrace();
		            }
		        }
		    }
		    return content;
		}
	
	private static String timestamp() {
		Calendar c = Calendar.getInstance();
		Date d = c.getTime();
		DateFormat df = DateFormat.getTimeInstance(DateFormat.LONG, Locale.ENGLISH);
		return df.format(d);
	}
}
