/*
 * Drives the registration form. Back hides the agreement web view before it finishes the activity.
 * The register button looks up the four inputs and validates them in a fixed order, showing one
 * toast for the first failure. When every check passes it stores the credentials in AccountUtils'
 * static fields and starts a RegisterThread, whose result reaches RegisterHandler. The agreement
 * button only shows the web view.
 */
package com.cyvador.temp;

import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.cyvador.util.AccountUtils;

/**
 * Handles click events specific to the {@link JVRegisterActivity}.
 */
final class RegisterClickListener implements View.OnClickListener {

    final JVRegisterActivity activity;

    RegisterClickListener(final JVRegisterActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public final void onClick(final View view) {
        switch (view.getId()) {
            case R.id.back: {
                // Back first hides the agreement web view, and only finishes the activity once it
                // is already hidden.
                if (activity.webView.getVisibility() == View.VISIBLE) {
                    activity.webView.setVisibility(View.GONE);
                    break;
                }
                activity.finish();
                break;
            }
            case R.id.regist: {
                // The inputs are looked up again on every register click and kept in the
                // activity's fields.
                activity.usernameInput = (EditText) activity.findViewById(R.id.registusername);
                activity.passwordInput = (EditText) activity.findViewById(R.id.registpass1);
                activity.confirmPasswordInput = (EditText) activity.findViewById(R.id.registpass2);
                activity.emailInput = (EditText) activity.findViewById(R.id.registemail);

                // Checks stop at the first failure, in this order: blank username, blank password,
                // blank confirmation, mismatch, missing agreement, invalid username, then password
                // strength; the email is never checked and may be empty.
                if ("".equalsIgnoreCase(activity.usernameInput.getText().toString())) {
                    Toast.makeText(activity, R.string.login_str_username_notnull, Toast.LENGTH_SHORT)
                            .show();
                } else if ("".equalsIgnoreCase(activity.passwordInput.getText().toString())) {
                    Toast.makeText(activity, R.string.login_str_loginpass1_notnull,
                            Toast.LENGTH_SHORT).show();
                } else if ("".equalsIgnoreCase(activity.confirmPasswordInput.getText().toString())) {
                    Toast.makeText(activity, R.string.login_str_loginpass2_notnull,
                            Toast.LENGTH_SHORT).show();
                } else {
                    // On a mismatch both password fields are cleared so that both must be typed
                    // again.
                    if (!activity.passwordInput.getText().toString().equals(
                            activity.confirmPasswordInput.getText().toString())) {
                        Toast.makeText(activity, R.string.login_str_loginpass_notsame,
                                Toast.LENGTH_SHORT).show();
                        activity.passwordInput.setText("");
                        activity.confirmPasswordInput.setText("");
                    } else if (!activity.agreed) {
                        Toast.makeText(activity, R.string.login_str_agreement_tips,
                                Toast.LENGTH_SHORT).show();
                    } else if (!AccountUtils.isValidUsername(
                            activity.usernameInput.getText().toString())) {
                        Toast.makeText(activity, R.string.login_str_username_tips,
                                Toast.LENGTH_SHORT).show();
                    } else if (-1 == AccountUtils.checkPasswordStrength(activity.passwordInput.getText().toString())) {
                        Toast.makeText(activity, R.string.login_str_password_tips1,
                                Toast.LENGTH_SHORT).show();
                    } else if (1 == AccountUtils.checkPasswordStrength(activity.passwordInput.getText().toString())) {
                        Toast.makeText(activity, R.string.login_str_password_tips2,
                                Toast.LENGTH_SHORT).show();
                    } else if (2 == AccountUtils.checkPasswordStrength(activity.passwordInput.getText().toString())) {
                        Toast.makeText(activity, R.string.login_str_password_tips3,
                                Toast.LENGTH_SHORT).show();
                    } else if (3 == AccountUtils.checkPasswordStrength(activity.passwordInput.getText().toString())) {
                        Toast.makeText(activity, R.string.login_str_password_tips4,
                                Toast.LENGTH_SHORT).show();
                    } else {
                        // The dialog stays up until RegisterHandler receives a result, since
                        // RegisterHandler dismisses it for every message.
                        if (activity.progressDialog != null) {
                            activity.progressDialog.show();
                        }
                        // RegisterThread and RegisterVerifyThread read these static fields, so
                        // they are set before the thread starts; the password is stored as typed.
                        AccountUtils.userName = activity.usernameInput.getText().toString();
                        AccountUtils.password = activity.passwordInput.getText().toString();
                        AccountUtils.userEmail = activity.emailInput.getText().toString();
                        new RegisterThread(activity).start();
                    }
                }
                break;
            }
            // There is no break, so control falls into default, which only breaks.
            case R.id.agreement: {
                activity.webView.setVisibility(View.VISIBLE);
            }
            default: {
                break;
            }
        }
    }
}
