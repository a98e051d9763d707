package com.velterex.greenfoot;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.Uri;
import android.util.Log;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * Wraps a Bitmap with its own Paint, scale and rotation. Every drawing method first makes the
 * bitmap mutable, because a Canvas can only draw on a mutable bitmap.
 */
public final class GreenfootImage {
	private Paint paint = new Paint();
	private Bitmap bitmap;
	private float imgScaleX = 1.0f, imgScaleY = 1.0f;
	private int rotation;
	/**
	 * This cache is shared by all instances and keyed by the exact path string. It keeps decoded
	 * bitmaps for the life of the process.
	 */
	private static Map<String, Bitmap> librarybitmap = new HashMap<String, Bitmap>();
	private Color MainColor = Color.BLACK;

	/**
	 * Contoh : GreenfootImage gambar = new GreenfootImage("randomback.png");
	 * untuk mensetting gambar Actor dari File.
	 * 
	 * @param PATH
	 *            Nama File gambar
	 */
	public GreenfootImage(String PATH) {
		// A failed load is not cached, so the next constructor call with the same path tries the
		// resource again.
		Bitmap bitmap = librarybitmap.get(PATH);
		if (bitmap == null) {
			bitmap = GreenfootImage.getResources(PATH);
			if (bitmap != null) {
				librarybitmap.put(PATH, bitmap);
			}
		}
		// setBitmap stores a copy, so drawing on this image never changes the cached bitmap. A
		// null result leaves the bitmap null.
		setBitmap(bitmap);
	}

	/**
	 * Contoh : gambar = new GreenfootImage(200, 300); untuk membuat Bitmap
	 * dengan lebar 200 dan Tinggi 300
	 * 
	 * @param w
	 *            Lebar/width
	 * @param h
	 *            Tinggi/height
	 */
	public GreenfootImage(int w, int h) {
		// A zero or negative size leaves the bitmap null.
		if (w > 0 && h > 0) {
			bitmap = createEmpty(w, h);
		}
		this.resetScale();
	}

	/**
	 * Contoh : GreenfootImage gambar = new GreenfootImage(myImage); mencopy
	 * gambar dari myImage ke gambar
	 * 
	 * @param img
	 *            GreenfootImage Object
	 */
	public GreenfootImage(GreenfootImage img) {
		if (img != null) {
			// This shares the source's Bitmap object, and scale, rotation and paint are not
			// carried over. If that bitmap is mutable, drawing on either image shows in both.
			bitmap = img.getBitmap();
		} else {
			bitmap = null;
		}
	}

	/**
	 * Contoh : GreenfootImage gambar = new GreenfootImage(bmp); untuk membuat
	 * gambar dari variable Bitmap.
	 * 
	 * @param bmp
	 *            android.graphics.Bitmap
	 */
	public GreenfootImage(Bitmap bmp) {
		// This stores the caller's bitmap as is, unlike setBitmap, which copies.
		this.bitmap = bmp;
	}

	/**
	 * Membuat Bitmap Kosong
	 * 
	 * @param w
	 *            Lebar/width
	 * @param h
	 *            Tinggi/height
	 * @return Bitmap
	 */
	private final Bitmap createEmpty(int w, int h) {
		return Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
	}

	/**
	 * Cara untuk menjadikan Bitmap Mutable terlebih dahulu sebelum digunakan.
	 * 
	 * @param bmp
	 *            Bitmap
	 * @return Bitmap
	 */
	private final Bitmap createMutable(Bitmap bmp) {
		// Only an immutable bitmap is copied. A mutable one is returned unchanged.
		if (!bmp.isMutable()) {
			return bmp.copy(Bitmap.Config.ARGB_8888, true);
		} else {
			return bmp;
		}
	}

