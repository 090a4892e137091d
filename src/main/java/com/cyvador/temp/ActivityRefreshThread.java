package com.cyvador.temp;

/**
 * Runs JVDeviceManageActivity.refreshDevices on its own thread instead of the caller's.
 */
final class ActivityRefreshThread extends Thread {

    final DeviceItem owner;

    ActivityRefreshThread(DeviceItem item) {
        owner = item;
    }

    @Override
    public final void run() {
        JVDeviceManageActivity.refreshDevices();
    }
}
