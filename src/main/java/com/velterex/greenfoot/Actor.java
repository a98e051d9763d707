/*
 * Represents one sprite placed by its center point, with an image, a rotation in degrees and a
 * reference to its World. canvasDraw turns the bitmap about its own center. The collision queries
 * walk the world's actors by index, skip this actor, keep those whose class is assignable to the
 * given type, and then test them with intersectWith or intersectRange on unrotated boxes.
 * onMousePan hit-tests a touch against the rotated image. The static AKURAT flag is shared by
 * every actor and decides whether transparent pixels count as hits.
 */
package com.velterex.greenfoot;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;

import java.util.ArrayList;
import java.util.List;

public class Actor {
	private int x = 0;
	private int y = 0;
	/**
	 * Only setRotation writes this, and it stores the rounded result of MainSudut.norm360.
	 */
	private int rotation;
	private GreenfootImage image;
	private World world;
	private MouseInfo mouseInfo = null;
	/**
	 * Greenfoot.mouseDragEnded reads requestRelease and clears it, so each release is reported
	 * once.
	 */
	private boolean requestRelease = false, requestRemove = false;

	/**
	 * Static, so calling setAkurat on any one actor changes hit testing for all actors.
	 */
	private static boolean AKURAT = true;
	private int layerid = 0;

	public void act() {
	}

	public void addedToWorld(World world) {
	}

	/**
	 * Here x and y are the top-left corner, not the center. The matrix moves the image center to
	 * the origin, rotates it, then moves the center to (x + w/2, y + h/2). For example, a 40x20
	 * image drawn at (100,50) turns about (120,60).
	 */
	public final void canvasDraw(Canvas canvas, Paint paint, final float x, final float y) {

		if (image != null) {

			Matrix matrix = new Matrix();
			matrix.postTranslate(-image.getWidth() / 2, -image.getHeight() / 2);
			matrix.postRotate(rotation);
			matrix.postTranslate(x + image.getWidth() / 2, y + image.getHeight() / 2);

			canvas.drawBitmap(image.getBitmap(), matrix, paint);


		}

	}

	public final GreenfootImage getImage() {
		return image;
	}

	/**
	 * Needs world and image set. Matching uses this actor's unrotated box, and subclasses of type
	 * are included.
	 */
	public final List getIntersectingObjects(Class type) {
		List listResult = new ArrayList();

		int i;
		RectF space = getSpace();
		for (i = 0; i < world.getNumActor(); i++) {
			if (!world.getActorAt(i).equals(this) && type.isAssignableFrom(world.getActorAt(i).getClass())) {
				if (world.getActorAt(i).intersectWith(space)) {
					listResult.add(world.getActorAt(i));
				}
			}
		}

		return listResult;
	}

	public int getLayerid() {
		return layerid;
	}

	public MouseInfo getMouseInfo() {
		return mouseInfo;
	}

	/**
	 * The range is a square, not a circle: each axis of the other actor's center must lie within
	 * radius of this center. With radius 10 and this actor at (50,50), an actor at (59,41) counts
	 * even though it is about 12.7 away.
	 */
	public final List getObjectsInRange(int radius, Class type) {
		List listResult = new ArrayList();
		int i;

		for (i = 0; i < world.getNumActor(); i++) {
			if (!world.getActorAt(i).equals(this) && type.isAssignableFrom(world.getActorAt(i).getClass())) {
				if (world.getActorAt(i).intersectRange(radius, this)) {
					listResult.add(world.getActorAt(i));
				}
			}
		}

		return listResult;
	}

	/**
	 * Returns the first match in world index order, or null when none matches.
	 */
	public final Actor getOneIntersectingObject(Class type) {
		Actor result = null;

		int i;
		RectF space = getSpace();

		for (i = 0; i < world.getNumActor(); i++) {
			if (!world.getActorAt(i).equals(this) && type.isAssignableFrom(world.getActorAt(i).getClass())) {
				if (world.getActorAt(i).intersectWith(space)) {
					result = world.getActorAt(i);
					break;
				}
			}
		}

		return result;
	}

	public final Actor getOneObjectAtOffset(int x, int y, Class type) {

		Actor result = null;
		int i;
		// The rectangle runs from this actor's center to the center plus the offset.
		RectF space = new RectF(this.x, this.y, this.x + x, this.y + y);

		for (i = 0; i < world.getNumActor(); i++) {
			if (type.isAssignableFrom(world.getActorAt(i).getClass()) && !world.getActorAt(i).equals(this)) {
				if (world.getActorAt(i).intersectWith(space)) {
					result = world.getActorAt(i);
					break;
				}
			}
		}

		return result;

	}

	public final int getRotation() {
		return rotation;
	}

	/**
	 * Unrotated box centered on (x,y). A 40x20 image at (100,50) gives left 80, top 40, right 120,
	 * bottom 60.
	 */
	public final RectF getSpace() {
		return new RectF(x - image.getWidth() * 0.5f, y - image.getHeight() * 0.5f, x + image.getWidth() * 0.5f, y + image.getHeight() * 0.5f);

	}

	public World getWorld() {
		return world;
	}

	public final int getX() {
		return x;
	}

	/**
	 * The left edge is truncated toward zero by the int cast.
	 */
	public final int getX0() {
		return (int) (x - image.getWidth() * 0.5f);
	}

	public final int getY() {
		return y;
	}

	public final int getY0() {
		return (int) (y - image.getHeight() * 0.5f);
	}

