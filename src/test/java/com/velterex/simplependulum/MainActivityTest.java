/*
 * Runs MainActivity under Robolectric and checks the pendulum through the Latar world on its
 * Kertas. The swing keeps the wire length and shows the time of each full swing, and a drag sets
 * the wire and the start angle. Pinches zoom, one finger pans, and the accelerometer turns the
 * direction the pendulum hangs. Setup pauses the render thread, so each test draws frames itself
 * with onDrawing. Label text is checked by rendering the expected text into a fresh Tulisan and
 * comparing the two bitmaps.
 */
package com.velterex.simplependulum;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.ViewGroup;

import com.velterex.greenfoot.Actor;
import com.velterex.greenfoot.GreenfootImage;
import com.velterex.greenfoot.Kertas;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowDisplay;
import org.robolectric.shadows.ShadowSensor;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowDisplaySurfaceView.class)
public class MainActivityTest {
    private ActivityController<MainActivity> controller;
    private SensorManager sensors;
    private Sensor accelerometer;
    private Kertas kertas;
    private Latar latar;
    private Bola bola;
    private Actor pivot, tali;
    private Tulisan angleLabel, periode, deviation, wireLength;
    private Canvas canvas;
    private long downTime;

    @Before
    public void openThePendulumScreen() {
        controller = Robolectric.buildActivity(MainActivity.class);
        sensors = controller.get().getSystemService(SensorManager.class);
        accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        // The accelerometer must be added before setup, because onResume looks up the default
        // accelerometer when it registers.
        shadowOf(sensors).addSensor(accelerometer);
        controller.setup();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // MainActivity's setContentView makes the Kertas the content view's only child.
        kertas = (Kertas) ((ViewGroup) controller.get().findViewById(android.R.id.content)).getChildAt(0);
        // The tests draw the frames themselves, on the main thread.
        kertas.pause();
        latar = (Latar) kertas.getWorld();
        bola = (Bola) latar.getObjects(Bola.class).get(0);
        pivot = (Actor) latar.getObjects(ArcSudut.class).get(0);
        tali = (Actor) latar.getObjects(Tali.class).get(0);
        // The four labels are taken in world order: angle, period, first deviation, wire length.
        List<?> labels = latar.getObjects(Tulisan.class);
        angleLabel = (Tulisan) labels.get(0);
        periode = (Tulisan) labels.get(1);
        deviation = (Tulisan) labels.get(2);
        wireLength = (Tulisan) labels.get(3);
        // The canvas matches the laid-out view. The first frame fits the world to the view before
        // any touch is mapped.
        canvas = new Canvas(Bitmap.createBitmap(kertas.getWidth(), kertas.getHeight(), Bitmap.Config.ARGB_8888));
        frames(1);
    }

    private void frames(int n) {
        for (int i = 0; i < n; i++) kertas.onDrawing(canvas);
    }

    /**
     * Builds a label with the expected text and the same centring argument, then compares bitmaps
     * pixel for pixel.
     */
    private static boolean shows(Tulisan label, String text, int centered) {
        Tulisan expected = new Tulisan("");
        expected.setTulisan(text, centered);
        return expected.getImage().getBitmap().sameAs(label.getImage().getBitmap());
    }

    private static void assertShows(Tulisan label, String text, int centered) {
        assertTrue(text, shows(label, text, centered));
    }

    /** The angle label shows the angle in whole degrees; the ball's place is in whole units. */
    private void assertAngleShown() {
        // The label shows the negated angleOfBall. The ball's place is in whole units, so the
        // angle read back here may differ by a degree from the one shown, and a neighbouring value
        // is accepted.
        long degrees = Math.round(-angleOfBall());
        assertTrue(degrees + "", shows(angleLabel, degrees + "", 1) || shows(angleLabel, degrees - 1 + "", 1) || shows(angleLabel, degrees + 1 + "", 1));
    }

