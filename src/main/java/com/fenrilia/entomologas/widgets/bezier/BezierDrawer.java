/*
 * Lays out the content at full size and the panel at its measured width at the left. The panel
 * then moves by translationX, driven by one fraction from 0 (closed) to 1 (open). openDrawer and
 * closeDrawer animate that fraction over 300 ms from its current value. Each update goes through
 * setFraction, which also passes the fraction to the FlowView when one is set. The view expects at
 * least two children whose params are MarginLayoutParams.
 */
package com.fenrilia.entomologas.widgets.bezier;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * Holds the content (first child) and the menu panel (second child). The panel slides in from
 * the left; its right margin is added to the distance it travels.
 */
public class BezierDrawer extends ViewGroup {
    private final ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f).setDuration(300);
    private FlowView fluidView;
    private BezierMenuFragment menuFragment;
    private boolean opened;
    private float fraction;

    public BezierDrawer(Context context, AttributeSet attrs) {
        super(context, attrs);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                setFraction((float) animation.getAnimatedValue());
            }
        });
    }

    public void setFluidView(FlowView fluidView) {
        this.fluidView = fluidView;
    }

    public void setMenuFragment(BezierMenuFragment menuFragment) {
        this.menuFragment = menuFragment;
    }

    public boolean isOpened() {
        return opened;
    }

    public void openDrawer() {
        slideTo(true);
    }

    public void closeDrawer() {
        slideTo(false);
    }

    /**
     * The opened flag changes at once, before the slide ends. Cancelling and starting from the
     * current fraction lets a reversal in mid-slide continue from where the panel is.
     */
    private void slideTo(boolean open) {
        opened = open;
        animator.cancel();
        animator.setFloatValues(fraction, open ? 1f : 0f);
        animator.start();
    }

    private void setFraction(float fraction) {
        this.fraction = fraction;
        View panel = getChildAt(1);
        MarginLayoutParams params = (MarginLayoutParams) panel.getLayoutParams();
        // For example, width 280, right margin 20 and fraction 0.25 give a translation of -225. At
        // fraction 0 the panel sits 300 px left of its place.
        panel.setTranslationX(-(panel.getWidth() + params.rightMargin) * (1 - fraction));
        // A closed panel is hidden so it takes no touches
        panel.setVisibility(fraction > 0 ? VISIBLE : INVISIBLE);
        if (fluidView != null) {
            fluidView.setFraction(fraction);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        setMeasuredDimension(width, height);
        int exactHeight = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
        getChildAt(0).measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), exactHeight);
        View panel = getChildAt(1);
        // The panel's width comes from its own layout width against the drawer's spec, with no
        // padding. The content width and both heights are forced to the drawer's size.
        panel.measure(getChildMeasureSpec(widthMeasureSpec, 0, panel.getLayoutParams().width), exactHeight);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Both children are placed at the drawer's top-left, so only the translation moves the
        // panel.
        getChildAt(0).layout(0, 0, r - l, b - t);
        View panel = getChildAt(1);
        panel.layout(0, 0, panel.getMeasuredWidth(), b - t);
        // Reapplying the fraction after each layout recomputes the translation from the panel's
        // current width.
        setFraction(fraction);
    }

    @Override
    protected boolean checkLayoutParams(LayoutParams params) {
        // Rejecting other params makes addView convert them through generateLayoutParams, so the
        // cast in setFraction holds.
        return params instanceof MarginLayoutParams;
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        return new MarginLayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    }

    @Override
    protected LayoutParams generateLayoutParams(LayoutParams params) {
        return new MarginLayoutParams(params);
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new MarginLayoutParams(getContext(), attrs);
    }
}
