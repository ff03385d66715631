/*
 * Draws the image as a circle: the drawable is turned into a bitmap, scaled and centred to cover
 * the view, then painted through a clamped shader. The circle is inscribed in the view. The Paint
 * and Matrix fields are reused on every draw.
 */
package com.quarefen.android.common.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 圆形图片：图片居中裁剪后画在内切圆中。
 */
public class CircleImageView extends ImageView {

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Matrix matrix = new Matrix();

	public CircleImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int w = getWidth(), h = getHeight();
		Bitmap b = toBitmap(getDrawable(), w, h);
		// Nothing is drawn when there is no drawable or the view has not been laid out yet (width
		// or height zero).
		if (b == null) {
			return;
		}
		// Taking the larger ratio makes the bitmap cover both sides. For example, a 200x100 view
		// with a 100x100 bitmap gives scale max(2, 1) = 2, so the bitmap becomes 200x200 and is
		// shifted by (0, -50) to centre it.
		float scale = Math.max((float) w / b.getWidth(), (float) h / b.getHeight());
		matrix.setScale(scale, scale);
		matrix.postTranslate((w - b.getWidth() * scale) / 2, (h - b.getHeight() * scale) / 2);
		BitmapShader shader = new BitmapShader(b, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
		shader.setLocalMatrix(matrix);
		paint.setShader(shader);
		// The radius is half the shorter side, so in the 200x100 example the circle has radius 50
		// and is centred at (100, 50).
		canvas.drawCircle(w / 2f, h / 2f, Math.min(w, h) / 2f, paint);
	}

	private static Bitmap toBitmap(Drawable d, int w, int h) {
		if (d == null || w <= 0 || h <= 0) {
			return null;
		}
		if (d instanceof BitmapDrawable) {
			return ((BitmapDrawable) d).getBitmap();
		}
		// Drawables that report no intrinsic size (zero or below) are rendered at the view's size
		// instead; a new bitmap is allocated on each call for non-bitmap drawables.
		int bw = d.getIntrinsicWidth() > 0 ? d.getIntrinsicWidth() : w;
		int bh = d.getIntrinsicHeight() > 0 ? d.getIntrinsicHeight() : h;
		Bitmap b = Bitmap.createBitmap(bw, bh, Bitmap.Config.ARGB_8888);
		d.setBounds(0, 0, bw, bh);
		d.draw(new Canvas(b));
		return b;
	}
}
