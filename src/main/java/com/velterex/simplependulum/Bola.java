/*
 * Makes the pendulum ball draggable with the mouse: on the first dragged frame it stores the
 * offset between pointer and ball so the ball doesn't jump to the pointer, then each dragged frame
 * moves it and has the Latar world recompute the wire. getDragMode tells Latar.act to stop
 * swinging until the drag ends.
 */
package com.velterex.simplependulum;

import com.velterex.greenfoot.Actor;
import com.velterex.greenfoot.Greenfoot;
import com.velterex.greenfoot.GreenfootImage;
import com.velterex.greenfoot.MouseInfo;
import com.velterex.greenfoot.World;

public class Bola extends Actor{
    private boolean drag = false;
    private int rx = 0;
    private int ry = 0;

    public Bola() {
    }

    @Override
    public void act() {
        if (Greenfoot.mouseDragged(this)) {
            MouseInfo mouse = getMouseInfo();
            if (!drag) {
                drag = true;
                rx = mouse.getX() - getX();
                ry = mouse.getY() - getY();
            }
            if (drag) {
                setLocation(mouse.getX() + rx, mouse.getY() + ry);
                ((Latar)getWorld()).reposition();
            }
        }

        if (Greenfoot.mouseDragEnded(this)) drag = false;
    }

    @Override
    public void addedToWorld(World w) {
        GreenfootImage g = new GreenfootImage("bola.png");
        setImage(g);
    }

    public boolean getDragMode() {
        return drag;
    }
}
