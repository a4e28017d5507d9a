package com.bridavik;

import android.content.DialogInterface;
import android.widget.Toast;

class FileNameDialogListener implements DialogInterface.OnClickListener {
	final CellInfoTextLTE owner;

	FileNameDialogListener(CellInfoTextLTE owner) {
		this.owner = owner; 
	}

	@Override
    	public void onClick(DialogInterface dialog, int whichButton) {
			try{
				// The typed name is prefixed with the current date from the formatter.
				owner.historyKey = owner.formatter.currentDate() + owner.dialogInputText.getText().toString();
				//if the user didn't choose a name use the time stamp
				if (owner.dialogInputText.getText().toString().length()==0) {
					owner.historyKey = "LTE"+owner.formatter.timestampForFile()+"_Siginfo";
				}
				//set the isrecording flag so the app knows to record any incoming sig info points
				owner.isRecording = true;
			}catch(Exception e){
				Toast.makeText(owner, "Err! Pls send log.txt to us, Thanks!", Toast.LENGTH_SHORT).show();
			}
   }
}
