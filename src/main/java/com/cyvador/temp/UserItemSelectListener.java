package com.cyvador.temp;

import android.view.View;

import com.cyvador.util.VideoInfo;

final class UserItemSelectListener implements View.OnClickListener {
    private final VideoInfo user;

    final UserListAdapter adapter;

    UserItemSelectListener(final UserListAdapter adapter, final VideoInfo user) {
        this.adapter = adapter;
        this.user = user;
    }

    @Override
    public final void onClick(final View v) {

        this.adapter.activity.usernameInput.setText(this.user.getTitle());
        this.adapter.activity.passwordInput.setText(this.user.getUrl());

        if (this.adapter.activity.popupWindow.isShowing()) {
            this.adapter.activity.popupWindow.dismiss();
        }

    }

}
