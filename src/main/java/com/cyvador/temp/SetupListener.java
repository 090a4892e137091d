/*
 * Handler for the splash screen that keeps JVWelcomeActivity only through a weak reference, so a
 * queued message does not hold the activity in memory.
 */
package com.cyvador.temp;

import android.os.Handler;

import java.lang.ref.WeakReference;

/**
 * The splash screen's handler, kept in BaseApp.welcomeHandler. Holds the activity weakly.
 */
public final class SetupListener extends Handler
{
    private final WeakReference refer;

    public SetupListener(JVWelcomeActivity activity)
    {
        refer = new WeakReference(activity);
    }
}
