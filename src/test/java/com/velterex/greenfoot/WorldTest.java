/*
 * Checks World and Actor through a Kertas laid out at 320 by 470 and drawn by hand onto a bitmap.
 * It covers layer order, when removals apply, background colour and tiling, overlap and range
 * queries, flags that last one frame, and the render thread's frame rate. The world and its actors
 * append to one log as they act. A Probe also logs whether its own colour is already on screen at
 * its centre, which shows whether drawing came before acting.
 */
package com.velterex.greenfoot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import com.velterex.simplependulum.ShadowDisplaySurfaceView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowDisplaySurfaceView.class)
public class WorldTest {
    /**
     * Synchronised because in the frame-rate test the render thread appends while the test thread
     * reads the size.
     */
    private final List<String> log = Collections.synchronizedList(new ArrayList<String>());
    private Kertas kertas;
    private Bitmap screen;
    private Canvas canvas;
    /**
     * A world the size of the view with cell size 1, logging each act and onResume.
     */
    private final World world = new World(320, 470, 1, false) {
        @Override
        public void act() {
            log.add("world");
        }

        @Override
        public void onResume() {
            log.add("resume");
        }
    };

    /** An actor with a solid square image that logs its act and whether it was drawn before. */
    class Probe extends Actor {
        final String name;
        final int colour;

        Probe(String name, Color colour) {
            this.name = name;
            this.colour = colour.getAndColor();
            GreenfootImage image = new GreenfootImage(20, 20);
            image.setColor(colour);
            image.fill();
            setImage(image);
        }

        @Override
        public void act() {
            // Finding its own colour at its centre means it was drawn before it acts.
            log.add(name + (screen.getPixel(getX(), getY()) == colour ? "" : " not drawn"));
        }
    }

    /**
     * A green Probe subclass, used to check queries filtered by class.
     */
    class Sub extends Probe {
        Sub(String name) {
            super(name, Color.GREEN);
        }
    }

    @Before
    public void setUp() {
        kertas = new Kertas(RuntimeEnvironment.getApplication());
        kertas.layout(0, 0, 320, 470);
        kertas.setWorld(world);
        screen = Bitmap.createBitmap(320, 470, Bitmap.Config.ARGB_8888);
        // No render thread runs here; frame() draws each frame directly into this bitmap.
        canvas = new Canvas(screen);
    }

    private void frame() {
        kertas.onDrawing(canvas);
    }

    @Test
    public void layersKeepTheirOrderAndEachActorActsAfterItsDraw() {
        Probe a = new Probe("a", Color.RED), b = new Probe("b", Color.BLUE), c = new Sub("c"), d = new Probe("d", Color.YELLOW);
        // Actors added without a layer come first in getObjects. Those added with layer 1 follow,
        // and within a layer adding order holds, giving b, d, a, c.
        world.addObject(1, a, 50, 50);
        world.addObject(b, 50, 50);
        world.addObject(1, c, 50, 50);
        world.addObject(d, 50, 50);
        assertEquals(Arrays.asList(b, d, a, c), world.getObjects(Actor.class));
        assertEquals(Arrays.asList(c), world.getObjects(Sub.class));
        // getActorAt gives null for an index past the four actors or below zero.
        assertNull(world.getActorAt(4));
        assertNull(world.getActorAt(-1));

        frame();
        // The world acts before any drawing; the last actor of the top layer is drawn on top.
        assertEquals(Arrays.asList("world", "b", "d", "a", "c"), log);
        assertEquals(Color.GREEN.getAndColor(), screen.getPixel(50, 50));

        // makeFront moves an actor to the end of its own layer.
        world.makeFront(b);
        // b moves behind d at the end of its layer but stays below layer 1.
        assertEquals(Arrays.asList(d, b, a, c), world.getObjects(Actor.class));
    }

    @Test
    public void removalTakesEffectOnTheNextFrame() {
        Probe a = new Probe("a", Color.RED), b = new Probe("b", Color.BLUE), c = new Probe("c", Color.YELLOW), d = new Probe("d", Color.GREEN);
        world.addObject(a, 10, 10);
        world.addObject(b, 40, 10);
        world.addObject(c, 70, 10);
        world.addObject(1, d, 100, 10);
        // The removals are queued, so the count still reads 4 until the next frame applies them.
        world.removeObjects(Arrays.<Actor>asList(a, b));
        world.removeObject(d);
        assertEquals(4, world.getNumActor());

        frame();
        assertEquals(Arrays.asList(c), world.getObjects(Actor.class));
        // Only c acts, and the removed b leaves the world colour at its place on screen.
        assertEquals(Arrays.asList("world", "c"), log);
        assertEquals(world.getColor().getAndColor(), screen.getPixel(40, 10));
    }

