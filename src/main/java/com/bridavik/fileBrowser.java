/*
 * Lets the user pick a file from a SignalSiteMap folder on external storage. Boolean flags in the
 * starting intent's extras choose the folder and the hint above the list. The text is English when
 * AppConfig.demoMode is set and Chinese otherwise. Regular files in that folder are listed by name
 * in sorted order, and a tap on a row is handled by FileItemClickListener.
 */
package com.bridavik;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

public class fileBrowser extends Activity {
	
	Intent intent;
	Bundle extras;
	ArrayList fileNames;
	String selectedFileName = " ";
	private Boolean selSigFlag = false;
	private Boolean selLteDbFlag = false;
    private Boolean selIndoorImageFlag = false;
    private Boolean selIndoorSigFlag = false;
	private Boolean selCellMonitorFlag = false;
	private Boolean selDataBaseFlag = false;

	private ListView fileListView;
	private String currentDir;
	private ArrayList filePaths;
	
	
	
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (AppConfig.demoMode){
        	setTitle("Select File");
        }else{
        	setTitle("选择文件");
        }
        this.setContentView(R.layout.filebrowser);
		
	    // Get the extras from the intent
	    intent = getIntent();
	    // The starting intent must carry extras; any flag left out reads as false.
	    extras = intent.getExtras();
	    selSigFlag = extras.getBoolean("SelSigFileFlag");
	    selLteDbFlag = extras.getBoolean("SelLTEDataBaseFileFlag");
	    selIndoorImageFlag = extras.getBoolean("SelIndoorImageFileFlag");
	    selIndoorSigFlag = extras.getBoolean("SelIndoorSigFileFlag");
	    selCellMonitorFlag = extras.getBoolean("SelCellMonitorFileFlag");
	    selDataBaseFlag = extras.getBoolean("SelDataBaseFileFlag");

	    // Flags are tested in this order and the first true one wins; with none set, the
	    // SignalSiteMap root is listed for a custom layer file.
	    if (selSigFlag){
		    // This branch keeps the hint text from the layout.
		    currentDir = Environment.getExternalStorageDirectory().getAbsolutePath() + "/SignalSiteMap/SigRecordLTE";
	    }else if (selLteDbFlag){
		    currentDir = Environment.getExternalStorageDirectory().getAbsolutePath() + "/SignalSiteMap/DataBaseLTE";
		    TextView fileWarn = (TextView) this.findViewById(R.id.textViewfile);
		    if (AppConfig.demoMode){
		    	fileWarn.setText(" Pls select input SiteDB file: ");
		    }else{
		    	fileWarn.setText(" 请选择导入数据库文件：");
		    }
	    }else if (selIndoorImageFlag){
		    currentDir = Environment.getExternalStorageDirectory().getAbsolutePath() + "/SignalSiteMap/IndoorTest";
		    TextView fileWarn = (TextView) this.findViewById(R.id.textViewfile);
		    if (AppConfig.demoMode){
		    	fileWarn.setText(" Pls select Layer Pic for Indoor test: ");
		    }else{
		    	fileWarn.setText(" 请选择室内测试平面图：");
		    }
	    }
        else if (selIndoorSigFlag){
            // Shares the IndoorTest folder with the image branch; only the hint text differs.
            currentDir = Environment.getExternalStorageDirectory().getAbsolutePath() + "/SignalSiteMap/IndoorTest";
            TextView fileWarn = (TextView) this.findViewById(R.id.textViewfile);
            if (AppConfig.demoMode){
                fileWarn.setText(" Pls select Indoor signal test file: ");
            }else{
                fileWarn.setText(" 请选择室内测试信号文件：");
            }
        }
		else if (selCellMonitorFlag){
            currentDir = Environment.getExternalStorageDirectory().getAbsolutePath() + "/SignalSiteMap/CellMonitor";
            TextView fileWarn = (TextView) this.findViewById(R.id.textViewfile);
            if (AppConfig.demoMode){
                fileWarn.setText(" Pls select cell monitor list file: ");
            }else{
                fileWarn.setText(" 请选择基站监测清单文件：");
            }
        }
		else if (selDataBaseFlag){
            currentDir = Environment.getExternalStorageDirectory().getAbsolutePath() + "/SignalSiteMap/DataBase";
            TextView fileWarn = (TextView) this.findViewById(R.id.textViewfile);
            if (AppConfig.demoMode){
                fileWarn.setText(" Pls select offset data base file: ");
            }else{
                fileWarn.setText(" 请选择纠偏数据库文件：");
            }
        }
	    else{
		    currentDir = Environment.getExternalStorageDirectory().getAbsolutePath() + "/SignalSiteMap";
		    TextView fileWarn = (TextView) this.findViewById(R.id.textViewfile);
		    if (AppConfig.demoMode){
		    	fileWarn.setText(" Pls select self layer file: ");
		    }else{
		    	fileWarn.setText(" 请选择导入自定义图层文件：");
		    }

	    }

	    fileListView = (ListView) this.findViewById(R.id.filelistView);
	    // The listener comes from its field initializer, which runs before onCreate.
	    fileListView.setOnItemClickListener(itemClickListener);
	    try{
	    	// listFiles returns null for a missing or unreadable folder; the loop then throws, the
	    	// catch below prints the trace, and the list is left without an adapter.
	    	File[] files = new File(currentDir).listFiles();
	    	fileNames = new ArrayList();
	    	filePaths = new ArrayList();
	    	for (File file : files) {
	    	    // Subfolders are skipped, so fileNames and filePaths hold only regular files.
	    	    if (file.isFile()){
	    	    	fileNames.add(file.getName());
		    	    filePaths.add(file.getPath());
	    	    }
	    	}
	    	if (!fileNames.isEmpty()) {
	    		// String order is case-sensitive: "B.txt" sorts before "a.txt" because uppercase
	    		// letters come first.
	    		Collections.sort(fileNames);
	    	}
	    	// Each name becomes one text row in the platform's simple_expandable_list_item_1
	    	// layout.
	    	ArrayAdapter adapter = new ArrayAdapter(this, android.R.layout.simple_expandable_list_item_1,
			        fileNames);
			// Assign adapter to Listview
	    	fileListView.setAdapter(adapter);
    	
	    }catch(Exception e){
	    	e.printStackTrace();
	    }
	    
	    
    }
	
	//This is the listener for the user clicking on the filenames list.
	private AdapterView.OnItemClickListener itemClickListener = new FileItemClickListener(this);

}
