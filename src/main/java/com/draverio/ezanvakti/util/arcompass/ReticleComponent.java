/*
 * A drawing component with no points to transform and nothing to prepare; its draw method strokes
 * a white circle centred on the drawing area.
 */
package com.draverio.ezanvakti.util.arcompass;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import java.util.Collection;

public class ReticleComponent implements DrawingComponent
{

    @Override
    public void addTo(Collection<Vector3> transformationCollection)
    {
    }

    @Override
    public void prepareDraw()
    {
    }

    @Override
    public void draw(Canvas canvas, float drawRadius,
            float textRotation, int xRange, int yRange,
            Paint drawPaint,
            Paint textPaint)
    {
        // draw reticle
        drawPaint.setStrokeWidth(4f);
        drawPaint.setStyle(Paint.Style.STROKE);
        drawPaint.setColor(Color.WHITE);
        // The radius is 0.35 of drawRadius, with a stroke width of 4; for example, 400 gives 140.
        canvas.drawCircle(0.5f*xRange, 0.5f*yRange, 0.35f*drawRadius, drawPaint);
    }

}
