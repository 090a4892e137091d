/*
 * When a saved account's name is tapped, fills the login inputs with that user's name and password
 * and closes the drop-down if it is showing.
 */
package com.cyvador.temp;

import android.view.View;

import com.cyvador.util.LoginUser;

final class UserItemSelectListener implements View.OnClickListener {
    private final LoginUser user;

    final UserListAdapter adapter;

    UserItemSelectListener(final UserListAdapter adapter, final LoginUser user) {
        this.adapter = adapter;
        this.user = user;
    }

    @Override
    public final void onClick(final View v) {

        this.adapter.activity.usernameInput.setText(this.user.getUserName());
        // The password is set after the name because setting the name fires UsernameTextWatcher,
        // which may clear the password.
        this.adapter.activity.passwordInput.setText(this.user.getPassword());

        if (this.adapter.activity.popupWindow.isShowing()) {
            this.adapter.activity.popupWindow.dismiss();
        }

    }

}
