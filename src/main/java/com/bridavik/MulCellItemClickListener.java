/*
 * Stores the tapped row position in window.selectPosition before calling window.returnSelection,
 * which can then read the chosen item.
 */
package com.bridavik;

import android.view.View;
import android.widget.AdapterView;

class MulCellItemClickListener implements android.widget.AdapterView.OnItemClickListener {
  final MulCellSearchWindow window;

  MulCellItemClickListener(MulCellSearchWindow mulCellSearchWindow) {
    window = mulCellSearchWindow;
  }

  @Override
  public void onItemClick(AdapterView<?> adapterview, View view, int position, long id) {
    window.selectPosition = position;
    window.returnSelection();
  }
}
