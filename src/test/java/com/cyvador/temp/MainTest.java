/*
 * Drives the main device-list screen under Robolectric, starting it either directly or through the
 * login screen's local or account entry. Cameras are supplied by ShadowJVSUDT and accounts by
 * AccountUtils. Each test resets the shared static state in BaseApp, JVSUDT and AccountUtils
 * before it starts, because that state outlives a single test. A Host object steps the UI and
 * waits for network work. Checks read back three things: the rows the ListView shows, the rows
 * kept in SQLite through BaseApp.queryChannels, and the latest toast.
 */
package com.cyvador.temp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.os.Process;
import android.test.JVSUDT;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import com.cyvador.stubs.ShadowAccountUtils;
import com.cyvador.stubs.ShadowJVSUDT;
import com.cyvador.util.AccountUtils;
import com.cyvador.util.BaseApp;
import com.cyvador.util.ChannelConfig;
import com.cyvador.util.ChannelInfo;
import com.cyvador.util.ConfigDbHelper;
import com.cyvador.util.DeviceInfo;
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
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

/** The main screen after a local login: the device list, add, delete, refresh, help, exit, QR scan. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class MainTest {

  /**
   * The Robolectric application gives the same preferences and database context to the helpers and
   * to the screens under test.
   */
  private final Context context = RuntimeEnvironment.getApplication();
  /**
   * Not final, because the restart test swaps in a new Host so the second launch starts with no
   * screens left over from the first.
   */
  private Host host = new Host();

  /**
   * Puts every static that the screens read back to a local-login start. Otherwise devices, flags
   * or a session left by an earlier test would leak into this one.
   */
  @Before
  public void localLogin() {
    BaseApp.isLocalMode = true; // what "local login" sets
    BaseApp.sdkReady = false;
    BaseApp.deviceRecords = new ArrayList<>();
    BaseApp.editingDevice = new DeviceInfo();
    // Each test gets a new helper, so BaseApp.addDevice and queryChannels go through the same
    // database the screens open.
    BaseApp.dbHelper = new ConfigDbHelper(context, "JVConfigTemp.db");
    BaseApp.resetBroadcastFlags();
    JVSUDT.BROADCAST_DEVICELIST_FLAG = false;
    AccountUtils.activities.clear();
    AccountUtils.userName = "";
    AccountUtils.sessionInfo = "";
    ShadowAccountUtils.reset();
    // Marks both first-run help pages as seen so they don't cover the list. Only the help-page
    // test clears these flags to bring the pages back.
    prefs().edit().putBoolean("ShowMainHelp1", false).putBoolean("ShowMainHelp2", false).commit();
  }

  /** Closes the screens, so that their timers don't tick into the next test. */
  @After
  public void closeScreens() {
    // System properties live for the whole JVM, so a QR result left behind would fill the next
    // test's scan.
    System.clearProperty("qrcode");
    // Iterates over a copy, because finishing a screen can take it off the tracked list, as the
    // exit test shows that list ending empty.
    for (Object screen : new ArrayList<>(AccountUtils.activities)) {
      ((Activity) screen).finish();
    }
    // Lets the queued finish callbacks run before the next test resets the statics.
    host.settle();
  }

  private SharedPreferences prefs() {
    return context.getSharedPreferences("JVCONFIG", Context.MODE_PRIVATE);
  }

  /**
   * Returns only after the first refresh has ended, so that assertions never race the startup
   * thread.
   */
  private JVMainActivity startMain() {
    host.start(new Intent(context, JVMainActivity.class));
    return refreshed();
  }

  /** Waits until the list refresh that the start or the timer began (on Wi-Fi with its LAN search) ends. */
  private JVMainActivity refreshed() {
    // Casts the front screen. Callers must have a JVMainActivity in front, or this throws.
    JVMainActivity main = (JVMainActivity) host.front();
    // Waits up to 5000 ms until four things hold: the ShadowJVSUDT registration has happened, the
    // timer flag has dropped, the main looper has no pending work, and no StartupThread or
    // RefreshListThread is alive. Checking the threads as well as the looper catches a refresh
    // whose result has not been posted yet.
    assertTrue(host.waitForNet(5000, () -> ShadowJVSUDT.isRegistered() && !main.timerRefresh
        && shadowOf(Looper.getMainLooper()).isIdle() && Thread.getAllStackTraces().keySet().stream()
            .noneMatch(t -> t instanceof StartupThread || t instanceof RefreshListThread)));
    return main;
  }

  /** A device kept in SQLite, stored the way the add does it. */
  private void stored(String name, int channels) {
    // Builds the device the same way the add screen does, then hands it to BaseApp.addDevice so
    // that the screens find an ordinary SQLite row.
    DeviceInfo device = new DeviceInfo();
    device.name = name;
    device.user = "admin";
    device.password = "";
    // Fills prefix and number from the name, which the channels below copy. storedNames joins them
    // again, so "A361" reads back as "A361".
    device.splitNameAndNumber();
    device.channels = new ArrayList();
    // Channels are numbered from 1. For example, stored("A361", 4) gives nicknames A361_1 through
    // A361_4.
    for (int i = 0; i < channels; i++) {
      ChannelInfo channel = new ChannelInfo();
      channel.id = device.number;
      channel.groupName = device.prefix;
      channel.channelNo = i + 1;
      channel.nickName = name + "_" + (i + 1);
      device.channels.add(channel);
    }
    BaseApp.addDevice(device);
  }

  private List<String> storedNames() {
    List<String> names = new ArrayList<>();
    // queryChannels(true) yields one ChannelConfig per device. The delete and add tests use
    // queryChannels(false) to count one row per channel.
    for (Object o : BaseApp.queryChannels(true)) {
      names.add(((ChannelConfig) o).getGroupName() + ((ChannelConfig) o).getCsNumber());
    }
    return names;
  }

  /**
   * Searches only the ListView's child views, so a row scrolled out of view is not found and the
   * result is null.
   */
  private View row(String name) {
    ListView list = (ListView) host.view("devicelistview");
    for (int i = 0; i < list.getChildCount(); i++) {
      TextView text = list.getChildAt(i).findViewById(R.id.devicename);
      if (text != null && text.getText().toString().equals(name)) {
        return list.getChildAt(i);
      }
    }
    return null;
  }

  private List<String> shownDevices() {
    // The 100 ms pause lets a list update that was posted after a refresh reach the adapter before
    // the rows are read.
    host.waitFor(100);
    ListView list = (ListView) host.view("devicelistview");
    List<String> names = new ArrayList<>();
    for (int i = 0; i < list.getChildCount(); i++) {
      TextView text = list.getChildAt(i).findViewById(R.id.devicename);
      if (text != null) {
        names.add(text.getText().toString());
      }
    }
    return names;
  }

  private boolean shownOnline(String name) {
    host.waitFor(100);
    // A row reads as online only when its icon is drawn at full alpha. Any dimmed value counts as
    // offline.
    return row(name).findViewById(R.id.deviceicon).getAlpha() == 1.0f;
  }

  /**
   * With a null user the number is saved directly. Otherwise the flow passes through the advance
   * button before and after the user and password are typed.
   */
  private void add(String number, String user, String password) {
    host.step("click:add_device");
    host.step("type:devicenuminput=" + number);
    if (user != null) {
      host.step("click:advance");
      host.step("type:deviceuserinput=" + user);
      host.step("type:devicepassinput=" + password);
      host.step("click:advance");
    } else {
      host.step("click:savedevice");
    }
  }

  @Test
  public void localLoginOpensTheMainScreenWithTheDevicesKeptInSqlite() {
    // A361 is stored before B77, so the newest-first order expected below is B77 then A361.
    stored("A361", 4);
    stored("B77", 1);
    // Cleared so that the assertion below shows the login button itself switches on local mode.
    BaseApp.isLocalMode = false;
    host.start(new Intent(context, JVLoginActivity.class));
    host.step("click:locallogin");
    assertTrue(host.front() instanceof JVMainActivity);
    refreshed();
    assertTrue(BaseApp.isLocalMode);
    assertEquals(List.of("B77", "A361"), shownDevices()); // the newest first
  }

  @Test
  public void aDeviceIsAddedAfterARefreshThatLeftNoList() {
    ShadowJVSUDT.addCamera("A", 361, "admin", "", 1);
    startMain();
    // The add must create a new list rather than append to a missing one.
    BaseApp.deviceRecords = null; // as the login screen or a failed database read leaves it
    add("A361", null, null);
    assertTrue(host.waitForNet(5000, () -> BaseApp.deviceRecords != null && BaseApp.deviceRecords.size() == 1));
    assertEquals("Device saved", ShadowToast.getTextOfLatestToast());
  }

  @Test
  public void aDeviceFoundOnTheLanIsAddedWithItsUserAndPasswordAndSurvivesARestart() {
    ShadowJVSUDT.addCamera("A", 361, "root", "pw", 4);
    startMain();
    // The number is typed in lower case. The list still shows "A361", which the assertion below
    // checks.
    add("a361", "root", "pw");
    assertTrue(host.waitForNet(5000, () -> BaseApp.deviceRecords.size() == 1));
    host.waitFor(100);
    assertEquals(List.of("A361"), shownDevices());
    assertEquals("Device saved", ShadowToast.getTextOfLatestToast());
    assertEquals(View.GONE, host.view("adddevicelayout").getVisibility());
    ChannelConfig saved = (ChannelConfig) BaseApp.queryChannels(true).get(0);
    assertEquals("root", saved.getUser());
    assertEquals("pw", saved.getPass());
    // One device row with its four channel rows, matching the camera's four channels.
    assertEquals(4, BaseApp.queryChannels(false).size());

    // a second start reads SQLite
    host.front().finish();
    host.settle();
    // Emptying the in-memory list means only the SQLite read can produce the row seen after the
    // restart.
    BaseApp.deviceRecords = new ArrayList<>();
    host = new Host();
    startMain();
    assertEquals(List.of("A361"), shownDevices());
    assertEquals(4, ((DeviceInfo) BaseApp.deviceRecords.get(0)).channels.size());
  }

  @Test
  public void aDeviceOffTheLanIsCountedThroughTheCloudOrElseTakenAsFourChannelsWhenTheProbeFails() {
    // B77 is reachable only by the second path and C5 by neither, so only C5 needs the connect
    // probe.
    ShadowJVSUDT.addCamera("B", 77, "admin", "", 1).reach(false, true);
    ShadowJVSUDT.addCamera("C", 5, "admin", "", 2).reach(false, false);
    startMain();
    add("B77", null, null);
    assertTrue(host.waitForNet(5000, () -> BaseApp.deviceRecords.size() == 1));
    assertEquals(1, ((DeviceInfo) BaseApp.deviceRecords.get(0)).channels.size());
    // B77's count came without any connect attempt.
    assertTrue(ShadowJVSUDT.connects().isEmpty());

    add("C5", null, null);
    assertTrue(host.waitForNet(5000, () -> BaseApp.deviceRecords.size() == 2));
    // C5's probe connected on the probe channel. When that probe fails, C5 is stored with four
    // channels even though the camera has two.
    assertEquals(ShadowJVSUDT.PROBE_CHANNEL, ShadowJVSUDT.connects().get(0).localChannel);
    // Index 0 is C5, because the newest device comes first.
    assertEquals(4, ((DeviceInfo) BaseApp.deviceRecords.get(0)).channels.size());
    assertEquals(List.of("C5", "B77"), shownDevices());
    assertEquals(List.of("C5", "B77"), storedNames());
  }

  @Test
  public void aStoredDeviceAddedAgainIsRefusedAndListedOnce() {
    stored("A361", 4);
    ShadowJVSUDT.addCamera("A", 361, "admin", "", 4);
    startMain();
    add("A361", null, null);
    String failed = context.getString(R.string.login_str_device_edit_failed);
    // Waits for the edit-failed toast and then checks that the stored row was not duplicated.
    assertTrue(host.waitForNet(5000, () -> failed.equals(ShadowToast.getTextOfLatestToast())));
    assertEquals(List.of("A361"), shownDevices());
  }

  @Test
  public void anEmptyNumberIsRefusedWithoutASearch() {
    ShadowJVSUDT.addCamera("A", 361, "admin", "", 4);
    startMain();
    // A number made only of a space counts as empty.
    add(" ", null, null);
    host.waitForNet(1500, null);
    assertEquals("Device number cannot be empty", ShadowToast.getTextOfLatestToast());
    // The add flag stays unset, which shows no search was started for the blank number.
    assertFalse(JVSUDT.ADD_DEVICE);
    assertEquals(0, BaseApp.deviceRecords.size());
    assertEquals(View.VISIBLE, host.view("adddevicelayout").getVisibility());
  }

  @Test
  public void aDeviceDeletedInDeviceManagementLeavesTheListAndSqlite() {
    stored("A361", 4);
    stored("B77", 1);
    prefs().edit().putBoolean("ShowManageHelp", false).commit();
    startMain();
    host.step("click:devicemanage");
    assertTrue(host.front() instanceof JVDeviceManageActivity);
    host.step("longitem:devicelistview=2"); // A361, under B77
    host.step("dialog:negative");
    // Dismissing with the negative button keeps both devices in the adapter.
    assertEquals(2, ((JVDeviceManageActivity) host.front()).deviceAdapter.getCount());
    host.step("longitem:devicelistview=2");
    host.step("dialog:positive");
    assertEquals("Device deleted", ShadowToast.getTextOfLatestToast());
    host.step("click:back");
    assertTrue(host.front() instanceof JVMainActivity);
    assertEquals(List.of("B77"), shownDevices());
    assertEquals(List.of("B77"), storedNames());
    // Only B77's single channel row is left, so A361's four channel rows went with its device row.
    assertEquals(1, BaseApp.queryChannels(false).size());
  }

  @Test
  public void onWifiTheRefreshesTakeEachDevicesOnlineStateFromTheLanSearch() {
    stored("A361", 4);
    stored("B77", 1);
    ShadowJVSUDT.addCamera("A", 361, "admin", "", 4);
    ShadowJVSUDT.addCamera("B", 77, "admin", "", 1).setOnline(false);
    host.start(new Intent(context, JVLoginActivity.class));
    // Turns Wi-Fi on before the login, so the startup refresh adds a LAN search after the SQLite
    // read.
    host.step("wifi");
    host.step("click:locallogin");
    JVMainActivity main = refreshed(); // SQLite, then the LAN search
    assertEquals(1, ShadowJVSUDT.lanSearches());
    assertTrue(shownOnline("A361"));
    assertFalse(shownOnline("B77"));

    ShadowJVSUDT.camera("A", 361).setOnline(false);
    ShadowJVSUDT.camera("B", 77).setOnline(true);
    // Runs the timer's task by hand instead of waiting for the period. The swapped online states
    // must then come from the second search.
    new ListRefreshTask(main).run(); // the periodic timer's tick
    refreshed();
    assertEquals(2, ShadowJVSUDT.lanSearches());
    assertFalse(shownOnline("A361"));
    assertTrue(shownOnline("B77"));
  }

  @Test
  public void offWifiTheRefreshShowsTheListWithoutALanSearch() {
    stored("A361", 4);
    ShadowJVSUDT.addCamera("A", 361, "admin", "", 4);
    startMain();
    assertEquals(List.of("A361"), shownDevices());
    // Without Wi-Fi there is no LAN search, so even a camera that is present shows as offline.
    assertEquals(0, ShadowJVSUDT.lanSearches());
    assertFalse(shownOnline("A361"));
  }

  @Test
  public void inAccountModeThePullReloadsTheAccountsDevicesAndSearchesTheLan() {
    BaseApp.isLocalMode = false;
    AccountUtils.register("ann", AccountUtils.encryptPassword("secret1"), "ann@example.com");
    AccountUtils.sessionInfo = AccountUtils.login("ann", AccountUtils.encryptPassword("secret1"));
    AccountUtils.userName = "ann";
    ShadowJVSUDT.addCamera("A", 361, "admin", "", 1);
    AccountUtils.addDevice("", "A361", "admin", "");
    host.start(new Intent(context, JVLoginActivity.class));
    host.step("wifi");
    // Goes from the login screen to the main screen the way a login does, so that the login stays
    // tracked under it.
    host.front().startActivity(new Intent(context, JVMainActivity.class)); // as the login does
    host.settle();
    refreshed();
    assertEquals(List.of("A361"), shownDevices());
    assertEquals(1, ShadowJVSUDT.lanSearches());

    // Changes the account on the server after the list has loaded. Only a reload can show B77.
    AccountUtils.addDevice("", "B77", "admin", ""); // added from another phone
    host.step("swipe:devicelistview=down");
    // The pull-down must start a second LAN search within 3000 ms.
    assertTrue(host.waitForNet(3000, () -> ShadowJVSUDT.lanSearches() == 2));
    host.waitFor(2500); // the search's end
    assertEquals(List.of("A361", "B77"), shownDevices());
  }

  @Test
  public void inAccountModeAnAddedDeviceGoesToTheAccountServer() {
    BaseApp.isLocalMode = false;
    AccountUtils.register("ann", AccountUtils.encryptPassword("secret1"), "ann@example.com");
    AccountUtils.sessionInfo = AccountUtils.login("ann", AccountUtils.encryptPassword("secret1"));
    AccountUtils.userName = "ann";
    ShadowJVSUDT.addCamera("A", 361, "admin", "", 2);
    startMain();
    add("A361", null, null);
    assertTrue(host.waitForNet(5000, () -> BaseApp.deviceRecords.size() == 1));
    host.waitFor(100);
    assertEquals(List.of("A361"), shownDevices());
    assertEquals("Device saved", ShadowToast.getTextOfLatestToast());
    // Reads the account's list back from the server side. The device's two channels are stored
    // there.
    ArrayList onServer = AccountUtils.loadDeviceList();
    assertEquals(1, onServer.size());
    assertEquals(2, ((DeviceInfo) onServer.get(0)).channels.size());
    // In account mode SQLite stays empty.
    assertEquals(0, BaseApp.queryChannels(true).size());
  }

  @Test
  public void theFirstRunHelpPagesShowOnceAndCloseOnATap() {
    // Clearing the preferences makes both help pages count as not yet seen.
    prefs().edit().clear().commit();
    startMain();
    assertEquals(View.VISIBLE, host.view("mainhelp1").getVisibility());
    assertEquals(View.VISIBLE, host.view("mainhelp2").getVisibility());
    // Each tap hides only its own page.
    host.step("click:mainhelp1");
    assertEquals(View.GONE, host.view("mainhelp1").getVisibility());
    assertEquals(View.VISIBLE, host.view("mainhelp2").getVisibility());
    host.step("click:mainhelp2");
    assertEquals(View.GONE, host.view("mainhelp2").getVisibility());

    host.front().finish();
    host.settle();
    // The second start shows neither page, so the first start's taps were recorded as seen.
    startMain();
    assertEquals(View.GONE, host.view("mainhelp1").getVisibility());
    assertEquals(View.GONE, host.view("mainhelp2").getVisibility());
  }

  @Test
  public void backAsksAndConfirmingFinishesEveryTrackedScreen() {
    host.start(new Intent(context, JVLoginActivity.class));
    host.step("click:locallogin");
    JVMainActivity main = (JVMainActivity) host.front();
    // The login screen and the main screen are both tracked.
    assertEquals(2, AccountUtils.activities.size());

    host.step("back");
    AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
    assertEquals("Exit the app?", ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
    host.step("dialog:negative");
    assertFalse(main.isFinishing());

    host.step("back");
    host.step("dialog:positive");
    // Confirming leaves no screen in front and empties the tracked list.
    assertNull(host.front());
    assertTrue(AccountUtils.activities.isEmpty());
    assertTrue(ShadowProcess.wasKilled(Process.myPid())); // a no-op under Robolectric
  }

  @Test
  public void theQrScanFillsTheDeviceNumber() {
    startMain();
    host.step("click:add_device");
    // The scan takes its result from this system property.
    System.setProperty("qrcode", "A361");
    host.step("click:scanqrcode");
    assertEquals("A361", ((EditText) host.view("devicenuminput")).getText().toString());

    // With no property set the scan returns nothing, and the number typed earlier must survive.
    System.clearProperty("qrcode"); // nothing read: the number stays
    host.step("click:scanqrcode");
    assertEquals("A361", ((EditText) host.view("devicenuminput")).getText().toString());
  }
}
