/*
 * A score picker made of ten buttons standing for scores 1 to 10. It inflates its layout into
 * itself and handles every button's clicks. It keeps one chosen score, shows it as the only
 * selected button and reports each change to an optional listener. It wraps the score into the
 * saved view state so the choice survives recreation.
 */
package com.pelladex.client.ui.feedback;

import android.content.Context;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.ColorInt;

import com.pelladex.client.R;

public class NpsView extends RelativeLayout implements View.OnClickListener {
    private static final String STATE_KEY_BASE = "base";
    private static final String STATE_KEY_SCORE = "score";

    /**
     * Index i holds the button for score i + 1, so every score-to-button lookup subtracts one.
     */
    private final NpsButton[] mButtons = new NpsButton[10];
    /**
     * 0 means nothing chosen yet, and getScore returns 0 until a click or setScore; valid scores
     * are 1 to 10.
     */
    private int mScore = 0;
    private OnScoreChangeListener mListener;

    public NpsView(Context context) {
        super(context);
        init(context);
    }

    public NpsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Passing attachToRoot true makes the layout's views children of this view, which the
        // findViewById calls below depend on.
        inflater.inflate(R.layout.view_nps, this, true);

        mButtons[0] = findViewById(R.id.button_score_1);
        mButtons[1] = findViewById(R.id.button_score_2);
        mButtons[2] = findViewById(R.id.button_score_3);
        mButtons[3] = findViewById(R.id.button_score_4);
        mButtons[4] = findViewById(R.id.button_score_5);
        mButtons[5] = findViewById(R.id.button_score_6);
        mButtons[6] = findViewById(R.id.button_score_7);
        mButtons[7] = findViewById(R.id.button_score_8);
        mButtons[8] = findViewById(R.id.button_score_9);
        mButtons[9] = findViewById(R.id.button_score_10);
        for (NpsButton button : mButtons) {
            button.setOnClickListener(this);
        }
    }

    public void setOnScoreChangeListener(OnScoreChangeListener listener) {
        mListener = listener;
    }

    public int getScore() {
        return mScore;
    }

    /**
     * Out-of-range values such as 0 or 11 throw; a valid value also notifies the listener, just
     * like a click does.
     */
    public void setScore(int score) {
        if ((score >= 1) && (score <= 10)) {
            mScore = score;
            updateScore();
        } else {
            throw new IllegalArgumentException("Invalid score: " + score);
        }
    }

    public void setColor(@ColorInt int color) {
        for (NpsButton npsButton : mButtons) {
            npsButton.setColor(color);
        }
    }

    @Override
    protected Parcelable onSaveInstanceState() {
        Parcelable superState = super.onSaveInstanceState();

        // The parent state and the score go into one Bundle; onRestoreInstanceState unpacks the
        // same two keys.
        Bundle bundle = new Bundle();
        bundle.putParcelable(STATE_KEY_BASE, superState);
        bundle.putInt(STATE_KEY_SCORE, mScore);

        return bundle;
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        Parcelable superState = state;
        // Only a Bundle carries a score; any other state passes to the parent unchanged and mScore
        // stays as it was.
        if (state instanceof Bundle) {
            Bundle bundle = (Bundle) state;
            superState = bundle.getParcelable(STATE_KEY_BASE);
            mScore = bundle.getInt(STATE_KEY_SCORE);
        }
        super.onRestoreInstanceState(superState);
        // updateScore indexes mButtons[mScore - 1], so a saved 0 (no choice yet) would index -1;
        // the range check skips that case.
        if (mScore >= 1 && mScore <= 10) {
            updateScore();
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        // The clicked view is matched by id, e.g. the third button (index 2) gives score 3.
        for (int i = 0; i < mButtons.length; i++) {
            if (mButtons[i].getId() == id) {
                mScore = i + 1;
                break;
            }
        }
        updateScore();
    }

    /**
     * All buttons are cleared first so exactly one stays selected, and the listener hears about
     * every update, including one caused by a restore.
     */
    private void updateScore() {
        for (NpsButton npsButton : mButtons) {
            npsButton.setSelected(false);
        }
        mButtons[mScore - 1].setSelected(true);

        if (mListener != null) {
            mListener.onScoreChange(mScore);
        }
    }

    public interface OnScoreChangeListener {
        /**
         * Called when the user selected a new score.
         *
         * @param score The new score (number between 1 and 10).
         */
        void onScoreChange(int score);
    }
}
