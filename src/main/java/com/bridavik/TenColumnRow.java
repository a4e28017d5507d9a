/*
 * Table row with ten text columns inflated from adatablerowtext10: setColoredRow fills columns 3,
 * 5, 7 and 9 as colored cells, and setRowValues fills column 1 and the even columns with values
 * that gain a percent sign when short.
 */
package com.bridavik;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

public class TenColumnRow extends LinearLayout {
    private TextView column1, column2, column3, column4, column5, column6;
    private TextView column7, column8, column9, column10;

    public TenColumnRow(Context context) {
        super(context);
        LayoutInflater layoutInflater = LayoutInflater.from(context);
        // Attaching to this layout lets findViewById find the ten columns.
        layoutInflater.inflate(R.layout.adatablerowtext10, this, true);
        column1 = (TextView) findViewById(R.id.listtext1);
        column2 = (TextView) findViewById(R.id.listtext2);
        column3 = (TextView) findViewById(R.id.listtext3);
        column4 = (TextView) findViewById(R.id.listtext4);
        column5 = (TextView) findViewById(R.id.listtext5);
        column6 = (TextView) findViewById(R.id.listtext6);
        column7 = (TextView) findViewById(R.id.listtext7);
        column8 = (TextView) findViewById(R.id.listtext8);
        column9 = (TextView) findViewById(R.id.listtext9);
        column10 = (TextView) findViewById(R.id.listtext10);
    }

    /**
     * Columns 3, 5, 7 and 9 get green, blue, yellow and red backgrounds with the four texts in
     * that order; the other columns are left untouched.
     */
    public void setColoredRow(String data1, String data2, String data3, String data4) {
        column3.setBackgroundColor(Color.GREEN);
        column3.setText(data1);

        column5.setBackgroundColor(Color.BLUE);
        column5.setText(data2);

        column7.setBackgroundColor(Color.YELLOW);
        column7.setText(data3);

        column9.setBackgroundColor(Color.RED);
        column9.setText(data4);
    }

    /**
     * Column 1 takes percentSample unchanged; the five others go to columns 2, 4, 6, 8 and 10. A
     * value of at most two characters gets "%", so "67" shows "67%" and "" shows "%", while "100"
     * shows without a sign; a null value throws.
     */
    public void setRowValues(String percentSample, String percentLow, String percentModerate, String percentGood,
                             String percentVryGood, String percentExcellent) {
        column1.setText(percentSample);
        // short values are percentages, longer ones are shown as they are
        if (percentLow.length() > 2) {
            column2.setText(percentLow);
        } else column2.setText(percentLow + "%");

        if (percentModerate.length() > 2) {
            column4.setText(percentModerate);
        } else column4.setText(percentModerate + "%");

        if (percentGood.length() > 2) {
            column6.setText(percentGood);
        } else column6.setText(percentGood + "%");

        if (percentVryGood.length() > 2) {
            column8.setText(percentVryGood);
        } else column8.setText(percentVryGood + "%");

        if (percentExcellent.length() > 2) {
            column10.setText(percentExcellent);
        } else column10.setText(percentExcellent + "%");
    }
}
