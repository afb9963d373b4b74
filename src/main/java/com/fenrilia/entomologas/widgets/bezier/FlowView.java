package com.fenrilia.entomologas.widgets.bezier;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;

import com.fenrilia.entomologas.R;
import com.fenrilia.entomologas.util.ScreenUtils;

/**
 * The menu panel's background. Its right edge is a Bezier curve that bulges out into the last
 * 25 dp of the panel as far as the drawer is open.
 */
public class FlowView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();
    private float fraction;

    public FlowView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(ContextCompat.getColor(context, R.color.drawer_panel));
    }

    public void setFraction(float fraction) {
        this.fraction = fraction;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float edge = getWidth() - ScreenUtils.dpToPx(25);
        path.reset();
        path.lineTo(edge, 0);
        // The control point lies twice as far out as the curve reaches at mid height
        path.quadTo(edge + 2 * ScreenUtils.dpToPx(25) * fraction, getHeight() / 2f, edge, getHeight());
        path.lineTo(0, getHeight());
        path.close();
        canvas.drawPath(path, paint);
    }
}
