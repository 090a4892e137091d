/*
 * A one-shot worker: one blocking bindAccount call, then one message whose what code is chosen
 * from the result's length and AccountUtils.loginErrorCode.
 */
package com.cyvador.temp;

import android.os.Message;

import com.cyvador.util.AccountUtils;
import com.cyvador.util.BaseApp;

/**
 * Binds the public account (BaseApp.publicAccount) to the user name and password that
 * BindAccountClickListener stored in AccountUtils, and reports to BaseApp.bindAccountHandler: 169 when a
 * 32-character token comes back, 171 when loginErrorCode is 11, and 170 otherwise.
 */
final class DownloadThread extends Thread {

    @Override
    public final void run() {
        final String result = AccountUtils.bindAccount(BaseApp.publicAccount,
                AccountUtils.userName, AccountUtils.encryptPassword(AccountUtils.password));
        final Message message = BaseApp.bindAccountHandler.obtainMessage();
        // Only the length is checked, so any 32-character answer counts as bound; otherwise a code
        // of 11 gives 171 and, say, 3 gives 170.
        if (32 == result.length()) {
            message.what = 169;
        } else if (AccountUtils.loginErrorCode == 11) {
            message.what = 171;
        } else {
            message.what = 170;
        }
        BaseApp.bindAccountHandler.sendMessage(message);
        super.run();
    }

}
