/*
 * Holds a Context, a newly-added flag and a GestureDetector as fields.
 */
package com.vallanor.impay.map;

import android.content.Context;
import android.view.GestureDetector;

public class MarkItemizedOverlay {

	private Context context;
	private boolean newAdded;
	private GestureDetector gd;

}
