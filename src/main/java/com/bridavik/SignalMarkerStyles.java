/*
 * Turns signal readings into map styles: Paints for drawn blocks, and Drawables or Baidu
 * BitmapDescriptors for icons. Each helper compares one value against a cascade of public static
 * thresholds, checked from best to worst, and picks green, blue, yellow, red or black. Most
 * helpers also store the tier in levelIndex (1 best to 5 worst; 6 in some helpers for an
 * out-of-scale reading), so callers read it right after a public ...ForMode call. The thresholds
 * are mutable statics shared by every instance, while levelIndex belongs to each instance.
 */
package com.bridavik;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;

import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;

// 绘图宽带各阈值
public class SignalMarkerStyles
{
	// 绘图界面信号强度绘图色彩/图标门限定义：
	public static int greenRssiThreshold = -65;		// 色块-绿 图标, 一级
	public static int blueRssiThreshold = -75;		// 色块-蓝 图标, 二级
	public static int yellowRssiThreshold = -85;	// 色块-黄 图标, 三级，后续以红黑表示较弱信号
	public static int redRssiThreshold = -95;	// 色块-红 图标, 弱信号
	
	// 距离门限, 小于门限取对应色块
	public static int nearDistanceGreen = 2;		// 色块-绿 图标, 一级
	/**
	 * The nearDistance values are upper bounds tested with strict less-than in
	 * drawableForDistance, so a distance of 2 is blue, not green.
	 */
	public static int nearDistanceBlue = 3;		// 色块-蓝 图标, 二级
	public static int nearDistanceYellow = 5;	// 色块-黄 图标, 三级，后续以红黑表示较弱信号
	public static int nearDistanceRed = 7;	// 色块-红 图标, 弱信号
	
	/**
	 * drawableForRssi reads these Limit values, while drawableForRssiAlt reads the Threshold set
	 * above; the two sets start equal but can be changed separately.
	 */
	public static int greenRssiLimit = -65;	// 色块-绿 图标, 一级
	public static int blueRssiLimit = -75;	// 色块-蓝 图标, 二级
	public static int yellowRssiLimit = -85;	// 色块-黄 图标, 三级，后续以红黑表示较弱信号
	public static int redRssiLimit = -95;	// 色块-红 图标, 弱信号
	
	// 绘图界面信号信噪比绘图色彩/图标门限定义：
	public static int greenRatioLimit = -5;	// 色块-绿 图标, 一级
	public static int blueRatioLimit = -9;	// 色块-蓝 图标, 二级
	public static int yellowRatioLimit = -12;	// 色块-黄 图标
	public static int redRatioLimit = -15;	// 色块-红 图标
	
	// 绘图界面信号等级绘图色彩/图标门限定义：
	public static int greenLevelLimit = 7;	// 色块-绿 图标, 一级
	public static int blueLevelLimit = 0;	// 色块-蓝 图标, 二级
	public static int yellowLevelLimit = -5;	// 色块-黄 图标
	public static int redLevelLimit = -10;	// 色块-红 图标
	
	/**
	 * A reading at or above this (paintForRssi), or strictly above it (markerForRssi), is tier 6
	 * before any colour cut is tried.
	 */
	public static int paintRssiLimit = -15;	// 达到此值时为灰色/错误图标
	/**
	 * paintForRssi and markerForRssi read these cuts with >=: -90 fails -85 but passes -95, so it
	 * is blue with tier 2.
	 */
	public static int greenRssiCut = -85; // rssi门限
	public static int blueRssiCut = -95;
	public static int yellowRssiCut = -105;
	public static int redRssiCut = -115;
	
	/**
	 * paintForLevel and markerForDistance read these with >=: 13 and up is green, 4 to 12 blue, 1
	 * to 3 yellow, -3 to 0 red, and below that black.
	 */
	public static int greenDistanceCut = 13;
	public static int blueDistanceCut = 4;
	public static int yellowDistanceCut = 1;
	public static int redDistanceCut = -3;
	
	/**
	 * Starts from a fixed grey colour that only the tier 6 branch keeps. Example: -20 is below -15
	 * but at least -85, so it is green with tier 1.
	 */
	private Paint paintForRssi(int rssi) {
		Paint paint = new Paint();
		paint.setAntiAlias( true );
		paint.setAlpha(100);
		paint.setColor(-7697782);
		
		if (rssi >= paintRssiLimit)
			this.levelIndex = 6;
		else if (rssi >= greenRssiCut) {
			paint.setColor(Color.GREEN);
			this.levelIndex = 1;
		}
		else if (rssi>= blueRssiCut) {
			paint.setColor(Color.BLUE);
			this.levelIndex = 2;
		}
		else if (rssi >= yellowRssiCut) {
			paint.setColor(Color.YELLOW);
			this.levelIndex = 3;
		}
		else if (rssi >= redRssiCut) {
			paint.setColor(Color.RED);
			this.levelIndex = 4;
		}
		else {
			paint.setColor(Color.BLACK);
			this.levelIndex = 5;
		}
		
		return paint;
	}

