// Stands in for the device's display under Robolectric, whose SurfaceView holder has no Surface
// and no Canvas: this holder's surface is valid once the view is laid out, as a display's is, and
// its canvas draws on a bitmap of the view's size, so that Kertas's own render thread draws real
// frames.
package com.velterex.simplependulum;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowSurfaceView;

@Implements(SurfaceView.class)
public class ShadowDisplaySurfaceView extends ShadowSurfaceView {
    @RealObject
    private SurfaceView realView;
    private Bitmap frame;

    private final FakeSurfaceHolder holder = new FakeSurfaceHolder() {
        private final Surface surface = new Surface() {
            @Override
            public boolean isValid() {
                return realView.getWidth() > 0 && realView.getHeight() > 0;
            }
        };

        @Override
        public Surface getSurface() {
            return surface;
        }

        @Override
        public Canvas lockCanvas() {
            int width = realView.getWidth(), height = realView.getHeight();
            if (frame == null || frame.getWidth() != width || frame.getHeight() != height) {
                frame = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            }
            return new Canvas(frame);
        }

        @Override
        public Canvas lockCanvas(Rect dirty) {
            return lockCanvas();
        }
    };

    @Implementation
    @Override
    protected SurfaceHolder getHolder() {
        return holder;
    }

    /**
     * The last frame drawn; read it only while the render thread is paused.
     */
    public Bitmap getFrame() {
        return frame;
    }
}
