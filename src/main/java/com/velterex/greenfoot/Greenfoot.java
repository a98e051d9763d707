/*
 * Static facade over one Kertas, which setKertas must supply before getMainMouseInfo is used. Each
 * mouse query reads the shared static MouseInfo flags when actor is null, and otherwise reads that
 * actor's own MouseInfo or release request.
 */
package com.velterex.greenfoot;

import java.util.Random;

public class Greenfoot {

	private static Kertas kertas;

	public final static Kertas getKertas() {
		return kertas;
	}

	/**
	 * Returns the first touch in kertas.MouseTouch, or null when there are none.
	 */
	public final static MouseInfo getMainMouseInfo() {
		if (kertas.MouseTouch.size() > 0)
			return kertas.MouseTouch.get(0);
		else return null;
	}

	/**
	 * Creates a new Random on each call and returns 0 to max-1. Random.nextInt throws if max is
	 * not positive.
	 */
	public final static int getRandomNumber(int max) {
		return new Random().nextInt(max);
	}

	/**
	 * For an actor, the tap flag is checked first, so the actor's release request is consumed only
	 * when a tap is also pending.
	 */
	public final static boolean mouseClicked(Actor actor) {
		boolean s = false;

		if (actor == null)
			s = MouseInfo.SINGLETAPUP;
		else if (MouseInfo.SINGLETAPUP && mouseDragEnded(actor))
			s = true;

		return s;
	}

	public final static boolean mouseDragEnded(Actor actor) {
		boolean s = false;

		if (actor != null) {

			// Clearing the flag here means a second call returns false until the actor is released
			// again.
			if (actor.isRequestRelease()) {
				actor.setRequestRelease(false);
				s = true;
			}

		} else {
			s = MouseInfo.MOUSEMOVED;
		}

		return s;
	}

	public final static boolean mouseDragged(Actor actor) {
		boolean s = false;
		if (actor != null) {
			// An actor with no MouseInfo reports false.
			MouseInfo m = actor.getMouseInfo();
			if (m != null) {
				s = m.touched;
			}

		} else {
			s = MouseInfo.MOUSEMOVED;

		}

		return s;

	}

	public final static boolean mouseMoved(Actor actor) {

		boolean s = false;
		if (actor != null) {
			MouseInfo m = actor.getMouseInfo();
			if (m != null) {
				s = m.moved;
			}
		} else {
			s = MouseInfo.MOUSEMOVED;

		}

		return s;

	}

	public static final void setKertas(Kertas kertas) {
		Greenfoot.kertas = kertas;
	}
}