    @Test
    public void worldColourAndTiledBackgroundFillTheView() {
        // The no-argument world takes the view's size, 320 by 470, once a frame has been drawn.
        World sized = new World();
        sized.setColor(new Color(0, 0, 255));
        kertas.setWorld(sized);
        frame();
        assertEquals(320, sized.getWidth());
        assertEquals(470, sized.getHeight());
        assertEquals(Color.BLUE.getAndColor(), screen.getPixel(10, 10));

        // The tile's left half is red and its right half clear, and it repeats every 100 pixels.
        // So 10,10 and 310,460 land in red halves (x mod 100 below 50), while 260,460 lands in a
        // clear half, where the blue world colour shows.
        GreenfootImage tile = new GreenfootImage(100, 100);
        tile.setColor(Color.RED);
        tile.fillRect(0, 0, 50, 100);
        sized.setBackground(tile);
        frame();
        assertEquals(Color.RED.getAndColor(), screen.getPixel(10, 10));
        assertEquals(Color.RED.getAndColor(), screen.getPixel(310, 460));
        assertEquals(Color.BLUE.getAndColor(), screen.getPixel(260, 460));
    }

    @Test
    public void intersectionAndRangeQueries() {
        // Probes are 20x20, so me covers 90..110 on both axes. Near's box starts at x 105 and
        // sub's at y 108, so both overlap me; far's does not.
        Probe me = new Probe("me", Color.RED), near = new Probe("near", Color.RED), far = new Probe("far", Color.RED);
        Sub sub = new Sub("sub");
        world.addObject(me, 100, 100);
        world.addObject(near, 115, 100);
        world.addObject(far, 200, 200);
        world.addObject(sub, 100, 118);

        assertEquals(Arrays.asList(near, sub), me.getIntersectingObjects(Probe.class));
        assertEquals(Arrays.asList(sub), me.getIntersectingObjects(Sub.class));
        assertSame(near, me.getOneIntersectingObject(Probe.class));
        assertNull(far.getOneIntersectingObject(Probe.class));

        // From me's centre, near is 15 away and sub 18, so range 20 reaches both and range 10
        // neither.
        assertEquals(Arrays.asList(near, sub), me.getObjectsInRange(20, Probe.class));
        assertTrue(me.getObjectsInRange(10, Probe.class).isEmpty());

        assertSame(near, me.getOneObjectAtOffset(30, 0, Probe.class));
        assertNull(me.getOneObjectAtOffset(0, -50, Probe.class));
    }

    @Test
    public void oneFrameFlagsAreSeenDuringTheFrameAndClearedAfter() {
        final List<Boolean> seen = new ArrayList<>();
        world.addObject(new Actor() {
            @Override
            public void act() {
                seen.add(Greenfoot.mouseClicked(null) && Greenfoot.mouseMoved(null) && MouseInfo.getSwipeState() == MouseInfo.SWIPE_LEFT);
            }
        }, 10, 10);
        // The flags are set directly, as a touch would set them. The actor must see all three
        // during the frame's act, and all must be clear afterwards.
        MouseInfo.SINGLETAPUP = true;
        MouseInfo.MOUSEMOVED = true;
        MouseInfo.setSwipeState(MouseInfo.SWIPE_LEFT);
        frame();
        assertEquals(Arrays.asList(true), seen);
        assertFalse(MouseInfo.SINGLETAPUP || MouseInfo.MOUSEMOVED);
        assertEquals(MouseInfo.NO_SWIPE, MouseInfo.getSwipeState());
    }

    @Test
    public void resumeRunsTheRenderThreadUntilPauseAtTheMaxFrameRate() throws InterruptedException {
        try {
            // At 10 frames a second, the one second after a half-second warm-up should log about
            // 10 world acts. The test accepts 3 to 15.
            Kertas.setMaxFPS(10);
            assertEquals(10, Kertas.getFPSTARGET());
            // resume must have called the world's onResume by the time it returns.
            kertas.resume();
            // The render thread starts first, so its first frame may come before onResume.
            assertTrue(log.contains("resume"));
            Thread.sleep(500);
            int before = log.size();
            Thread.sleep(1000);
            int frames = log.size() - before;
            assertTrue("frames in a second: " + frames, frames >= 3 && frames <= 15);
            kertas.pause();
            // The test expects no further frame to be logged in the 200 ms after pause returns.
            int stopped = log.size();
            Thread.sleep(200);
            assertEquals(stopped, log.size());
        } finally {
            kertas.pause();
            // The frame rate is static in Kertas, so 60 is restored for later tests.
            Kertas.setMaxFPS(60);
        }
    }
}
