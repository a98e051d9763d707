/*
 * Holds one pointer's last screen position, touch flags and held actor, plus static gesture flags
 * and a swipe state shared by all pointers and reset by Kertas after each frame.
 */
package com.velterex.greenfoot;

public class MouseInfo {
    public static boolean SINGLETAPUP = false;
    public static boolean MOUSEMOVED = false;
    public static final int NO_SWIPE = 0;
    public static final int SWIPE_RIGHT =1;
    public static final int SWIPE_LEFT =2;
    public static final int SWIPE_UP =3;
    public static final int SWIPE_DOWN  =4;
    /**
     * One global swipe state for all pointers.
     */
    private static int SWIPE_STATE = NO_SWIPE;
    public static int getSwipeState() {
        return SWIPE_STATE;
    }
    public static void setSwipeState(int swipeState) {
        SWIPE_STATE = swipeState;
    }

    public Actor ActorOnTouch = null;
    public float mLastTouchX = 0f;
    public float mLastTouchY = 0f;
    public boolean touched = false;
    public boolean moved = false;

    /**
     * Links both ways, so the actor can read this pointer back; a null actor throws
     * NullPointerException.
     */
    public void setActorOnTouch(Actor actor) {
        ActorOnTouch = actor;
        actor.setMouseInfo(this);
    }

    /**
     * Converts the stored screen position to world x through the Kertas registered with Greenfoot.
     */
    public final int getX() {
        return (int) Greenfoot.getKertas().getMouseX(mLastTouchX);
    }
    public final int getY() {
        return (int) Greenfoot.getKertas().getMouseY(mLastTouchY);
    }
}
