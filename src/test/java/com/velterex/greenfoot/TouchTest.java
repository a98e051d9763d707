/*
 * Drives Kertas.onTouchEvent with hand-built MotionEvents and checks how touches reach actors. A
 * hit follows an actor's rotation and skips transparent pixels unless accuracy is off. Each
 * pointer gets its own MouseInfo, and taps and flings set flags that a drawn frame clears. View
 * and world are both 320 by 470, and one frame is drawn before any touch, so screen and world
 * points coincide.
 */
package com.velterex.greenfoot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.MotionEvent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class TouchTest {
    private Kertas kertas;
    private World world;
    private Canvas canvas;
    private long downTime, now;
    private int firstId;

    @Before
    public void setUp() {
        // These MouseInfo flags are static and outlive a test, so each test starts by clearing
        // them.
        MouseInfo.SINGLETAPUP = MouseInfo.MOUSEMOVED = false;
        MouseInfo.setSwipeState(MouseInfo.NO_SWIPE);
        kertas = new Kertas(RuntimeEnvironment.getApplication());
        kertas.layout(0, 0, 320, 470);
        world = new World(320, 470, 1, false);
        kertas.setWorld(world);
        canvas = new Canvas(Bitmap.createBitmap(320, 470, Bitmap.Config.ARGB_8888));
        // The first frame fits the world to the view: screen and world points are the same.
        kertas.onDrawing(canvas);
        // Event times start at 1000 and advance 10 ms per touch, which gives every fling a fixed,
        // known speed.
        now = downTime = 1000;
    }

    /**
     * Adds an opaque red actor of the given size, centred at x, y.
     */
    private Actor actor(int width, int height, int x, int y) {
        Actor actor = new Actor();
        GreenfootImage image = new GreenfootImage(width, height);
        image.setColor(Color.RED);
        image.fill();
        actor.setImage(image);
        world.addObject(actor, x, y);
        return actor;
    }

    /** One event with a pointer (ids firstId, firstId + 1, ...) at each x, y pair. */
    private void touch(int action, float... xy) {
        int n = xy.length / 2;
        MotionEvent.PointerProperties[] ids = new MotionEvent.PointerProperties[n];
        MotionEvent.PointerCoords[] at = new MotionEvent.PointerCoords[n];
        for (int i = 0; i < n; i++) {
            ids[i] = new MotionEvent.PointerProperties();
            ids[i].id = firstId + i;
            at[i] = new MotionEvent.PointerCoords();
            at[i].x = xy[2 * i];
            at[i].y = xy[2 * i + 1];
        }
        // Every event carries the time of the last ACTION_DOWN as its down time, as one gesture's
        // events must.
        if (action == MotionEvent.ACTION_DOWN) downTime = now;
        // ACTION_POINTER_DOWN also encodes the index of the pointer going down; here it is always
        // the last pair given.
        if (action == MotionEvent.ACTION_POINTER_DOWN) action |= (n - 1) << MotionEvent.ACTION_POINTER_INDEX_SHIFT;
        kertas.onTouchEvent(MotionEvent.obtain(downTime, now, action, n, ids, at, 0, 0, 1, 1, 0, 0, 0, 0));
        now += 10;
    }

    @Test
    public void aTouchBindsTheActorUnderItFollowingItsRotation() {
        // Turned 90 degrees, the 40x10 bar stands upright over x 95..105 and y 80..120. So 115,100
        // misses it, and 100,115 hits it.
        Actor bar = actor(40, 10, 100, 100);
        bar.setRotation(90);
        touch(MotionEvent.ACTION_DOWN, 115, 100);
        assertNull(bar.getMouseInfo());
        touch(MotionEvent.ACTION_UP, 115, 100);

        touch(MotionEvent.ACTION_DOWN, 100, 115);
        MouseInfo mouse = bar.getMouseInfo();
        assertNotNull(mouse);
        // The bound MouseInfo is also the one Greenfoot.getMainMouseInfo returns.
        assertSame(mouse, Greenfoot.getMainMouseInfo());
        assertTrue(Greenfoot.mouseDragged(bar));
        // A press alone counts as a drag but not a move. The first ACTION_MOVE sets moved, which
        // the query with null reports as well.
        assertFalse(Greenfoot.mouseMoved(bar));
        touch(MotionEvent.ACTION_MOVE, 104, 130);
        assertTrue(Greenfoot.mouseMoved(bar));
        assertTrue(Greenfoot.mouseMoved(null) && Greenfoot.mouseDragged(null));
        assertEquals(104, mouse.getX());
        assertEquals(130, mouse.getY());

        touch(MotionEvent.ACTION_UP, 104, 130);
        assertNull(bar.getMouseInfo());
        // The drag-ended flag is consumed by its first query, so the second call returns false.
        assertTrue(Greenfoot.mouseDragEnded(bar));
        assertFalse(Greenfoot.mouseDragEnded(bar));
    }

    @Test
    public void transparentPixelsMissUnlessAccuracyIsOff() {
        // The actor spans 80..119 on each axis. After erasing and refilling the image's left 20
        // columns, only world x 80..99 is opaque. So 110,100 lands on a clear pixel and 90,100 on
        // an opaque one.
        Actor half = actor(40, 40, 100, 100);
        half.getImage().getBitmap().eraseColor(0);
        half.getImage().fillRect(0, 0, 20, 40);
        try {
            touch(MotionEvent.ACTION_DOWN, 110, 100);
            assertNull(half.getMouseInfo());
            touch(MotionEvent.ACTION_UP, 110, 100);
            touch(MotionEvent.ACTION_DOWN, 90, 100);
            assertNotNull(half.getMouseInfo());
            touch(MotionEvent.ACTION_UP, 90, 100);

            // With setAkurat(false), the same clear point hits. The finally puts the setting back
            // to true even if an assertion fails.
            half.setAkurat(false);
            touch(MotionEvent.ACTION_DOWN, 110, 100);
            assertNotNull(half.getMouseInfo());
        } finally {
            half.setAkurat(true);
        }
    }

    @Test
    public void eachPointerHasItsMouseInfoAndMorePointersThanActorsKeepTheBinding() {
        Actor ball = actor(20, 20, 100, 100), other = actor(20, 20, 250, 300);
        // Three fingers come down in turn: on ball, on other, and on empty space at 50,400. Kertas
        // keeps one MouseInfo per pointer, and getMouseX and getMouseY take the pointer id.
        touch(MotionEvent.ACTION_DOWN, 100, 100);
        touch(MotionEvent.ACTION_POINTER_DOWN, 100, 100, 250, 300);
        touch(MotionEvent.ACTION_POINTER_DOWN, 100, 100, 250, 300, 50, 400);
        assertEquals(3, kertas.MouseTouch.size());
        assertSame(kertas.MouseTouch.get(0), ball.getMouseInfo());
        assertSame(ball, kertas.MouseTouch.get(0).ActorOnTouch);
        assertEquals(250, kertas.getMouseX(1));
        assertEquals(400, kertas.getMouseY(2));
        // Pointer 0 lifts; the others go on moving under their own ids.
        touch(MotionEvent.ACTION_POINTER_UP, 100, 100, 250, 300, 50, 400);
        // With firstId 1, the move carries only ids 1 and 2, the fingers still down. Pointer 1
        // drags other to 240,330, and pointer 2 reports y 430.
        firstId = 1;
        touch(MotionEvent.ACTION_MOVE, 240, 330, 40, 430);
        assertEquals(240, other.getMouseInfo().getX());
        assertEquals(430, kertas.getMouseY(2));
    }

    @Test
    public void aTapClicksAndAFlingSwipes() {
        Actor button = actor(40, 40, 100, 100);
        // A press and release in place is a tap. Its click flag holds until the next drawn frame
        // clears it.
        touch(MotionEvent.ACTION_DOWN, 100, 100);
        touch(MotionEvent.ACTION_UP, 100, 100);
        assertTrue(Greenfoot.mouseClicked(button));
        assertTrue(Greenfoot.mouseClicked(null));
        kertas.onDrawing(canvas);
        assertFalse(Greenfoot.mouseClicked(null));

        // Each fling runs from its start to its end in five moves of 10 ms: 200 pixels right, 200
        // left, 300 up and 300 down. The last moves only 70 pixels right, which must not count as
        // a swipe.
        float[][] flings = {{50, 300, 250, 300}, {250, 300, 50, 300}, {160, 400, 160, 100}, {160, 100, 160, 400}, {50, 300, 120, 300}};
        int[] swipes = {MouseInfo.SWIPE_RIGHT, MouseInfo.SWIPE_LEFT, MouseInfo.SWIPE_UP, MouseInfo.SWIPE_DOWN, MouseInfo.NO_SWIPE};
        for (int f = 0; f < flings.length; f++) {
            float[] line = flings[f];
            touch(MotionEvent.ACTION_DOWN, line[0], line[1]);
            for (int step = 1; step <= 5; step++) touch(MotionEvent.ACTION_MOVE, line[0] + (line[2] - line[0]) * step / 5, line[1] + (line[3] - line[1]) * step / 5);
            touch(MotionEvent.ACTION_UP, line[2], line[3]);
            assertEquals("fling " + f, swipes[f], MouseInfo.getSwipeState());
            // Drawing a frame clears the swipe state, so each fling is judged on its own.
            kertas.onDrawing(canvas);
        }
    }
}
