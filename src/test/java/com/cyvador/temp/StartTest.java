/*
 * Checks the launch path through the launcher activity: the splash registers the SDK and after
 * three seconds hands over to the guide, or to login once ShowGuide is false in the JVCONFIG
 * preferences. Tests write the preferences before launch, since the launch reads them, then
 * advance time with Host.waitFor and check the screen in front.
 */
package com.cyvador.temp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import com.cyvador.stubs.ShadowJVSUDT;
import com.cyvador.util.ViewFlow;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The start: splash, guide and login screens. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

  private final Context context = RuntimeEnvironment.getApplication();
  private final Host host = new Host();

  private SharedPreferences prefs() {
    return context.getSharedPreferences("JVCONFIG", Context.MODE_PRIVATE);
  }

  private void launch() {
    host.start(context.getPackageManager().getLaunchIntentForPackage(context.getPackageName()));
  }

  @Test
  public void splashStartsTheSdkAndGoesToTheGuideAfterThreeSeconds() {
    launch();
    assertTrue(host.front() instanceof JVWelcomeActivity);
    assertTrue(ShadowJVSUDT.isRegistered());
    // Waiting 2.9 s keeps the splash and 3.1 s in all shows the guide, bracketing the three-second
    // hand-over.
    host.waitFor(2900);
    assertTrue(host.front() instanceof JVWelcomeActivity);
    host.waitFor(200);
    assertTrue(host.front() instanceof JVGuideActivity);
    assertEquals(2, ((JVGuideActivity) host.front()).getIntent().getIntExtra("ArrayFlag", 0));
  }

  @Test
  public void guidePagesSwipeAndTheStartButtonOpensLoginForGood() {
    launch();
    host.waitFor(3100);
    JVGuideActivity guide = (JVGuideActivity) host.front();
    ViewFlow flow = (ViewFlow) host.view("guideviewflow");
    assertEquals(4, flow.getAdapter().getCount());
    // Three left swipes move from page 0 to page 3, the last of four, where the start button is
    // visible.
    host.steps("swipe:guideviewflow=left swipe:guideviewflow=left swipe:guideviewflow=left");
    assertEquals(3, flow.getSelectedItemPosition());
    assertEquals(View.VISIBLE, host.view("startbtn").getVisibility());
    host.step("click:startbtn");
    assertTrue(guide.isFinishing());
    assertTrue(host.front() instanceof JVLoginActivity);
    // Pressing start stores ShowGuide as false, so later launches go from the splash straight to
    // login.
    assertFalse(prefs().getBoolean("ShowGuide", true));
  }

  @Test
  public void withoutTheGuideTheSplashGoesToLogin() {
    prefs().edit().putBoolean("ShowGuide", false).commit();
    launch();
    host.waitFor(3100);
    assertTrue(host.front() instanceof JVLoginActivity);
    // Looking up both fields is the check that the login form is shown.
    host.view("username");
    host.view("password");
  }

  @Test
  public void savedDevicesReachTheDeviceAsHelpEntries() {
    // Each saved DeviceNum is split into its letter group and number, A361 into A and 361 and B7
    // into B and 7, and the entries keep the saved order.
    prefs().edit().putString("DeviceJSON",
        "[{\"DeviceNum\":\"A361\",\"DeviceUser\":\"admin\",\"DevicePass\":\"123\"},"
            + "{\"DeviceNum\":\"B7\",\"DeviceUser\":\"root\",\"DevicePass\":\"\"}]").commit();
    launch();
    List<ShadowJVSUDT.HelpEntry> entries = ShadowJVSUDT.helpEntries();
    assertEquals(2, entries.size());
    assertEquals("A", entries.get(0).group);
    assertEquals(361, entries.get(0).number);
    assertEquals("admin", entries.get(0).user);
    assertEquals("123", entries.get(0).password);
    assertEquals("B", entries.get(1).group);
    assertEquals(7, entries.get(1).number);
    assertEquals("root", entries.get(1).user);
  }
}