	public static Bitmap getResources(String resourceName) {
		Bitmap bmp = null;
		try {
			// Android drawable names have no extension, so the name is cut at the first dot and
			// lowercased: "Hero.PNG" becomes "hero". A name with no dot, or one starting with a
			// dot, keeps its case.
			int n = resourceName.indexOf(".");
			if (n > 0) {
				resourceName = resourceName.substring(0, n).toLowerCase();
			}
			resourceName = "android.resource://" + Greenfoot.getKertas().getContext().getPackageName() + "/drawable/"
					+ resourceName;
			Uri imageUri = Uri.parse(resourceName);
			InputStream inputStream = Greenfoot.getKertas().getContext().getContentResolver()
					.openInputStream(imageUri);
			BufferedInputStream bis = new BufferedInputStream(inputStream);
			// decodeStream returns null for data it cannot decode, and this method then returns
			// null too. Only IOException is caught here.
			bmp = BitmapFactory.decodeStream(bis);
			bis.close();
			inputStream.close();
		} catch (IOException e) {
			Log.e("Greenfoot ", resourceName + " File tidak ditemukan!");
		}
		return bmp;
	}

	/**
	 * mempersiapkan gambar sebelum di gambar/diedit
	 */
	private final void preparedraw() {
		if (!bitmap.isMutable()) {
			bitmap = createMutable(bitmap);
		}
	}

	/**
	 * Bagimana cara untuk memperkecil gambar bitmap, bisa dilakukan dengan
	 * algoritma ini
	 * 
	 * @param options
	 *            BitmapFactory Option
	 * @param rw
	 *            Image Required Width
	 * @param rh
	 *            Image Required Height
	 * @return faktor Skala
	 */
	public int calculateInSampleSize(BitmapFactory.Options options, int rw, int rh) {
		final int height = options.outHeight;
		final int width = options.outWidth;
		int iS = 1;

		// If neither side is larger than the requested size, the factor stays 1.
		if (height > rh || width > rw) {
			final int hR = Math.round((float) height / rh);
			final int wR = Math.round((float) width / rw);
			// Each ratio is rounded and the larger one is used. For example, 1000x800 with a
			// request of 200x200 gives round(4) and round(5), so the factor is 5.
			iS = hR > wR ? hR : wR;
		}
		return iS;
	}

	/**
	 * Menghapus gambar menjadi transparan
	 */
	public final void clear() {
		this.preparedraw();
		bitmap = createEmpty(bitmap.getWidth(), bitmap.getHeight());
	}

	/**
	 * Menggambar Gambar ke lokasi x,y
	 * 
	 * @param img
	 *            Gambar baru
	 * @param x
	 *            Lokasi x
	 * @param y
	 *            Lokasi y
	 */
	public final void drawImage(GreenfootImage img, int x, int y) {
		if (img.getBitmap() == null) {
			return;
		}
		this.preparedraw();
		Canvas canvas = new Canvas(bitmap);
		Matrix matrix = new Matrix();
		// The rotation turns the image about its own top-left corner, and only then is it moved to
		// x,y. A rotated image can therefore reach above or left of x,y. A scaled image's bitmap
		// already has its new size.
		matrix.postRotate(img.getRotation());
		matrix.postTranslate(x, y);
		canvas.drawBitmap(img.getBitmap(), matrix, null);
	}

	/**
	 * Menggambar Garis
	 * 
	 * @param x1
	 *            Titik x1
	 * @param y1
	 *            Titik y1
	 * @param x2
	 *            Titik x2
	 * @param y2
	 *            Titik y2
	 */
	public final void drawLine(float x1, float y1, float x2, float y2) {
		this.preparedraw();
		Canvas canvas = new Canvas(bitmap);
		// The Paint is shared by all methods, so each call sets the style it needs.
		paint.setStyle(Paint.Style.FILL);
		canvas.drawLine(x1, y1, x2, y2, paint);
	}

