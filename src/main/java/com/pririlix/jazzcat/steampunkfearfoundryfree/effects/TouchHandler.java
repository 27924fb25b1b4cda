/*
 * Lets an effect receive Android motion events, such as drag gestures.
 */
package com.pririlix.jazzcat.steampunkfearfoundryfree.effects;

import android.view.MotionEvent;

public interface TouchHandler {
	void onTouchEvent(MotionEvent event);
}
