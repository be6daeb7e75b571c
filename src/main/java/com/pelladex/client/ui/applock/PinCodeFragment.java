/*
 * Collects a four-digit PIN from a number keyboard and, depending on the action passed in the
 * arguments, unlocks, turns on, turns off or changes the PIN through callbacks on the hosting
 * AppLockActivity. Key presses arrive through onValueKeyClick and onBackspaceKeyClick, which
 * dispatch on the action to per-action handlers. These handlers move mPos, append digits to mPin1
 * or mPin2 and put a masking star in one of four boxes. When a four-digit step is complete, a
 * check method compares against the PIN from the arguments or between the two buffers. It then
 * either reports success to the activity or shows an error and rewinds mPos. mPos and both buffers
 * are saved and restored, so entry can resume after recreation.
 */
package com.pelladex.client.ui.applock;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.pelladex.client.R;

/**
 * Must be attached to an AppLockActivity. The arguments must carry BUNDLE_KEY_ACTION as one of
 * unlock, activate_pin, deactivate_pin or change_pin. For the actions that verify, they must also
 * carry BUNDLE_KEY_PIN as the current PIN.
 */
public class PinCodeFragment extends Fragment implements NumberKeyboardView.OnKeyClickListener {

    public static final String BUNDLE_KEY_ACTION = "action";
    public static final String BUNDLE_KEY_PIN = "pin";

    private static final String STATE_PIN_POS = "pin_pos";
    private static final String STATE_PIN_1 = "pin_1";
    private static final String STATE_PIN_2 = "pin_2";

    private AppLockActivity mActivity;

    private TextView mTitleTextView;
    private EditText[] mPinEditTexts;
    private View mResetContainer;

    /**
     * Picks the step sequence: unlock and deactivate_pin take one four-digit step, activate_pin
     * takes two (choose, repeat) and change_pin takes three (old, new, repeat new).
     */
    private String mAction;
    /**
     * Compared with plain string equality, so it must be the digit string exactly as typed.
     */
    private String mPin;
    // Overall input position across all entry steps; each step takes 4 digits
    private int mPos = 0;
    /**
     * Holds the first step's digits. In change_pin it is emptied once the old PIN matches, so it
     * then holds the new PIN while mPin2 holds the repeat.
     */
    private String mPin1 = "";
    private String mPin2 = "";

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        try {
            mActivity = (AppLockActivity) context;
        } catch (ClassCastException ex) {
            // Rethrows with a message naming the required host class, so a wrong host fails at
            // attach time rather than on the first callback.
            throw new ClassCastException(context.toString() + " must implement " + AppLockActivity.class.getName());
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mAction = getArguments().getString(BUNDLE_KEY_ACTION);
            mPin = getArguments().getString(BUNDLE_KEY_PIN);
        }

        // Null on first creation, so the position starts at 0 and both buffers start empty.
        if (savedInstanceState != null) {
            mPos = savedInstanceState.getInt(STATE_PIN_POS, 0);
            mPin1 = savedInstanceState.getString(STATE_PIN_1, "");
            mPin2 = savedInstanceState.getString(STATE_PIN_2, "");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_pin_code, container, false);
        mTitleTextView = view.findViewById(R.id.view_title);
        mPinEditTexts = new EditText[4];
        mPinEditTexts[0] = view.findViewById(R.id.view_pin_pos_1);
        mPinEditTexts[1] = view.findViewById(R.id.view_pin_pos_2);
        mPinEditTexts[2] = view.findViewById(R.id.view_pin_pos_3);
        mPinEditTexts[3] = view.findViewById(R.id.view_pin_pos_4);

        mResetContainer = view.findViewById(R.id.container_reset_pin_code);
        if (mResetContainer != null) {
            // The reset link appears only for actions that ask for the existing PIN; activate_pin
            // has no PIN yet, so the link is hidden there.
            mResetContainer.setVisibility((mAction.equals("unlock") || mAction.equals(
                    "change_pin") || mAction.equals("deactivate_pin")) ?
                    View.VISIBLE : View.GONE);
        }

        TextView resetPinBtn = view.findViewById(R.id.button_reset_pin_code);
        if (resetPinBtn != null) {
            resetPinBtn.setOnClickListener(v -> mActivity.showPinCodeResetDialog());
        }

        NumberKeyboardView keyboardView = view.findViewById(R.id.view_keyboard);
        if (keyboardView != null) {
            keyboardView.setOnKeyClickListener(this);
        }

