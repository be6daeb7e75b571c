/*
 * Draws a circle centered in its bounds with text in the middle: an outlined circle with colored
 * text when not selected, and a filled circle with white text when selected. mColor feeds three of
 * the four paints, and setColor, setText and setSelected each update a field and invalidate so
 * that onDraw repaints. Circle and text size follow the smaller of width and height. Color, text
 * and selection are kept across recreation by wrapping the base View state in a Bundle.
 */
package com.pelladex.client.ui.feedback;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.View;

import com.pelladex.client.R;

/**
 * Implements a custom NPS button, which can either be a empty circle with a text in
 * it, or a filled circle with a text in white.
 */
public class NpsButton extends View {

    // state stuff
    private static final String STATE_KEY_BASE = "base";
    private static final String STATE_KEY_COLOR = "color";
    private static final String STATE_KEY_TEXT = "text";
    private static final String STATE_KEY_SELECTED = "selected";

    // color used for drawing
    private int mColor;
    // the text displayed in the button
    private CharSequence mText;
    // whether the button is selected or not
    private boolean mSelected;

    // paints for text & background
    private Paint mBgPaint;
    private Paint mSelBgPaint;
    private Paint mTextPaint;
    private Paint mSelTextPaint;

    public NpsButton(Context context) {
        super(context);
        init();
    }

    public NpsButton(Context context, AttributeSet attrs) {
        super(context, attrs);

        // decorate with default values
        TypedArray values = context.obtainStyledAttributes(attrs, R.styleable.NpsButton);
        int defaultColor = context.getResources().getColor(R.color.app_color_accent);
        // Attributes are read from the NpsButton styleable by index; color falls back to the app
        // accent color and selection to false, while text has no default.
        mColor = values.getColor(2, defaultColor);
        mText = values.getText(1);
        mSelected = values.getBoolean(0, false);
        values.recycle();

        init();
    }

    /**
     * The paints are created once and reused on every draw; later only their color, stroke width
     * and text size change.
     */
    private void init() {
        // init not selected paint
        mBgPaint = new Paint();
        mBgPaint.setStyle(Paint.Style.STROKE);
        mBgPaint.setColor(mColor);

        // init selected paint
        mSelBgPaint = new Paint();
        mSelBgPaint.setStyle(Paint.Style.FILL);
        mSelBgPaint.setColor(mColor);

        // init not selected text paint
        mTextPaint = new Paint();
        mTextPaint.setStyle(Paint.Style.FILL);
        mTextPaint.setColor(mColor);
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        mTextPaint.setTypeface(Typeface.DEFAULT_BOLD);

        // init selected text paint
        mSelTextPaint = new Paint();
        mSelTextPaint.setStyle(Paint.Style.FILL);
        mSelTextPaint.setColor(Color.WHITE);
        mSelTextPaint.setTextAlign(Paint.Align.CENTER);
        mSelTextPaint.setTypeface(Typeface.DEFAULT_BOLD);
    }

    /**
     * Copies mColor into the three paints that follow it; the selected text paint stays white to
     * contrast with the filled circle.
     */
    private void reinit() {
        mBgPaint.setColor(mColor);
        mSelBgPaint.setColor(mColor);
        mTextPaint.setColor(mColor);
    }

    public void setColor(int color) {
        // init properties
        mColor = color;

        // re-init paints
        reinit();

        // refresh view
        invalidate();
    }

    public void setText(CharSequence text) {
        // init properties
        mText = text;

        // refresh view
        invalidate();
    }

    @Override
    public void setSelected(boolean selected) {
        // Stores the flag that onDraw reads; this override does not update the base View selected
        // state.
        mSelected = selected;

        // refresh view
        invalidate();
    }

    @Override
    protected Parcelable onSaveInstanceState() {
        // Android saves view state only for views that have an id, so these values survive only
        // then.
        Parcelable superState = super.onSaveInstanceState();

        Bundle state = new Bundle();
        state.putParcelable(STATE_KEY_BASE, superState);
        state.putInt(STATE_KEY_COLOR, mColor);
        state.putCharSequence(STATE_KEY_TEXT, mText);
        state.putBoolean(STATE_KEY_SELECTED, mSelected);

        return state;
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        Parcelable newState = state;

        // check state base class instance
        if (state instanceof Bundle) {
            Bundle savedState = (Bundle) state;

            newState = savedState.getParcelable(STATE_KEY_BASE);
            mColor = savedState.getInt(STATE_KEY_COLOR);
            mText = savedState.getCharSequence(STATE_KEY_TEXT);
            mSelected = savedState.getBoolean(STATE_KEY_SELECTED);
        }

        super.onRestoreInstanceState(newState);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // draw button
        if (mSelected) {
            drawSelected(canvas);
        } else {
            drawNotSelected(canvas);
        }
    }

    private void drawSelected(Canvas canvas) {
        int width = getWidth();
        int height = getHeight();
        // Example: a 120 by 90 view gives smallerValue 90, center (60, 45), a filled radius of 45
        // and a text size of 30.
        int smallerValue = Math.min(width, height);
        int centerW = width / 2;
        int centerH = height / 2;

        // draw circle with background color
        canvas.drawCircle(centerW, centerH, smallerValue / 2, mSelBgPaint);

        // draw text
        int textSize = smallerValue / 3;
        mSelTextPaint.setTextSize(textSize);
        // Ascent is negative, so subtracting half of descent plus ascent moves the baseline down
        // to center the glyphs; with ascent -28 and descent 7 the baseline is 45 + 10.5, truncated
        // to 55.
        int textY = (int) (centerH - ((mSelTextPaint.descent() + mSelTextPaint.ascent()) / 2));
        canvas.drawText(mText.toString(), centerW, textY, mSelTextPaint);
    }

    private void drawNotSelected(Canvas canvas) {
        int width = getWidth();
        int height = getHeight();
        int smallerValue = Math.min(width, height);
        int centerW = width / 2;
        int centerH = height / 2;

        // draw circle in accent color
        float strokeWidth = smallerValue / 15.0f;
        mBgPaint.setStrokeWidth(strokeWidth);
        // The radius shrinks by half the stroke because a stroke is centered on the path; with
        // side 90 the stroke is 6 and the radius 42, so the outer edge still ends at 45.
        canvas.drawCircle(centerW, centerH, (int) (smallerValue / 2.0f - strokeWidth / 2), mBgPaint);

        // draw text
        int textSize = smallerValue / 3;
        mTextPaint.setTextSize(textSize);
        int textY = (int) (centerH - ((mTextPaint.descent() + mTextPaint.ascent()) / 2));
        canvas.drawText(mText.toString(), centerW, textY, mTextPaint);
    }
}