	/**
	 * Menggambar Garis
	 * 
	 * @param x1
	 *            Titik x1
	 * @param y1
	 *            Titik y1
	 * @param x2
	 *            Titik x2
	 * @param y2
	 *            Titik y2
	 */
	public final void drawLine(int x1, int y1, int x2, int y2) {
		this.preparedraw();
		Canvas canvas = new Canvas(bitmap);
		paint.setStyle(Paint.Style.FILL);
		canvas.drawLine(x1, y1, x2, y2, paint);
	}

	/**
	 * Menggambar Lingkaran
	 * 
	 * @param x
	 *            Lokasi x
	 * @param y
	 *            Lokasi y
	 * @param width
	 *            Lebar/width
	 * @param height
	 *            Tinggi/height
	 */
	public final void drawOval(int x, int y, int width, int height) {
		RectF oval = new RectF(x, y, x + width, y + height);

		this.preparedraw();
		Canvas canvas = new Canvas(bitmap);
		paint.setStyle(Paint.Style.STROKE);
		canvas.drawOval(oval, paint);
	}

	/**
	 * Menggambar Segibanyak
	 * 
	 * @param xPoints
	 *            Array titik-titik x
	 * @param yPoints
	 *            Array titik-titik y
	 * @param nPoints
	 *            Banyaknya titik
	 */
	public final void drawPolygon(int[] xPoints, int[] yPoints, int nPoints) {
		this.preparedraw();
		Canvas canvas = new Canvas(bitmap);
		paint.setStyle(Paint.Style.STROKE);
		Path path = new Path();
		// Point 0 is read even when nPoints is 0. Points past the end of either array are skipped,
		// and the path always returns to point 0.
		path.moveTo(xPoints[0], yPoints[0]);
		for (int i = 1; i < nPoints; i++) {
			if (i < xPoints.length && i < yPoints.length) {
				path.lineTo(xPoints[i], yPoints[i]);
			}
		}
		path.lineTo(xPoints[0], yPoints[0]);
		canvas.drawPath(path, paint);
	}

	/**
	 * Menggambar Persegi
	 * 
	 * @param width
	 *            Lebar/width
	 * @param height
	 *            Tinggi/height
	 */
	public final void drawRect(int x, int y, int width, int height) {
		this.preparedraw();
		RectF r = new RectF(x, y, x + width, y + height);
		Canvas canvas = new Canvas(bitmap);
		paint.setStyle(Paint.Style.STROKE);
		canvas.drawRect(r, paint);
	}

	/**
	 * Menggambar Huruf ke lokasi x,y
	 * 
	 * @param txt
	 *            Huruf
	 * @param x
	 *            Lokasi x
	 * @param y
	 *            Lokasi y
	 */
	public final void drawString(String txt, int x, int y) {
		this.preparedraw();
		Canvas canvas = new Canvas(bitmap);
		// Anti-aliasing stays on for later shape drawing, because the paint is shared.
		paint.setAntiAlias(true);
		paint.setStyle(Paint.Style.FILL);
		canvas.drawText(txt, x, y, paint);
	}

	/**
	 * Menggambar Huruf/Kata ke titik Tengah x,y
	 * 
	 * @param txt
	 *            Huruf
	 * @param x
	 *            Lokasi x
	 * @param y
	 *            Lokasi y
	 */
	public void drawStringCentered(String txt, int x, int y) {
		this.preparedraw();
		Rect bounds = new Rect();

		Canvas canvas = new Canvas(bitmap);
		paint.setAntiAlias(true);
		paint.setStyle(Paint.Style.FILL);
		paint.getTextBounds(txt, 0, txt.length(), bounds);
		// Text bounds are measured from the baseline, so subtracting their centre centres the text
		// on x,y. For example, bounds top -20 and bottom 0 put the baseline at y+10.
		canvas.drawText(txt, x - bounds.exactCenterX(), y - bounds.exactCenterY(), paint);
	}

	/**
	 * Flood gambar dengan warna saat ini
	 */
	public final void fill() {
		// clear() gives a fresh mutable bitmap of the same size, which the paint colour then
		// covers completely.
		this.clear();
		bitmap.eraseColor(paint.getColor());
	}

