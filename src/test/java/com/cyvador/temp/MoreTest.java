/*
 * Robolectric tests that drive the more-features screen and the screens next to it through a
 * shared Host helper. Each test sets static app state, starts a screen, feeds string steps such as
 * "click:", "type:" and "dialog:" to Host, then polls with waitForNet for background network work
 * before checking preferences, toasts, dialogs and the stub servers. Static state in AccountUtils,
 * BaseApp, JVMainActivity and the stubs is shared by every test, so resetState must run first and
 * the @After method must finish screens and stop crash-dialog loopers. signedInMain and localMain
 * are the two ways in, and both dismiss the two main-screen help pages.
 */
package com.cyvador.temp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.os.Process;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;
import com.cyvador.stubs.MicroblogService;
import com.cyvador.stubs.ShadowAccountUtils;
import com.cyvador.stubs.ShadowJVClient;
import com.cyvador.stubs.UpdateHandler;
import com.cyvador.util.AccountUtils;
import com.cyvador.util.BaseApp;
import com.cyvador.util.Config;
import com.cyvador.util.DeviceInfo;
import com.cyvador.util.DeviceRecord;
import com.cyvador.util.ViewFlow;
import com.icegreen.greenmail.util.GreenMailUtil;
import javax.mail.internet.MimeMessage;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

/** More features, notices, product detail, update check, feedback, crash report, logout, exit, share. */
@RunWith(RobolectricTestRunner.class)
public class MoreTest {

  /**
   * The Robolectric application context; the JVCONFIG preferences read through it are the ones the
   * app's screens write.
   */
  private final Context context = RuntimeEnvironment.getApplication();
  /**
   * JUnit builds a new instance for each test, so each test gets its own Host.
   */
  private final Host host = new Host();

  @Before
  public void resetState() {
    // Every open screen is registered here; clearing it keeps the @After loop and counts such as
    // the single remaining screen after logout limited to this test.
    AccountUtils.activities.clear();
    ShadowAccountUtils.reset();
    // A new list replaces any list that an earlier test's screens may still hold a reference to.
    BaseApp.deviceRecords = new java.util.ArrayList();
    BaseApp.getDeviceCache().clear();
    BaseApp.isLocalMode = false;
    AccountUtils.sessionInfo = "";
    JVMainActivity.isDetailShowing = false;
    JVMainActivity.clickLocked = false;
    // Resets the published update, so a test that publishes none gets the already-newest answer
    // that updateCheckSaysNewestOrFailed expects.
    UpdateHandler.publish(0, "");
    MicroblogService.reset();
  }

  @After
  public void endScreensAndCrashDialogs() throws InterruptedException {
    // Closes the screens, so that their timers don't tick into the next test.
    for (Object screen : new java.util.ArrayList(AccountUtils.activities)) {
      ((Activity) screen).finish();
    }
    // Runs the pending main-looper work, so the finish calls complete before the crash handler and
    // loopers are torn down.
    host.settle();
    // The crash dialog's thread loops for ever: end it here, and the handler that starts one, so
    // that nothing of this test runs into the next one.
    Thread.setDefaultUncaughtExceptionHandler(null);
    // Crash dialog threads are matched by simple class name. quitSafely lets queued messages run
    // first, and the 5000 ms join bound stops a stuck thread from hanging the suite.
    for (Looper looper : ShadowLooper.getAllLoopers()) {
      if (looper.getThread().getClass().getSimpleName().equals("CrashDialogThread")) {
        looper.quitSafely();
        looper.getThread().join(5000);
      }
    }
  }

  /**
   * The preference file the app writes its settings to; tests read it back to see what a row
   * stored.
   */
  private SharedPreferences prefs() {
    return context.getSharedPreferences("JVCONFIG", Context.MODE_PRIVATE);
  }

  private String string(int id) {
    return context.getString(id);
  }