	/**
	 * Only modes 1, 4, 5 and 6 choose a colour; any other mode returns a plain antialiased paint
	 * and leaves levelIndex unchanged. Modes 5 and 6 colour by identity and never set levelIndex.
	 */
	public Paint paintForMode(int selectedMode, SignalSample sample) {
		Paint paint = new Paint();
		paint.setAntiAlias( true );
		paint.setAlpha(100);
		
		switch (selectedMode) {
		case 1:
            paint = paintForRssi(sample.signalQuality);
			return paint;
		case 4:
        	paint = paintForLevel(sample.signalLevel);
			return paint;
		case 5:
            // Concatenating with "" turns the numeric cellId into the string that paintForLabel
            // splits.
            paint = paintForLabel(""+sample.cellId);
			return paint;
		case 6:
            paint = paintForCellCode(sample.mcc);
			return paint;
		default:
			break;
		}
		return paint;
	}
	
	private Paint paintForLevel(int intSNR) {
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		paint.setAlpha(100);
		
		if (intSNR == Integer.MAX_VALUE)
		{
			paint.setColor(-7697782);
			this.levelIndex = 6;
		}	
		else if (intSNR >= greenDistanceCut) {
			paint.setColor(Color.GREEN);
			this.levelIndex = 1;
		}
		else if (intSNR>= blueDistanceCut) {
			paint.setColor(Color.BLUE);
			this.levelIndex = 2;
		}
		else if (intSNR >= yellowDistanceCut) {
			paint.setColor(Color.YELLOW);
			this.levelIndex = 3;
		}
		else if (intSNR >= redDistanceCut) {
			paint.setColor(Color.RED);
			this.levelIndex = 4;
		}
		else {
			paint.setColor(Color.BLACK);
			this.levelIndex = 5;
		}
		
		return paint;
	}

	private Paint paintForLabel(String id) {
		Paint paint = new Paint();
		paint.setAntiAlias( true );
		paint.setAlpha(100);
		
		try {
			// Uses the part after the first '-'. If there is none, the caught index error leaves
			// cid as "0"; a part that is not numeric falls to the outer catch and gives green. For
			// example, "460-1234" gives the colour 1234*167-16777216.
			String[] strings = id.split("-");
			String cid = "0";
			try {
                cid = strings[1];
			}
			catch (Exception except) {
			}
			int intId = Integer.parseInt(cid);
			// Multiplying by the odd number 167 is one-to-one on int, so distinct ids always give
			// distinct colour values, even when the product wraps.
			paint.setColor( (intId)*167-16777216 );
		} catch (Exception e) {
			paint.setColor(Color.GREEN);

		}

		return paint;
	}

	private Paint paintForCellCode(String code) {
		Paint paint = new Paint();
		paint.setAntiAlias( true );
		paint.setAlpha(100);
		try {
			// The whole mcc string is parsed; a null or non-numeric value throws
			// NumberFormatException and gives green.
			int intId = Integer.parseInt(code);
			paint.setColor( (intId)*167-16777216 );
		} catch (Exception e) {
			paint.setColor(Color.GREEN);
		}

		return paint;
	}

	/**
	 * A float ratio is compared with int limits: -10.5 fails -5 and -9 but passes -12, so it is
	 * yellow with tier 3.
	 */
	private Drawable drawableForRatio(float ratio, Context context) {
		Drawable drawable = context.getResources().getDrawable(R.drawable.green_10);

		if (ratio >= greenRatioLimit) {
			drawable = context.getResources().getDrawable(R.drawable.green_10);
			this.levelIndex = 1;
		}
		else if (ratio >= blueRatioLimit) {
			drawable = context.getResources().getDrawable(R.drawable.blue_10);
			this.levelIndex = 2;
		}
		else if (ratio >= yellowRatioLimit) {
			drawable = context.getResources().getDrawable(R.drawable.yellow_10);
			this.levelIndex = 3;
		}
		else if (ratio >= redRatioLimit) {
			drawable = context.getResources().getDrawable(R.drawable.red_10);
			this.levelIndex = 4;
		}
		else {
			drawable = context.getResources().getDrawable(R.drawable.black_10);
			this.levelIndex = 5;
		}

        return drawable;
    }

