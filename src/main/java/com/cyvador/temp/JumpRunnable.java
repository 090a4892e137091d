/*
 * Splash follow-up run once: it reads the splash's prefs and language, starts the guide or the
 * login screen, and finishes the splash.
 */
package com.cyvador.temp;

import android.content.Intent;

/**
 * Where the splash goes after its delay: the guide while "ShowGuide" is set (ArrayFlag 1 for the
 * Chinese pages, 2 for the English ones), else the login screen; then the splash finishes.
 */
final class JumpRunnable extends Thread
{
    final JVWelcomeActivity activity;

    JumpRunnable(JVWelcomeActivity activity)
    {
        this.activity = activity;
    }

    public final void run()
    {
        Intent intent = new Intent();
        // ShowGuide defaults to true, so the guide shows whenever the key has never been written.
        if (activity.prefs.getBoolean("ShowGuide", true))
        {
            intent.setClass(activity, JVGuideActivity.class);
            // A null language gives 2, because "zh".equalsIgnoreCase(null) is false.
            intent.putExtra("ArrayFlag", "zh".equalsIgnoreCase(activity.language) ? 1 : 2);
        } else
        {
            intent.setClass(activity, JVLoginActivity.class);
        }
        activity.startActivity(intent);
        activity.finish();
    }
}
