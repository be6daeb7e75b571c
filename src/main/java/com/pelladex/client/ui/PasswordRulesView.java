/*
 * Shows six password requirement rows (length, any letter, upper-case, lower-case, digit, special
 * character) as a compound LinearLayout. Callers decide which rows appear and set each row to
 * satisfied, not satisfied or unknown; the view does not check a password itself. Each state picks
 * a row icon and one color, which is applied to both the icon and the text. Row visibility and
 * state are saved and restored across recreation as nested bundles, one for each row, keyed by the
 * row's index.
 */
package com.pelladex.client.ui;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.graphics.drawable.DrawableCompat;

import com.pelladex.client.R;

public class PasswordRulesView extends LinearLayout {

    private static final String STATE_KEY_BASE = "base";
    /**
     * Formatted with the row index, giving keys "rule_0" through "rule_5".
     */
    private static final String STATE_KEY_RULE = "rule_%d";
    private static final String STATE_KEY_RULE_VISIBLE = "rule_visible";
    private static final String STATE_KEY_RULE_SATISFIED = "rule_satisfied";

    /**
     * Slots in mRuleViews; the index also forms the saved-state key, so renumbering changes which
     * saved bundle restores which row.
     */
    private static final int RULE_IDX_LENGTH = 0;
    private static final int RULE_IDX_LETTER = 1;
    private static final int RULE_IDX_UC_LETTER = 2;
    private static final int RULE_IDX_LC_LETTER = 3;
    private static final int RULE_IDX_NUMERIC_CHARS = 4;
    private static final int RULE_IDX_SPECIAL_CHARS = 5;

    /**
     * Three states of one row. Any other int is stored as given and drawn in the unknown style.
     */
    public static final int RULE_SATISFIED_TRUE = 1;
    public static final int RULE_SATISFIED_FALSE = -1;
    public static final int RULE_SATISFIED_UNKNOWN = 0;

    /**
     * One slot per RULE_IDX_* value, all filled by init before any other method can run.
     */
    private final RuleView[] mRuleViews = new RuleView[6];

    public PasswordRulesView(Context context) {
        super(context);
        init(context);
    }