    /**
     * This helper has no tier 6 case; -70 fails -65 but passes -75, so it is blue with tier 2.
     */
    private Drawable drawableForRssi(int rssi, Context context) {
        Drawable drawable = context.getResources().getDrawable(R.drawable.green_10);

        if (rssi >= greenRssiLimit) {
			drawable = context.getResources().getDrawable(R.drawable.green_10);
			this.levelIndex = 1;
		}
		else if (rssi >= blueRssiLimit) {
			drawable = context.getResources().getDrawable(R.drawable.blue_10);
			this.levelIndex = 2;
		}
		else if (rssi >= yellowRssiLimit) {
			drawable = context.getResources().getDrawable(R.drawable.yellow_10);
			this.levelIndex = 3;
		}
		else if (rssi >= redRssiLimit) {
			drawable = context.getResources().getDrawable(R.drawable.red_10);
			this.levelIndex = 4;
			
		}
		else {
			drawable = context.getResources().getDrawable(R.drawable.black_10);
			this.levelIndex = 5;
		}

        return drawable;
    }
    
    /**
     * Uses the same cuts as paintForRssi, but its tier 6 test is strict, so a reading of exactly
     * -15 is green here and tier 6 there.
     */
    private BitmapDescriptor markerForRssi(int rssi, Context context) {
        BitmapDescriptor bmp = BitmapDescriptorFactory.fromResource(R.drawable.green_10);

        if (rssi > paintRssiLimit) {
        	bmp = BitmapDescriptorFactory.fromResource(R.drawable.wrong_10);
			this.levelIndex = 6;
		}
		else if (rssi >= greenRssiCut) {
			bmp = BitmapDescriptorFactory.fromResource(R.drawable.green_10);
			this.levelIndex = 1;
		}
		else if (rssi >= blueRssiCut) {
			bmp = BitmapDescriptorFactory.fromResource(R.drawable.blue_10);
			this.levelIndex = 2;
		}
		else if (rssi >= yellowRssiCut) {
			bmp = BitmapDescriptorFactory.fromResource(R.drawable.yellow_10);
			this.levelIndex = 3;
		}
		else if (rssi >= redRssiCut) {
			bmp = BitmapDescriptorFactory.fromResource(R.drawable.red_10);
			this.levelIndex = 4;
		}
		else {
			bmp = BitmapDescriptorFactory.fromResource(R.drawable.black_10);
			this.levelIndex = 5;
		}

        return bmp;
    }

    /**
     * Same cascade as drawableForRssi but on the level limits; anything below -10 is black with
     * tier 5.
     */
    private Drawable drawableForLevel(int intSNR, Context context) {
        Drawable drawable = context.getResources().getDrawable(R.drawable.green_10);

        if (intSNR >= greenLevelLimit) {
			drawable = context.getResources().getDrawable(R.drawable.green_10);
			this.levelIndex = 1;
		}
		else if (intSNR >= blueLevelLimit) {
			drawable = context.getResources().getDrawable(R.drawable.blue_10);
			this.levelIndex = 2;
		}
		else if (intSNR >= yellowLevelLimit) {
			drawable = context.getResources().getDrawable(R.drawable.yellow_10);
			this.levelIndex = 3;
		}
		else if (intSNR >= redLevelLimit) {
			drawable = context.getResources().getDrawable(R.drawable.red_10);
			this.levelIndex = 4;
		}
		else {
			drawable = context.getResources().getDrawable(R.drawable.black_10);
			this.levelIndex = 5;
		}

        return drawable;
    }
    
    /**
     * Integer.MAX_VALUE is the only input that gets the wrong_10 icon and tier 6; the other tiers
     * match paintForLevel.
     */
    private BitmapDescriptor markerForDistance(int intSNR, Context context) {
        BitmapDescriptor bmp = BitmapDescriptorFactory.fromResource(R.drawable.green_10);

        if (intSNR == Integer.MAX_VALUE)
		{
			bmp = BitmapDescriptorFactory.fromResource(R.drawable.wrong_10);
			this.levelIndex = 6;
		}	
		else if (intSNR >= greenDistanceCut) {
			bmp = BitmapDescriptorFactory.fromResource(R.drawable.green_10);
			this.levelIndex = 1;
		}
		else if (intSNR >= blueDistanceCut) {
			bmp = BitmapDescriptorFactory.fromResource(R.drawable.blue_10);
			this.levelIndex = 2;
		}
		else if (intSNR >= yellowDistanceCut) {
			bmp = BitmapDescriptorFactory.fromResource(R.drawable.yellow_10);
			this.levelIndex = 3;
		}
		else if (intSNR >= redDistanceCut) {
			bmp = BitmapDescriptorFactory.fromResource(R.drawable.red_10);
			this.levelIndex = 4;
		}
		else {
			bmp = BitmapDescriptorFactory.fromResource(R.drawable.black_10);
			this.levelIndex = 5;
		}

        return bmp;
    }
	
