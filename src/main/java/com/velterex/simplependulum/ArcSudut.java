/*
 * Draws the pendulum's swing angle as a green arc outline on a fresh 200x200 image each time
 * setGambar is called, replacing the actor's image.
 */
package com.velterex.simplependulum;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import com.velterex.greenfoot.Actor;
import com.velterex.greenfoot.Color;
import com.velterex.greenfoot.GreenfootImage;

public class ArcSudut extends Actor{
    public ArcSudut() {
    }

    @Override
    public void act() {
    }

    public void setGambar(int sudut) {
        GreenfootImage g1 = new GreenfootImage(200, 200);
        g1.setColor(Color.GREEN);
        g1.getPaint().setStyle(Paint.Style.STROKE);
        Canvas canvas = new Canvas(g1.getBitmap());
        // The sweep starts at 0 degrees and runs -sudut degrees, so the sign of the angle picks
        // the side the arc opens to.
        canvas.drawArc(new RectF(0, 0, g1.getWidth() - 1, g1.getHeight() - 1), 0, -sudut, false, g1.getPaint());
        setImage(g1);
    }
}
