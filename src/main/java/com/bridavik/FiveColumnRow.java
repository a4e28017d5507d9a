/*
 * Table row with five text columns inflated from adatablerowtext5, filled either from a label and
 * four integers, where Integer.MAX_VALUE shows as "NA", or from five strings as given.
 */
package com.bridavik;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

public class FiveColumnRow extends LinearLayout {
    private TextView column1, column2, column3, column4, column5;

    public FiveColumnRow(Context context) {
        super(context);
        LayoutInflater layoutInflater = LayoutInflater.from(context);
        // Attaching to this layout lets findViewById locate the inflated columns below.
        layoutInflater.inflate(R.layout.adatablerowtext5, this, true);
        column1 = (TextView) findViewById(R.id.speedlisttext1);
        column2 = (TextView) findViewById(R.id.speedlisttext2);
        column3 = (TextView) findViewById(R.id.speedlisttext3);
        column4 = (TextView) findViewById(R.id.speedlisttext4);
        column5 = (TextView) findViewById(R.id.speedlisttext5);
    }

    /**
     * The first column takes text; each integer is printed in decimal, e.g. -95 as "-95", unless
     * it equals Integer.MAX_VALUE.
     */
    public void setRowInts(String data1, int data2, int data3, int data4, int data5) {
        column1.setText(data1);
        if (Integer.MAX_VALUE == data2) column2.setText("NA");
        else column2.setText(data2 + "");
        if (Integer.MAX_VALUE == data3) column3.setText("NA");
        else column3.setText(data3 + "");
        if (Integer.MAX_VALUE == data4) column4.setText("NA");
        else column4.setText(data4 + "");
        if (Integer.MAX_VALUE == data5) column5.setText("NA");
        else column5.setText(data5 + "");
    }

    public void setRowTexts(String data1, String data2, String data3, String data4, String data5) {
        column1.setText(data1);
        column2.setText(data2);
        column3.setText(data3);
        column4.setText(data4);
        column5.setText(data5);
    }
}
