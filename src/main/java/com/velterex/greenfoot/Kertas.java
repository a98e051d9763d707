/*
 * Runs a render thread that draws a World of actors through a pan-and-zoom transform, and routes
 * multi-touch input to those actors. Touch events update one MouseInfo per pointer id in
 * MouseTouch. A pointer going down re-picks the actor each pointer holds, and a move either pans
 * the view or releases held actors during a pinch or swipe. The view state (mFocusX/Y,
 * mScaleFactor, dScaleX/Y) is written by the gesture callbacks and read by the render thread in
 * onDrawing. setWorld must come before drawing or touch handling because most methods dereference
 * world; resume starts the loop and pause joins it.
 */
package com.velterex.greenfoot;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class Kertas extends SurfaceView implements Runnable {
    private ScaleGestureDetector mScaleDetector;
    private GestureDetector mGestureDetector;
    /**
     * Zoom applied to the canvas after translating by mFocusX/mFocusY; lookScale keeps it between
     * the fit-to-view value and 5.
     */
    private float mScaleFactor = 1.f;
    /**
     * Screen position of the translated canvas origin; panning moves it and setBoundScreen clamps
     * it so the world keeps covering the view.
     */
    private float mFocusX = 0f;
    private float mFocusY = 0f;

    /**
     * World-unit offset gathered whenever a pinch moves the focus point, so zooming happens about
     * the fingers rather than the old focus.
     */
    private float dScaleX = 0f;
    private float dScaleY = 0f;

    /**
     * Shifted by exactly the same amounts as dScaleX/Y and reset together with them, so poX always
     * equals dScaleX minus half the world width.
     */
    private float mCenterX = 0f;
    private float mCenterY = 0f;
    /**
     * Screen-space edges of the transformed world, recomputed by setBoundScreen.
     */
    private float minScreenX = 0;
    private float minScreenY = 0;
    private float maxScreenX = 0;
    private float maxScreenY = 0;
    private float poX = 0f;
    private float poY = 0f;

    /**
     * While true, the next frame redoes the initial fit and centring; setWorld and setAwal set it
     * again.
     */
    private boolean mAwal  = true;

    /**
     * pausedMode stops drawing in the render loop; adaPause records that world.onPause already
     * ran, so onPause and onResume each fire once per switch.
     */
    private boolean pausedMode = false;
    private boolean adaPause = false;

    public boolean canScaled = true;
    /**
     * Indexed by pointer id; an entry is appended only when the id equals the current size, and
     * entries are kept after lift so later touches reuse them.
     */
    public List<MouseInfo> MouseTouch  = new ArrayList<>();

    private World world;

    public static final int RATAAN_VERTICAL = 0;
    public static final int RATAAN_HORIZONTAL = 1;

    private int ModeRataan = RATAAN_VERTICAL;

    private Paint paint = new Paint();
    private SurfaceHolder mHolder;
    private Thread mThread = null;
    private volatile boolean isItOk = false;
    /**
     * Milliseconds slept per frame once the measured rate reaches the target; 1000 / 60 = 16.
     */
    private static int SLEEPTIME = 16;
    private static final double NANOS = 1000000000;
    private static final int MAX_SIZE = 50;
    private static int FPSTARGET = 60;
    /**
     * Rolling window of at most MAX_SIZE frame timestamps, seeded with one so getFirst works on
     * the first call.
     */
    private LinkedList<Long> fpstimes = new LinkedList<Long>() {{
        add(System.nanoTime());
    }};
    /**
     * Span runs from the oldest stored stamp to now, then the new stamp is added, so 50 stamps
     * over 0.8 s give 62.5 fps.
     */
    private double calcfps() {
        final long nt = System.nanoTime();
        double diffInNanoSeconds = nt - fpstimes.getFirst();
        double diffInSeconds =  diffInNanoSeconds / NANOS;
        fpstimes.addLast(nt);
        if (fpstimes.size() > MAX_SIZE) {
            fpstimes.removeFirst();
        }
        return diffInSeconds > 0.0 ? fpstimes.size() / diffInSeconds : 0.0;
    }
    /**
     * Inverts the draw transform: (screenX - mFocusX) / scale gives units from the canvas origin,
     * and adding width/2 - dScaleX turns that into world x; with an 800-wide world, focus 400,
     * scale 1 and dScaleX 0, screen 400 maps to 400.
     */
    public final float getMouseX(float screenX) {
        return  this.world.getWidth() * 0.5F - dScaleX + ((screenX - mFocusX) / mScaleFactor);
    }
    public final float getMouseY(float screenY) {
        return  this.world.getHeight() *0.5F - dScaleY + (screenY - mFocusY) / mScaleFactor;
    }
    /**
     * An id with no MouseTouch entry throws.
     */
    public final int getMouseX(int pointerId) {
        // The float result is cut toward zero by the int cast.
        return (int) getMouseX(MouseTouch.get(pointerId).mLastTouchX);
    }
    public final int getMouseY(int pointerId) {
        return (int) getMouseY(MouseTouch.get(pointerId).mLastTouchY);
    }

    public Kertas(Context context) {
        super(context);
        init();
    }

    public Kertas(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public Kertas(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }
    // All other constructors redirect here.
    private void init() {
        // Registers this view with Greenfoot so MouseInfo.getX/getY can reach it; the detectors
        // need a Context, so they are built here.
        mHolder = getHolder();
        Greenfoot.setKertas(this);
        mScaleDetector = new ScaleGestureDetector(getContext(), new ScaleListener());
        mGestureDetector = new GestureDetector(getContext(), new DragListener(this));
        mAwal = true;
    }
    /**
     * Walks actors from the last index down to 0 so every actor drops its pointer link before
     * grabs are re-picked.
     */
    private final void releaseAllMouse() {
        for (int i = (getWorld().getNumActor() - 1); i >=0; i--) {
            getWorld().getActorAt(i).releaseMouseinfo();
        }
    }
    /**
     * Static, so it applies to every instance; integer division makes 30 give 33 ms, and 0 throws
     * ArithmeticException.
     */
    public static void setMaxFPS(int mylimit) {
        FPSTARGET = mylimit;
        SLEEPTIME = 1000 / mylimit;
    }

    public static int getFPSTARGET() {
        return FPSTARGET;
    }

    /**
     * Tries actors from the last index down; the first whose onMousePan hits and that holds no
     * MouseInfo is bound, so one actor cannot be held by two pointers. An id outside the list
     * throws in get rather than returning null.
     */
    public final void getActorOnPan(int pointerId) {
        if (getWorld() == null) return;
        if (MouseTouch.get(pointerId) == null) return;
        if (!MouseTouch.get(pointerId).touched) return;
        int xTouch = getMouseX(pointerId);
        int yTouch = getMouseY(pointerId);
        for (int i = (getWorld().getNumActor() - 1); i >= 0 ; i--) {
            if (getWorld().getActorAt(i).onMousePan(xTouch, yTouch)) {
                if (getWorld().getActorAt(i).getMouseInfo() == null) {
                    MouseTouch.get(pointerId).setActorOnTouch(getWorld().getActorAt(i));
                    return;
                }
            }
        }
    }
    /**
     * The render thread is joined when a pinch begins and restarted on the first onScale, so the
     * focus shift below runs with no frame being drawn.
     */
    private class ScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {
        @Override
        public boolean onScale(ScaleGestureDetector detector) {
            if (!canScaled) return false;
            // The multiplied factor is clamped by lookScale before setBoundScreen uses it.
            mScaleFactor *= detector.getScaleFactor();
            lookScale();
            setBoundScreen();
            if (pausedMode) {
                pausedMode = false;
                resume();
            }
            return true;
        }
        @Override
        public boolean onScaleBegin(ScaleGestureDetector detector) {
            if (!canScaled) return false;
            pausedMode = true;
            pause();
            //hilangkan batasan
            float offsetX = mFocusX - detector.getFocusX();
            float offsetY = mFocusY - detector.getFocusY();
            //countinue
            dScaleX += offsetX / mScaleFactor;
            dScaleY += offsetY / mScaleFactor;
            mCenterX += offsetX / mScaleFactor;
            mCenterY += offsetY / mScaleFactor;
            poX = mCenterX - getWorld().getWidth() * 0.5F;
            poY = mCenterY - getWorld().getHeight() * 0.5F;
            mFocusX = detector.getFocusX();
            mFocusY = detector.getFocusY();
            setBoundScreen();
            return true;
        }
        @Override
        public void onScaleEnd(ScaleGestureDetector detector) {
            setBoundScreen();
        }
    }
    public int getModeRataan() {
        return ModeRataan;
    }
    /**
     * RATAAN_HORIZONTAL makes the minimum zoom fit the view width; any other value fits the
     * height.
     */
    public void setModeRataan(int modeRataan) {
        ModeRataan = modeRataan;
    }
    /**
     * With view height 1080 and world height 720 in vertical mode the floor is 1.5, so 0.8 becomes
     * 1.5 and 7 becomes 5; if the floor exceeds 5, the floor wins.
     */
    public final void lookScale() {
        if (getModeRataan() == RATAAN_HORIZONTAL) {
            mScaleFactor = Math.max(1.f * getWidth() / getWorld().getWidth(), Math.min(mScaleFactor, 5f));
        } else {
            mScaleFactor = Math.max(1.f * getHeight() / getWorld().getHeight(), Math.min(mScaleFactor, 5f));
        }
    }
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Both detectors see each event before the switch, so isInProgress and the swipe state are
        // current when it reads them.
        mScaleDetector.onTouchEvent(ev);
        mGestureDetector.onTouchEvent(ev);
        // Get the action
        final int action = ev.getActionMasked();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_POINTER_DOWN: {
                final int pointerIndex = ev.getActionIndex();
                final int pointerId = ev.getPointerId(pointerIndex);
                // An id equal to the size appends, and a smaller id reuses its entry; a larger id
                // reaches the else branch, where get throws IndexOutOfBoundsException.
                if (pointerId == MouseTouch.size()) {
                    MouseInfo mouseNew = new MouseInfo();
                    mouseNew.ActorOnTouch = null;
                    mouseNew.mLastTouchX = ev.getX(pointerIndex);
                    mouseNew.mLastTouchY = ev.getY(pointerIndex);
                    mouseNew.touched = true;
                    MouseTouch.add(mouseNew);
                } else {
                    MouseTouch.get(pointerId).mLastTouchX = ev.getX(pointerIndex);
                    MouseTouch.get(pointerId).mLastTouchY = ev.getY(pointerIndex);
                    MouseTouch.get(pointerId).touched = true;
                }
                // Each down clears every grab and re-picks for all pointers; getActorOnPan skips
                // lifted ones.
                releaseAllMouse();
                for (int i =0; i < MouseTouch.size(); i++) {
                    getActorOnPan(i);
                }
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                // Find the index of each pointer and fetch its position
                for (int p = 0; p < MouseTouch.size(); p++) {
                    // p is a pointer id. findPointerIndex returns -1 when that id is absent from
                    // this event.
                    final int pi = ev.findPointerIndex(p);
                    if (pi >= 0 && pi < ev.getPointerCount()) {
                        final float x = ev.getX(pi);
                        final float y = ev.getY(pi);
                        if (canScaled && !mScaleDetector.isInProgress()) {
                            // Calculate the distance moved
                            if (p == 0) { //scroll
                                if (MouseTouch.get(0).ActorOnTouch == null) {
                                    final float dx = x - MouseTouch.get(p).mLastTouchX;
                                    final float dy = y - MouseTouch.get(p).mLastTouchY;
                                    // Move the object
                                    mFocusX += dx;
                                    mFocusY += dy;
                                    setBoundScreen();
                                }
                            }
                        }
                        // During a pinch or swipe a held actor is released, and break ends the
                        // loop, so this pointer and any later ones keep their old positions for
                        // this event.
                        if (((canScaled && mScaleDetector.isInProgress()) || (MouseInfo.getSwipeState() != MouseInfo.NO_SWIPE ))
                                && MouseTouch.get(p).ActorOnTouch != null) {//sedang membesarkan atau sedang swipe
                            MouseTouch.get(p).ActorOnTouch.setRequestRelease(true);
                            MouseTouch.get(p).ActorOnTouch.releaseMouseinfo();
                            break;
                        }
                        MouseTouch.get(p).moved = true;
                        MouseTouch.get(p).mLastTouchX = ev.getX(pi);
                        MouseTouch.get(p).mLastTouchY = ev.getY(pi);
                    }
                }
                // Global flag, cleared at the end of each frame in onDrawing.
                MouseInfo.MOUSEMOVED = true;
                break;
            }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_POINTER_UP: {
                // Same index as getActionIndex, read from the raw action bits.
                final int pointerIndex = (ev.getAction() & MotionEvent.ACTION_POINTER_INDEX_MASK) >>MotionEvent.ACTION_POINTER_INDEX_SHIFT;
                final int pointerId = ev.getPointerId(pointerIndex);
                // Unknown ids are ignored; the entry stays in the list and is only marked up.
                if (pointerId < MouseTouch.size()) {
                    if (MouseTouch.get(pointerId).ActorOnTouch != null) {
                        MouseTouch.get(pointerId).ActorOnTouch.setRequestRelease(true);
                        MouseTouch.get(pointerId).ActorOnTouch.releaseMouseinfo();
                    }
                    MouseTouch.get(pointerId).touched = false;
                    MouseTouch.get(pointerId).moved = false;
                }
                break;
            }
            case MotionEvent.ACTION_CANCEL: {
                // A cancel ends the whole gesture, so every pointer is released.
                for (int pointerId = 0; pointerId < MouseTouch.size(); pointerId++) {
                    if (MouseTouch.get(pointerId).ActorOnTouch != null) {
                        MouseTouch.get(pointerId).ActorOnTouch.setRequestRelease(true);
                        MouseTouch.get(pointerId).ActorOnTouch.releaseMouseinfo();
                    }
                    MouseTouch.get(pointerId).touched = false;
                    MouseTouch.get(pointerId).moved = false;
                }
                break;
            }
        }
        return true;
    }
    /**
     * Computes the world's screen edges, then shifts focus so the world covers the view. Each left
     * check runs after the right one, so a world narrower than the view is pinned left: width 800,
     * scale 1, view 1000 first sets focus 600 (min 200), then 400 with edges 0 and 800.
     */
    public final void setBoundScreen() {
        minScreenX = mFocusX + ((-this.world.getWidth() * 0.5F + dScaleX) * mScaleFactor);
        minScreenY = mFocusY + ((-this.world.getHeight() * 0.5F + dScaleY) * mScaleFactor);
        maxScreenX = mFocusX + ((this.world.getWidth() * 0.5F + dScaleX) * mScaleFactor);
        maxScreenY = mFocusY + ((this.world.getHeight() * 0.5F + dScaleY) * mScaleFactor);

        if (maxScreenX < getWidth()) {//masih ke kanan
            maxScreenX = getWidth();
            mFocusX = maxScreenX - ((this.world.getWidth() * 0.5F + dScaleX) * mScaleFactor);
            minScreenX = mFocusX + ((-this.world.getWidth() * 0.5F + dScaleX) * mScaleFactor);
        }
        if (minScreenX > 0) {//masih ke kiri
            minScreenX = 0;
            mFocusX = (this.world.getWidth() * 0.5F - dScaleX) * mScaleFactor;
            maxScreenX = mFocusX + ( (this.world.getWidth() * 0.5F + dScaleX) * mScaleFactor);
        }
        if (maxScreenY < getHeight()) {//masih ke bawah
            maxScreenY = getHeight();
            mFocusY = maxScreenY - ((this.world.getHeight() * 0.5F + dScaleY) * mScaleFactor);
            minScreenY = mFocusY + ((-this.world.getHeight() * 0.5F + dScaleY) * mScaleFactor);
        }
        if (minScreenY > 0) {//masih ke atas
            minScreenY = 0;
            mFocusY = (this.world.getHeight() * 0.5F - dScaleY) * mScaleFactor;
            maxScreenY = mFocusY +( (this.world.getHeight() * 0.5F + dScaleY) * mScaleFactor);
        }
    }
    /**
     * Any running loop is joined first so only one render thread runs; the world then gets
     * onResume.
     */
    public void resume() {
        if (mThread != null) pause();
        isItOk = true;
        mThread = new Thread(this);
        mThread.start();
        if (getWorld() != null)  {
            getWorld().onResume();
        }
    }
    /**
     * Clearing isItOk ends the loop, and join waits for the current frame; the reference is
     * cleared even if the join is interrupted.
     */
    public void pause() {
        isItOk = false;
        try {
            if (mThread != null) mThread.join();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        mThread = null;
    }
    @Override
    public void run() {
        // Spins without sleeping while the surface is invalid or pausedMode is set; sleeps only
        // when the previous frame's measured rate is at or above the target.
        while (isItOk) {
            if (!mHolder.getSurface().isValid()) {
                continue;
            }

            if (!pausedMode) {
                try {
                    if (frameperseconds >= FPSTARGET) Thread.sleep(SLEEPTIME);
                    if (adaPause) {
                        if (getWorld() != null) getWorld().onResume();
                        adaPause = false;
                    }
                    // Every locked canvas is posted back by unlockCanvasAndPost.
                    Canvas canvas = mHolder.lockCanvas();
                    onDrawing(canvas);
                    mHolder.unlockCanvasAndPost(canvas);
                } catch (InterruptedException e) {
                    // interrupted while sleeping; go on with the next frame
                }
            } else {
                if (!adaPause) {
                    if (getWorld() != null) getWorld().onPause();
                    adaPause = true;
                }
            }
        }
    }
    /**
     * Written by calcfps each frame and read at the top of the next loop pass.
     */
    private double frameperseconds = 0;
    /**
     * First-frame setup sizes a zero-sized world to the view, centres focus, resets offsets and
     * fits the zoom. Each frame then fills with the world colour, applies translate and scale,
     * runs world.act, tiles the background, draws and acts actors layer by layer, and clears the
     * per-frame input flags.
     */
    public void onDrawing(Canvas canvas) {
        //ups dulu harus awali
        frameperseconds = calcfps();
        if (mAwal)  {
            mAwal = false;
            if (this.world.getWidth() == 0) this.world.setWidth(getWidth());
            if (this.world.getHeight() == 0) this.world.setHeight(getHeight());
            mFocusX = getWidth() * 0.5F;
            mFocusY = getHeight() * 0.5F;
            mCenterX = 0F;
            mCenterY = 0F;
            if (MouseTouch != null) if (MouseTouch.size() > 0) {
                MouseTouch.get(0).mLastTouchX = mFocusX;
                MouseTouch.get(0).mLastTouchY = mFocusY;
            }
            dScaleX = 0f;
            dScaleY = 0f;
            poX = mCenterX - getWorld().getWidth() * 0.5F;
            poY = mCenterY - getWorld().getHeight() * 0.5F;

            // With 0, lookScale yields exactly the fit value, since max(fit, min(0, 5)) = fit.
            mScaleFactor = 0F;
            lookScale();
            setBoundScreen();
        }
        paint.setColor(getWorld().getColor().getAndColor());
        canvas.drawRect(new Rect(0, 0, getWidth(), getHeight()), paint);

        canvas.save();
        canvas.translate(mFocusX, mFocusY);
        canvas.scale(mScaleFactor, mScaleFactor);

        getWorld().act();
        //paint this world
        //background
        if (getWorld().getBackground()  != null) {
            // Tiles from the world origin in steps of the image size; the last row and column may
            // run past the world edge.
            for (int i = 0; i < this.world.getWidth(); i += getWorld().getBackground().getWidth()) {
                for (int j = 0; j < this.world.getHeight(); j += getWorld().getBackground().getHeight()) {
                    canvas.drawBitmap(getWorld().getBackground().getBitmap(), poX + i, poY + j, paint);
                }
            }
        }
        //paint all actors on each layer
        for (int layerId = 0; layerId < getWorld().getNumLayer(); layerId++) {
            // A layer's actors are read from index getIndexLayer onward; tlen is read before the
            // loop, and after a removal j steps back so the same slot is read again.
            final  int idxLayer = getWorld().getIndexLayer(layerId);
            final int tlen = getWorld().getNumActorAtLayer(layerId);
            for (int j = 0; j < tlen; j++) {
                Actor act = getWorld().getActorAt(idxLayer + j);
                if (act == null) continue;
                if (act.getLayerid() != layerId) continue;
                if (act.isRequestRemove()) {
                    getWorld().removeActor(act);
                    j--;
                } else {
                    // An actor whose MouseInfo now points at a different actor is asked to
                    // release.
                    if (act.getMouseInfo() != null) {
                        if (act.getMouseInfo().ActorOnTouch != null) {
                            if (!act.getMouseInfo().ActorOnTouch.equals(act)) {
                                if (!act.isRequestRelease()) {
                                    act.setRequestRelease(true);
                                }
                            }
                        }
                    }
                    // Drawn before act runs, so the frame shows the position from before this act.
                    if (act.getImage() != null) act.canvasDraw(canvas, paint, poX + act.getX0(), poY + act.getY0());
                    act.act();
                }
            }
        }
        canvas.restore();
        // Swipe, tap and move flags last one frame.
        MouseInfo.setSwipeState(MouseInfo.NO_SWIPE);
        if (MouseInfo.SINGLETAPUP) MouseInfo.SINGLETAPUP = false;
        if (MouseInfo.MOUSEMOVED) MouseInfo.MOUSEMOVED = false;
    }
    public final World getWorld() {
        return this.world;
    }
    public float getScaleFactor() {
        return mScaleFactor;
    }
    public void setPausedMode(boolean pausedMode) {
        this.pausedMode = pausedMode;
    }
    public boolean isPaused() {
        return pausedMode;
    }
    public final void setWorld(World world) {
        this.world = world;
        // The next frame redoes the fit and centring for the new world.
        mAwal  = true;
    }
    public final void setAwal(boolean mAwal) {
        this.mAwal = mAwal;
    }
}
