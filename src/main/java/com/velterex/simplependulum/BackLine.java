/*
 * Once added to a world, builds an image 20 wide and as tall as the world, with a dark grey
 * vertical line down its middle column.
 */
package com.velterex.simplependulum;

import com.velterex.greenfoot.Actor;
import com.velterex.greenfoot.Color;
import com.velterex.greenfoot.GreenfootImage;
import com.velterex.greenfoot.World;

public class BackLine extends Actor {
    public BackLine() {
    }

    @Override
    public void addedToWorld(World w) {
         GreenfootImage g = new GreenfootImage(20, w.getHeight());
         g.setColor(new Color(50, 50, 50));
         g.drawLine(10, 0, 10, g.getHeight() - 1);
         setImage(g);
    }
}