  /** Signs alice in through the login screen, up to the main screen. */
  private void signedInMain() {
    // Registers alice on the stub account server with the password in the encrypted form the login
    // sends, so the credentials typed next match.
    AccountUtils.register("alice", AccountUtils.encryptPassword("abc123"), "alice@example.com");
    host.start(new Intent(context, JVLoginActivity.class));
    host.steps("type:username=alice type:password=abc123 click:login");
    // Login goes over the network off the main thread, so the test polls for up to 5 s instead of
    // expecting the main screen right after the click.
    assertTrue(host.waitForNet(5000, () -> host.front() instanceof JVMainActivity));
    host.steps("click:mainhelp1 click:mainhelp2");
  }

  private void localMain() {
    host.start(new Intent(context, JVLoginActivity.class));
    // Local login needs no network, so the main screen is in front as soon as the step returns.
    host.step("click:locallogin");
    assertTrue(host.front() instanceof JVMainActivity);
    host.steps("click:mainhelp1 click:mainhelp2");
  }

  private boolean checked(String id) {
    return ((CheckBox) host.view(id)).isChecked();
  }

  /**
   * True when the screen never created its progress dialog or has closed it, which is how the
   * tests detect that a row's background work has ended. It casts the front screen, so call it
   * only while JVMoreFeatureActivity is in front.
   */
  private boolean progressGone() {
    return ((JVMoreFeatureActivity) host.front()).progressDialog == null
        || !((JVMoreFeatureActivity) host.front()).progressDialog.isShowing();
  }

  @Test
  public void moreRowsWriteThePreferencesAndAlarmPushReachesThePushServer() {
    signedInMain();
    // Back from the main screen opens more features with DirectDisConn set to true;
    // loggingOutFromThePlayScreenEndsTheTalkAndTheChannels checks that the play screen's path
    // leaves it false.
    host.step("click:back");
    assertTrue(host.front() instanceof JVMoreFeatureActivity);
    assertTrue(host.front().getIntent().getBooleanExtra("DirectDisConn", false));

    host.step("click:videomodelayout");
    assertTrue(checked("videomodecheck"));
    assertTrue(prefs().getBoolean("MoreVideoMode", false));

    host.step("click:watchtypelayout");
    assertTrue(host.waitForNet(5000, this::progressGone));
    // watchType turns from its default of true to false, and the toast reports the offline
    // setting.
    assertFalse(prefs().getBoolean("watchType", true));
    assertEquals(string(R.string.str_setting_offline), ShadowToast.getTextOfLatestToast());

    host.step("click:alarmlayout2");
    assertTrue(host.waitForNet(5000, this::progressGone));
    assertTrue(checked("alarmcheck"));
    assertTrue(prefs().getBoolean("PushMessage", false));
    // Turning push on must bring the push client online at Config.serverPort and record push as on
    // for alice on the account server.
    assertTrue(ShadowJVClient.isOnline());
    assertEquals(Config.serverPort, ShadowJVClient.port());
    assertTrue(ShadowAccountUtils.isPushOn("alice"));
  }

  @Test
  public void alarmPushStaysOffWhenRefusedAndLocalModeIgnoresTheAccountRows() {
    signedInMain();
    host.step("click:back");
    // The push server is elsewhere: the account server says yes, the push client can't go online.
    ShadowJVClient.setServer("10.9.9.9", 1);
    // The failed push client leaves both the check box and the stored preference off, so the row
    // never shows push as on.
    host.step("click:alarmlayout2");
    assertTrue(host.waitForNet(5000, this::progressGone));
    assertFalse(checked("alarmcheck"));
    assertFalse(prefs().getBoolean("PushMessage", true));

    // Signed out of the account server: it refuses the setting (239).
    AccountUtils.userName = "nobody";
    host.step("click:alarmlayout2");
    assertTrue(host.waitForNet(5000, this::progressGone));
    assertFalse(checked("alarmcheck"));
    assertEquals(string(R.string.str_net_open_push_error), ShadowToast.getTextOfLatestToast());

    // The wait's result isn't asserted here; the local-login steps that follow need the login
    // screen in front.
    host.step("click:loginout");
    host.waitForNet(5000, () -> host.front() instanceof JVLoginActivity);
    host.step("click:locallogin");
    host.step("click:back");
    host.step("click:alarmlayout2");
    host.step("click:watchtypelayout");
    host.step("click:scenepiclayout");
    // In local mode the alarm and scene rows stay unchecked and no progress dialog is ever
    // created, while the watch-type row still toggles.
    assertFalse(checked("alarmcheck"));
    assertTrue(checked("watchtypecheck"));
    assertFalse(checked("scenepiccheck"));
    assertNull(((JVMoreFeatureActivity) host.front()).progressDialog);
  }

