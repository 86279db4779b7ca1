package com.sohu.focus.houseadvisor.ui.wrapperclasses;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

/**
 * Keeps the customer name to Chinese characters, letters, digits and spaces, at most MAX_LENGTH
 * characters; anything else typed or pasted is removed.
 */
public class ValidDataEditNameWatcher implements TextWatcher {
	private static final int MAX_LENGTH = 16;
	private EditText mEditText;

	public ValidDataEditNameWatcher(EditText mEditText) {
		this.mEditText = mEditText;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		String text = s.toString();
		String valid = text.replaceAll("[^\\u4e00-\\u9fa5a-zA-Z0-9 ]", "");
		if (valid.length() > MAX_LENGTH) {
			valid = valid.substring(0, MAX_LENGTH);
		}
		if (!valid.equals(text)) {
			// Setting the text calls this watcher again, with text that is already valid.
			mEditText.setText(valid);
			mEditText.setSelection(valid.length());
		}
	}
}
