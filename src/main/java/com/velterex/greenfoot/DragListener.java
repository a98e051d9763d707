/*
 * Turns Android gestures into input state that other classes read. A single tap sets the static
 * MouseInfo.SINGLETAPUP flag. A fling becomes one of four swipe states, but only when the dominant
 * axis passes both thresholds.
 */
package com.velterex.greenfoot;

import android.view.GestureDetector;
import android.view.MotionEvent;

public class DragListener extends GestureDetector.SimpleOnGestureListener {

	public Kertas kertas;

	/**
	 * Distance is in MotionEvent coordinates, and velocity is in the units GestureDetector passes
	 * to onFling.
	 */
	private static final int SWIPE_DISTANCE_THRESHOLD = 100;
	private static final int SWIPE_VELOCITY_THRESHOLD = 100;

	public DragListener(Kertas kertas) {
		this.kertas = kertas;
	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		// Greenfoot.mouseClicked reads this shared flag.
		MouseInfo.SINGLETAPUP = true;
		return true;

	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {

		boolean result = false;

		float diffY = e2.getY() - e1.getY();
		float diffX = e2.getX() - e1.getX();

		// The dominant axis decides the swipe, and equal distances give none. Screen y grows
		// downward.
		if (Math.abs(diffX) > Math.abs(diffY)) {
			// Example: diffX 150, diffY 40 and velocityX 300 give SWIPE_RIGHT. A fling of diffX 80
			// is ignored and returns false.
			if (Math.abs(diffX) > SWIPE_DISTANCE_THRESHOLD && Math.abs(velocityX) > SWIPE_VELOCITY_THRESHOLD) {
				if (diffX > 0) {
					// swipe right
					MouseInfo.setSwipeState(MouseInfo.SWIPE_RIGHT);
				} else {
					// swipe left
					MouseInfo.setSwipeState(MouseInfo.SWIPE_LEFT);
				}
				result = true;
			}
		} else if (Math.abs(diffX) < Math.abs(diffY)) {
			if (Math.abs(diffY) > SWIPE_DISTANCE_THRESHOLD && Math.abs(velocityY) > SWIPE_VELOCITY_THRESHOLD) {
				if (diffY > 0) {
					// swipe down
					MouseInfo.setSwipeState(MouseInfo.SWIPE_DOWN);
				} else {
					// swipe up
					MouseInfo.setSwipeState(MouseInfo.SWIPE_UP);
				}
				result = true;
			}
		}
		// Returns true only when a swipe state was set.
		return result;
	}

	@Override
	public void onLongPress(MotionEvent e) {

	}
}
