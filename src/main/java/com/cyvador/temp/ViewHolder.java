/*
 * Caches the views of one saved-account row, so UserListAdapter.getView reads them from the row's
 * tag instead of calling findViewById again.
 */
package com.cyvador.temp;

import android.widget.ImageView;
import android.widget.TextView;

final class ViewHolder {
    TextView name;

    ImageView icon, divider, delete;

    final UserListAdapter adapter;

    ViewHolder(UserListAdapter adapter) {
        this.adapter = adapter;
    }

}
