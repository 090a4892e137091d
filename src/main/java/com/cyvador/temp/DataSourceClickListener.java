/*
 * Handles taps on the data-source screen. A view whose id is R.id.back closes the held
 * JVDataSourceActivity, and every other id is ignored.
 */
package com.cyvador.temp;

import android.view.View;

final class DataSourceClickListener implements View.OnClickListener {
    final JVDataSourceActivity activity;

    DataSourceClickListener(JVDataSourceActivity activity) {
        this.activity = activity;
    }

    public final void onClick(View view) {

        switch (view.getId()) {

            case R.id.back:
                activity.finish();
                break;

            default:
                break;
        }
    }
}