	/**
	 * Mengisi Lingkaran dengan warna saat ini
	 * 
	 * @param x
	 *            Lokasi x
	 * @param y
	 *            Lokasi y
	 * @param width
	 *            Lebar/width
	 * @param height
	 *            Tinggi/height
	 */
	public final void fillOval(int x, int y, int width, int height) {
		RectF oval = new RectF(x, y, x + width, y + height);

		this.preparedraw();
		Canvas canvas = new Canvas(bitmap);
		paint.setStyle(Paint.Style.FILL);
		canvas.drawOval(oval, paint);
	}

	/**
	 * Mengisi Segibanyak dengan warna saat ini
	 * 
	 * @param xPoints
	 *            Array titik-titik x
	 * @param yPoints
	 *            Array titik-titik y
	 * @param nPoints
	 *            Banyaknya titik
	 */
	public final void fillPolygon(int[] xPoints, int[] yPoints, int nPoints) {
		this.preparedraw();
		Canvas canvas = new Canvas(bitmap);
		paint.setStyle(Paint.Style.FILL);
		Path path = new Path();
		path.moveTo(xPoints[0], yPoints[0]);
		for (int i = 1; i < nPoints; i++) {
			if (i < xPoints.length && i < yPoints.length) {
				path.lineTo(xPoints[i], yPoints[i]);
			}
		}
		path.lineTo(xPoints[0], yPoints[0]);
		canvas.drawPath(path, paint);
	}

	/**
	 * Mengisi Persegi dengan warna saat ini
	 * 
	 * @param x
	 *            Lokasi x
	 * @param y
	 *            Lokasi y
	 * @param width
	 *            Lebar/width
	 * @param height
	 *            Tinggi/height
	 */
	public final void fillRect(int x, int y, int width, int height) {
		this.preparedraw();
		RectF r = new RectF(x, y, x + width, y + height);
		Canvas canvas = new Canvas(bitmap);
		paint.setStyle(Paint.Style.FILL);
		canvas.drawRect(r, paint);
	}

	/**
	 * Mendapatkan Bitmap android.graphics
	 * 
	 * @return Bitmap
	 */
	public Bitmap getBitmap() {
		return bitmap;
	}

	/**
	 * Mendapatkan warna ditiap titik
	 * 
	 * @param x
	 *            Titik x
	 * @param y
	 *            Titik y
	 * @return Color
	 */
	public final Color getColorAt(int x, int y) {
		int pixel = bitmap.getPixel(x, y);
		Color c = new Color(android.graphics.Color.red(pixel), android.graphics.Color.green(pixel),
				android.graphics.Color.blue(pixel));
		// Only a bitmap with alpha contributes alpha. Otherwise the Color keeps its default alpha.
		if (bitmap.hasAlpha()) {
			c.setAlpha(android.graphics.Color.alpha(pixel));
		}
		return c;
	}

	/**
	 * Mendapatkan Object Font dari Greenfoot Sendiri
	 * 
	 * @return Font dari Greenfoot
	 */
	public final Font getFont() {
		Font f = new Font();
		if (paint != null) {
			// The Font shares this Paint object, so changes made through the Font also affect this
			// image.
			f.paint = paint;
			f.setTextSize(paint.getTextSize());
		}
		return f;
	}

	/**
	 * Mengetahui Tinggi/Height
	 * 
	 * @return Height
	 */
	public int getHeight() {
		return getBitmap().getHeight();
	}

	/**
	 * Mendapatkan Pain android.graphics Cocok jika menggunakan Font Custom
	 * 
	 * @return Paint
	 */
	public final Paint getPaint() {
		return paint;
	}

	public int getRotation() {
		return rotation;
	}

	/**
	 * Skala X saat ini
	 * 
	 * @return ScaleX
	 */
	public final float getScaleX() {
		return imgScaleX;
	}

	/**
	 * Skala Y saat ini
	 * 
	 * @return ScaleY
	 */
	public final float getScaleY() {
		return imgScaleY;
	}