	/**
	 * Inclusive square test of this actor's center against actorB's center, plus or minus radius.
	 */
	public final boolean intersectRange(int radius, Actor actorB) {
		return x >= (actorB.getX() - radius) && y >= (actorB.getY() - radius) && x <= (actorB.getX() + radius) && y <= (actorB.getY() + radius);
	}

	public final boolean intersectWith(RectF space) {

		// objx and objy are the top-left corner of this actor's unrotated box.
		float objx = x - image.getWidth() * 0.5f, objy = y - image.getHeight() * 0.5f;

		// The first four checks ask whether any corner of space lies inside this box, with edges
		// counted. The later checks ask whether a corner of this box lies inside space. The last
		// check tests whether the center of space lies inside this box.
		if (space.left >= objx && space.top >= objy && space.left <= objx + image.getWidth() && space.top <= objy + image.getHeight()) {
			return true;
		} else if (space.right >= objx && space.top >= objy && space.right <= objx + image.getWidth() && space.top <= objy + image.getHeight()) {
			return true;
		} else if (space.left >= objx && space.bottom >= objy && space.left <= objx + image.getWidth() && space.bottom <= objy + image.getHeight()) {
			return true;
		} else if (space.right >= objx && space.bottom >= objy && space.right <= objx + image.getWidth() && space.bottom <= objy + image.getHeight()) {
			return true;
		} else if (space.right >= x && space.bottom >= y && space.right <= x && space.bottom <= y) {
			return true;
		} else if (space.left <= objx && space.top <= objy && objx <= space.right && objy <= space.bottom) {
			// objcet berada dalam objek lain
			return true;
		} else if (space.left <= objx + image.getWidth() && space.top <= objy && objx + image.getWidth() <= space.right && objy <= space.bottom) {
			// objcet berada dalam objek lain
			return true;
		} else if (space.left <= objx && space.top <= objy + image.getHeight() && objx <= space.right && objy + image.getHeight() <= space.bottom) {
			// objcet berada dalam objek lain
			return true;
		} else if (space.left <= objx + image.getWidth() && space.top <= objy + image.getHeight() && objx + image.getWidth() <= space.right && objy + image.getHeight() <= space.bottom) {
			// objcet berada dalam objek lain
			return true;
		} else return (space.left + space.right) / 2 >= objx && (space.top + space.bottom) / 2 >= objy && (space.left + space.right) / 2 <= objx + image.getWidth() && (space.top + space.bottom) / 2 <= objy + image.getHeight();

	}

	public boolean isAkurat() {
		return AKURAT;
	}

	public boolean isRequestRelease() {
		return requestRelease;
	}

	public boolean isRequestRemove() {
		return requestRemove;
	}

	/**
	 * Rotates the touch point about the actor center by minus rotation, so it can be tested
	 * against the unrotated box. Example: with the center at (100,100), rotation 90 and a touch at
	 * (100,110), dis is 10 and rad is 0, which maps to (110,100).
	 */
	public boolean onMousePan(float x1, float y1) {

		boolean bool = false;

		if (image != null) {

			float x, y, x0, y0, ix, iy, rad, dis;

			x0 = getX0();
			y0 = getY0();

			ix = x1 - getX();
			iy = y1 - getY();

			dis = (float) Math.sqrt(ix * ix + iy * iy);
			rad = (float) (Math.atan2(iy, ix) - rotation * Math.PI / 180.0);

			x = (float) (getX() + dis * Math.cos(rad));
			y = (float) (getY() + dis * Math.sin(rad));

			// Strict bounds keep x - x0 and y - y0 inside 0 to size-1 after the int cast, so
			// getPixel gets a valid index.
			if (x0 < x && y0 < y && x < x0 + image.getWidth() && y < y0 + image.getHeight()) {
				if (!AKURAT)
					bool = true;
				else {
					// Bitmaps without alpha are opaque, so any point inside the box is a hit.
					if (image.getBitmap().hasAlpha()) {
						if (android.graphics.Color.alpha(image.getBitmap().getPixel((int) (x - x0), (int) (y - y0))) > 0) {
							bool = true;
						}

					} else {
						bool = true;
					}
				}
			}
		}

		return bool;

	}

	/**
	 * Clears the shared ActorOnTouch only when it points to this actor, so a touch owned by
	 * another actor is left alone.
	 */
	public void releaseMouseinfo() {
		if (mouseInfo != null)
			if (mouseInfo.ActorOnTouch != null)
				if (mouseInfo.ActorOnTouch.equals(this)) {
					mouseInfo.ActorOnTouch = null;
				}
		setMouseInfo(null);

	}

	public void setAkurat(boolean turnOn) {
		AKURAT = turnOn;
	}

	public final void setImage(GreenfootImage image) {
		this.image = image;
	}

	public void setLayerid(int layerid) {
		this.layerid = layerid;
	}

	/**
	 * Sets the center. No bounds are checked against the world.
	 */
	public final void setLocation(int x, int y) {
		this.x = x;
		this.y = y;
	}

	public void setMouseInfo(MouseInfo mouseInfo) {
		this.mouseInfo = mouseInfo;
	}

	public void setRequestRelease(boolean release) {
		requestRelease = release;
	}

	public void setRequestRemove(boolean remove) {
		requestRemove = remove;
	}

	public final void setRotation(int rotation) {
		this.rotation = (int) Math.round(MainSudut.norm360(rotation));
	}

	public void setWorld(World world) {
		this.world = world;
	}
}
