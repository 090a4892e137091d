/*
 * Filters a password field as it is typed. Only the last character of the text is checked against
 * QqSession.allowedChars, and it is removed when it is not allowed or when devicePassInput gets
 * too long.
 */
package com.cyvador.temp;

import android.text.Editable;
import android.text.TextWatcher;

import com.cyvador.util.QqSession;

final class PasswordTextWatcher implements TextWatcher
{
	final JVMainActivity activity;
	
	PasswordTextWatcher(JVMainActivity mainActivity)
	{
		activity = mainActivity;
	}
	
	public final void afterTextChanged(Editable s)
	{
		if (s.length() > 0)
		{
			int j = s.length() - 1;
			char c = s.charAt(j);
			boolean notAllowed = true;
			int i = 0;
			for (;;)
			{
				// The scan goes through the whole array. Any single match is enough to set
				// notAllowed to false.
				if (i >= QqSession.allowedChars.length)
					break;
				if (QqSession.allowedChars[i] == c)
					notAllowed = false;
				i++;
			}
			// drop the last typed character if it is not allowed
			if (notAllowed)
				s.delete(j, j + 1);
			// When the trimmed text of devicePassInput exceeds 14 characters, the last character
			// is removed. Each delete on the Editable calls afterTextChanged again, and that call
			// then checks the new last character.
			if ((activity.devicePassInput.getText() != null) && (activity.devicePassInput.getText().toString().trim().length() > 14))
				s.delete(j, j + 1);
		}
	}
	
	public final void beforeTextChanged(CharSequence s, int start, int count, int after)
	{
	}
	
	public final void onTextChanged(CharSequence s, int start, int before, int count)
	{
	}
}
