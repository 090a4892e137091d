/*
 * Runs JVDeviceManageActivity.refreshDevices on its own thread once started, and keeps the Device
 * given to its constructor.
 */
package com.cyvador.temp;

final class ActivityRefreshThread extends Thread {

    final Device owner;

    ActivityRefreshThread(Device handler) {
        owner = handler;
    }

    @Override
    public final void run() {
        JVDeviceManageActivity.refreshDevices();
    }
}