  @Test
  public void noticesListTheAlarmRecordsAndRefresh() {
    // Two cached records become the alarm notices: the main screen's alarm label ends in "(2)" and
    // the list shows two rows.
    for (String name : new String[] {"A361 motion", "B7 door"}) {
      DeviceRecord record = new DeviceRecord();
      record.name = name;
      BaseApp.getDeviceCache().add(record);
    }
    localMain();
    host.step("click:back");
    assertEquals(string(R.string.str_alarm_info) + "(2)", ((TextView) host.view("alarmtext")).getText().toString());
    host.step("click:alarmlayout1");
    assertTrue(host.front() instanceof JVNoticeActivity);
    ListView list = (ListView) host.view("noticelist");
    assertEquals(2, list.getCount());
    // The second row shows its record's name in the videodate view.
    assertEquals("B7 door", ((TextView) list.getChildAt(1).findViewById(R.id.videodate)).getText().toString());

    // The refresh shows the dialog and then sets it to null when done, so the wait checks for null
    // rather than for hidden.
    host.step("click:add_device");
    JVNoticeActivity notices = (JVNoticeActivity) host.front();
    assertTrue(notices.progressDialog.isShowing());
    assertTrue(host.waitForNet(5000, () -> notices.progressDialog == null));
  }

  private void showPage(int page) {
    ((ViewFlow) host.view("mainviewflow")).setSelection(page);
    // Settling lays out the page change before a tap, so the tap hits the selected page.
    host.settle();
  }

  private void tapBanner() {
    // A drag of zero distance at 0,0 acts as a tap on the banner's current page.
    host.drag(host.view("mainviewflow"), 0, 0);
  }

  @Test
  public void bannerTapOpensTheProductAndStartPlayOpensItsDemoDevice() {
    // Seeds the stub product server with product 1; the later asserts read its name A361 and its
    // two channels back from the demo device.
    host.step("product:1,A361,admin,pw,2,front,back");
    localMain();
    showPage(1);
    tapBanner();
    assertTrue(host.front() instanceof JVNPDetailActivity);
    assertEquals("1", host.front().getIntent().getStringExtra("ProductId"));
    // Opening the detail sets isDetailShowing and leaves clickLocked clear; back clears
    // isDetailShowing again, as the next test checks.
    assertTrue(JVMainActivity.isDetailShowing);
    assertFalse(JVMainActivity.clickLocked);

    // The bottom play bar becomes visible only once the detail has loaded a product that has a
    // demo device.
    assertTrue(host.waitForNet(5000, () -> host.view("bottomlayout").getVisibility() == View.VISIBLE));
    assertNotNull(((JVNPDetailActivity) host.front()).zoomImageView.getDrawable());

    host.step("click:startplay");
    // Start play appends the demo device at the end of deviceRecords and opens the play screen
    // with PlayTag 164.
    DeviceInfo demo = (DeviceInfo) BaseApp.deviceRecords.get(BaseApp.deviceRecords.size() - 1);
    assertEquals("A361", demo.name);
    assertEquals(-1000, demo.type);
    assertEquals(2, demo.channels.size());
    assertTrue(host.front() instanceof JVPlayActivity);
    assertEquals(164, host.front().getIntent().getIntExtra("PlayTag", 0));
  }

