/*
 * Draws three stroked lines that change shape with the offset. The middle bar stays fixed, and the
 * two outer lines move: their left ends slide onto the centre line while their right ends swing
 * left to become arrow heads. setOffset and the two show methods store the offset and redraw.
 * Colour, alpha and colour filter all go to the one shared Paint. The intrinsic size of 24 dp and
 * the stroke of 2 dp are fixed at construction.
 */
package com.fenrilia.entomologas.widgets;

import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;

/**
 * The home indicator: three bars at offset 0, an arrow pointing left at offset 1, and the bars
 * turning into the arrow in between.
 */
public class NavigationToggle extends Drawable {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int size;
    private float offset;

    /**
     * The size and stroke scale with the density, so density 3 gives a 72 px square and a 6 px
     * stroke.
     */
    public NavigationToggle(Resources resources) {
        float density = resources.getDisplayMetrics().density;
        size = Math.round(24 * density);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(2 * density);
        paint.setStrokeCap(Paint.Cap.ROUND);
    }

    public void setColor(int color) {
        paint.setColor(color);
        invalidateSelf();
    }

    /**
     * The offset is not range-checked, so values outside 0 to 1 extend the lines beyond both
     * shapes.
     */
    public void setOffset(float offset) {
        this.offset = offset;
        invalidateSelf();
    }

    public void showMenuIcon() {
        setOffset(0f);
    }

    public void showBackArrow() {
        setOffset(1f);
    }

    @Override
    public void draw(Canvas canvas) {
        // Laid out on a 24 unit square: bars 16 units wide and 6 apart, arrow heads 7 units long
        float unit = Math.min(getBounds().width(), getBounds().height()) / 24f;
        float centerX = getBounds().exactCenterX();
        float centerY = getBounds().exactCenterY();
        float left = centerX - 8 * unit;
        float right = centerX + 8 * unit;
        canvas.drawLine(left, centerY, right, centerY, paint);
        // Side -1 draws the upper line and +1 the lower one, since canvas y grows downward.
        for (int side = -1; side <= 1; side += 2) {
            // At offset 0.5 with unit 1, the start is 3 units off the centre line. The end is at
            // centerX + 3.5, halfway between right and left + 7, and 6.5 units off the centre
            // line.
            float startY = centerY + side * 6 * unit * (1 - offset);
            float endX = right + (left + 7 * unit - right) * offset;
            float endY = centerY + side * (6 * unit + unit * offset);
            canvas.drawLine(left, startY, endX, endY, paint);
        }
    }

    @Override
    public int getIntrinsicWidth() {
        return size;
    }

    @Override
    public int getIntrinsicHeight() {
        return size;
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        // Reported as translucent because the thin antialiased lines leave most of the bounds
        // uncovered.
        return PixelFormat.TRANSLUCENT;
    }
}