    public PasswordRulesView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    /**
     * Called from both constructors. Inflating with this as root and attachToRoot true makes the
     * layout's rows children of this view, so findViewById below can find them. Until setSatisfied
     * is called, each row shows whatever icon and colors the layout defines.
     */
    private void init(Context context) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.view_password_rules, this, true);

        mRuleViews[RULE_IDX_LENGTH] = new RuleView(getContext(),
                findViewById(R.id.container_requirement_length),
                findViewById(R.id.icon_requirement_length),
                findViewById(R.id.text_requirement_length));
        mRuleViews[RULE_IDX_LETTER] = new RuleView(getContext(),
                findViewById(R.id.container_requirement_letter),
                findViewById(R.id.icon_requirement_letter),
                findViewById(R.id.text_requirement_letter));
        mRuleViews[RULE_IDX_UC_LETTER] = new RuleView(getContext(),
                findViewById(R.id.container_requirement_upper_case_letter),
                findViewById(R.id.icon_requirement_upper_case_letter),
                findViewById(R.id.text_requirement_upper_case_letter));
        mRuleViews[RULE_IDX_LC_LETTER] = new RuleView(getContext(),
                findViewById(R.id.container_requirement_lower_case_letter),
                findViewById(R.id.icon_requirement_lower_case_letter),
                findViewById(R.id.text_requirement_lower_case_letter));
        mRuleViews[RULE_IDX_NUMERIC_CHARS] = new RuleView(getContext(),
                findViewById(R.id.container_requirement_numeric_character),
                findViewById(R.id.icon_requirement_numeric_character),
                findViewById(R.id.text_requirement_numeric_character));
        mRuleViews[RULE_IDX_SPECIAL_CHARS] = new RuleView(getContext(),
                findViewById(R.id.container_requirement_special_character),
                findViewById(R.id.icon_requirement_special_character),
                findViewById(R.id.text_requirement_special_character));
    }

    /**
     * Wraps the LinearLayout state in a Bundle under "base" and adds one bundle per row, so
     * onRestoreInstanceState can unwrap both.
     */
    @Override
    protected Parcelable onSaveInstanceState() {
        Parcelable superState = super.onSaveInstanceState();
        Bundle bundle = new Bundle();
        bundle.putParcelable(STATE_KEY_BASE, superState);

        onSaveInstanceState(bundle);

        return bundle;
    }

    private void onSaveInstanceState(Bundle bundle) {
        // For example, the upper-case row at index 2 is stored under "rule_2" with its visibility
        // and state.
        for (int i = 0; i < mRuleViews.length; i++) {
            RuleView ruleView = mRuleViews[i];
            bundle.putBundle(String.format(STATE_KEY_RULE, i), ruleView.saveInstanceState());
        }
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        // Only a Bundle built by onSaveInstanceState is unwrapped; any other state goes straight
        // to LinearLayout.
        if (state instanceof Bundle) {
            Bundle bundle = (Bundle) state;
            Parcelable superState = bundle.getParcelable(STATE_KEY_BASE);
            super.onRestoreInstanceState(superState);

            onRestoreInstanceState(bundle);
        } else {
            super.onRestoreInstanceState(state);
        }
    }

    /**
     * A missing row bundle comes back as null, and restoreInstanceState then leaves that row
     * unchanged.
     */
    private void onRestoreInstanceState(Bundle bundle) {
        for (int i = 0; i < mRuleViews.length; i++) {
            RuleView ruleView = mRuleViews[i];
            ruleView.restoreInstanceState(bundle.getBundle(String.format(STATE_KEY_RULE, i)));
        }
    }

    public void showLengthRequirement(boolean show) {
        mRuleViews[RULE_IDX_LENGTH].setVisible(show);
    }

    /**
     * The minimum length is inserted into the string resource, so a length of 8 yields that
     * resource's text with 8 in it.
     */
    public void setLengthRequirement(int length) {
        String text = getResources()
                .getString(R.string.password_requirement_length, length);
        mRuleViews[RULE_IDX_LENGTH].setText(text);
    }

    /**
     * Expects one of the RULE_SATISFIED_* values.
     */
    public void setLengthRequirementSatisfied(int isSatisfied) {
        mRuleViews[RULE_IDX_LENGTH].setSatisfied(isSatisfied);
    }

    public void showLetterRequirement(boolean show) {
        mRuleViews[RULE_IDX_LETTER].setVisible(show);
    }

    public void setLetterRequirementSatisfied(int isSatisfied) {
        mRuleViews[RULE_IDX_LETTER].setSatisfied(isSatisfied);
    }

    public void showUpperCaseLetterRequirement(boolean show) {
        mRuleViews[RULE_IDX_UC_LETTER].setVisible(show);
    }

    public void setUpperCaseLetterRequirementSatisfied(int isSatisfied) {
        mRuleViews[RULE_IDX_UC_LETTER].setSatisfied(isSatisfied);
    }

    public void showLowerCaseLetterRequirement(boolean show) {
        mRuleViews[RULE_IDX_LC_LETTER].setVisible(show);
    }

    public void setLowerCaseLetterRequirementSatisfied(int isSatisfied) {
        mRuleViews[RULE_IDX_LC_LETTER].setSatisfied(isSatisfied);
    }

    public void showNumericCharacterRequirement(boolean show) {
        mRuleViews[RULE_IDX_NUMERIC_CHARS].setVisible(show);
    }

    public void setNumericCharacterRequirementSatisfied(int isSatisfied) {
        mRuleViews[RULE_IDX_NUMERIC_CHARS].setSatisfied(isSatisfied);
    }

    public void showSpecialCharacterRequirement(boolean show) {
        mRuleViews[RULE_IDX_SPECIAL_CHARS].setVisible(show);
    }

    public void setSpecialCharacterRequirementSatisfied(int isSatisfied) {
        mRuleViews[RULE_IDX_SPECIAL_CHARS].setSatisfied(isSatisfied);
    }

    /**
     * Holds the container, icon and text of one row along with its tri-state value, and is the
     * only place where that state is turned into an icon and colors.
     */
    private static class RuleView {
        private final Context mContext;

        private final LinearLayout mContainer;
        private final ImageView mIcon;
        private final TextView mText;

        private int mIsSatisfied = RULE_SATISFIED_UNKNOWN;

        public RuleView(Context context, View container,
                        View icon, View text) {
            mContext = context;
            mContainer = (LinearLayout) container;
            mIcon = (ImageView) icon;
            mText = (TextView) text;
        }

        /**
         * INVISIBLE as well as GONE count as hidden here, and saved state records either one as
         * hidden.
         */
        public boolean isVisible() {
            return mContainer.getVisibility() == View.VISIBLE;
        }

        public void setVisible(boolean show) {
            // GONE rather than INVISIBLE, so hidden rows take no space in the list.
            int visibility = (show) ? View.VISIBLE : View.GONE;
            mContainer.setVisibility(visibility);
        }

        public void setText(String text) {
            mText.setText(text);
        }

        public int isSatisfied() {
            return mIsSatisfied;
        }

        /**
         * Stores the value first, so isSatisfied and saved state reflect it. It then loads the
         * matching drawable and color, tints the drawable, and applies the same color to the text.
         * Values other than TRUE and FALSE fall to the unknown branch.
         */
        private void setSatisfied(int isSatisfied) {
            mIsSatisfied = isSatisfied;

            // icon and text are colored individually according to the rule state
            Resources resources = mContext.getResources();
            Drawable src;
            int color;
            if (mIsSatisfied == RULE_SATISFIED_TRUE) {
                src = resources.getDrawable(R.drawable.ic_password_rule_satisfied_black_24dp);
                color = resources.getColor(R.color.password_rule_satisfied);
            } else if (mIsSatisfied == RULE_SATISFIED_FALSE) {
                src = resources.getDrawable(R.drawable.ic_password_rule_not_satisfied_black_24dp);
                color = resources.getColor(R.color.password_rule_not_satisfied);
            } else {
                src = resources.getDrawable(R.drawable.ic_password_rule_black_24dp);
                color = resources.getColor(R.color.password_rule_unknown);
            }

            DrawableCompat.setTint(src, color);
            mIcon.setImageDrawable(src);

            mText.setTextColor(color);
        }

        /**
         * Saves only visibility and the tri-state value; the row text is not part of this bundle.
         */
        private Bundle saveInstanceState() {
            Bundle bundle = new Bundle();

            bundle.putBoolean(STATE_KEY_RULE_VISIBLE, isVisible());
            bundle.putInt(STATE_KEY_RULE_SATISFIED, isSatisfied());

            return bundle;
        }

        /**
         * A missing visibility key reads as false and hides the row, while a missing state key
         * reads as 0, which is RULE_SATISFIED_UNKNOWN.
         */
        private void restoreInstanceState(Bundle bundle) {
            if (bundle == null) {
                return;
            }
            setVisible(bundle.getBoolean(STATE_KEY_RULE_VISIBLE));
            setSatisfied(bundle.getInt(STATE_KEY_RULE_SATISFIED));
        }
    }
}
