/*
 * Tallies samples into five categories and keeps each category's share of all samples as a rounded
 * whole-number percentage string, recomputed on every record call.
 */
package com.bridavik;

import java.math.BigDecimal;

public class PercentStats {
    public double total, count1, count2, count3, count4, count5;
    public String percent1, percent2, percent3, percent4, percent5;

    PercentStats() {
        this.total = 0;
        this.count1 = this.count2 = this.count3 = this.count4 = this.count5 = 0;
        this.percent1 = this.percent2 = this.percent3 = this.percent4 = this.percent5 = "";
    }

    /**
     * Rounds half up to the given decimals, then intValue drops any remaining fraction; with
     * precision 0, 33.5 gives 34, and NaN gives 0.
     */
    private int percentOf(double percent, int precision) {
        return Double.isNaN(percent) ? 0 : (new BigDecimal(percent)).setScale(precision, BigDecimal.ROUND_HALF_UP).intValue();
    }

    public void reset() {
        this.total = 0;
        this.count1 = this.count2 = this.count3 = this.count4 = this.count5 = 0;
        this.percent1 = this.percent2 = this.percent3 = this.percent4 = this.percent5 = "";
    }

    /**
     * A stat outside 1 to 5 still raises total and so lowers every share; recording 1, 1 and 7
     * gives percent1 "67" from 66.67.
     */
    public void record(int stat) {
        this.total += 1;
        switch (stat) {
            case 1: this.count1 += 1;
                break;
            case 2: this.count2 += 1;
                break;
            case 3: this.count3 += 1;
                break;
            case 4: this.count4 += 1;
                break;
            case 5: this.count5 += 1;
                break;
        }
        percent1 = this.percentOf(100 * this.count1/this.total,0) + "";
        percent2 = this.percentOf(100 * this.count2/this.total,0) + "";
        percent3 = this.percentOf(100 * this.count3/this.total,0) + "";
        percent4 = this.percentOf(100 * this.count4/this.total,0) + "";
        percent5 = this.percentOf(100 * this.count5/this.total,0) + "";
    }


}
