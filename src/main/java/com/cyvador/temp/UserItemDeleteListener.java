/*
 * Handles the delete button on one saved-account row. The user is removed from the activity's list
 * only when BaseApp.deleteLoginUser reports at least one deleted record. If the deleted name
 * matches the typed user name, the inputs switch to the first remaining account, or are cleared
 * when none is left. It then posts 181 so LoginMessageHandler refreshes the adapter and hides the
 * drop-down if the list is empty.
 */
package com.cyvador.temp;

import android.os.Message;
import android.view.View;

import com.cyvador.util.BaseApp;
import com.cyvador.util.LoginUser;

final class UserItemDeleteListener implements View.OnClickListener {
    private final LoginUser user;

    final UserListAdapter adapter;

    UserItemDeleteListener(final UserListAdapter adapter, final LoginUser user) {
        this.adapter = adapter;
        this.user = user;
    }

    @Override
    public final void onClick(final View v) {

        if (BaseApp.deleteLoginUser(this.user) > 0) {
            this.adapter.activity.accountList.remove(this.user);
        }

        // The match ignores case; for example, deleting "alice" while "Alice" is typed also
        // replaces the inputs.
        if (this.user.getUserName().equalsIgnoreCase(
                this.adapter.activity.usernameInput.getText().toString())) {
            if (this.adapter.activity.accountList.size() > 0) {
                this.adapter.activity.usernameInput
                        .setText(((LoginUser) this.adapter.activity.accountList.get(0)).getUserName());
                this.adapter.activity.passwordInput
                        .setText(((LoginUser) this.adapter.activity.accountList.get(0)).getPassword());
            } else {
                this.adapter.activity.usernameInput.setText("");
                this.adapter.activity.passwordInput.setText("");
            }
        }

        // The list changes here, but the redraw happens on LoginMessageHandler's side.
        final Message msg = this.adapter.activity.loginHandler.obtainMessage();
        msg.what = 181;
        this.adapter.activity.loginHandler.sendMessage(msg);
    }

}