	/**
	 * A reading of exactly 85 is caught first and made black with tier 5; without that check it
	 * would pass the green threshold, since 85 >= -65.
	 */
	private Drawable drawableForRssiAlt(int rssi, Context context) {
        Drawable drawable = context.getResources().getDrawable(R.drawable.green_10);

        if (rssi == 85)
		{
			drawable = context.getResources().getDrawable(R.drawable.black_10);
			this.levelIndex = 5;
		}	
		else if (rssi >= greenRssiThreshold) {
			drawable = context.getResources().getDrawable(R.drawable.green_10);
			this.levelIndex = 1;
		}
		else if (rssi >= blueRssiThreshold) {
			drawable = context.getResources().getDrawable(R.drawable.blue_10);
			this.levelIndex = 2;
		}
		else if (rssi >= yellowRssiThreshold) {
			drawable = context.getResources().getDrawable(R.drawable.yellow_10);
			this.levelIndex = 3;
		}
		else if (rssi >= redRssiThreshold) {
			drawable = context.getResources().getDrawable(R.drawable.red_10);
			this.levelIndex = 4;
		}
		else {
			drawable = context.getResources().getDrawable(R.drawable.black_10);
			this.levelIndex = 5;
		}

        return drawable;
    }
	
	/**
	 * Here lower is better: 1 is green, 2 is blue, 3 or 4 yellow, 5 or 6 red, and 7 or more black,
	 * as is 99.
	 */
	private Drawable drawableForDistance(int intDistance, Context context) {
        Drawable drawable = context.getResources().getDrawable(R.drawable.green_10);

        if (intDistance == 99)
		{
			drawable = context.getResources().getDrawable(R.drawable.black_10);
			this.levelIndex = 5;
		}	
		else if (intDistance < nearDistanceGreen) {
			drawable = context.getResources().getDrawable(R.drawable.green_10);
			this.levelIndex = 1;
		}
		else if (intDistance < nearDistanceBlue) {
			drawable = context.getResources().getDrawable(R.drawable.blue_10);
			this.levelIndex = 2;
		}
		else if (intDistance < nearDistanceYellow) {
			drawable = context.getResources().getDrawable(R.drawable.yellow_10);
			this.levelIndex = 3;
		}
		else if (intDistance < nearDistanceRed) {
			drawable = context.getResources().getDrawable(R.drawable.red_10);
			this.levelIndex = 4;
		}
		else {
			drawable = context.getResources().getDrawable(R.drawable.black_10);
			this.levelIndex = 5;
		}

        return drawable;
    }
	
	/**
	 * Stays -1 until a tiered helper runs; after that it keeps the tier from the latest call.
	 */
	public int levelIndex = -1;
	/**
	 * Modes 0 to 3 each read one field of info. Modes 0 and 2 share the rssi limits, and mode 1
	 * goes through the ratio bounds. Other modes return green_10 and leave levelIndex as it was.
	 */
	public Drawable drawableForMode(int selectedMode,
			SignalInfo info, Context context) {
		Drawable drawable = context.getResources().getDrawable(R.drawable.green_10);

		switch (selectedMode) {
		case 0:
            drawable = drawableForRssi(info.cdmaDbm, context);
			return drawable;
		case 1:
            drawable = drawableForRatio(info.cdmaEcio, context);
			return drawable;
		case 2:
            drawable = drawableForRssi(info.evdoDbm, context);
			return drawable;
		case 3:
            drawable = drawableForLevel(info.evdoSnr, context);
			return drawable;
			
		default:
            break;
			
		}
		return drawable;
	}
	
	/**
	 * Mode 0 styles gsmDbm with the Threshold set, and mode 1 styles gsmBitErrorRate with the
	 * nearDistance bounds, where smaller is better. Any other mode returns green_10 and leaves
	 * levelIndex unchanged.
	 */
	public Drawable drawableForSecondMode(int selectedMode,
			SignalInfo info, Context context) {
		Drawable drawable = context.getResources().getDrawable(R.drawable.green_10);

		switch (selectedMode) {
		case 0:
            drawable = drawableForRssiAlt(info.gsmDbm, context);
			return drawable;
		case 1:
            drawable = drawableForDistance(info.gsmBitErrorRate, context);
			return drawable;
		default:
            break;
			
		}
		return drawable;
	}
	
	/**
	 * Mode 1 (lteRsrp) and mode 4 (lteSinr) use the same cut sets as paintForMode's modes 1 and 4,
	 * so a marker and a painted block get the same tier for the same value. Other modes return
	 * green_10.
	 */
	public BitmapDescriptor markerForMode(int selectedMode,
			SignalInfo info, Context context) {
		BitmapDescriptor bmp = BitmapDescriptorFactory.fromResource(R.drawable.green_10);

		switch (selectedMode) {
		case 1:
            bmp = markerForRssi(info.lteRsrp, context);
			return bmp;
			
		case 4:
            bmp = markerForDistance(info.lteSinr, context);
			return bmp;
			
		default:
			break;

		}
		
		return bmp;
	}

}
