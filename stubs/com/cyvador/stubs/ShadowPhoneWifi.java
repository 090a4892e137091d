// Stand-in for the phone's Wi-Fi radio behind android.net.wifi.WifiManager: Robolectric's
// ShadowWifiManager keeps the saved networks and the scan results (the access points around the
// phone); this shadow adds what the radio does with them: enabling a saved network joins it when
// its access point is in range (in the scan results), and disconnecting or disabling it leaves it.
// A run's app ends with its run: a worker thread of an earlier run's app that still asks this
// phone's Wi-Fi (a scan loop) waits for good, as it would in a process that is gone.
package com.cyvador.stubs;

import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowWifiManager;

/**
 * Extends Robolectric's Wi-Fi shadow: enableNetwork with a connect request matches the saved SSID
 * (quotes stripped) against the scan results and records the match in joinedId, while
 * disableNetwork, removeNetwork and disconnect clear joinedId and the connection info when they
 * hit that network.
 */
@Implements(WifiManager.class)
public class ShadowPhoneWifi extends ShadowWifiManager {

    /** The network the phone is on, -1 for none. */
    private int joinedId = -1;
    /** The app (run) this phone's Wi-Fi belongs to. */
    private final Object app = RuntimeEnvironment.getApplication();

    /** A worker thread of an app whose run has ended stops here for good. */
    private void aliveOrStop() {
        if (app == RuntimeEnvironment.getApplication() || Looper.myLooper() == Looper.getMainLooper()) {
            return;
        }
        while (true) {
            try {
                Thread.sleep(Long.MAX_VALUE);
            } catch (InterruptedException e) {
                // still gone
            }
        }
    }

    @Implementation
    @Override
    protected boolean isWifiEnabled() {
        aliveOrStop();
        return super.isWifiEnabled();
    }

    /** A new list on every call, as the system service hands out. */
    @Implementation
    @Override
    protected List<ScanResult> getScanResults() {
        aliveOrStop();
        List<ScanResult> results = super.getScanResults();
        return results == null ? null : new ArrayList<>(results);
    }

    /** Joins the saved network when asked to connect and its access point is in range. */
    @Implementation
    @Override
    protected boolean enableNetwork(int networkId, boolean attemptConnect) {
        boolean enabled = super.enableNetwork(networkId, attemptConnect);
        WifiConfiguration config = getWifiConfiguration(networkId);
        if (!attemptConnect || config == null || config.SSID == null
                || getScanResults() == null) {
            return enabled;
        }
        String ssid = config.SSID.replace("\"", "");
        for (ScanResult result : getScanResults()) {
            if (ssid.equals(result.SSID.replace("\"", ""))) {
                joinedId = networkId;
                // The join and its connection info take effect at once inside this call, whereas
                // on a device the connection completes later.
                setConnectionInfo(new WifiInfo.Builder()
                        .setSsid(ssid.getBytes(StandardCharsets.UTF_8))
                        .setBssid(result.BSSID)
                        .setNetworkId(networkId)
                        .setRssi(result.level)
                        .build());
                return enabled;
            }
        }
        return enabled;
    }

    @Implementation
    @Override
    protected boolean disableNetwork(int networkId) {
        if (networkId == joinedId) {
            disconnect();
        }
        return super.disableNetwork(networkId);
    }

    @Implementation
    @Override
    protected boolean removeNetwork(int networkId) {
        if (networkId == joinedId) {
            disconnect();
        }
        return super.removeNetwork(networkId);
    }

    /** Leaves the network the phone is on. */
    @Implementation
    protected boolean disconnect() {
        joinedId = -1;
        setConnectionInfo(new WifiInfo.Builder().build());
        return true;
    }
}
