/*
 * Drives the device management screens through Host as a user would. A pull on the list runs a LAN
 * search against the cameras ShadowJVSUDT plays, and a tapped row opens the edit or IP connect
 * screen. The asserts then read the list rows, the toasts and what was stored. setUp puts the
 * static state of BaseApp, AccountUtils and JVSUDT back before each test, because the screens read
 * and write it directly and it outlives a test. In local mode results are read back from the
 * phone's database through BaseApp.queryChannels, and on an account from the server through
 * AccountUtils.loadDeviceList. Device rows of the list start at position 1, so the first device is
 * tapped with item:devicelistview=1 and read with getChildAt(1).
 */
package com.cyvador.temp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.test.JVSUDT;
import android.view.View;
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
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Device management: the LAN search, edit device (name, login, channels, delete) and IP connect. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class DeviceManageTest {

  /**
   * The Robolectric application, used for the preferences, the database helper and the intents
   * below.
   */
  private final Context context = RuntimeEnvironment.getApplication();
  /**
   * One Host per test: it holds the activity stack that manage() starts and that every step acts
   * on, so host.view and host.front refer only to screens this test opened.
   */
  private final Host host = new Host();

  @Before
  public void setUp() {
    BaseApp.isLocalMode = true; // local login: devices live in the phone's database
    // Set before manage() starts any screen, so the screens and the readbacks below find a helper
    // in place.
    BaseApp.dbHelper = new ConfigDbHelper(context, "JVConfigTemp.db"); // as the start screens do
    // A new list each time: the tests index it (get(0), get(1)) and assume it starts empty.
    BaseApp.deviceRecords = new ArrayList<>();
    // These collections are static, so they carry over from earlier tests unless cleared here.
    BaseApp.foundDevices.clear();
    BaseApp.channelMap.clear();
    BaseApp.deviceListEmptied = false;
    // No account session by default; the account tests register and log in themselves after setUp.
    AccountUtils.sessionInfo = "";
    // Puts back the account side that ShadowAccountUtils keeps, so each account test can register
    // and log in afresh.
    ShadowAccountUtils.reset();
    // The JVSUDT flags are static and may be left set by screens of earlier tests; each one is put
    // back to its idle value.
    JVSUDT.DEVICE_MANAGE_FLAG = false;
    JVSUDT.PLAY_FLAG = 0; // a remote playback of an earlier run would hold back the live stream
    JVSUDT.ADD_DEVICE = false;
    JVSUDT.QUICK_SETTING_FLAG = false;
    JVSUDT.BROADCAST_SEARCH_DEVICE_FLAG = false;
    JVSUDT.BROADCAST_IPC_FLAG = false;
    // Two cameras on the LAN: A361 with 4 channels and B7 with 1, both user admin with an empty
    // password. These counts are the 4 and 1 that savedChannels and the channel lists assert.
    ShadowJVSUDT.addCamera("A", 361, "admin", "", 4);
    ShadowJVSUDT.addCamera("B", 7, "admin", "", 1);
  }

  private void helpSeen() {
    // Marks the help pages as seen, so the manage screen opens on the real list rather than on the
    // help pager with its sample device; it must run before manage().
    context.getSharedPreferences("JVCONFIG", 0).edit().putBoolean("ShowManageHelp", false).commit();
  }

  private JVDeviceManageActivity manage() {
    // Host.start settles the looper, so the returned activity has been created and resumed.
    return (JVDeviceManageActivity) host.start(new Intent(context, JVDeviceManageActivity.class));
  }

  /** Pulls the list down: the LAN search answers within 2 s, then the found cameras are saved. */
  private void search() {
    // A downward swipe over the list is the pull to refresh that starts the LAN search.
    host.step("swipe:devicelistview=down");
    // The search answers on threads, so real time has to pass; the progress view turning INVISIBLE
    // marks the end, and 20 s is only the upper bound.
    assertTrue(host.waitForNet(20000,
        () -> host.view("refreshable_list_progress").getVisibility() == View.INVISIBLE));
  }

  private ListView list(String id) {
    // Host.view throws IllegalArgumentException when no view with this id is found.
    return (ListView) host.view(id);
  }

  private static String text(View row, int id) {
    // Reads a label of a list row; row must be a laid-out child of the ListView, so only rows on
    // screen can be read.
    return ((TextView) row.findViewById(id)).getText().toString();
  }

  /** The saved devices (parent rows) of the local database. */
  private static List<ChannelConfig> savedDevices() {
    List<ChannelConfig> rows = new ArrayList<>();
    // queryChannels(true) gives the parent rows, one per device; a null result counts as no
    // devices.
    List saved = BaseApp.queryChannels(true);
    for (int i = 0; saved != null && i < saved.size(); i++) {
      rows.add((ChannelConfig) saved.get(i));
    }
    return rows;
  }

  private static ChannelConfig saved(String group, int number) {
    for (ChannelConfig row : savedDevices()) {
      // Group and number must both match, e.g. A and 361; null means the device was never saved or
      // was deleted, which deletingTheLastChannelDeletesTheDevice relies on.
      if (row.getGroupName().equals(group) && row.getCsNumber() == number) {
        return row;
      }
    }
    return null;
  }

  /**
   * Counts the channel rows (queryChannels(false)) of one device; after the first search A361
   * gives 4 and B7 gives 1.
   */
  private static int savedChannels(String group, int number) {
    int count = 0;
    for (Object o : BaseApp.queryChannels(false)) {
      ChannelConfig row = (ChannelConfig) o;
      if (row.getGroupName().equals(group) && row.getCsNumber() == number) {
        count++;
      }
    }
    return count;
  }

  /** Device management after a search found both cameras; then the edit screen of row 0 (A361). */
  private JVEditDeviceActivity editFirst() {
    helpSeen();
    manage();
    search();
    // Selecting the row before deviceedit makes the edit screen act on that device.
    host.step("item:devicelistview=1");
    host.step("click:deviceedit");
    // The click started the edit screen, and the settle inside step brought it to the front.
    return (JVEditDeviceActivity) host.front();
  }

  @Test
  public void pullingTheListFindsTheCamerasOnTheLanAndSavesThem() {
    helpSeen();
    JVDeviceManageActivity activity = manage();
    // With the help marked as seen, the pager is gone from the start.
    assertEquals(View.GONE, host.view("helppager").getVisibility());
    search();
    // One pull, one LAN search.
    assertEquals(1, ShadowJVSUDT.lanSearches());
    ListView list = list("devicelistview");
    // Two devices in the adapter, and both saved with all their channels: 4 rows for A361 and 1
    // for B7.
    assertEquals(2, activity.deviceAdapter.getCount());
    assertEquals("A361", text(list.getChildAt(1), R.id.devicename));
    // The address is the one ShadowJVSUDT gives the first camera; the channel column shows the
    // channel count.
    assertEquals("192.168.1.100", text(list.getChildAt(1), R.id.deviceip));
    assertEquals("4", text(list.getChildAt(1), R.id.devicechannel));
    assertEquals("B7", text(list.getChildAt(2), R.id.devicename));
    assertEquals(2, savedDevices().size());
    assertEquals(4, savedChannels("A", 361));
    assertEquals(1, savedChannels("B", 7));
  }

  @Test
  public void aSecondSearchAddsOnlyTheNewCamera() {
    // Only A361 is on the LAN at first, so the first search finds one device.
    ShadowJVSUDT.reset();
    ShadowJVSUDT.addCamera("A", 361, "admin", "", 4);
    helpSeen();
    JVDeviceManageActivity activity = manage();
    search();
    assertEquals(1, activity.deviceAdapter.getCount());
    // B7 comes online between the two searches. The second search must add it without saving A361
    // again, which leaves 2 saved devices rather than 3.
    ShadowJVSUDT.addCamera("B", 7, "admin", "", 1);
    search();
    assertEquals(2, ShadowJVSUDT.lanSearches());
    assertEquals(2, BaseApp.deviceRecords.size());
    // The newly found device goes to the front of deviceRecords: B7 at index 0, A361 at index 1.
    assertEquals("B7", BaseApp.deviceRecords.get(0).name);
    assertEquals("A361", BaseApp.deviceRecords.get(1).name);
    assertEquals(2, savedDevices().size());
  }

  @Test
  public void theHelpPagesShowASampleDeviceUntilTheLastPageIsTapped() {
    // No helpSeen here: the preference still asks for the help pages.
    JVDeviceManageActivity activity = manage();
    assertEquals(View.VISIBLE, host.view("helppager").getVisibility());
    // While the help shows, deviceRecords holds a sample device named like the first camera.
    assertEquals("A361", BaseApp.deviceRecords.get(0).name);
    // Two left swipes reach the third page, whose managehelp3 view closes the help.
    host.step("swipe:helppager=left");
    host.step("swipe:helppager=left");
    host.step("click:managehelp3");
    assertEquals(View.GONE, host.view("helppager").getVisibility());
    // After the help closes the sample is gone and, with no search run, the adapter is empty. The
    // preference is now false, so the help won't show again.
    assertEquals(0, activity.deviceAdapter.getCount());
    assertFalse(context.getSharedPreferences("JVCONFIG", 0).getBoolean("ShowManageHelp", true));
  }

  @Test
  public void editingADeviceSavesItsNameUserAndPassword() {
    JVEditDeviceActivity edit = editFirst();
    assertEquals("A361", ((TextView) host.view("devicenumber")).getText().toString());
    // Tapping the header opens the fields for name, user and password.
    host.step("click:deviceitemlayout");
    host.step("type:deviceaccountnike=Garden");
    host.step("type:deviceaccountname=guard");
    host.step("type:deviceaccountpass=pw1");
    host.step("click:savedevice");
    // The success toast comes first; then the stored row is read back with all three new values.
    assertEquals(context.getString(R.string.login_str_device_edit_success), ShadowToast.getTextOfLatestToast());
    ChannelConfig row = saved("A", 361);
    assertEquals("Garden", row.getNickName());
    assertEquals("guard", row.getUser());
    assertEquals("pw1", row.getPass());
    // Back returns to the list, which now shows the nickname instead of the number.
    host.step("back");
    assertTrue(host.front() instanceof JVDeviceManageActivity);
    assertEquals("Garden", text(list("devicelistview").getChildAt(1), R.id.devicename));
  }

  @Test
  public void anEmptyNameOrUserIsRefusedAndNothingIsSaved() {
    editFirst();
    host.step("click:deviceitemlayout");
    // Each refusal is checked in turn: an empty name, then a name the naming rule refuses ("Bad
    // name!"), then an empty user. The toast tells which rule failed.
    host.step("type:deviceaccountnike=");
    host.step("click:savedevice");
    assertEquals(context.getString(R.string.str_nikename_notnull), ShadowToast.getTextOfLatestToast());
    host.step("type:deviceaccountnike=Bad name!");
    host.step("click:savedevice");
    assertEquals(context.getString(R.string.login_str_nike_name_order), ShadowToast.getTextOfLatestToast());
    host.step("type:deviceaccountnike=Garden");
    host.step("type:deviceaccountname=");
    host.step("click:savedevice");
    assertEquals(context.getString(R.string.login_str_device_account_notnull),
        ShadowToast.getTextOfLatestToast());
    // None of the three clicks saved anything: the stored row still has the name and user from the
    // search.
    assertEquals("A361", saved("A", 361).getNickName());
    assertEquals("admin", saved("A", 361).getUser());
  }

  @Test
  public void onAnAccountTheEditIsSavedOnTheServer() {
    // On an account the edit goes to the server, not to the database; registering and logging in
    // must happen before the screen opens.
    BaseApp.isLocalMode = false;
    AccountUtils.register("alice", AccountUtils.encryptPassword("secret12"), "alice@example.org");
    AccountUtils.login("alice", AccountUtils.encryptPassword("secret12"));
    editFirst();
    host.step("click:deviceitemlayout");
    host.step("type:deviceaccountnike=Garden");
    host.step("type:deviceaccountpass=pw1");
    host.step("click:savedevice");
    String saved = context.getString(R.string.login_str_device_edit_success);
    // The save runs over the network, so the toast is awaited in real time.
    assertTrue(host.waitForNet(20000, () -> saved.equals(ShadowToast.getTextOfLatestToast())));
    DeviceInfo onServer = null;
    // The device is looked up by name in the server's list. Its user stays admin, since only the
    // name and password were typed.
    for (Object o : AccountUtils.loadDeviceList()) {
      if (((DeviceInfo) o).name.equals("A361")) {
        onServer = (DeviceInfo) o;
      }
    }
    assertNotNull(onServer);
    assertEquals("Garden", onServer.alias);
    assertEquals("admin", onServer.user);
    assertEquals("pw1", onServer.password);
    assertEquals(4, onServer.channels.size());
    // Nothing reaches the local database in account mode.
    assertTrue(savedDevices().isEmpty());
  }

  @Test
  public void aLayoutWhileAWorkerChangesTheChannelsKeepsTheRowsUntilTheNotice() {
    JVEditDeviceActivity edit = editFirst();
    ListView channels = list("coonlistview");
    // A change to edit.device.channels without a notice must not change the rows that a layout
    // shows. The count stays 4 through requestLayout and settle, and only notifyDataSetChanged
    // brings it to 5.
    edit.device.channels.add(new ChannelInfo());
    channels.requestLayout();
    host.settle();
    assertEquals(4, channels.getAdapter().getCount());
    edit.connectionAdapter.notifyDataSetChanged();
    assertEquals(5, channels.getAdapter().getCount());
  }

  @Test
  public void channelsAreAddedRenamedAndDeleted() {
    JVEditDeviceActivity edit = editFirst();
    ListView channels = list("coonlistview");
    assertEquals(4, channels.getAdapter().getCount());
    // Adding a channel adds four: saved rows go from 4 to 8, and the eighth row is named A361_8.
    host.step("click:addpoint");
    String added = context.getString(R.string.login_str_point_add_success);
    assertTrue(host.waitForNet(20000, () -> added.equals(ShadowToast.getTextOfLatestToast())));
    assertEquals(8, savedChannels("A", 361));
    assertEquals("A361_8", text(channels.getChildAt(7), R.id.pointname));

    // rename channel 1
    channels.getChildAt(0).findViewById(R.id.pointcontainer).performClick();
    // The click on a row's container opens its inline editor (pointtable), where pointinput takes
    // the new name and pointsave stores it.
    host.settle();
    View row = channels.getChildAt(0);
    assertEquals(View.VISIBLE, row.findViewById(R.id.pointtable).getVisibility());
    ((TextView) row.findViewById(R.id.pointinput)).setText("Door");
    row.findViewById(R.id.pointsave).performClick();
    host.settle();
    assertEquals(context.getString(R.string.login_str_point_edit_success), ShadowToast.getTextOfLatestToast());
    assertEquals("Door", text(channels.getChildAt(0), R.id.pointname));
    // Scans all channel rows for channel 1 of number 361 carrying the new nickname.
    boolean renamed = false;
    for (Object o : BaseApp.queryChannels(false)) {
      ChannelConfig c = (ChannelConfig) o;
      renamed |= c.getCsNumber() == 361 && c.getChannel() == 1 && "Door".equals(c.getNickName());
    }
    assertTrue(renamed);

    // delete channel 2
    channels.getChildAt(1).findViewById(R.id.pointcontainer).performLongClick();
    // The long press asks for confirmation, and the positive button deletes channel 2.
    host.step("dialog:positive");
    assertEquals(context.getString(R.string.login_str_point_delete_success), ShadowToast.getTextOfLatestToast());
    // 8 channels less the deleted one leave 7, in memory and in the database, and the old third
    // row (A361_3) moves up to position 1.
    assertEquals(7, edit.device.channels.size());
    assertEquals(7, savedChannels("A", 361));
    assertEquals("A361_3", text(channels.getChildAt(1), R.id.pointname));
  }

  /** Logs in to an account that holds one camera with its channels, loaded as the main screen does. */
  private void onAccount(String name, int channels) {
    BaseApp.isLocalMode = false;
    AccountUtils.register("alice", AccountUtils.encryptPassword("secret12"), "alice@example.org");
    AccountUtils.login("alice", AccountUtils.encryptPassword("secret12"));
    // Puts one device with channels named NAME_1 to NAME_n on the server. deviceRecords is then
    // loaded from the server, because no search runs in the tests that use this.
    DeviceInfo device = AccountUtils.addDevice(name, name, "admin", "");
    for (int i = 1; i <= channels; i++) {
      AccountUtils.addChannel(name + "_" + i, device.type, i);
    }
    BaseApp.deviceRecords = AccountUtils.loadDeviceList();
  }

  private static DeviceInfo onServer(String name) {
    for (Object o : AccountUtils.loadDeviceList()) {
      if (((DeviceInfo) o).name.equals(name)) {
        return (DeviceInfo) o;
      }
    }
    return null;
  }

  @Test
  public void onAnAccountChannelsAreAddedRenamedAndDeletedOnTheServer() {
    // Two channels on the server; adding gives 6, so four are added here, as in local mode.
    onAccount("A361", 2);
    helpSeen();
    manage();
    host.step("item:devicelistview=1");
    host.step("click:deviceedit");
    JVEditDeviceActivity edit = (JVEditDeviceActivity) host.front();
    ListView channels = list("coonlistview");
    host.step("click:addpoint");
    // Waits for the count and for deleteDialog to stop showing, so the next clicks reach the list
    // and not the dialog.
    assertTrue(host.waitForNet(20000,
        () -> edit.device.channels.size() == 6 && !edit.deleteDialog.isShowing()));
    assertEquals(6, onServer("A361").channels.size());

    channels.getChildAt(0).findViewById(R.id.pointcontainer).performClick();
    host.settle();
    ((TextView) channels.getChildAt(0).findViewById(R.id.pointinput)).setText("Door");
    channels.getChildAt(0).findViewById(R.id.pointsave).performClick();
    String renamed = context.getString(R.string.login_str_point_edit_success);
    assertTrue(host.waitForNet(20000, () -> renamed.equals(ShadowToast.getTextOfLatestToast())));
    // Channel 1 on the server now carries the new name.
    assertEquals("Door", ((ChannelInfo) onServer("A361").channels.get(0)).nickName);

    channels.getChildAt(1).findViewById(R.id.pointcontainer).performLongClick();
    host.step("dialog:positive");
    String deleted = context.getString(R.string.login_str_point_delete_success);
    assertTrue(host.waitForNet(20000, () -> deleted.equals(ShadowToast.getTextOfLatestToast())));
    assertEquals(5, edit.device.channels.size());
    assertEquals(5, onServer("A361").channels.size());
    // No remaining channel on the server has channelNo 2.
    for (Object o : onServer("A361").channels) {
      assertTrue(((ChannelInfo) o).channelNo != 2);
    }
  }

  @Test
  public void onAnAccountIpConnectSavesTheAddressOnTheServer() {
    // B7 on an account, with one channel and no address.
    onAccount("B7", 1);
    helpSeen();
    manage();
    host.step("item:devicelistview=1");
    host.step("click:deviceipconnect");
    host.waitFor(1000);
    assertFalse(host.view("iphost").isEnabled()); // no address yet: the number mode
    // changetoIP switches the screen to address mode, which enables the host and port fields.
    host.step("click:changetoIP");
    host.waitFor(1000);
    host.step("type:iphost=10.0.0.8");
    host.step("type:ipport=9200");
    host.step("click:savedevice");
    // The screen returns to the list once the server has answered; the address and port are then
    // on the server and in deviceRecords.
    assertTrue(host.waitForNet(20000, () -> host.front() instanceof JVDeviceManageActivity));
    assertEquals("10.0.0.8", onServer("B7").host);
    assertEquals(9200, onServer("B7").port);
    assertEquals("10.0.0.8", BaseApp.deviceRecords.get(0).host);
  }

  @Test
  public void deletingTheLastChannelDeletesTheDevice() {
    helpSeen();
    manage();
    search();
    host.step("item:devicelistview=2"); // B7, one channel
    host.step("click:deviceedit");
    ListView channels = list("coonlistview");
    assertEquals(1, channels.getAdapter().getCount());
    channels.getChildAt(0).findViewById(R.id.pointcontainer).performLongClick();
    host.step("dialog:positive");
    assertEquals(context.getString(R.string.login_str_device_delete_success), ShadowToast.getTextOfLatestToast());
    assertTrue(host.front() instanceof JVDeviceManageActivity);
    assertEquals(1, BaseApp.deviceRecords.size());
    assertEquals("A361", BaseApp.deviceRecords.get(0).name);
    assertEquals(null, saved("B", 7));
    assertEquals(0, savedChannels("B", 7));
  }

  @Test
  public void aLongPressOnTheEditHeaderDeletesTheDeviceFromTheAccount() {
    BaseApp.isLocalMode = false;
    AccountUtils.register("alice", AccountUtils.encryptPassword("secret12"), "alice@example.org");
    AccountUtils.login("alice", AccountUtils.encryptPassword("secret12"));
    editFirst();
    host.view("deviceitemlayout").performLongClick();
    host.step("dialog:positive");
    host.waitForNet(20000, () -> host.front() instanceof JVDeviceManageActivity);
    assertEquals(context.getString(R.string.login_str_device_delete_success), ShadowToast.getTextOfLatestToast());
    assertEquals(1, BaseApp.deviceRecords.size());
    assertEquals("B7", BaseApp.deviceRecords.get(0).name);
    assertEquals(1, AccountUtils.loadDeviceList().size());
  }

  @Test
  public void ipConnectSavesTheAddressAndTheCameraAnswersThere() {
    helpSeen();
    manage();
    search();
    ShadowJVSUDT.camera("B", 7).ip("10.0.0.8", 9200); // the camera moved
    host.step("item:devicelistview=2");
    host.step("click:deviceipconnect");
    assertTrue(host.front() instanceof JVIPConnectActivity);
    host.waitFor(1000);
    // The screen opens with the address and port that the search saved.
    assertEquals("192.168.1.101", ((TextView) host.view("iphost")).getText().toString());
    assertEquals("9101", ((TextView) host.view("ipport")).getText().toString());
    host.step("type:iphost=10.0.0.8");
    host.step("type:ipport=9200");
    host.step("click:savedevice");
    host.waitForNet(20000, () -> host.front() instanceof JVDeviceManageActivity);
    assertEquals(context.getString(R.string.login_str_device_edit_success), ShadowToast.getTextOfLatestToast());
    assertEquals("10.0.0.8", saved("B", 7).getIpAddr());
    assertEquals(9200, saved("B", 7).getPort());
    // Row 2 (B7) shows the new address.
    assertEquals("10.0.0.8", text(list("devicelistview").getChildAt(2), R.id.deviceip));

    // the row's connect check reaches the camera at its new address
    host.step("click:devicelink");
    // Waits until the check's dialog shows a message; getLatestDialog is tested for null first
    // because message() needs a dialog.
    host.waitForNet(10000, () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing() && !message().isEmpty());
    // The last connect call is the one the row's check made.
    ShadowJVSUDT.ConnectCall call = ShadowJVSUDT.connects().get(ShadowJVSUDT.connects().size() - 1);
    assertEquals("10.0.0.8", call.ip);
    assertEquals(9200, call.port);
    assertEquals(1, call.answer);
    assertEquals(context.getString(R.string.str_device_is_ipc), message());
    host.step("dialog:positive");

    // and it plays from there (on the phone's Wi-Fi), opened as a device list opens the play screen
    host.step("wifi");
    int before = ShadowJVSUDT.connects().size();
    // DeviceIndex 1 is B7 in deviceRecords here, and PointIndex 0 is its only channel.
    host.front().startActivity(new Intent(context, JVPlayActivity.class).putExtra("PlayTag", 163)
        .putExtra("DeviceIndex", 1).putExtra("PointIndex", 0));
    host.waitFor(2000);
    assertTrue(host.front() instanceof JVPlayActivity);
    // The play screen's first connect is taken by count rather than by being last, so later calls
    // don't get in the way.
    call = ShadowJVSUDT.connects().get(before);
    assertEquals("10.0.0.8", call.ip);
    assertEquals(9200, call.port);
    assertEquals(1, call.answer);
    // Frames were sent on that call's local channel, so the stream started.
    assertTrue(ShadowJVSUDT.framesSent(call.localChannel) > 0);
  }

  @Test
  public void byDeviceNumberTheAddressIsDroppedAndTheCameraIsReachedByItsNumber() {
    helpSeen();
    manage();
    search();
    host.step("item:devicelistview=2");
    host.step("click:deviceipconnect");
    // changetoyst switches to device-number mode: the host field shows the number and is
    // read-only, and the port row is hidden.
    host.step("click:changetoyst");
    host.waitFor(1000);
    TextView number = (TextView) host.view("iphost");
    assertEquals("B7", number.getText().toString());
    assertFalse(number.isEnabled());
    assertEquals(View.GONE, host.view("ipportlayout").getVisibility());
    host.step("type:ippass=pw7");
    host.step("click:savedevice");
    host.waitForNet(20000, () -> host.front() instanceof JVDeviceManageActivity);
    // Saving in number mode clears the stored address and keeps the typed password.
    assertEquals("", saved("B", 7).getIpAddr());
    assertEquals("pw7", saved("B", 7).getPass());
    assertEquals("", BaseApp.deviceRecords.get(1).host);

    // The camera's password is set to the one just saved, before the connect check.
    ShadowJVSUDT.camera("B", 7).password = "pw7";
    host.step("click:devicelink");
    host.waitFor(1000);
    ShadowJVSUDT.ConnectCall call = ShadowJVSUDT.connects().get(ShadowJVSUDT.connects().size() - 1);
    // An empty ip with group B and number 7: the connect went by number.
    assertEquals("", call.ip);
    assertEquals(7, call.number);
    assertEquals("B", call.group);
    assertEquals(1, call.answer);
  }

  @Test
  public void ipConnectWithoutAPortIsRefused() {
    helpSeen();
    manage();
    search();
    host.step("item:devicelistview=1");
    host.step("click:deviceipconnect");
    host.waitFor(1000);
    // Clearing the port field leaves the address filled in but without a port.
    host.step("type:ipport=");
    host.step("click:savedevice");
    // The screen stays open with the port toast, and the device's stored address is still empty.
    assertTrue(host.front() instanceof JVIPConnectActivity);
    assertEquals(context.getString(R.string.str_port_notnull), ShadowToast.getTextOfLatestToast());
    assertEquals("", saved("A", 361).getIpAddr());
  }

  private static String message() {
    // Fails with a NullPointerException when no dialog exists yet, which is why callers wait for
    // getLatestDialog() to be non-null first.
    android.app.Dialog dialog = ShadowDialog.getLatestDialog();
    return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
  }
}