    private float screenX(int worldX) {
        // Maps a world point to view pixels. getMouseX(0f) gives the world x at the view's left
        // edge, and the scale factor gives view pixels per world unit.
        return (worldX - kertas.getMouseX(0f)) * kertas.getScaleFactor();
    }

    private float screenY(int worldY) {
        return (worldY - kertas.getMouseY(0f)) * kertas.getScaleFactor();
    }

    private void touch(int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        if (action == MotionEvent.ACTION_DOWN) downTime = now;
        kertas.dispatchTouchEvent(MotionEvent.obtain(downTime, now, action, x, y, 0));
    }

    /** Two fingers on a horizontal line through the middle of the view, their gap going from one span to the other. */
    private void pinch(float fromSpan, float toSpan) {
        // The first finger goes down alone, then the second joins at index 1, and both move apart
        // or together over ten steps of 20 ms. Pointer 1 then lifts, and finally the last finger.
        float cx = kertas.getWidth() * 0.5f, cy = kertas.getHeight() * 0.5f;
        MotionEvent.PointerProperties[] ids = {new MotionEvent.PointerProperties(), new MotionEvent.PointerProperties()};
        ids[0].id = 0;
        ids[1].id = 1;
        long start = SystemClock.uptimeMillis();
        for (int step = 0; step <= 10; step++) {
            float span = fromSpan + (toSpan - fromSpan) * step / 10;
            MotionEvent.PointerCoords[] at = {new MotionEvent.PointerCoords(), new MotionEvent.PointerCoords()};
            at[0].x = cx - span / 2;
            at[1].x = cx + span / 2;
            at[0].y = at[1].y = cy;
            int action = step == 0 ? MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT) : MotionEvent.ACTION_MOVE;
            if (step == 0) kertas.dispatchTouchEvent(MotionEvent.obtain(start, start, MotionEvent.ACTION_DOWN, 1, new MotionEvent.PointerProperties[]{ids[0]}, new MotionEvent.PointerCoords[]{at[0]}, 0, 0, 1, 1, 0, 0, 0, 0));
            kertas.dispatchTouchEvent(MotionEvent.obtain(start, start + step * 20, action, 2, ids, at, 0, 0, 1, 1, 0, 0, 0, 0));
        }
        kertas.dispatchTouchEvent(MotionEvent.obtain(start, start + 220, MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 2, ids, new MotionEvent.PointerCoords[]{new MotionEvent.PointerCoords(), new MotionEvent.PointerCoords()}, 0, 0, 1, 1, 0, 0, 0, 0));
        kertas.dispatchTouchEvent(MotionEvent.obtain(start, start + 240, MotionEvent.ACTION_UP, 0, 0, 0));
        // The pinch restarts the render thread that it paused; the tests draw the frames themselves.
        kertas.pause();
    }

    private double angleOfBall() {
        // Measured from straight below the pivot, with screen y growing downward: 0 when hanging,
        // +90 with the ball level to the right, -90 level to the left.
        return Math.toDegrees(Math.atan2(bola.getX() - pivot.getX(), bola.getY() - pivot.getY()));
    }

    private void assertWireFollows() {
        // The wire turns to the direction from pivot to ball, put into 0..359, so a ball to the
        // right gives 0 and one below gives 90. The wire's centre is the midpoint of the pivot and
        // the ball.
        assertEquals(Math.round(Math.toDegrees(Math.atan2(bola.getY() - pivot.getY(), bola.getX() - pivot.getX())) + 360) % 360, tali.getRotation(), 1);
        assertEquals((pivot.getX() + bola.getX()) / 2, tali.getX(), 1);
        assertEquals((pivot.getY() + bola.getY()) / 2, tali.getY(), 1);
    }

    @Test
    public void ballSwingsAboutThePivotAndShowsTheTimeOfEachFullSwing() throws InterruptedException {
        assertEquals(0, angleOfBall(), 0.5);
        // As a drag does: a new wire length, the ball released at rest.
        bola.setLocation(pivot.getX() + 300, pivot.getY());
        latar.reposition();
        // Compared by identity: a new image object means the period label was rewritten.
        GreenfootImage shown = periode.getImage();
        // before.get(f) is the clock before frame f. Cut to whole units, the ball is left of the
        // pivot exactly when the angle is above zero.
        List<Long> before = new ArrayList<>();
        List<Integer> crossed = new ArrayList<>();
        boolean wasLeft = false;
        int figures = 0;
        for (int frame = 0; frame < 300; frame++) {
            before.add(System.currentTimeMillis());
            // The sleep lets the wall clock move between frames, so the period shown can be
            // matched with times taken here.
            Thread.sleep(2);
            frames(1);
            // Rounding to whole units may move the ball up to 1.5 from the 300 set.
            assertEquals(300, Math.hypot(bola.getX() - pivot.getX(), bola.getY() - pivot.getY()), 1.5);
            assertWireFollows();
            assertAngleShown();
            boolean left = bola.getX() < pivot.getX();
            // Each change of side is one crossing of the vertical below the pivot; crossed keeps
            // the frame numbers.
            if (left != wasLeft) crossed.add(frame);
            wasLeft = left;
            if (shown != periode.getImage()) {
                shown = periode.getImage();
                figures++;
                // A crossing shows the time since the crossing before last, one full swing.
                assertEquals(frame, (int) crossed.get(crossed.size() - 1));
                // The third-last crossing opens the full swing. Its time lies between the clock
                // before the frame after that crossing and the clock before the current frame.
                // Every millisecond in that range is formatted as the label does, rounded to
                // hundredths; for example, 1234 ms becomes "Periode = 1.23 s". One of them must
                // match.
                int from = crossed.get(crossed.size() - 3);
                boolean timed = false;
                for (long ms = before.get(frame) - before.get(from + 1); ms <= System.currentTimeMillis() - before.get(from); ms++)
                    timed |= shows(periode, "Periode = " + ((double) Math.round(ms * 1.0/1000 * 100)) * 1.0/100 + " s", 0);
                assertTrue(crossed + "", timed);
            }
        }
        // Within 300 frames the label must change at least twice.
        assertTrue(figures >= 2);
    }

    @Test
    public void draggingTheBallSetsTheWireAndTheStartAngle() {
        touch(MotionEvent.ACTION_DOWN, screenX(bola.getX()), screenY(bola.getY()));
        // A frame must run before the ball reports the MouseInfo of the touch that landed on it.
        frames(1);
        assertNotNull(bola.getMouseInfo());
        // Dragging to a point 300 right of the pivot. After five frames the wire is 300 long
        // within 3, and the shown angle is -90.
        touch(MotionEvent.ACTION_MOVE, screenX(pivot.getX() + 300), screenY(pivot.getY()));
        frames(5);
        int length = (int) Math.hypot(bola.getX() - pivot.getX(), bola.getY() - pivot.getY());
        assertEquals(300, length, 3);
        assertEquals(-90, Math.round(-angleOfBall()), 1);
        assertShows(wireLength, "Wire Length = " + length + " unit", 0);
        // The first deviation is the ball's horizontal distance from the pivot.
        assertShows(deviation, "First Deviation = " + Math.abs(bola.getX() - pivot.getX()) + " unit", 0);
        assertAngleShown();
        assertWireFollows();

        int x = bola.getX(), y = bola.getY();
        // Released where it is. One frame drops the binding, and ten more let the ball swing left
        // and down on a circle of the same length.
        touch(MotionEvent.ACTION_UP, screenX(x), screenY(y));
        frames(1);
        assertNull(bola.getMouseInfo());
        frames(10);
        assertTrue(bola.getX() < x && bola.getY() > y);
        assertEquals(length, Math.hypot(bola.getX() - pivot.getX(), bola.getY() - pivot.getY()), 1.5);
    }

    @Test
    public void pinchZoomsAndOneFingerPansWithinTheWorld() {
        // At start the world is fitted to the view by height: view height divided by world height.
        float fit = kertas.getHeight() * 1f / latar.getHeight();
        assertEquals(fit, kertas.getScaleFactor(), 1e-4);

        pinch(180, 300);
        assertTrue(kertas.getScaleFactor() > fit * 1.2f);
        // Repeated pinches out stop at a scale of 5, and repeated pinches in stop at the fitted
        // scale.
        for (int i = 0; i < 10; i++) pinch(180, 300);
        assertEquals(5f, kertas.getScaleFactor(), 1e-4);
        for (int i = 0; i < 10; i++) pinch(300, 180);
        assertEquals(fit, kertas.getScaleFactor(), 1e-4);

        // One finger on empty space pans the view, never past the world's edge, and leaves the ball.
        int ballX = bola.getX(), ballY = bola.getY();
        float left = kertas.getMouseX(0f);
        // Dragging 40 view pixels right moves the view's left edge 40 / fit world units left.
        touch(MotionEvent.ACTION_DOWN, 20, 20);
        touch(MotionEvent.ACTION_MOVE, 60, 20);
        frames(1);
        assertEquals(left - 40 / fit, kertas.getMouseX(0f), 0.5);
        // A long drag toward the lower right is held at the world's left and top edges, 0,0.
        touch(MotionEvent.ACTION_MOVE, 300, 400);
        touch(MotionEvent.ACTION_UP, 300, 400);
        frames(1);
        assertEquals(0, kertas.getMouseX(0f), 0.01);
        assertEquals(0, kertas.getMouseY(0f), 0.01);
        // At rest the ball's place is cut to whole units from an angle a hair off zero.
        assertEquals(ballX, bola.getX(), 1);
        assertEquals(ballY, bola.getY(), 1);
    }

    private void tilt(float x, float y) {
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(accelerometer)
                .setTimestamp(1).setValues(new float[]{x, y, 0f}).build());
    }

    @Test
    public void tiltTurnedToTheScreensAxesMakesThePendulumHangTowardItAndSettle() {
        // With no rotation, the readings pass straight through to GX and GY.
        tilt(-5f, 5f);
        assertTrue(latar.ACCELEROMETER);
        assertEquals(-5, latar.GX, 0);
        assertEquals(5, latar.GY, 0);
        // A phone turned to landscape: held upright, it reads gravity along its own x axis.
        shadowOf(ShadowDisplay.getDefaultDisplay()).setRotation(Surface.ROTATION_90);
        // Turned 90, readings 9.8, 0 become GX -0 and GY 9.8, straight down the screen, so after
        // 50 frames the ball hangs at 0.
        tilt(9.8f, 0f);
        frames(50);
        assertEquals(0, angleOfBall(), 0.5);
        // The screen's right edge lowered by 30 degrees.
        tilt(8.49f, 4.9f);
        frames(1500);
        int x = bola.getX(), y = bola.getY();
        assertEquals(30, angleOfBall(), 1);
        // After 50 more frames the ball must be in exactly the same whole-unit place, settled
        // rather than still swinging.
        frames(50);
        assertEquals(x, bola.getX());
        assertEquals(y, bola.getY());

        controller.pause();
        // The activity's pause must unregister its sensor listener.
        assertFalse(shadowOf(sensors).hasListener(controller.get()));
    }

    @Test
    public void pauseStopsTheRenderThreadAndResumeRestartsIt() throws InterruptedException {
        // The ball is moved away from rest, so a running render thread would move it.
        bola.setLocation(pivot.getX() + 300, pivot.getY());
        latar.reposition();
        // Here the activity's own pause and resume drive the render thread that setup had paused.
        controller.pause();
        int x = bola.getX();
        Thread.sleep(200);
        assertEquals(x, bola.getX());

        controller.resume();
        // Waits up to 2 s, in 20 ms steps, for the restarted thread to move the ball.
        for (int i = 0; i < 100 && bola.getX() == x; i++) Thread.sleep(20);
        assertNotEquals(x, bola.getX());
        controller.pause();
        x = bola.getX();
        Thread.sleep(200);
        assertEquals(x, bola.getX());
    }
}