        // After recreation, mPos and both PIN buffers come from the saved state, and init sets the
        // title of the step they are at.
        init();
        return view;
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // Only the position and buffers are kept here; the title is rebuilt from mPos by init.
        outState.putInt(STATE_PIN_POS, mPos);
        outState.putString(STATE_PIN_1, mPin1);
        outState.putString(STATE_PIN_2, mPin2);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Drops the activity reference so the fragment does not hold on to a host it is no longer
        // attached to.
        mActivity = null;
    }

    private void init() {
        // The title follows from mPos alone. For example, change_pin restored at mPos 6 is not
        // below 4 but is below 8, so it shows the choose-new text.
        switch (mAction) {
            case "unlock":
                mTitleTextView.setText(R.string.app_lock_pin_text_enter);
                break;
            case "activate_pin":
                if (mPos < 4) {
                    mTitleTextView.setText(R.string.app_lock_pin_text_choose);
                } else {
                    mTitleTextView.setText(R.string.app_lock_pin_text_repeat);
                }
                break;
            case "deactivate_pin":
                mTitleTextView.setText(R.string.app_lock_pin_text_enter);
                break;
            case "change_pin":
                if (mPos < 4) {
                    mTitleTextView.setText(R.string.app_lock_pin_text_enter_old);
                } else if (mPos < 8) {
                    mTitleTextView.setText(R.string.app_lock_pin_text_choose_new);
                } else {
                    mTitleTextView.setText(R.string.app_lock_pin_text_repeat_new);
                }
                break;
        }
    }

    @Override
    public void onValueKeyClick(String value) {
        // A non-null action outside these four cases makes digit keys do nothing.
        switch (mAction) {
            case "unlock":
                handleCheckKeyClick(value);
                break;
            case "activate_pin":
                handleActivateKeyClick(value);
                break;
            case "deactivate_pin":
                handleDeactivateKeyClick(value);
                break;
            case "change_pin":
                handleChangeKeyClick(value);
                break;
        }
    }

    private void handleCheckKeyClick(String value) {
        // Once mPos reaches 4, checkPin runs. On success mPos stays at 4, so further digits fail
        // this test and are ignored.
        if (mPos <= 3) {
            mPinEditTexts[mPos].setText("*");
            mPin1 += value;
            mPos++;

            if (mPos == 4) {
                checkPin(mPin1);
            }
        }
    }

    private void handleActivateKeyClick(String value) {
        if (mPos <= 3) {
            mPinEditTexts[mPos].setText("*");
            mPin1 += value;
            mPos++;

            if (mPos == 4) {
                // The boxes are cleared for the repeat step, but mPin1 is kept for the comparison
                // in activatePin.
                mTitleTextView.setText(R.string.app_lock_pin_text_repeat);
                clearEditTexts();
            }
        } else if (mPos <= 7) {
            // The second step reuses the same four boxes at offset 4; for example, mPos 5 stars
            // box 1.
            mPinEditTexts[mPos - 4].setText("*");
            mPin2 += value;
            mPos++;

            if (mPos == 8) {
                activatePin(mPin1, mPin2);
            }
        }
    }
    
    private void handleChangeKeyClick(String value) {
        if (mPos <= 3) {
            mPinEditTexts[mPos].setText("*");
            mPin1 += value;
            mPos++;

            if (mPos == 4) {
                checkExistingPin(mPin1);
            }
        } else if (mPos <= 7) {
            mPinEditTexts[mPos - 4].setText("*");
            // The new PIN goes into mPin1, which checkExistingPin emptied, so its length always
            // equals mPos minus 4 here.
            mPin1 += value;
            mPos++;

            if (mPos == 8) {
                mTitleTextView.setText(R.string.app_lock_pin_text_repeat_new);
                clearEditTexts();
            }
        } else if (mPos <= 11) {
            // The third step reuses the boxes at offset 8 and fills mPin2 with the repeat of the
            // new PIN.
            mPinEditTexts[mPos - 8].setText("*");
            mPin2 += value;
            mPos++;

            if (mPos == 12) {
                changePin(mPin1, mPin2);
            }
        }
    }
    
    private void handleDeactivateKeyClick(String value) {
        if (mPos <= 3) {
            mPinEditTexts[mPos].setText("*");
            mPin1 += value;
            mPos++;

            if (mPos == 4) {
                deactivatePin(mPin1);
            }
        }
    }

    @Override
    public void onBackspaceKeyClick() {
        switch (mAction) {
            case "unlock":
                handleCheckBackKeyClick();
                break;
            case "activate_pin":
                handleActivateBackKeyClick();
                break;
            case "deactivate_pin":
                handleDeactivateBackKeyClick();
                break;
            case "change_pin":
                handleChangeBackKeyClick();
                break;
        }
    }
    
    private void handleCheckBackKeyClick() {
        // Rewinds one position within the current step. For example, mPos 2 with "57" becomes mPos
        // 1 with "5", and box 1 is cleared. At mPos 0 nothing is removed and box 0 is simply
        // cleared again. Once mPos has reached 4, backspace does nothing.
        if (mPos >= 0 && mPos < 4) {
            if (mPos > 0) {
                mPos--;
            }
            mPin1 = mPos > 0 ? mPin1.substring(0, mPos) : "";
            mPinEditTexts[mPos].setText("");
        }
    }

    private void handleActivateBackKeyClick() {
        if (mPos >= 0 && mPos < 4) {
            if (mPos > 0) {
                mPos--;
            }
            mPin1 = mPos > 0 ? mPin1.substring(0, mPos) : "";
            mPinEditTexts[mPos].setText("");
        } else if (mPos >= 4 && mPos < 8) {
            // At the start of step two (mPos 4), backspace stays at 4 and clears box 0. It never
            // returns to the first step, so a chosen PIN cannot be edited after its fourth digit.
            if (mPos > 4) {
                mPos--;
            }
            mPin2 = mPos > 4 ? mPin2.substring(0, mPos - 4) : "";
            mPinEditTexts[mPos - 4].setText("");
        }
    }

    private void handleChangeBackKeyClick() {
        if (mPos >= 0 && mPos < 4) {
            if (mPos > 0) {
                mPos--;
            }
            mPin1 = mPos > 0 ? mPin1.substring(0, mPos) : "";
            mPinEditTexts[mPos].setText("");
        } else if (mPos >= 4 && mPos < 8) {
            if (mPos > 4) {
                mPos--;
            }
            // Truncating by mPos minus 4 is correct only because mPin1 was emptied when this step
            // began.
            mPin1 = mPos > 4 ? mPin1.substring(0, mPos - 4) : "";
            mPinEditTexts[mPos - 4].setText("");
        } else if (mPos >= 8 && mPos < 12) {
            if (mPos > 8) {
                mPos--;
            }
            // This uses the same pattern at offset 8 for the repeat buffer; mPos 8 is the floor of
            // this step.
            mPin2 = mPos > 8 ? mPin2.substring(0, mPos - 8) : "";
            mPinEditTexts[mPos - 8].setText("");
        }
    }
    
    private void handleDeactivateBackKeyClick() {
        if (mPos >= 0 && mPos < 4) {
            if (mPos > 0) {
                mPos--;
            }
            mPin1 = mPos > 0 ? mPin1.substring(0, mPos) : "";
            mPinEditTexts[mPos].setText("");
        }
    }

    public void checkPin(String pin1) {
        // On a mismatch, entry restarts at position 0 with an empty buffer so the user can retry.
        if (pin1.equals(mPin)) {
            mActivity.onPinCheckSuccess();
        } else {
            mActivity.showPinCodeIncorrectErrorDialog();
            clearEditTexts();
            mPos = 0;
            mPin1 = "";
        }
    }

    public void activatePin(String pin1, String pin2) {
        // On a mismatch, both steps restart from the choose step and both buffers are emptied.
        if (pin1.equals(pin2)) {
            mActivity.onPinActivateSuccess(pin1);
        } else {
            mActivity.showPinCodeNotMatchingErrorDialog();
            mTitleTextView.setText(R.string.app_lock_pin_text_choose);
            clearEditTexts();
            mPos = 0;
            mPin1 = "";
            mPin2 = "";
        }
    }
    
    public void checkExistingPin(String pin1) {
        // On a match, mPos is left at 4 so the next digit lands in the new-PIN step, and mPin1 is
        // emptied to hold that new PIN. The reset link is hidden because the old PIN has been
        // proven. On a mismatch, entry restarts at 0.
        if (pin1.equals(mPin)) {
            mTitleTextView.setText(R.string.app_lock_pin_text_choose_new);
            clearEditTexts();
            mResetContainer.setVisibility(View.GONE);
            mPin1 = "";
        } else {
            mActivity.showPinCodeIncorrectErrorDialog();
            clearEditTexts();
            mPos = 0;
            mPin1 = "";
        }
    }
    
    public void changePin(String pin1, String pin2) {
        if (pin1.equals(pin2)) {
            mActivity.onPinChangeSuccess(pin1);
        } else {
            mActivity.showPinCodeNotMatchingErrorDialog();
            mTitleTextView.setText(R.string.app_lock_pin_text_choose_new);
            clearEditTexts();
            // Returning to 4 puts the user back at the choose-new step, so the already verified
            // old PIN need not be typed again.
            mPos = 4;
            mPin1 = "";
            mPin2 = "";
        }
    }

    public void deactivatePin(String pin) {
        // On success the activity is told to turn the lock off; on failure the single step
        // restarts at 0.
        if (pin.equals(mPin)) {
            mActivity.onPinDeactivateSuccess();
        } else {
            mActivity.showPinCodeIncorrectErrorDialog();
            clearEditTexts();
            mPos = 0;
            mPin1 = "";
        }
    }

    public void clearEditTexts() {
        // Clears only the four boxes; callers reset mPos and the buffers themselves where needed.
        for (EditText pinEditText : mPinEditTexts) {
            pinEditText.setText("");
        }
    }
    
}