	/**
	 * Mengetahui Lebar/Width
	 * 
	 * @return Lebar/width
	 */
	public int getWidth() {
		return getBitmap().getWidth();
	}

	/**
	 * Membalikkan gambar secara horizontal
	 */
	public final void mirrorHorizontally() {
		this.preparedraw();
		Matrix matrix = new Matrix();
		// The flip is about x=0, and createBitmap shifts the result back into the same bounds. A
		// new bitmap replaces the old one.
		matrix.preScale(-1, 1);
		bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, false);
	}

	/**
	 * Membalikkan gambar secara vertikal
	 */
	public final void mirrorVertically() {
		this.preparedraw();
		Matrix matrix = new Matrix();
		matrix.preScale(1, -1);
		bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, false);
	}

	/**
	 * Merestore Skala
	 */
	public final void resetScale() {
		imgScaleX = 1;
		imgScaleY = 1;
	}

	/**
	 * Mengatur Lebar/Width dan Tinggi/Height Gambar dengan meregangkan gambar
	 * yang sudah dideklarasi
	 * 
	 * @param width
	 *            Lebar Baru
	 * @param height
	 *            Tinggi Baru
	 */
	public final void scale(int width, int height) {
		this.preparedraw();

		// The factors are relative to the current size: a width of 100 scaled to 200 gives 2.0.
		imgScaleX = (width * 1.0f) / bitmap.getWidth();
		imgScaleY = (height * 1.0f) / bitmap.getHeight();

		bitmap = Bitmap.createScaledBitmap(bitmap, width, height, true);
	}

	/**
	 * Menjadikan Bitmap G2D dengan canvas dari Bitmap android.graphics
	 * 
	 * @param bmp
	 *            Bitmap
	 */
	public final void setBitmap(Bitmap bmp) {
		if (bmp == null) {
			bitmap = null;
		} else {
			// The copy is always mutable and independent of the caller's bitmap and the cache.
			bitmap = bmp.copy(bmp.getConfig(), true);
		}
	}

	/**
	 * Mengubah warna gambar saat ini
	 * 
	 * @param c
	 *            Warna
	 */
	public void setColor(Color c) {
		MainColor = c;
		paint.setColor(c.getAndColor());
	}

	/**
	 * Mengubah warna di lokasi x,y
	 * 
	 * @param x
	 *            Lokasi x
	 * @param y
	 *            Lokasi y
	 * @param color
	 *            Warna
	 */
	public final void setColorAt(int x, int y, Color color) {
		this.preparedraw();
		bitmap.setPixel(x, y, color.getAndColor());
	}

	/**
	 * Mengubah Font yang digunakan
	 * 
	 * @param f
	 *            Font dari Greenfoot
	 */
	public final void setFont(Font f) {
		if (paint != null) {
			paint.setStyle(Paint.Style.STROKE);
			// The current colour is written into the font's paint before all of its settings are
			// copied, so the colour survives the font change. This also changes the Font that was
			// passed in.
			f.paint.setColor(paint.getColor());
			paint.set(f.paint);
		}
	}

	/**
	 * Mengganti/menambahkan Paint dari GreenfootImage
	 * 
	 * @param p
	 *            Paint Baru
	 */
	public final void setPaint(Paint p) {
		paint = p;
	}

	/**
	 * Mengubah opasitas gambar secara total
	 * 
	 * @param curTr
	 *            Opasitas (0-255) dimana 0=transparan 255 = Solid
	 */
	public final void setTransparency(int curTr) {
		this.preparedraw();
		Canvas canvas = new Canvas(bitmap);
		// DST_IN keeps each pixel's colour and multiplies its alpha by curTr/255, so 128 roughly
		// halves it and repeated calls compound. Only the low 8 bits count: 300 acts as 44.
		canvas.drawColor((curTr & 0xff) << 24, PorterDuff.Mode.DST_IN);
	}

}
