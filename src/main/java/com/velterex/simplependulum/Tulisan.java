/*
 * Actor whose image is a line of text, drawn in bold 22-point white on a fresh 300 by 100 image.
 * The constructor's text is drawn once the actor is added to a world.
 */
package com.velterex.simplependulum;

import com.velterex.greenfoot.Actor;
import com.velterex.greenfoot.Color;
import com.velterex.greenfoot.Font;
import com.velterex.greenfoot.GreenfootImage;
import com.velterex.greenfoot.World;

public class Tulisan extends Actor
{
    private String tulisan = "";

    public Tulisan(String tulisan) {
        this.tulisan = tulisan;
    }

    @Override
    public void addedToWorld(World w) {
        setTulisan(tulisan);
    }

    public void setTulisan(String s){
        setTulisan(s,0);
    }

    // centered == 1 draws the text centered horizontally, otherwise left-aligned
    public void setTulisan(String s, int centered){
        // Each call replaces the whole image, dropping earlier text. y 56 is the baseline for both
        // alignments; centering uses x 150, half of 300.
        GreenfootImage gambar = new GreenfootImage(300,100);
        Font font = gambar.getFont();
        font.setStyle(Font.BOLD);
        gambar.setFont(font.deriveFont(22f));
        gambar.setColor(Color.WHITE);

        if(centered == 1) {
            gambar.drawStringCentered(s, (int) (gambar.getWidth() * .5), 56);
        } else {
            gambar.drawString(s, 5, 56);
        }
        setImage(gambar);
    }
}
