package com.pelladex.client.ui.directory;

import android.app.Dialog;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextWatcher;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import com.pelladex.client.R;
import com.pelladex.client.ui.BaseDialogFragment;
import com.pelladex.client.util.UiUtils;
import com.pelladex.client.util.ValidationUtils;

public abstract class CreateChangeNodeDialogFragment extends BaseDialogFragment implements TextWatcher {
	
	/**
	 * Used to disallow and remove smileys from name view.
	 */
	private static class SmileyFilter implements InputFilter {

		@Override
		public CharSequence filter(CharSequence source, int start, int end, Spanned dest,
				int dstart, int dend) {
			
			for (int i = start; i < end; i++) {
				int type = Character.getType(source.charAt(i));

				// Characters outside the Basic Multilingual Plane, such as most emoji, arrive as
				// surrogate pairs, so one surrogate is enough to reject.
				if (type == Character.SURROGATE) {
					return "";
				}
			}
			// Null tells the framework to accept the text as typed.
			return null;
		}

	}
	
	/**
	 * Maximum length of name.
	 */
	private final static int MAXIMUM_LENGTH = 150;
	
	/**
	 * Name view.
	 */
	protected EditText mNameView;
	
	/**
	 * View to render number of remaining chars.
	 */
	protected TextView mRemainingCharsView;
	
	@Override
	public abstract Dialog onCreateDialog(Bundle savedInstanceState);
	
	/**
	 * Called when the activity is created.
	 */
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		// set input mode for edit text
		getDialog().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
	}
	
	/**
	 * Called when the fragment is started.
	 */
	@Override
	public void onStart() {
		super.onStart();
		
		// configure name view
		mNameView.setFilters(new InputFilter[] { new SmileyFilter(), new InputFilter.LengthFilter(MAXIMUM_LENGTH) });
		mNameView.addTextChangedListener(this);
		int tintColor = mBrandingHelper.getAccentColor();
		UiUtils.setEditTextBgColor(mNameView, tintColor);
		// Validate the text already present so the positive button state is right before the first
		// edit.
		checkName(mNameView.getText().toString());
		updateRemainingChars(mNameView.getText().toString());
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		// do nothing
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// do nothing
	}

	@Override
	public void afterTextChanged(Editable s) {
		checkName(s.toString());
		updateRemainingChars(s.toString());
	}

	/**
	 * Checks name and enables positive button if name is valid.
	 * 
	 * @param name name
	 */
	private void checkName(String name) {
		// An empty name only disables the button; no error is shown.
		if (name.length() == 0) {
			setPositiveButtonEnabled(false);
		} else {
			// Checks run in order: leading dot, reserved name, forbidden symbol. Only the first
			// failing rule sets its error message.
			if (name.startsWith(".")) {
				// we do not allow names starting with '.' 
				setPositiveButtonEnabled(false);
				mNameView.setError(getResources().getString(R.string.message_e_reserved_name));
			} else {
				if (ValidationUtils.checkIsNameReserved(name)) {
					setPositiveButtonEnabled(false);
					mNameView.setError(getResources().getString(R.string.message_e_reserved_name));
				} else {
					if (ValidationUtils.checkHasNameForbiddenSymbol(name)) {
						setPositiveButtonEnabled(false);
						mNameView.setError(getResources().getString(R.string.message_e_special_character, "\\\\<>:\"|?*/"));
					} else {
						// name is okay
						setPositiveButtonEnabled(true);
					}
				}
			}
		}
	}
	
	/**
	 * Updates number of remaining chars.
	 * 
	 * @param name name
	 */
	private void updateRemainingChars(CharSequence name) {
		// For example, a 12-character name shows 150 - 12 = 138 remaining.
		mRemainingCharsView.setText(getResources().getString(R.string.input_remaining_characters, String.valueOf(MAXIMUM_LENGTH - name.length())));
	}

}
