package com.pelladex.client.ui.gallery;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.ViewParent;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * Image view of the image viewer that can be zoomed with two fingers and moved while zoomed. At
 * scale 1 it shows the image centered to fit; a tap is passed on as a click.
 */
public class ScalableImageView extends AppCompatImageView {

    private static final float MIN_SCALE = 1.0f;
    private static final float MAX_SCALE = 5.0f;

    private Matrix mMatrix;
    private float mScale = MIN_SCALE;

    private ScaleGestureDetector mScaleGestureDetector;
    private GestureDetector mGestureDetector;

    public ScalableImageView(Context context) {
        super(context);
        init(context);
    }

    public ScalableImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        mMatrix = new Matrix();
        setScaleType(ScaleType.FIT_CENTER);

        mScaleGestureDetector = new ScaleGestureDetector(context,
                new ScaleGestureDetector.SimpleOnScaleGestureListener() {
                    @Override
                    public boolean onScale(ScaleGestureDetector detector) {
                        scale(detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
                        return true;
                    }
                });

        mGestureDetector = new GestureDetector(context,
                new GestureDetector.SimpleOnGestureListener() {
                    @Override
                    public boolean onSingleTapConfirmed(MotionEvent e) {
                        return performClick();
                    }

                    @Override
                    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
                            float distanceY) {
                        if (mScale > MIN_SCALE) {
                            mMatrix.postTranslate(-distanceX, -distanceY);
                            applyMatrix();
                        }
                        return true;
                    }
                });
    }

    /**
     * A new image starts unzoomed. This is also called by the super constructor, before init.
     */
    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        resetScale();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        resetScale();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        mScaleGestureDetector.onTouchEvent(event);
        mGestureDetector.onTouchEvent(event);

        // While zoomed, moves belong to the image and not to a parent pager.
        ViewParent parent = getParent();
        if (parent != null) {
            parent.requestDisallowInterceptTouchEvent(mScale > MIN_SCALE);
        }
        return true;
    }

    private void resetScale() {
        if (mMatrix == null) {
            return;
        }
        mScale = MIN_SCALE;
        setScaleType(ScaleType.FIT_CENTER);
    }

    private void scale(float factor, float focusX, float focusY) {
        if (getDrawable() == null) {
            return;
        }

        // Zooming starts from the fitted image, which the view has computed for FIT_CENTER.
        if (getScaleType() != ScaleType.MATRIX) {
            mMatrix.set(getImageMatrix());
            setScaleType(ScaleType.MATRIX);
        }

        float newScale = Math.max(MIN_SCALE, Math.min(mScale * factor, MAX_SCALE));
        if (newScale == MIN_SCALE) {
            resetScale();
            return;
        }

        mMatrix.postScale(newScale / mScale, newScale / mScale, focusX, focusY);
        mScale = newScale;
        applyMatrix();
    }

    /**
     * Keeps the image on screen: centered on an axis where it is smaller than the view, otherwise
     * without a gap at either edge.
     */
    private void applyMatrix() {
        Drawable drawable = getDrawable();
        if (drawable == null) {
            return;
        }

        RectF rect = new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        mMatrix.mapRect(rect);

        mMatrix.postTranslate(getCorrection(rect.left, rect.right, getWidth()),
                getCorrection(rect.top, rect.bottom, getHeight()));
        setImageMatrix(mMatrix);
    }

    private static float getCorrection(float start, float end, float viewSize) {
        float size = end - start;
        if (size <= viewSize) {
            return (viewSize - size) / 2 - start;
        } else if (start > 0) {
            return -start;
        } else if (end < viewSize) {
            return viewSize - end;
        }
        return 0;
    }
}
