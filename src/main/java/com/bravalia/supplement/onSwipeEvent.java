/*
 * Callback for reporting a detected swipe on a view, with an int code.
 */
package com.bravalia.supplement;

import android.view.View;

public interface onSwipeEvent {
	public void SwipeEventDetected(View v , int SwipeDetected);
}
