/*
 * Actor with no behaviour: act() does nothing on each step.
 */
package com.velterex.simplependulum;

import com.velterex.greenfoot.Actor;

public class Tali extends Actor
{
    @Override
    public void act() {}
}
