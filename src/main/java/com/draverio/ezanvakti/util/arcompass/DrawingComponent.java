/*
 * Contract for compass drawing items that add vertices to a shared collection, prepare, then draw
 * onto a Canvas.
 */
package com.draverio.ezanvakti.util.arcompass;

import android.graphics.Canvas;
import android.graphics.Paint;

import java.util.Collection;

public interface DrawingComponent
{
    void addTo(Collection<Vector3> vertices);
    void draw(Canvas canvas, float drawRadius, float textRotation, int xRange, int yRange, Paint drawPaint, Paint textPaint);
    void prepareDraw();
}
