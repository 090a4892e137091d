/*
 * Validates the change-password form and starts the change on a worker thread, while Back just
 * closes the screen. For the finish button, the checks run in a fixed order, and the first one
 * that fails shows a toast and stops: empty fields, new and confirm passwords differing, an
 * invalid user name, then the strength result. Only when all of them pass is a progress dialog
 * shown and a ChangePasswordThread started with the user name and the old and new passwords. That
 * thread reports back through BaseApp.editPassHandler rather than to this listener.
 */
package com.cyvador.temp;

import android.app.ProgressDialog;
import android.view.View;
import android.widget.Toast;

import com.cyvador.util.AccountUtils;

final class EditPassClickListener implements View.OnClickListener
{
    final JVEditPassActivity activity;
	EditPassClickListener(JVEditPassActivity activity){
		this.activity = activity;
	}
    public final void onClick(View view)
    {
        switch (view.getId())
        {
        case R.id.back:
        	activity.finish();
			break;
        case R.id.editfinish:
                //用户名不能为空
        	    if ("".equalsIgnoreCase( activity.usernameEdit.getText().toString().trim()))
        		{
        			activity.showTextToast(activity.getResources().getString(R.string.login_str_username_notnull));
        			break;
        		}
        		//旧密码不能为空
                if ("".equalsIgnoreCase( activity.oldPassEdit.getText().toString().trim()))
                {
                	activity.showTextToast(activity.getResources().getString(R.string.str_oldpass_notnull));
                    break;
                }
                //新密码不能为空
                if ("".equalsIgnoreCase( activity.newPassEdit.getText().toString().trim()))
                {
                	activity.showTextToast(activity.getResources().getString(R.string.str_newpass_notnull));
                    break;
                }
                //请填入确认密码
                if ("".equalsIgnoreCase( activity.ensurePassEdit.getText().toString().trim()))
                {
                	activity.showTextToast(activity.getResources().getString(R.string.str_ensurenewpass_notnull));
                    break;
                }
                //密码与确认密码不一致
                if (!  activity.newPassEdit.getText().toString().equals( activity.ensurePassEdit.getText().toString()))
                {
                	activity.showTextToast(activity.getResources().getString(R.string.login_str_loginpass_notsame));
                    break;
                }
             // 验证用户名的合法性
				if (!AccountUtils.isValidUsername( activity.usernameEdit.getText().toString()))
				{
					Toast.makeText(activity, R.string.login_str_username_tips, Toast.LENGTH_SHORT).show();
					break;
				}

				// checkPasswordStrength is called once per check. Results -1, 1, 2 and 3 each show
				// their own tip, so only another result, such as 0, lets the change go ahead.
				if (-1 == AccountUtils.checkPasswordStrength( activity.newPassEdit.getText().toString()))
				{
					Toast.makeText(activity, R.string.login_str_password_tips1, Toast.LENGTH_SHORT).show();
					break;
				}
				if (1 == AccountUtils.checkPasswordStrength( activity.newPassEdit.getText().toString()))
				{
					Toast.makeText(activity, R.string.login_str_password_tips2, Toast.LENGTH_SHORT).show();
					break;
				}
				if (2 == AccountUtils.checkPasswordStrength( activity.newPassEdit.getText().toString()))
				{
					Toast.makeText(activity, R.string.login_str_password_tips3, Toast.LENGTH_SHORT).show();
					break;
				}
				if (3 == AccountUtils.checkPasswordStrength( activity.newPassEdit.getText().toString()))
				{
					Toast.makeText(activity, R.string.login_str_password_tips4, Toast.LENGTH_SHORT).show();
					break;
				}
                
                // The dialog is built on first use and kept on the activity, so later attempts
                // reuse it.
                if(activity.progressDialog == null)
                {
                	activity.progressDialog = new ProgressDialog(activity);
                	activity.progressDialog.setMessage(activity.getResources().getString(R.string.str_deleting));
                }
                activity.progressDialog.show();
                (new ChangePasswordThread(activity.usernameEdit.getText().toString(), activity.oldPassEdit.getText()
                    .toString(), activity.newPassEdit.getText().toString())).start();
                break;
        default:
            break;
        }
    }

}
