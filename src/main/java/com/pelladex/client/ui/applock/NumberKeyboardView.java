package com.pelladex.client.ui.applock;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.pelladex.client.R;

/**
 * Digit keyboard of the PIN screen: keys 0 to 9 and a backspace key. Each tap is passed to the
 * listener; the view keeps no input of its own.
 */
public class NumberKeyboardView extends LinearLayout implements View.OnClickListener {

    /**
     * Index i holds the key for digit i.
     */
    private final View[] mValueKeys = new View[10];
    private View mBackspaceKey;
    private OnKeyClickListener mListener;

    public NumberKeyboardView(Context context) {
        super(context);
        init(context);
    }

    public NumberKeyboardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        setOrientation(VERTICAL);

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.view_number_keyboard, this, true);

        mValueKeys[0] = findViewById(R.id.button_key_0);
        mValueKeys[1] = findViewById(R.id.button_key_1);
        mValueKeys[2] = findViewById(R.id.button_key_2);
        mValueKeys[3] = findViewById(R.id.button_key_3);
        mValueKeys[4] = findViewById(R.id.button_key_4);
        mValueKeys[5] = findViewById(R.id.button_key_5);
        mValueKeys[6] = findViewById(R.id.button_key_6);
        mValueKeys[7] = findViewById(R.id.button_key_7);
        mValueKeys[8] = findViewById(R.id.button_key_8);
        mValueKeys[9] = findViewById(R.id.button_key_9);
        for (View key : mValueKeys) {
            key.setOnClickListener(this);
        }
        mBackspaceKey = findViewById(R.id.button_key_backspace);
        mBackspaceKey.setOnClickListener(this);
    }

    public void setOnKeyClickListener(OnKeyClickListener listener) {
        mListener = listener;
    }

    @Override
    public void onClick(View view) {
        if (mListener == null) {
            return;
        }

        if (view == mBackspaceKey) {
            mListener.onBackspaceKeyClick();
            return;
        }

        for (int i = 0; i < mValueKeys.length; i++) {
            if (mValueKeys[i] == view) {
                // The digit is the key's index, so button_key_7 gives "7".
                mListener.onValueKeyClick(String.valueOf(i));
                break;
            }
        }
    }

    public interface OnKeyClickListener {
        /**
         * Called when a digit key is tapped.
         *
         * @param value The digit as a string, "0" to "9".
         */
        void onValueKeyClick(String value);

        void onBackspaceKeyClick();
    }
}
