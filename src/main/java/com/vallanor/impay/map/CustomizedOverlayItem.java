package com.vallanor.impay.map;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;

import com.vallanor.impay.hotel.Hotel;
import com.vallanor.impay.utils.LogUtil;

public class CustomizedOverlayItem {
    private static final String TAG = "CustomizedOverlayItem";
    

    private Hotel hotel;
    private BitmapDrawable iconDrawable;
    private String price, star;
    private Context context;

   
    private BitmapDrawable createIconDrawable() {
        final Bitmap bmp = null;

        final Bitmap iconText = Bitmap.createBitmap(bmp.getWidth(), bmp
                .getHeight(), Bitmap.Config.ARGB_4444);
        final Canvas canvasTemp = new Canvas(iconText);

        final Paint p = new Paint();
        p.setColor(Color.WHITE);
        p.setTextAlign(Paint.Align.CENTER);
        p.setTextSize(16f);

  
        canvasTemp.drawBitmap(bmp, 0, 0, p);
        canvasTemp.drawText(formatTitle(price), iconText.getWidth() / 2,
                iconText.getHeight() / 3, p);

        return new BitmapDrawable(context.getResources(), iconText);
    }



   
     // return the proper scale rate when star level larger than 0
     // @param width the provided width
     // @param height the provided height
     // @param hotelWidth the hotel star bitmap width
     // @param hotelHeight the hotel star bitmap height
     // @param level the max star level should be shown
     // @param leftPadding the padding on each side
     // @param eachMargin tha margin around every star
     // @return the rate value
    
    private float calScaleRate(int width, int height, int hotelWidth,
            final int hotelHeight, final int level, final int leftPadding,
            final int eachMargin) {
        // A non-positive size or level returns 1.0f, meaning no scaling.
        float scaleRate = 1.0f;
        if (width <= 0 || height <= 0 || hotelWidth <= 0 || hotelHeight <= 0
                || level <= 0) {
            return scaleRate;
        }

        // This is the space left for the stars. Example: width 100, leftPadding 2, level 5,
        // eachMargin 2 gives 100 - 4 - 10 = 86.
        width = width - 2 * leftPadding - level * eachMargin;

        // width / level is integer division and truncates before the float conversion: 86 / 5 =
        // 17, and 17 / 20 = 0.85.
        final float scaleRateWidth = (float) (width / level)
                / (float) hotelWidth;
        final float scaleRateHeight = (float) height / (float) hotelHeight;
        LogUtil.printInfo("width scale: " + scaleRateWidth
                + " height scale: " + scaleRateHeight);

        // The smaller rate is used so the stars fit both ways. With height 30 and hotelHeight 20,
        // the height rate is 1.5, so 0.85 wins.
        scaleRate = scaleRateWidth <= scaleRateHeight ? scaleRateWidth
                : scaleRateHeight;
        return scaleRate;
    }

  
     // the left offset of a star image
     // @param index the index in star array
     // @param starWidth image width
     // @return left offset to first column
    private int leftOffset(final int index, final int starWidth) {
        final int leftPadding = 2;
        final int margin = 2;
        // Each star is shifted by its width plus the margin. Example: index 2, starWidth 10 gives
        // (10 + 2) * 2 + 2 = 26.
        final int offset = (starWidth + margin) * index + leftPadding;
        LogUtil.printInfo("leftOffset: " + offset);
        return offset;
    }

    /**
     * format annotation title
     * 
     */
    private String formatTitle(String price) {
        // A null price counts as 0. Non-numeric text throws NumberFormatException.
        int p=Integer.parseInt(price==null?"0":price);
        // This rounds down to tens, so "157" gives 15 and the title "￥150+".
        p=p/10;
        String title = "￥"+p+"0+";
        return title;
    }

    
    public Hotel getHotel() {
        return this.hotel;
    }

 

}
