/*
 * Drives the quick Wi-Fi setup of a new camera through Robolectric against the simulated camera
 * SDK. setUp resets the shared BaseApp and JVSUDT statics, registers a camera in hotspot mode that
 * knows two networks, puts HomeNet and the camera's hotspot in range, and connects the phone to
 * HomeNet. Each test starts a screen through Host, taps rows, fields and buttons with Host steps,
 * and polls with waitForNet until adapters, dialogs or recorded packets reach the expected state.
 * setup and joinCamera give the common opening: first the phone's list of two networks, then the
 * hotspot joined and the camera's own list filled.
 */
package com.cyvador.temp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.test.JVSUDT;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import com.cyvador.stubs.ShadowJVSUDT;
import com.cyvador.util.BaseApp;
import com.cyvador.util.ConfigDbHelper;
import com.cyvador.util.WifiHelper;
import java.util.ArrayList;
import java.util.List;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Quick Wi-Fi setup of a new camera: the phone joins the camera's hotspot, the camera is given a
 * network of its list, then found on the LAN and added.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class QuickSettingTest {

  /** The camera's hotspot: the camera prefix, two characters, then the camera's number. */
  private static final String HOTSPOT = "IPC-W-A361";

  /**
   * Robolectric's application, which both the Wi-Fi manager and every screen the tests start run
   * against.
   */
  private final Context context = RuntimeEnvironment.getApplication();
  /**
   * The shadowed Wi-Fi manager; tests read the phone's current SSID and its on or off state from
   * it.
   */
  private final WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
  private final Host host = new Host();
  /**
   * The simulated camera registered in setUp; tests change whether it can be reached and read back
   * what it saved.
   */
  private ShadowJVSUDT.Camera camera;

  @Before
  public void setUp() {
    // BaseApp's fields are static and outlive a test, so each is reset here; otherwise devices,
    // scan results or the phone's SSID left by one test would change what the next one sees.
    BaseApp.isLocalMode = true; // local login
    BaseApp.dbHelper = new ConfigDbHelper(context, "JVConfigTemp.db"); // as the start screens do
    BaseApp.deviceRecords = new ArrayList<>();
    BaseApp.channelMap.clear();
    BaseApp.scanResults = new ArrayList();
    BaseApp.cameraWifiList = new ArrayList<>();
    BaseApp.appConfig = null;
    BaseApp.phoneSsid = "";
    // the camera SDK is started as the start screen does
    JVSUDT.JVC_InitSDK(9200);
    JVSUDT.JVC_RegisterCallBack("android/test/JVSUDT", "ConnectChange", "NormalData", "CheckResult",
        "ChatData", "TextData", "DownLoad", "PlayData", "m_pfLANSData", "m_pfLANTData", BaseApp.sdcardPath + "/");
    // Every flag the screens set during a run is cleared, so no test starts mid-setup,
    // mid-LAN-search or with a device still being added.
    JVSUDT.QUICK_SETTING_FLAG = false;
    JVSUDT.BROADCAST_IPC_FLAG = false;
    JVSUDT.DEVICE_MANAGE_FLAG = false;
    JVSUDT.PLAY_FLAG = 0; // a remote playback of an earlier run would hold back the live stream
    JVSUDT.ADD_DEVICE = false;
    // A new camera in hotspot mode: the app reaches it at the hotspot's fixed address.
    camera = ShadowJVSUDT.addCamera("A", 361, "jwifiApuser", "<AP_PASSWORD>", 1).ip("10.10.0.1", 9101);
    // The camera reports these two networks in its own list, HomeNet before Office; tests pick
    // HomeNet as row 1 and Office as row 2, and the 4 and 2 come back as the third and fourth
    // texts of the save packet.
    camera.addWifi("HomeNet", "secret12", 80, 4, 2).addWifi("Office", "office22", 60, 4, 2);
    // Both networks are put in range, HomeNet first, which is why the hotspot is row 3 of the
    // phone's list, after the banner and HomeNet.
    host.step("ap:HomeNet");
    host.step("ap:" + HOTSPOT);
    // the phone is on its home network
    int home = wifi.addNetwork(WifiHelper.createConfiguration("HomeNet", "secret12"));
    wifi.enableNetwork(home, true);
  }

  /** The main screen of a test, closed at its end: its timers would go on into the next test. */
  private JVMainActivity main;

  @After
  public void tearDown() {
    // Only tests that started the main screen set main; finishing it and letting Host settle stops
    // its timers before the next test begins.
    if (main != null) {
      main.finish();
      host.settle();
    }
  }

  /**
   * Starts the quick-setup screen and waits up to 20 s for its scan to list the two networks in
   * range; every later step relies on that list.
   */
  private JVQuickSettingActivity setup() {
    JVQuickSettingActivity activity =
        (JVQuickSettingActivity) host.start(new Intent(context, JVQuickSettingActivity.class));
    assertTrue(host.waitForNet(20000, () -> activity.adapter.getCount() == 2));
    return activity;
  }

  /** Taps the camera's hotspot in the phone's list and waits for the camera's own list. */
  private void joinCamera(JVQuickSettingActivity activity) {
    host.step("item:quickaplist=3"); // row 1: the banner, row 2: HomeNet
    // The camera's list fills only after the phone has joined the hotspot and connected to the
    // camera, so this wait covers both.
    assertTrue(host.waitForNet(20000, () -> activity.apAdapter.getCount() == 2));
  }

  /**
   * Returns the text of the newest dialog only while it is showing, so a dismissed dialog reads as
   * null; a dialog with no message view also gives null.
   */
  private static String dialogMessage() {
    Dialog dialog = ShadowDialog.getLatestDialog();
    if (dialog == null || !dialog.isShowing()) {
      return null;
    }
    TextView message = dialog.findViewById(android.R.id.message);
    return message == null ? null : message.getText().toString();
  }

  private String currentSsid() {
    // Android reports the SSID in double quotes, so they are stripped before it is compared with a
    // plain name.
    return wifi.getConnectionInfo().getSSID().replace("\"", "");
  }

  /**
   * The main screen's scan records the phone's network and keeps only the camera hotspot in
   * scanResults, so its size is 1 with two networks in range; accepting the prompt opens the
   * quick-setup screen with the quick-setting flag set.
   */
  @Test
  public void theMainScreensScanFindsTheCameraHotspotAndOffersTheSetup() {
    main = (JVMainActivity) host.start(new Intent(context, JVMainActivity.class));
    String ask = context.getString(R.string.str_quick_setting_tips);
    assertTrue(host.waitForNet(20000, () -> ask.equals(dialogMessage())));
    assertEquals("HomeNet", BaseApp.phoneSsid);
    assertEquals(1, BaseApp.scanResults.size());
    host.step("dialog:positive");
    assertTrue(host.front() instanceof JVQuickSettingActivity);
    JVQuickSettingActivity activity = (JVQuickSettingActivity) host.front();
    assertTrue(host.waitForNet(20000, () -> activity.adapter.getCount() == 2));
    assertTrue(JVSUDT.QUICK_SETTING_FLAG);
  }

  /** The main screen starts; its scan turns the phone's Wi-Fi on and, within ms, off again. */
  private void scanTurnsWifiOnThenOff(long ms) {
    main = (JVMainActivity) host.start(new Intent(context, JVMainActivity.class));
    // A one-element array because the lambda may only change effectively final state; it remembers
    // that Wi-Fi was seen on, so a later off ends the wait, while an off before any on does not.
    boolean[] turnedOn = {false};
    assertTrue(host.waitForNet(ms, () -> {
      turnedOn[0] |= wifi.isWifiEnabled();
      return turnedOn[0] && !wifi.isWifiEnabled();
    }));
  }

  @Test
  public void withoutACameraNearbyWifiThatTheScanTurnedOnGoesBackOff() {
    // With only HomeNet in range and Wi-Fi off, the scan finds no hotspot, records that Wi-Fi had
    // been off, turns it off again and shows no dialog.
    host.step("ap:-" + HOTSPOT);
    wifi.setWifiEnabled(false);
    scanTurnsWifiOnThenOff(20000);
    assertFalse(BaseApp.wifiWasOn);
    assertTrue(BaseApp.scanResults.isEmpty());
    assertEquals(null, dialogMessage());
  }

  @Test
  public void withNoNetworkInRangeTheScansEnd() {
    // With neither network in range the main screen's scans give up within 30 s, and a quick-setup
    // screen started afterwards ends with its empty view shown.
    host.steps("ap:-HomeNet ap:-" + HOTSPOT);
    wifi.setWifiEnabled(false);
    scanTurnsWifiOnThenOff(30000);
    JVQuickSettingActivity activity =
        (JVQuickSettingActivity) host.start(new Intent(context, JVQuickSettingActivity.class));
    assertTrue(host.waitForNet(30000, () -> activity.emptyView.getVisibility() == View.VISIBLE));
  }

  @Test
  public void theCameraJoinsTheChosenNetworkAndIsAddedToTheDevices() {
    BaseApp.phoneSsid = "HomeNet"; // the network the main screen's scan found the phone on
    JVQuickSettingActivity activity = setup();
    // Row 3 of the phone's list, after the banner and HomeNet, shows the hotspot's name.
    assertEquals(HOTSPOT, ((TextView) ((ListView) host.view("quickaplist")).getChildAt(3)
        .findViewById(R.id.videodate)).getText().toString());
    joinCamera(activity);
    assertEquals(HOTSPOT, currentSsid());
    assertEquals(HOTSPOT, activity.ssid);
    // The first connect goes to the hotspot address with the camera's hotspot user, and the stub
    // records answer 1 for it.
    ShadowJVSUDT.ConnectCall call = ShadowJVSUDT.connects().get(0);
    assertEquals("10.10.0.1", call.ip);
    assertEquals("jwifiApuser", call.user);
    assertEquals(1, call.answer);
    assertEquals(View.VISIBLE, host.view("quickwifilistlayout").getVisibility());
    ListView networks = (ListView) host.view("quickwifilist");
    assertEquals("Office", ((TextView) networks.getChildAt(2).findViewById(R.id.videodate)).getText().toString());

    // Row 1 of the camera's list fills the SSID field with HomeNet, so only the key needs typing.
    host.step("item:quickwifilist=1");
    assertEquals("HomeNet", ((TextView) host.view("quickssid")).getText().toString());
    host.step("type:quickpwd=secret12");
    host.step("click:add_device");
    String added = context.getString(R.string.str_quick_setting_success);
    assertTrue(host.waitForNet(20000, () -> added.equals(dialogMessage())));

    // Exactly one packet of type 81 is sent, carrying the chosen name, the key, then the 4 and 2
    // the camera listed for HomeNet, in that order.
    List<ShadowJVSUDT.Packet> saves = ShadowJVSUDT.sent("SaveWifi", 81);
    assertEquals(1, saves.size());
    assertEquals("HomeNet", saves.get(0).texts[0]);
    assertEquals("secret12", saves.get(0).texts[1]);
    assertEquals("4", saves.get(0).texts[2]);
    assertEquals("2", saves.get(0).texts[3]);
    assertEquals("HomeNet", camera.savedSsid);
    assertEquals("HomeNet", currentSsid()); // the phone went back to its network
    assertFalse(JVSUDT.BROADCAST_IPC_FLAG); // the LAN search for the camera is over
    // The camera is stored as one device named A361, its group and number, with one channel, and
    // queryChannels returns that channel for both arguments.
    assertEquals(1, BaseApp.deviceRecords.size());
    assertEquals("A361", BaseApp.deviceRecords.get(0).name);
    assertEquals(1, BaseApp.deviceRecords.get(0).channels.size());
    assertEquals(1, BaseApp.queryChannels(true).size());
    assertEquals(1, BaseApp.queryChannels(false).size());

    // Accepting the success dialog closes the screen and clears the quick-setting flag the screen
    // set when it opened.
    host.step("dialog:positive");
    assertTrue(activity.isFinishing());
    assertFalse(JVSUDT.QUICK_SETTING_FLAG);
  }

  @Test
  public void aWrongKeyOrNoNetworkNameIsRefused() {
    JVQuickSettingActivity activity = setup();
    joinCamera(activity);
    host.step("item:quickwifilist=2");
    host.step("type:quickssid=");
    host.step("click:add_device");
    assertEquals(context.getString(R.string.str_wifiname_not_null), ShadowToast.getTextOfLatestToast());
    assertTrue(ShadowJVSUDT.sent("SaveWifi", 81).isEmpty());

    host.step("item:quickwifilist=2");
    host.step("type:quickpwd=wrong");
    host.step("click:add_device");
    String failed = context.getString(R.string.str_quick_setting_wifi_failed);
    assertTrue(host.waitForNet(20000, () -> failed.equals(dialogMessage())));
    assertEquals("Office", ShadowJVSUDT.sent("SaveWifi", 81).get(0).texts[0]);
    assertEquals(null, camera.savedSsid);
    host.step("dialog:positive");
    // back to the phone's list
    assertEquals(View.VISIBLE, host.view("quicklistlayout").getVisibility());
    assertEquals(View.GONE, host.view("quickformlayout").getVisibility());
    assertTrue(BaseApp.deviceRecords.isEmpty());
  }

  @Test
  public void aCameraNotFoundOnTheLanIsLookedForAgain() {
    JVQuickSettingActivity activity = setup();
    joinCamera(activity);
    camera.reach(false, true); // it has not come up on the home network yet
    host.step("item:quickwifilist=1");
    host.step("type:quickpwd=secret12");
    host.step("click:add_device");
    String notFound = context.getString(R.string.str_quick_setting_not_found);
    assertTrue(host.waitForNet(20000, () -> notFound.equals(dialogMessage())));
    assertTrue(BaseApp.deviceRecords.isEmpty());
    camera.reach(true, true);
    host.step("dialog:positive");
    String added = context.getString(R.string.str_quick_setting_success);
    assertTrue(host.waitForNet(20000, () -> added.equals(dialogMessage())));
    assertEquals(2, ShadowJVSUDT.lanSearches());
    assertEquals("A361", BaseApp.deviceRecords.get(0).name);
  }

  @Test
  public void aHotspotThatCannotBeJoinedTimesOut() {
    JVQuickSettingActivity activity = setup();
    host.step("ap:-" + HOTSPOT); // the camera went out of range after the scan
    activity.scanDelay = 100; // ticks of 0.1 s instead of 2 s: the 70-count limit comes in 3.5 s
    host.step("item:quickaplist=3");
    String timeout = context.getString(R.string.str_quick_setting_timeout);
    assertTrue(host.waitForNet(20000, () -> timeout.equals(dialogMessage())));
    // No connect is recorded, since the hotspot was never joined before the limit ran out.
    assertTrue(ShadowJVSUDT.connects().isEmpty());
    host.step("dialog:positive");
    assertEquals(View.VISIBLE, host.view("quicklistlayout").getVisibility());
  }

  @Test
  public void aHotspotTappedTwiceIsJoinedOnce() {
    JVQuickSettingActivity activity = setup();
    host.step("ap:-" + HOTSPOT); // out of range while the user taps again
    activity.scanDelay = 100;
    host.step("item:quickaplist=3");
    host.step("item:quickaplist=3");
    host.step("ap:" + HOTSPOT);
    assertTrue(host.waitForNet(20000, () -> activity.apAdapter.getCount() == 2));
    host.sleep(1000);
    assertEquals(1, ShadowJVSUDT.connects().size());
  }

  @Test
  public void deviceManagementsSetupButtonOpensTheSameScreen() {
    // With ShowManageHelp false the test taps the setup button straight after the screen starts.
    context.getSharedPreferences("JVCONFIG", 0).edit().putBoolean("ShowManageHelp", false).commit();
    host.start(new Intent(context, JVDeviceManageActivity.class));
    host.step("click:quicksetting");
    assertTrue(host.front() instanceof JVQuickSettingActivity);
    JVQuickSettingActivity activity = (JVQuickSettingActivity) host.front();
    assertTrue(host.waitForNet(20000, () -> activity.adapter.getCount() == 2));
  }
}
