/*
 * Watches the login user name input and clears the password whenever the text differs from
 * AccountUtils.userName; the other two callbacks do nothing. The comparison is exact and
 * case-sensitive. For example, with "alice" stored, typing "Alice" clears the password, and
 * changing it back to "alice" does not restore it.
 */
package com.cyvador.temp;

import android.text.Editable;
import android.text.TextWatcher;

import com.cyvador.util.AccountUtils;

/**
 * When a user starts to modify their user name in the login dialog they will no longer match the saved login
 * credentials so we clear the password field.
 */
final class UsernameTextWatcher implements TextWatcher {

    final JVLoginActivity activity;

    UsernameTextWatcher(JVLoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void afterTextChanged(final Editable s) {
        if (!s.toString().equals(AccountUtils.userName)) {
            activity.passwordInput.setText("");
        }
    }

    @Override
    public final void beforeTextChanged(final CharSequence s, final int start, final int count, final int after) {
        // do nothing
    }

    @Override
    public final void onTextChanged(final CharSequence s, final int start, final int before, final int count) {
        // do nothing

    }

}
