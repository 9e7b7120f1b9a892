// Replacement for the colour picker library's ColorPickerPanelView: a view (usable from layout
// XML) that shows its colour over a checkerboard, so that transparency shows, inside a border.
package net.margaritov.preference.colorpicker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class ColorPickerPanelView extends View {
	private int color = Color.BLACK;
	private final Paint paint = new Paint();

	public ColorPickerPanelView(Context context) {
		super(context);
	}

	public ColorPickerPanelView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setColor(int color) {
		this.color = color;
		invalidate();
	}

	public int getColor() {
		return color;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int w = getWidth(), h = getHeight(), cell = Math.max(4, h / 4);
		canvas.drawColor(Color.GRAY);
		for (int x = 1; x < w - 1; x += cell)
			for (int y = 1; y < h - 1; y += cell) {
				paint.setColor(((x + y) / cell) % 2 == 0 ? Color.WHITE : Color.LTGRAY);
				canvas.drawRect(x, y, Math.min(x + cell, w - 1), Math.min(y + cell, h - 1), paint);
			}
		paint.setColor(color);
		canvas.drawRect(1, 1, w - 1, h - 1, paint);
	}
}
