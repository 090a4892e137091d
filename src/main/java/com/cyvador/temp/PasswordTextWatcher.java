package com.cyvador.temp;

import android.text.Editable;
import android.text.TextWatcher;

import com.cyvador.util.QqSession;

/**
 * Restricts password input to QqSession.allowedChars and a length of 14.
 */
final class PasswordTextWatcher implements TextWatcher
{
	final JVMainActivity activity;
	
	PasswordTextWatcher(JVMainActivity paramAnonymous)
	{
		activity = paramAnonymous;
	}
	
	public final void afterTextChanged(Editable paramEditable)
	{
		// Only the last character is checked, so characters placed earlier in the text are not
		// filtered.
		if (paramEditable.length() > 0)
		{
			int j = paramEditable.length() - 1;
			char c = paramEditable.charAt(j);
			boolean bool1 = true;
			int i = 0;
			for (;;)
			{
				int k = QqSession.allowedChars.length;
				if (i >= k)
					break;
				if (QqSession.allowedChars[i] == c)
					bool1 = false;
				i++;
			}
			// drop the last typed character if it is not allowed
			if (bool1)
				paramEditable.delete(j, j + 1);
			// Keeps the trimmed password at 14 characters or fewer by dropping the last character.
			if ((activity.devicePassInput.getText() != null) && (activity.devicePassInput.getText().toString().trim().length() > 14))
				paramEditable.delete(j, j + 1);
		}
	}
	
	public final void beforeTextChanged(CharSequence paramCharSequence, int paramInt1, int paramInt2, int paramInt3)
	{
	}
	
	public final void onTextChanged(CharSequence paramCharSequence, int paramInt1, int paramInt2, int paramInt3)
	{
	}
}
