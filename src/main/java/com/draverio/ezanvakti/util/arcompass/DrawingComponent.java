package com.draverio.ezanvakti.util.arcompass;

import android.graphics.Canvas;
import android.graphics.Paint;

import java.util.Collection;

public interface DrawingComponent
{
    void addTo(Collection<Vector3> vertices);
    void draw(Canvas canvas, float centerX, float centerY, int squareSize, int maxRange, Paint fillPaint, Paint outlinePaint);
    void prepareDraw();
}
