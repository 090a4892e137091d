/*
 * Copies each change of a checkbox into JVRegisterActivity.agreed, which RegisterClickListener
 * requires before registering, and sets agreeCheckBox to the same checked state.
 */
package com.cyvador.temp;

import android.widget.CompoundButton;

final class AgreementCheckListener implements CompoundButton.OnCheckedChangeListener {
    final JVRegisterActivity activity;

    AgreementCheckListener(final JVRegisterActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public final void onCheckedChanged(final CompoundButton buttonView, final boolean isChecked) {
        activity.agreed = isChecked;
        activity.agreeCheckBox.setChecked(isChecked);
    }
}
