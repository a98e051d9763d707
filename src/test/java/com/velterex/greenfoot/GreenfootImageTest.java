/*
 * Checks GreenfootImage, Font, Color and GreenfootSound under Robolectric. Images are loaded from
 * drawables by name or built blank, drawn on with shapes, text and other images, transformed, and
 * read back pixel by pixel. Shape checks compare the bounding box of visible pixels with the
 * expected corners, allowing a small slack, rather than testing each pixel. The sound test records
 * every MediaPlayer the shadow creates, so it can inspect the player behind each GreenfootSound.
 */
package com.velterex.greenfoot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.media.MediaPlayer;
import android.net.Uri;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class GreenfootImageTest {
    /**
     * Packed ARGB int of Color.RED, compared directly with Bitmap.getPixel in the fill checks.
     */
    private static final int RED = Color.RED.getAndColor();

    @Before
    public void setUp() {
        // The instance is not kept, only constructed before each test. This is the same order
        // MainActivity keeps by creating its Kertas before any image is loaded.
        new Kertas(RuntimeEnvironment.getApplication());
    }

    /**
     * Scans every pixel whose alpha is above zero and tracks the smallest and largest x and y. It
     * then requires each of the four edges to lie within slack of the expected one. The failure
     * message shows the box found, as minX,minY-maxX,maxY.
     */
    private static void assertBox(GreenfootImage image, int left, int top, int right, int bottom, int slack) {
        Bitmap bitmap = image.getBitmap();
        // Starting the minimum at the size and the maximum at -1 lets the first visible pixel set
        // all four edges. An image with no visible pixel keeps this inverted box and fails.
        int minX = bitmap.getWidth(), minY = bitmap.getHeight(), maxX = -1, maxY = -1;
        for (int y = 0; y < bitmap.getHeight(); y++) {
            for (int x = 0; x < bitmap.getWidth(); x++) {
                if (android.graphics.Color.alpha(bitmap.getPixel(x, y)) == 0) continue;
                minX = Math.min(minX, x);
                minY = Math.min(minY, y);
                maxX = Math.max(maxX, x);
                maxY = Math.max(maxY, y);
            }
        }
        String box = minX + "," + minY + "-" + maxX + "," + maxY;
        assertTrue(box, Math.abs(minX - left) <= slack && Math.abs(minY - top) <= slack && Math.abs(maxX - right) <= slack && Math.abs(maxY - bottom) <= slack);
    }

    @Test
    public void loadsADrawableByNameAndKeepsTheCacheClean() {
        // The mixed-case name with its extension must resolve to the same 40-pixel picture that
        // "bola.png" loads below.
        GreenfootImage ball = new GreenfootImage("Bola.PNG");
        assertEquals(40, ball.getWidth());
        assertEquals(new Color(255, 200, 0).getAndColor(), ball.getColorAt(20, 20).getAndColor());
        // The corner 0,0 lies outside the drawn shape, so it is fully transparent.
        assertEquals(0, ball.getColorAt(0, 0).getAlpha());
        ball.setColor(Color.BLUE);
        // The loaded image is filled blue here, and the decoded copy is edited below. The last
        // assertion expects a fresh load by name to be orange again, so neither edit reaches later
        // loads.
        ball.fill();
        assertEquals(Color.BLUE.getAndColor(), ball.getColorAt(0, 0).getAndColor());
        GreenfootImage decoded = new GreenfootImage(GreenfootImage.getResources("bola.png"));
        decoded.setColorAt(20, 20, Color.BLUE);
        assertEquals(Color.BLUE.getAndColor(), decoded.getColorAt(20, 20).getAndColor());
        assertEquals(new Color(255, 200, 0).getAndColor(), new GreenfootImage("bola.png").getColorAt(20, 20).getAndColor());
    }

    @Test
    public void drawsShapesAndText() {
        GreenfootImage image = new GreenfootImage(100, 100);
        assertEquals(0, image.getColorAt(50, 50).getAlpha());
        image.setColor(Color.RED);
        // A line from x 0 to 99 at y 10 covers only that row; slack 1 allows for antialiasing on
        // either side.
        image.drawLine(0, 10, 99, 10);
        assertBox(image, 0, 10, 99, 10, 1);
        image.clear();
        // drawRect takes x, y, width and height, so 20,20,30,30 outlines 20..50 on each axis. Its
        // inside at 35,35 stays clear.
        image.drawRect(20, 20, 30, 30);
        assertBox(image, 20, 20, 50, 50, 1);
        assertEquals(0, image.getColorAt(35, 35).getAlpha());
        // fillRect 60,60,10,10 covers 60..69 on each axis, so 65,65 is exactly RED.
        image.fillRect(60, 60, 10, 10);
        assertEquals(RED, image.getBitmap().getPixel(65, 65));

        image.clear();
        // The oval's bounding box is 10..90. The outline leaves the centre clear, while the fill
        // reaches the centre. Corner point 12,12 lies outside the circle and stays clear even
        // after the fill.
        image.drawOval(10, 10, 80, 80);
        assertBox(image, 10, 10, 90, 90, 1);
        assertEquals(0, image.getColorAt(50, 50).getAlpha());
        image.fillOval(10, 10, 80, 80);
        assertEquals(RED, image.getBitmap().getPixel(50, 50));
        assertEquals(0, image.getColorAt(12, 12).getAlpha());

        image.clear();
        // The four points outline a square. The filled triangle that follows has corners 0,0, 99,0
        // and 0,99, so 10,10 is inside it and 90,90 is beyond its long side.
        image.drawPolygon(new int[]{10, 90, 90, 10}, new int[]{10, 10, 90, 90}, 4);
        assertBox(image, 10, 10, 90, 90, 1);
        assertEquals(0, image.getColorAt(50, 50).getAlpha());
        image.fillPolygon(new int[]{0, 99, 0}, new int[]{0, 0, 99}, 3);
        assertEquals(RED, image.getBitmap().getPixel(10, 10));
        assertEquals(0, image.getColorAt(90, 90).getAlpha());

        GreenfootImage text = new GreenfootImage(200, 60);
        text.setColor(Color.WHITE);
        text.drawStringCentered("Hi", 100, 30);
        int[] row = new int[200];
        // Reads the single row y 30 and finds its first and last non-zero pixels. Their midpoint
        // must lie within 3 of the centre x 100 given to drawStringCentered.
        text.getBitmap().getPixels(row, 0, 200, 0, 30, 200, 1);
        int first = 200, last = 0;
        for (int x = 0; x < 200; x++) if (row[x] != 0) { first = Math.min(first, x); last = x; }
        assertEquals(100, (first + last) / 2, 3);
        text.clear();
        // Here y 40 is the baseline, so the glyphs rise above it from x 5. The expected box is
        // 5,30 to 12,40, with slack 5 for font metrics.
        text.drawString("Hi", 5, 40);
        assertBox(text, 5, 30, 12, 40, 5);

        image.fill();
        // After fill, the box must be the whole 100x100 image exactly, with slack 0.
        assertBox(image, 0, 0, 99, 99, 0);
        // setColorAt writes one pixel, which must read back exactly, alpha included.
        image.setColorAt(3, 4, new Color(10, 20, 30));
        assertEquals(new Color(10, 20, 30).getAndColor(), image.getColorAt(3, 4).getAndColor());
    }

    @Test
    public void transformsImagesAndFonts() {
        GreenfootImage dot = new GreenfootImage(10, 10);
        dot.setColor(Color.RED);
        dot.fill();
        GreenfootImage image = new GreenfootImage(50, 40);
        // drawImage places the dot's top-left corner, so the 10x10 dot at 20,30 covers 20..29 by
        // 30..39 of the 50x40 image.
        image.drawImage(dot, 20, 30);
        assertBox(image, 20, 30, 29, 39, 0);
        // Mirroring maps x to 49 - x, which takes 20..29 back to 20..29 because the dot is centred
        // across the width. Mirroring vertically then maps y 30..39 to 9..0.
        image.mirrorHorizontally();
        assertBox(image, 20, 30, 29, 39, 0);
        image.mirrorVertically();
        assertBox(image, 20, 0, 29, 9, 0);
        // Scaling 50x40 to 100x20 gives factors 2 and 0.5. The dot at 20..29 by 0..9 therefore
        // becomes 40..59 by 0..4.
        image.scale(100, 20);
        assertEquals(2f, image.getScaleX(), 0);
        assertEquals(0.5f, image.getScaleY(), 0);
        assertBox(image, 40, 0, 59, 4, 1);
        // A scaled image is drawn at the size it has.
        dot.scale(20, 20);
        image.clear();
        image.drawImage(dot, 10, 0);
        assertBox(image, 10, 0, 29, 19, 0);

        dot.setTransparency(128);
        // For an opaque pixel, setTransparency 128 gives alpha 128, with 1 allowed for rounding.
        assertEquals(128, dot.getColorAt(5, 5).getAlpha(), 1);

        Font font = dot.getFont();
        // The test expects the Font from getFont to be live. Changing its style changes the
        // image's Paint without any setFont call.
        font.setStyle(Font.ITALIC);
        assertTrue(dot.getPaint().getTypeface().isItalic());
        font.setStyle(Font.PLAIN);
        assertEquals(Paint.Style.FILL, dot.getPaint().getStyle());
        font.setStyle(Font.BOLD);
        assertTrue(dot.getPaint().getTypeface().isBold());
        // deriveFont gives a size-22 font. Setting it leaves the paint colour at the RED used when
        // the dot was filled.
        dot.setFont(font.deriveFont(22f));
        assertEquals(22, dot.getFont().getSize());
        assertEquals(RED, dot.getPaint().getColor());
        // Three-argument Colors are opaque; with four arguments the last one is the alpha channel.
        assertEquals(255, new Color(1, 2, 3).getAlpha());
        assertEquals(android.graphics.Color.argb(4, 1, 2, 3), new Color(1, 2, 3, 4).getAndColor());
    }

    @Test
    public void soundsPlayPauseLoopAndStop() {
        Application app = RuntimeEnvironment.getApplication();
        // The MediaPlayer shadow needs media info for a data source before it can prepare it. Here
        // the raw resource tick is given a 1000 ms duration and no preparation delay. The test
        // expects the name "Tick.wav" to resolve to that resource.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, Uri.parse("android.resource://" + app.getPackageName() + "/raw/tick")),
                new ShadowMediaPlayer.MediaInfo(1000, 0));
        final List<MediaPlayer> players = new ArrayList<>();
        // Records players in creation order, so players.get(0) is the one behind the first sound.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));

        GreenfootSound tick = new GreenfootSound("Tick.wav");
        MediaPlayer player = players.get(0);
        tick.play();
        assertTrue(player.isPlaying());
        tick.pause();
        assertFalse(player.isPlaying());
        tick.playLoop();
        assertTrue(player.isPlaying() && player.isLooping());
        // A second sound of the same name releases the first player and takes its place.
        new GreenfootSound("Tick.wav");
        // END is the shadow's state for a released player.
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(player).getState());
        player = players.get(1);
        shadowOf(player).setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE);
        // stopAll must bring the second player to END too, and a second call, with every player
        // already released, must not throw.
        GreenfootSound.stopAll();
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(player).getState());
        GreenfootSound.stopAll();
    }
}