  @Test
  public void aProductWithoutDemoDeviceHasNoPlayBarAndBackReleasesTheBanner() {
    // Product 0 has empty account fields and zero channels, so it gets no demo device and the
    // bottom bar stays GONE.
    host.step("product:0,,,,0,only");
    localMain();
    tapBanner();
    JVNPDetailActivity detail = (JVNPDetailActivity) host.front();
    assertTrue(host.waitForNet(5000, () -> !detail.progressDialog.isShowing()));
    assertEquals(View.GONE, host.view("bottomlayout").getVisibility());
    assertNotNull(detail.zoomImageView.getDrawable());

    host.step("click:back");
    assertTrue(host.front() instanceof JVMainActivity);
    assertFalse(JVMainActivity.isDetailShowing);
    // A product the server doesn't know: the page still opens and its dialog closes.
    showPage(2);
    tapBanner();
    JVNPDetailActivity unknown = (JVNPDetailActivity) host.front();
    assertEquals("2", unknown.productId);
    assertTrue(host.waitForNet(5000, () -> !unknown.progressDialog.isShowing()));
    assertEquals(View.GONE, host.view("bottomlayout").getVisibility());
  }

  @Test
  public void updateCheckShowsTheNewVersionsNotes() {
    // Publishes version 7 with release notes that the update dialog's message must show word for
    // word.
    UpdateHandler.publish(7, "Faster live video");
    localMain();
    host.steps("click:back click:checkupdatelayout");
    assertTrue(host.waitForNet(5000, this::progressGone));
    Dialog dialog = ShadowDialog.getLatestDialog();
    assertTrue(dialog.isShowing());
    assertEquals("Faster live video", ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
  }

  @Test
  public void updateCheckSaysNewestOrFailed() {
    localMain();
    host.steps("click:back click:checkupdatelayout");
    assertTrue(host.waitForNet(5000, this::progressGone));
    assertEquals(string(R.string.str_already_newest), ShadowToast.getTextOfLatestToast());

    String server = Config.baseUrl;
    // Nothing listens on port 1 of the loopback address, so the request fails. The finally block
    // restores the URL, so a failing assert can't leave later tests pointing there.
    Config.baseUrl = "http://127.0.0.1:1/";
    try {
      host.step("click:checkupdatelayout");
      assertTrue(host.waitForNet(5000, this::progressGone));
    } finally {
      Config.baseUrl = server;
    }
    assertEquals(string(R.string.str_check_update_failed), ShadowToast.getTextOfLatestToast());
  }

  @Test
  public void feedbackHandsAMailToTheMailAppOrSaysThereIsNone() {
    localMain();
    host.step("click:back");
    Activity more = host.front();
    // Clicks the view directly and reads the intent that Robolectric recorded as started on the
    // more screen's shadow.
    host.view("feedbacklayout").performClick();
    Intent mail = shadowOf(more).getNextStartedActivity();
    assertEquals(Intent.ACTION_SEND, mail.getAction());
    assertEquals("message/rfc822", mail.getType());
    assertEquals(string(R.string.str_feedback_email), mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
    assertTrue(mail.getStringExtra(Intent.EXTRA_SUBJECT).endsWith(string(R.string.str_feedback)));

    // With activity checking on, Robolectric fails startActivity for an intent no activity
    // resolves, so the second click takes the no-mail-app path and toasts feedback_error.
    shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
    host.view("feedbacklayout").performClick();
    assertEquals(string(R.string.str_feedback_error), ShadowToast.getTextOfLatestToast());
  }

  @Test
  public void aCrashOffersTheReportAndMailsIt() throws Exception {
    // Empties the stub mail server, so waitForIncomingEmail counting 1 sees only this test's
    // report; the test empties it again at the end.
    Host.mailServer().purgeEmailFromAllMailboxes();
    localMain();
    // The crash step throws an IllegalStateException from Host code, which is why the mailed stack
    // trace contains a Host frame.
    host.step("crash:camera list broke");
    AlertDialog offer = (AlertDialog) ShadowDialog.getLatestDialog();
    assertTrue(offer.isShowing());
    // Accepting the offer mails the report to the feedback address, with the exception and its
    // message in the subject.
    host.step("dialog:positive");
    assertTrue(Host.mailServer().waitForIncomingEmail(10000, 1));
    MimeMessage mail = Host.mailServer().getReceivedMessages()[0];
    assertEquals(string(R.string.str_feedback_email), mail.getAllRecipients()[0].toString());
    assertTrue(mail.getSubject().contains("IllegalStateException: camera list broke"));
    assertTrue(GreenMailUtil.getBody(mail).contains("at com.cyvador.temp.Host"));
    // Waits for a second dialog, different from the offer, that reports the send as successful.
    assertTrue(host.waitForNet(5000, () -> ShadowDialog.getLatestDialog() != offer
        && ShadowDialog.getLatestDialog().isShowing()));
    assertEquals(string(R.string.str_crash_send_success),
        ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString());
    Host.mailServer().purgeEmailFromAllMailboxes();
  }

  @Test
  public void logoutSavesStopsPushSignsOutAndOpensLogin() {
    signedInMain();
    // A device is added so the test can check that logout saves it into DeviceJSON before emptying
    // the list.
    DeviceInfo device = new DeviceInfo();
    device.name = "A361";
    BaseApp.deviceRecords.add(device);
    host.steps("click:back click:alarmlayout2");
    assertTrue(host.waitForNet(5000, this::progressGone));
    assertTrue(ShadowJVClient.isOnline());
    // The main screen is found before logout so the test can check afterwards that it was
    // destroyed.
    Activity main = null;
    for (Object each : AccountUtils.activities) {
      if (each instanceof JVMainActivity) {
        main = (Activity) each;
      }
    }

    host.step("click:loginout");
    assertTrue(host.waitForNet(5000, () -> host.front() instanceof JVLoginActivity));
    assertFalse(ShadowDialog.getLatestDialog().isShowing());
    assertTrue(main.isDestroyed());
    // After logout the session is cleared, the device list is emptied after being saved, the push
    // client is offline with push off, and only the login screen is still registered.
    assertEquals("", AccountUtils.sessionInfo);
    assertTrue(BaseApp.deviceRecords.isEmpty());
    assertTrue(prefs().getString("DeviceJSON", "").contains("A361"));
    assertFalse(ShadowJVClient.isOnline());
    assertFalse(ShadowAccountUtils.isPushOn("alice"));
    assertEquals(1, AccountUtils.activities.size());
  }

  @Test
  public void exitSavesTurnsPushOffAndEndsEveryScreen() {
    // Push starts on, so exit has a push client to release.
    prefs().edit().putBoolean("PushMessage", true).commit();
    signedInMain();
    DeviceInfo device = new DeviceInfo();
    device.name = "B7";
    BaseApp.deviceRecords.add(device);
    // Back on the main screen asks whether to exit, and the positive button confirms.
    host.step("back");
    host.step("dialog:positive");
    assertTrue(ShadowJVClient.isReleased());
    assertTrue(prefs().getString("DeviceJSON", "").contains("B7"));
    for (Object each : AccountUtils.activities) {
      assertTrue(((Activity) each).isFinishing());
    }
    // ShadowProcess records the kill of the app's own pid instead of ending the test JVM.
    assertTrue(ShadowProcess.wasKilled(Process.myPid()));
  }

  @Test
  public void sharingAPictureWithTextReachesTheMicroblogAndEmptyTextIsRefused() {
    host.start(new Intent(context, JVShareActivity.class));
    // Sharing with no text is refused with a toast before any post is made.
    host.step("click:share");
    assertEquals(string(R.string.str_share_text_empty), ShadowToast.getTextOfLatestToast());

    host.steps("picture:beach click:shareicon type:defaultsharetext=Sunset");
    // The picture step supplies an image, shareicon attaches it and Sunset is typed; the tip's
    // remaining-count text must contain 130.
    assertTrue(((TextView) host.view("sharetexttip")).getText().toString().contains("130"));
    JVShareActivity share = (JVShareActivity) host.front();
    // The path is given as the assert message, so a failure shows what was saved.
    assertTrue(share.imagePath, share.imagePath.endsWith(".png"));
    host.step("click:share");
    // The share screen finishes itself after posting, so its destruction marks the end of the
    // upload.
    assertTrue(host.waitForNet(5000, share::isDestroyed));
    assertEquals(1, MicroblogService.posts.size());
    assertEquals("Sunset", MicroblogService.posts.get(0).text);
    assertTrue(MicroblogService.posts.get(0).image.length > 0);
    assertEquals(string(R.string.str_share_success), ShadowToast.getTextOfLatestToast());
  }
}
