/*
 * Draws a compass: a direction dial stretched over the whole view and turned by north, then a
 * needle turned by north plus bearing and scaled to fit while keeping its proportions. setNorth
 * and setAci store an angle and call invalidate, so the next onDraw repaints with it.
 */
package com.draverio.ezanvakti.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import com.turkuazsoftware.ezanalarm.R;

@SuppressLint("DrawAllocation")
public class CompassView extends View {

	private Paint paint;
	/**
	 * The starting rotation, in degrees as canvas.rotate takes it.
	 */
	private float north = (float) -Math.toDegrees(Math.PI / 6);
	private boolean isDrawing = false;
	float bearing = 0;
	float declination = 0;
	float aci = 0;
	
	/**
	 * Both bitmaps are decoded once per view, when the field initializers run right after the
	 * super constructor, so getResources is already available.
	 */
	private Bitmap bg = BitmapFactory.decodeResource(getResources(), R.drawable.yonler);
	private Bitmap igne = BitmapFactory.decodeResource(getResources(), R.drawable.pusulaigne);

	public CompassView(Context context, AttributeSet attrs) {
		super(context, attrs);

		

	}

	@Override
	protected void onDraw(Canvas canvas) {

		paint = new Paint();
		canvas.drawColor(Color.TRANSPARENT);
		paint.setAntiAlias(true);
		paint.setColor(Color.BLACK);
		paint.setStyle(Paint.Style.FILL);

		drawbg(canvas);
		
	}

	private void drawbg(Canvas canvas) {
		if (isDrawing) {
			Log.v("isReturn", "true");
		} else {
			isDrawing = true;

			int w = getWidth()  ;
			int h = getHeight() ;
			int cx = w / 2;
			int cy = h / 2;

			// Each bitmap is drawn between save and restore, so its translate and rotate don't
			// carry over to the next drawing.
			canvas.save();
			canvas.translate(cx, cy);
			canvas.rotate((north % 360));
			canvas.drawBitmap(bg,
					new Rect(0, 0, bg.getWidth(), bg.getHeight()), // source rect
					new Rect(-w/2, -h/2, w/2, h/2), // destination rect
					paint);
			canvas.restore();
			
			canvas.save();
			canvas.translate(cx, cy);
			canvas.rotate((north + bearing)  % 360);
			float maxwidth = igne.getWidth();
			float maxheight = igne.getHeight();
			// Fit factor for the needle: e.g. a 400x300 view and a 100x200 needle give min(4, 1.5)
			// = 1.5, so the needle is drawn 150x300, centred on the rotated origin.
			float ratio = Math.min(w/maxwidth, h/maxheight);
			
			int width = (int) (igne.getWidth() * ratio);
			int height =(int) (igne.getHeight() * ratio);
			
			
			canvas.drawBitmap(igne,
					new Rect(0, 0, igne.getWidth(), igne.getHeight()), // source rect
					new Rect(-width/2, -height/2, width/2, height/2), // destination rect
					paint);
			canvas.restore();
			
			
			isDrawing = false;
		}
	}

	public void setNorth(float north) {
		this.north = north;
		invalidate();
	}
	public void setAci(float a)
	{
		bearing = a;
		invalidate();
	}

	

}
