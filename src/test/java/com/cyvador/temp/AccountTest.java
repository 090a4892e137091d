/*
 * Robolectric tests drive the login, register, bind and password screens through a Host helper
 * using step scripts such as click:id and type:id=text. They then check the front screen, the
 * latest toast, the users saved on the phone and what AccountUtils.login accepts. clearAppState
 * resets ShadowAccountUtils and the static fields of AccountUtils and BaseApp, because every test
 * shares those statics. until polls a condition so background work can finish. The name helpers
 * join names with spaces, so one assertEquals can compare a whole list.
 */
package com.cyvador.temp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;
import com.cyvador.stubs.ShadowAccountUtils;
import com.cyvador.util.AccountUtils;
import com.cyvador.util.BaseApp;
import com.cyvador.util.Config;
import com.cyvador.util.DeviceInfo;
import com.cyvador.util.LoginUser;
import java.util.ArrayList;
import java.util.function.BooleanSupplier;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The account jobs: register, login, saved users, bind, change password, find password, devices on the account. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {

  private final Context context = RuntimeEnvironment.getApplication();
  private final Host host = new Host();

  @Before
  public void clearAppState() {
    ShadowAccountUtils.reset();
    // Statics outlive a test in the same JVM, so each is returned to a fixed start. loginErrorCode
    // starts at -100, the value the wrong-password test expects to remain after a refused login.
    AccountUtils.userName = "";
    AccountUtils.password = "";
    AccountUtils.sessionInfo = "";
    AccountUtils.lastUsername = "";
    AccountUtils.loginErrorCode = -100;
    AccountUtils.activities.clear();
    // Set to null so no database helper or device list carries over from the previous test.
    BaseApp.dbHelper = null;
    BaseApp.deviceRecords = null;
    BaseApp.isLocalMode = false;
  }

  /** Lets time pass until the condition holds (the app's worker threads and timers run meanwhile). */
  private void until(BooleanSupplier condition) {
    // Waits at most 20 seconds in 100 ms steps, which is about 200 checks.
    long end = System.currentTimeMillis() + 20000;
    while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
      host.waitFor(100);
    }
    // The condition is checked once more after the loop, so a condition met at the deadline still
    // passes, and a failure message includes host.describe().
    assertTrue("waited in vain on " + host.describe(), condition.getAsBoolean());
  }

  private String text(int id) {
    return context.getString(id);
  }

  private String toast() {
    return ShadowToast.getTextOfLatestToast();
  }

  private void openLogin() {
    host.start(new Intent(context, JVLoginActivity.class));
  }

  /** Registers on the register screen of a login screen; the new account is logged in on the main screen. */
  private void register(String name, String pass) {
    // After an earlier register the main screen is in front, so each call opens a fresh login
    // screen before clicking through.
    if (!(host.front() instanceof JVLoginActivity)) {
      openLogin();
    }
    host.steps("click:registlayout type:registusername=" + name + " type:registpass1=" + pass
        + " type:registpass2=" + pass + " click:regist");
    // Returns only once the main screen is in front, which callers take as proof that the new
    // account is logged in.
    until(() -> host.front() instanceof JVMainActivity);
  }

  private static String deviceNames() {
    StringBuilder names = new StringBuilder();
    // A null device list reads as no devices, which gives an empty string.
    for (Object device : BaseApp.deviceRecords == null ? new ArrayList() : BaseApp.deviceRecords) {
      names.append(names.length() == 0 ? "" : " ").append(((DeviceInfo) device).name);
    }
    return names.toString();
  }

  /** What the server holds for the account logged in on this phone, as another phone would see it. */
  private static String serverDeviceNames() {
    StringBuilder names = new StringBuilder();
    // Asks AccountUtils directly instead of reading BaseApp.deviceRecords, so it reflects what the
    // account holds rather than the app's list.
    for (Object device : AccountUtils.searchDevices()) {
      names.append(names.length() == 0 ? "" : " ").append(((DeviceInfo) device).name);
    }
    return names.toString();
  }

  private String savedUsers() {
    StringBuilder users = new StringBuilder();
    for (Object user : BaseApp.queryAllUsers()) {
      // Entries read name/password, in the order queryAllUsers returns them.
      users.append(users.length() == 0 ? "" : " ").append(((LoginUser) user).getUserName())
          .append('/').append(((LoginUser) user).getPassword());
    }
    return users.toString();
  }

  private static boolean serverLogin(String name, String pass) {
    // The password goes through encryptPassword before login, and success is judged only by a
    // 32-character result.
    return AccountUtils.login(name, AccountUtils.encryptPassword(pass)).length() == 32;
  }

  // ---- the jobs

  @Test
  public void registerShowsTheAgreementThenLogsTheNewAccountIn() {
    openLogin();
    host.step("click:registlayout");
    host.step("click:agreement");
    WebView page = (WebView) host.view("mywebview");
    assertEquals(View.VISIBLE, page.getVisibility());
    // The agreement loads from the app's assets as the English page.
    assertEquals("file:///android_asset/UserResign_en.html", shadowOf(page).getLastLoadedUrl());
    host.step("click:back");
    assertEquals(View.GONE, page.getVisibility());

    // The register screen is in front, not the login screen, so register opens a new login screen
    // before clicking through.
    register("alice01", "abc123");
    assertEquals(text(R.string.login_str_regist_success), toast());
    assertEquals("alice01", AccountUtils.userName);
    assertEquals("alice01/abc123", savedUsers());
    // The account must exist for the login call too, not only in the phone's saved users.
    assertTrue(serverLogin("alice01", "abc123"));
  }

  @Test
  public void loginOpensTheMainScreenWithThatAccountsDevices() {
    register("alice01", "abc123");
    // Each device is added while its owner is logged in, so A361 should belong to the first
    // account and B7 to the second.
    AccountUtils.addDevice("", "A361", "admin", "");
    register("bob_02", "bob123");
    AccountUtils.addDevice("", "B7", "admin", "");
    // Clearing the session leaves the login below as the only way to get one.
    AccountUtils.sessionInfo = "";

    openLogin();
    host.steps("type:username=alice01 type:password=abc123 click:login");
    // The list must show exactly the first account's device, not B7.
    until(() -> host.front() instanceof JVMainActivity && "A361".equals(deviceNames())
        && ((JVMainActivity) host.front()).deviceAdapter.getCount() == 1);
    assertEquals("A361", ((TextView) host.view("devicename")).getText().toString());
  }

  @Test
  public void savedUsersDropDownFillsTheFieldsAndDeletes() {
    register("alice01", "abc123");
    register("bob_02", "bob123");

    openLogin();
    JVLoginActivity login = (JVLoginActivity) host.front();
    // The last registered user is prefilled, so bob_02 is in the field and alice01 is the second
    // row of the drop-down.
    assertEquals("bob_02", login.usernameInput.getText().toString());
    host.step("click:login_down");
    assertTrue(login.popupWindow.isShowing());
    // The rows may not exist right after the click, so the test waits for both.
    until(() -> login.userListView.getChildCount() == 2);
    TextView second = login.userListView.getChildAt(1).findViewById(R.id.otherusername);
    assertEquals("alice01", second.getText().toString());
    second.performClick();
    host.settle();
    assertEquals("alice01", login.usernameInput.getText().toString());
    assertEquals("abc123", login.passwordInput.getText().toString());
    assertFalse(login.popupWindow.isShowing());

    host.step("click:login_down");
    // Row 1 is alice01, so its delete button removes that saved user and leaves only bob_02.
    login.userListView.getChildAt(1).findViewById(R.id.otheruser_del).performClick();
    host.settle();
    assertEquals("bob_02/bob123", savedUsers());
    assertEquals(1, login.userListView.getAdapter().getCount());
    assertEquals("bob_02", login.usernameInput.getText().toString());
  }

  @Test
  public void bindGivesThePublicAccountANameAndPassword() {
    // Registering under this account name makes add_device on the main screen lead to the bind
    // screen instead of adding a device.
    register("jovetech_pub_rd3_b", "pub123");
    host.step("click:add_device");
    assertTrue(host.front() instanceof JVBindAccountActivity);
    host.steps("type:bindusername=bob_02 type:bindpassword1=bob123 click:bind");
    until(() -> text(R.string.login_str_bind_success).equals(toast()));
    // contains leaves room for an earlier saved user still being listed.
    assertTrue(savedUsers().contains("bob_02/bob123"));
    host.step("click:back");
    assertTrue(host.front() instanceof JVMainActivity);
    host.step("click:add_device");
    // After binding, the same button opens the add-device layout instead of the bind screen.
    assertEquals(View.VISIBLE, host.view("adddevicelayout").getVisibility());
    assertTrue(serverLogin("bob_02", "bob123"));
    // The old name no longer logs in, so binding renames the account rather than adding a second
    // one.
    assertFalse(serverLogin("jovetech_pub_rd3_b", "pub123"));
  }

  @Test
  public void changePasswordChangesItOnTheServerAndInTheSavedUser() {
    register("alice01", "abc123");
    openLogin();
    // Change password is reached from the login screen, without logging in first.
    host.steps("click:editpass type:editusername=alice01 type:editoldpass=abc123 type:editnewpass=abc456"
        + " type:editensurepass=abc456 click:editfinish");
    until(() -> text(R.string.str_edit_success).equals(toast()));
    // Both the phone's saved user and the login call must reflect the new password.
    assertEquals("alice01/abc456", savedUsers());
    assertTrue(serverLogin("alice01", "abc456"));
    assertFalse(serverLogin("alice01", "abc123"));
  }

  @Test
  public void findPasswordOpensTheSitesPageOnTheLoginScreen() {
    openLogin();
    host.step("click:findpass");
    assertEquals(View.VISIBLE, host.view("findpassweblayout").getVisibility());
    // The page address is built from Config.baseUrl, so this expectation follows that setting.
    assertEquals(Config.baseUrl + "findpass/en_us",
        shadowOf((WebView) host.view("findpasswebview")).getLastLoadedUrl());
    // The back key closes the web layout without leaving the login screen.
    host.step("back");
    assertEquals(View.GONE, host.view("findpassweblayout").getVisibility());
    assertTrue(host.front() instanceof JVLoginActivity);
  }

  @Test
  public void deleteInDeviceManagementRemovesItFromTheServerAndTheList() {
    register("alice01", "abc123");
    // Gives the new login time before devices are added through AccountUtils.
    host.waitFor(1000);
    AccountUtils.addDevice("", "A361", "admin", "");
    AccountUtils.addDevice("", "B7", "admin", "");
    host.steps("click:mainhelp2 swipe:devicelistview=down");
    // The wait needs both devices added through AccountUtils to reach deviceRecords after the
    // swipe.
    until(() -> deviceNames().contains("A361") && deviceNames().contains("B7"));
    host.step("click:devicemanage");
    until(() -> host.rowShown("devicelistview", 1));
    // The name is captured before the delete, because the record leaves deviceRecords once the
    // delete succeeds.
    DeviceInfo first = (DeviceInfo) BaseApp.deviceRecords.get(0);
    // A long press on row 1 followed by the dialog's positive button confirms the delete.
    host.steps("longitem:devicelistview=1 dialog:positive");
    until(() -> !deviceNames().contains(first.name));
    assertFalse(serverDeviceNames().contains(first.name));
    host.step("back");
    assertTrue(host.front() instanceof JVMainActivity);
    // Two devices minus the deleted one leave one in the main list.
    assertEquals(1, ((JVMainActivity) host.front()).deviceAdapter.getCount());
  }

  // ---- the rules they rest on

  @Test
  public void loginRefusesEmptyFieldsAndAWrongPassword() {
    register("alice01", "abc123");
    openLogin();
    // An empty name is refused even though the password is empty too, so the name is checked
    // first.
    host.steps("type:username= click:login");
    assertEquals(text(R.string.login_str_username_notnull), toast());
    host.steps("type:username=alice01 type:password= click:login");
    assertEquals(text(R.string.login_str_loginpass1_notnull), toast());
    // The name stays alice01 from the step above; only the password changes.
    host.steps("type:password=abc124 click:login");
    // The empty-field toasts above are asserted at once, but the wrong password needs a wait for
    // its toast.
    until(() -> text(R.string.str_userpass_error).equals(toast()));
    assertTrue(host.front() instanceof JVLoginActivity);
    // loginErrorCode keeps its reset value of -100 through a refused password.
    assertEquals(-100, AccountUtils.loginErrorCode);
  }

  @Test
  public void registerRefusesTakenNamesBadNamesAndWeakPasswords() {
    register("alice01", "abc123");
    openLogin();
    host.step("click:registlayout");
    // Each row holds the name, password, confirmation and expected toast; null means the name is
    // taken and the already-registered toast is expected.
    String[][] cases = {
        {"alice01", "xyz789", "xyz789", null},
        {"", "xyz789", "xyz789", text(R.string.login_str_username_notnull)},
        {"carol3", "", "xyz789", text(R.string.login_str_loginpass1_notnull)},
        {"carol3", "xyz789", "", text(R.string.login_str_loginpass2_notnull)},
        {"carol3", "xyz789", "xyz788", text(R.string.login_str_loginpass_notsame)},
        {"3carol", "xyz789", "xyz789", text(R.string.login_str_username_tips)},
        {"car", "xyz789", "xyz789", text(R.string.login_str_username_tips)},
        {"carol3", "xy7", "xy7", text(R.string.login_str_password_tips1)},
        {"carol3", "xyz-789", "xyz-789", text(R.string.login_str_password_tips2)},
        {"carol3", "123456", "123456", text(R.string.login_str_password_tips3)},
        {"carol3", "xyzxyz", "xyzxyz", text(R.string.login_str_password_tips4)},
    };
    // The last six rows each change one value from a valid form: 3carol starts with a digit, car
    // has three characters, xy7 has three characters, xyz-789 contains a hyphen, 123456 has only
    // digits and xyzxyz only letters.
    for (String[] c : cases) {
      // Resetting the toast keeps the previous case's toast from satisfying this case's wait.
      ShadowToast.reset();
      host.steps("type:registusername=" + c[0] + " type:registpass1=" + c[1] + " type:registpass2=" + c[2]
          + " click:regist");
      String expected = c[3] == null ? text(R.string.str_have_registed) : c[3];
      until(() -> expected.equals(toast()));
      assertTrue(host.front() instanceof JVRegisterActivity);
    }
    // After the agree click, a fully valid form is refused with the agreement tip.
    host.step("click:agree");
    host.steps("type:registusername=carol3 type:registpass1=xyz789 type:registpass2=xyz789 click:regist");
    assertEquals(text(R.string.login_str_agreement_tips), toast());
    // None of the refused attempts created carol3, and alice01 still logs in.
    assertFalse(serverLogin("carol3", "xyz789"));
    assertTrue(serverLogin("alice01", "abc123"));
  }

  @Test
  public void changePasswordRefusesAWrongOldPasswordAndAConfirmationThatDiffers() {
    register("alice01", "abc123");
    openLogin();
    host.steps("click:editpass type:editusername=alice01 type:editoldpass=abc124 type:editnewpass=abc456"
        + " type:editensurepass=abc456 click:editfinish");
    until(() -> text(R.string.str_edit_accoutorpass_error).equals(toast()));
    // Only the changed fields are retyped; editusername and editnewpass keep their earlier text.
    host.steps("type:editoldpass=abc123 type:editensurepass=ABC456 click:editfinish");
    assertEquals(text(R.string.login_str_loginpass_notsame), toast());
    // The confirmation is first set back to abc456, then both new fields are set to 456456, which
    // is all digits.
    host.steps("type:editensurepass=abc456 type:editnewpass=456456 type:editensurepass=456456 click:editfinish");
    assertEquals(text(R.string.login_str_password_tips3), toast());
    // After three refusals, the password the login call accepts and the saved user are both
    // unchanged.
    assertTrue(serverLogin("alice01", "abc123"));
    assertEquals("alice01/abc123", savedUsers());
  }

  @Test
  public void bindRefusesATakenNameAndAShortPassword() {
    register("alice01", "abc123");
    register("jovetech_pub_rd3_b", "pub123");
    host.step("click:add_device");
    // bob1 has four characters and is refused at once, with no wait.
    host.steps("type:bindusername=bob_02 type:bindpassword1=bob1 click:bind");
    assertEquals(text(R.string.login_str_password_tips1), toast());
    host.steps("type:bindusername=alice01 type:bindpassword1=bob123 click:bind");
    // Binding to the taken name alice01 waits for the user-or-password error toast.
    until(() -> text(R.string.str_userpass_error).equals(toast()));
    assertTrue(host.front() instanceof JVBindAccountActivity);
    assertTrue(serverLogin("alice01", "abc123"));
  }

  @Test
  public void aLoginWithANewPasswordUpdatesTheSavedOne() {
    register("alice01", "abc123");
    // The password is changed without going through the screens, so the saved user still holds
    // abc123 when this login starts.
    AccountUtils.changePassword("alice01", "abc123", "abc456");
    openLogin();
    host.steps("type:username=alice01 type:password=abc456 click:login");
    until(() -> host.front() instanceof JVMainActivity);
    // A successful login with a different password replaces the saved one.
    assertEquals("alice01/abc456", savedUsers());
  }
}
