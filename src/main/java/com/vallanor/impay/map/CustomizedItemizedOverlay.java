/*
 * Holds a list of Hotel entries together with a Context. setList replaces the whole list reference
 * under the instance lock. The three-argument constructor delegates to the two-argument one, which
 * keeps only the context.
 */
package com.vallanor.impay.map;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;

import com.vallanor.impay.hotel.Hotel;

import java.util.ArrayList;
import java.util.List;

public class CustomizedItemizedOverlay {

    private List<Hotel> hotelList = new ArrayList<Hotel>();

    private Context context;

    public CustomizedItemizedOverlay(final Drawable defaultMarker,
            final Context context) {
        this.context = context;
    }

    public CustomizedItemizedOverlay(Drawable defaultMarker,
            Context context, Handler displayHandler) {
        this(defaultMarker, context);
    }

    public synchronized void setList(final List<Hotel> list) {
        hotelList = list;
    }

}
