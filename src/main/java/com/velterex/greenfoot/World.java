/*
 * Keeps every actor in one list sorted by layer, and mLayer holds the index where each layer
 * starts in that list, so layer i spans from mLayer[i] up to mLayer[i+1] or the list's end.
 * addObject inserts an actor at the end of its layer and shifts the starts of higher layers up by
 * one. removeActor shifts them down again before taking the actor out, while removeObject and
 * removeObjects only flag actors for removal. makeFront reorders within a layer without touching
 * the starts.
 */
package com.velterex.greenfoot;

import java.util.ArrayList;
import java.util.List;

public class World {
    private ArrayList<Actor> actors;
    private GreenfootImage gambar;
    private List<Integer> mLayer;
    private boolean bounded;
    private int width;
    private int height;
    private Color MainColor;

	public World() {
        actors = new ArrayList<Actor>();
        bounded = false;
        width = 0;
        height = 0;
        MainColor = Color.WHITE;
        mLayer = new ArrayList<Integer>();
    }

    public World(int width, int height, int cblDepan, boolean bounded) {
	    this();
	    this.bounded = bounded;
	    this.width = width;
	    this.height = height;
	    setColor(Color.white);
    }

	public void act() {
	}

	public void addObject(int layerid, Actor actor, int x, int y) {
	    if (actor != null) {
            // Layer 0 starts at index 0 and is created on the first add.
            if (mLayer.size() == 0) mLayer.add(0);
            // Layers up to layerid that don't exist yet start at the current list end, so they
            // begin empty; e.g. with no actors, adding to layer 2 gives starts [0,0,0], and a
            // later add to layer 0 makes them [0,1,1] and inserts at index 0.
            if (layerid >= mLayer.size())
                for (int i = mLayer.size(); i <= layerid; i++) mLayer.add(actors.size());

            // every layer above the new actor's layer starts one index later
            for (int i = 0; i < mLayer.size(); i++) {
                if (i > layerid) mLayer.set(i, mLayer.get(i) + 1);
            }

            actor.setWorld(this);
            actor.setRequestRemove(false);
            actor.setLocation(x, y);
            actor.setLayerid(layerid);

            // The slot just before the next layer's already shifted start is the end of this
            // layer; the top layer simply appends.
            if (layerid + 1 < mLayer.size())
                actors.add(mLayer.get(layerid + 1) - 1, actor);
            else actors.add(actor);

            actor.addedToWorld(this);
        }
	}

    public void addObject(Actor actor, int x, int y) {
        addObject(0, actor, x, y);
    }

	public Actor getActorAt(int i) {
		// Out-of-range indices give null rather than an exception.
		return (i < 0 || i >= actors.size()) ? null : actors.get(i);
	}

	public final GreenfootImage getBackground() {
        return gambar;
    }

	public Color getColor(){
	    return MainColor;
    }

    public int getHeight() {
	    return height;
    }

    public int getIndexLayer(int layerid) {
        return mLayer.get(layerid);
    }

    public int getNumActor() {
	    return actors.size();
    }

    /**
     * E.g. starts [0,1,1] with two actors: layer 1 holds 1-1 = 0, and layer 2, the top one, holds
     * 2-1 = 1.
     */
    public int getNumActorAtLayer(int layerid) {
        if (layerid + 1 < mLayer.size())
            return mLayer.get(layerid + 1) - mLayer.get(layerid);
        else return getNumActor() - mLayer.get(layerid);
    }

    public int getNumLayer() {
	    return mLayer.size();
    }

	public final List getObjects(Class c) {
		List<Actor> l = new ArrayList<Actor>();
		// isAssignableFrom also matches subclasses of c.
		for (Actor e : actors) if (c.isAssignableFrom(e.getClass()))
            l.add(e);
			
		return l;
	}
	
	public int getWidth() {
	    return width;
    }

    public void makeFront(Actor actor) {
        // The actor moves to the end of its own layer; the next layer's start, less the removed
        // place, is where that end now is.
        int layerid = actor.getLayerid();
        actors.remove(actors.indexOf(actor));
        actors.add(layerid + 1 < mLayer.size() ? mLayer.get(layerid + 1) - 1 : actors.size(), actor);
    }

    public void onPause() {

    }

    public void onResume() {

    }

    public void onShowError(String error) {

    }

    final public void removeActor(Actor a) {
        if (a != null) {
            for (int i = 0; i < mLayer.size(); i++)
                if (i > a.getLayerid()) mLayer.set(i, mLayer.get(i) - 1);
            actors.remove(a);
        }
    }

	final public void removeObject(Actor a) {
		if (a != null) a.setRequestRemove(true);	
	}
	
	final public void removeObjects(List<Actor> lActor) {
		if (actors == null) return;
		for (int i = lActor.size() - 1; i >= 0; i--)
			lActor.get(i).setRequestRemove(true);
	}

	final public void setBackground(GreenfootImage bg) {
	    gambar = bg;
    }

	public void setColor(Color c) {
	    MainColor = c;
    }

    public void setHeight(int height) {
	    this.height = height;
    }

    public void setWidth(int width) {
	    this.width = width;
    }
}
