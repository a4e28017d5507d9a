/*
 * Posts a signal log list in the background through CellLocator.postSigLog, then clears
 * CellLocator.sigUploading on the main thread.
 */
package com.bridavik;

import android.content.Context;
import android.os.AsyncTask;

import java.util.ArrayList;

class FileLoadTask extends AsyncTask {
	final CellLocator owner;

		public FileLoadTask(CellLocator owner, Context context) {
			super();
			this.owner = owner;
		}

		protected void onProgress(Void... values) {
		}

		protected void finishLoad(String result) 
		{
			// Runs after loadFiles returns, so the shared flag is cleared only once posting has
			// finished.
			CellLocator.sigUploading = false;
		}

		protected String loadFiles(ArrayList... lists) 
		{	
			// Only the first list passed to execute is posted.
			ArrayList list = lists[0];
			this.owner.postSigLog(list);
			
			return "";
		}
		
		@Override
		protected final Object doInBackground(Object... params) {
			return loadFiles((ArrayList[]) params);
		}
		@Override
		protected final void onPostExecute(Object result) {
			finishLoad((String)result);
		}
		@Override
		protected final void onProgressUpdate(Object... values) {
			onProgress((Void[]) values);
		}
	}
