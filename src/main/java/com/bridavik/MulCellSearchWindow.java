/*
 * Shows the semicolon-separated cell entries from the CellSelectString extra as a single-choice
 * list and returns the chosen index to the caller. returnSelection puts selectPosition into the
 * launch extras under CellSelectPosition and finishes with RESULT_OK.
 */
package com.bridavik;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

/**
 * 多基站搜索结果一览窗口
 */
public class MulCellSearchWindow extends Activity {

	private Intent intent;
	private Bundle extras;
	private String cellSelectString;
	private ListView cellListView;
	int selectPosition;
	
	private AdapterView.OnItemClickListener itemClickListener = new MulCellItemClickListener(this);
	
	/**
	 * Writes into the same bundle the activity was launched with, so the caller's original extras
	 * come back along with the position.
	 */
	final void returnSelection() {
		extras.putInt("CellSelectPosition", selectPosition);
		intent.putExtras(extras);
		setResult(RESULT_OK, intent);
		finish();
	}
	
	@Override
    public void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        setContentView(R.layout.mulcellsearch);
		if(AppConfig.demoMode)
			setTitle("Pick up Cell you search:");
		else
			setTitle("请选择要显示的基站:");
		intent = getIntent();
		extras = intent.getExtras();
		cellSelectString = extras.getString("CellSelectString");
		// String.split drops trailing empty entries, so "A;B;" lists two cells, while an empty
		// string still gives one blank row.
		String[] cells = cellSelectString.split(";");
		cellListView = (ListView)findViewById(R.id.listview_cellSelect);
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
					android.R.layout.simple_list_item_single_choice, cells);
		cellListView.setAdapter(adapter);
		cellListView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		cellListView.setTextFilterEnabled(true);
		cellListView.setOnItemClickListener(itemClickListener);
    }
}
