/*
 * Robolectric tests that drive the app from launch through local login to the live-video play
 * screen, then check what ShadowJVSUDT recorded and what the video windows show. openDevice must
 * run first in every test: it resets preferences and BaseApp statics, starts the launcher intent,
 * adds one DeviceInfo, logs in locally and taps that row. The remaining helpers read state after
 * it. until polls real time, and frame, cell and background inspect a window's views by tag and
 * index. Each test then switches the window layout, swipes, taps or presses back, and asserts on
 * recorded connects, packets and channel numbers.
 */
package com.cyvador.temp;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.location.LocationManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;
import com.cyvador.stubs.ShadowJVSUDT;
import com.cyvador.util.AccountUtils;
import com.cyvador.util.BaseApp;
import com.cyvador.util.ChannelInfo;
import com.cyvador.util.DeviceInfo;
import com.cyvador.util.ScrollZoomImageView;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.function.BooleanSupplier;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** Live video: a device tapped on the main screen plays on JVPlayActivity through the device stand-in. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class LiveVideoTest {

  /**
   * JUnit builds a new instance for every test, so each test drives its own Host.
   */
  private final Host host = new Host();

  /**
   * From the start (splash, local login) to the play screen of camera A361, which the stand-in
   * plays with the given password and channel count; the device is kept (user admin, no password)
   * as the add path keeps it, and tapped on the main screen.
   */
  static JVPlayActivity openDevice(Host host, String cameraPassword, int channels) {
    // The device record is always added with an empty password, so any non-empty cameraPassword
    // makes the connection fail authentication, as the wrong-password test relies on.
    return openDevice(host, ShadowJVSUDT.addCamera("A", 361, "admin", cameraPassword, channels));
  }

  /** The same for a camera the test made; the device is added with user admin, no password. */
  static JVPlayActivity openDevice(Host host, ShadowJVSUDT.Camera camera) {
    int channels = camera.channels;
    Context context = RuntimeEnvironment.getApplication();
    // commit writes synchronously, so the launched activities read these four flags as false.
    context.getSharedPreferences("JVCONFIG", 0).edit().putBoolean("ShowGuide", false)
        .putBoolean("ShowMainHelp1", false).putBoolean("ShowMainHelp2", false)
        .putBoolean("ShowPlayHelp", false).commit();
    // the app's statics outlive a test
    BaseApp.deviceRecords = new java.util.ArrayList<com.cyvador.util.DeviceInfo>();
    BaseApp.dbHelper = null;
    BaseApp.isTalking = false;
    BaseApp.currentSplit = BaseApp.defaultSplit;
    // The package's launcher intent, so the run starts where a user would; login is clicked only
    // after the 3100 ms wait.
    host.start(context.getPackageManager().getLaunchIntentForPackage(context.getPackageName()));
    host.waitFor(3100);
    BaseApp.isLocalMode = true;
    DeviceInfo device = new DeviceInfo();
    device.name = camera.name();
    device.user = "admin";
    device.password = "";
    device.channels = new ArrayList();
    // Channel numbers are 1-based, so a device of 4 channels gets 1 to 4 and pointList has 4
    // entries.
    for (int i = 1; i <= channels; i++) {
      ChannelInfo channel = new ChannelInfo();
      channel.channelNo = i;
      device.channels.add(channel);
    }
    BaseApp.addDevice(device);
    host.step("click:locallogin");
    // Exactly one record is required, the one added above, and its list row must be shown before
    // it can be tapped; 10 s at most.
    until(host, () -> host.front() instanceof JVMainActivity && BaseApp.deviceRecords != null
        && BaseApp.deviceRecords.size() == 1 && host.rowShown("devicelistview", 1), 10000);
    host.step("item:devicelistview=1");
    // The tap must bring the play screen to the front at once; no waiting happens here.
    assertTrue(host.front() instanceof JVPlayActivity);
    return (JVPlayActivity) host.front();
  }

  /** Real time passes (the app's threads connect with pauses) until the condition holds. */
  static void until(Host host, BooleanSupplier condition, long ms) {
    // The condition is checked before each 100 ms sleep, so ms 3000 allows at most 30 sleeps.
    for (long waited = 0; !condition.getAsBoolean() && waited < ms; waited += 100) {
      host.sleep(100);
    }
    // The condition is evaluated again, so one that becomes true during the last sleep still
    // passes.
    assertTrue("condition not met in " + ms + " ms", condition.getAsBoolean());
  }

  /** The frame a window shows, or null. */
  static Bitmap frame(Host host, int window) {
    ScrollZoomImageView image = (ScrollZoomImageView) host.view("videoimage@" + window);
    // Null while the drawable is not a BitmapDrawable, for example before a window's first frame
    // arrives.
    return image.getDrawable() instanceof BitmapDrawable
        ? ((BitmapDrawable) image.getDrawable()).getBitmap() : null;
  }

  /** A view of a window (0-based, as on screen). */
  static View cell(Host host, int window, int id) {
    // The lookup starts from the window's own videobg view, so an id shared by every window
    // resolves inside that window.
    return host.view("videobg@" + window).findViewById(id);
  }

  /** The picture's background colour (low in the frame, clear of the moving box and marks). */
  static int background(Bitmap frame) {
    // Multiplying before dividing keeps integer precision: a 640 by 480 frame is sampled at (320,
    // 432).
    return frame.getPixel(frame.getWidth() / 2, frame.getHeight() * 9 / 10);
  }

  /**
   * Index picks an entry of windowCountChoices: 0 gives 4 windows, 1 gives 9, 2 gives 16.
   */
  private void chooseWindows(int index) {
    host.step("click:add_device");
    host.step("click:screennum@" + index);
  }

  @Test
  public void tappingADeviceOpensItsFirstChannelAndShowsItsFrames() {
    JVPlayActivity play = openDevice(host, "", 4);
    host.waitFor(1000);
    ShadowJVSUDT.ConnectCall call = ShadowJVSUDT.connects().get(0);
    // Local channel 1 carries camera channel 1, and the user is the record's admin.
    assertEquals(1, call.localChannel);
    assertEquals(1, call.channel);
    assertEquals(361, call.number);
    assertEquals("admin", call.user);
    assertEquals(1, call.answer);
    assertEquals(4, play.pointList.size());
    assertEquals(play.getString(R.string.str_video_play), ((TextView) host.view("currentmenu")).getText());
    assertNotNull(frame(host, 0));
    // The 1000 ms wait above leaves time for several frames to be sent on local channel 1.
    assertTrue(ShadowJVSUDT.framesSent(1) > 5);
  }

  @Test
  public void fourWindowsShowFourChannelsEachItsOwnPicture() {
    openDevice(host, "", 4);
    chooseWindows(0);
    assertEquals(4, BaseApp.windowCount);
    until(host, () -> ShadowJVSUDT.framesSent(4) > 3 && frame(host, 3) != null, 10000);
    Set<Integer> colours = new HashSet<>();
    for (int window = 0; window < 4; window++) {
      // Local channel n shows camera channel n on the first page.
      assertEquals(window + 1, ShadowJVSUDT.channelOn(window + 1));
      colours.add(background(frame(host, window)));
    }
    // Four distinct background colours show that no two windows display the same channel's
    // picture.
    assertEquals(4, colours.size());
  }

  @Test
  public void nineAndSixteenWindowsThenADoubleTapBackToOne() {
    openDevice(host, "", 16);
    host.step("click:add_device");
    assertEquals(List.of(4, 9, 16), BaseApp.windowCountChoices);
    host.step("click:screennum@1");
    assertEquals(9, BaseApp.windowCount);
    until(host, () -> ShadowJVSUDT.isConnected(9), 10000);
    // The 9-window layout opens only local channels 1 to 9.
    assertFalse(ShadowJVSUDT.isConnected(10));
    chooseWindows(2);
    assertEquals(16, BaseApp.windowCount);
    until(host, () -> ShadowJVSUDT.isConnected(16) && frame(host, 15) != null, 20000);

    // Window 5 is 0-based, so it holds camera channel 6.
    host.step("doubletap:videoimage@5");
    assertEquals(1, BaseApp.windowCount);
    assertEquals(5, ((JVPlayActivity) host.front()).pointListIndex);
    assertEquals(5, BaseApp.currentPageIndex);
    host.sleep(500);
    // After the switch to one window, local channel 2 carries channel 6 and the 16-window
    // connections are closed.
    assertEquals(6, ShadowJVSUDT.channelOn(2));
    assertFalse(ShadowJVSUDT.isConnected(16));
  }

  @Test
  public void swipingMovesToTheNextChannel() {
    JVPlayActivity play = openDevice(host, "", 4);
    host.step("swipe:viewpager=left");
    host.sleep(500);
    assertEquals(1, play.viewPager.getCurrentItem());
    // The page is 360 dp at xhdpi, which is 720 px, so one page to the left scrolls exactly 720.
    assertEquals(720, play.viewPager.getScrollX());
    assertEquals(1, play.pointListIndex);
    assertEquals(2, ShadowJVSUDT.channelOn(2));
    // the window left behind is paused, not closed
    assertEquals(1, ShadowJVSUDT.sent("SendData", 117).get(0).localChannel);
    // Local channel 1 stays connected, and its frame reappears within 3 s.
    assertTrue(ShadowJVSUDT.isConnected(1));
    until(host, () -> frame(host, 0) != null, 3000);
  }

  @Test
  public void swipingAGridPageClosesItsWindowsAndOpensTheNextFour() {
    openDevice(host, "", 8);
    chooseWindows(0);
    until(host, () -> ShadowJVSUDT.channelOn(4) == 4, 10000);
    host.step("swipe:viewpager=left");
    // Waiting on local channel 4 showing channel 8 means the whole second page has been opened.
    until(host, () -> ShadowJVSUDT.channelOn(4) == 8, 10000);
    assertEquals(1, BaseApp.currentPageIndex);
    // pointListIndex 4 is the 0-based index of channel 5, the first on page 1.
    assertEquals(4, ((JVPlayActivity) host.front()).pointListIndex);
    // The first page's local channels are closed before channels 5 to 8 reuse local channels 1 to
    // 4.
    assertTrue(ShadowJVSUDT.disconnects().containsAll(List.of(1, 2, 3, 4)));
    for (int window = 0; window < 4; window++) {
      assertEquals(window + 5, ShadowJVSUDT.channelOn(window + 1));
    }
  }

  @Test
  public void tappingAWindowSelectsIt() {
    JVPlayActivity play = openDevice(host, "", 4);
    chooseWindows(0);
    until(host, () -> ShadowJVSUDT.isConnected(4), 10000);
    host.step("click:videoimage@2");
    assertEquals(2, BaseApp.selectedWindow);
    assertEquals(2, play.pointListIndex);
    int selected = play.getResources().getColor(R.color.videoselect);
    for (int window = 0; window < 4; window++) {
      int colour = ((ColorDrawable) host.view("videobg@" + window).getBackground()).getColor();
      // Both directions are checked: window 2 has the select colour and no other window has it.
      assertEquals(window == 2, colour == selected);
    }
  }

  @Test
  public void aWrongPasswordShowsTheCodesMessageAndThePlayIcon() {
    JVPlayActivity play = openDevice(host, "123", 4);
    host.waitFor(1000);
    // The message is recorded by ShadowJVSUDT for the camera's "123" password against the record's
    // empty one.
    assertEquals("password is wrong!", ShadowJVSUDT.connects().get(0).message);
    assertEquals(play.getString(R.string.connfailed_auth),
        ((TextView) cell(host, 0, R.id.playstate)).getText());
    assertEquals(View.VISIBLE, cell(host, 0, R.id.ytcenter).getVisibility());
    assertEquals(View.INVISIBLE, cell(host, 0, R.id.videoloading).getVisibility());
  }

  @Test
  public void aDeviceFullOfViewersFailsOnlyTheWindowsPastItsLimit() {
    openDevice(host, "", 4);
    // The limit is set after the first connection and before the grid opens, so it applies to the
    // four grid connects.
    ShadowJVSUDT.camera("A", 361).maxClients(2);
    chooseWindows(0);
    until(host, () -> ShadowJVSUDT.connects().size() == 4, 10000);
    host.waitFor(500);
    JVPlayActivity play = (JVPlayActivity) host.front();
    // The first two connects fit the limit of 2, so window 1 gets frames and windows 2 and 3 show
    // the max-count text.
    assertNotNull(frame(host, 1));
    for (int window = 2; window < 4; window++) {
      assertEquals(play.getString(R.string.connfailed_maxcount),
          ((TextView) cell(host, window, R.id.playstate)).getText());
    }
  }

  @Test
  public void backDisconnectsEveryChannelAndReturnsToTheMainScreen() {
    // the phone has no GPS fix but its network location is on
    LocationManager location = (LocationManager) RuntimeEnvironment.getApplication()
        .getSystemService(Context.LOCATION_SERVICE);
    // Enabled before openDevice so that the play screen registers exactly one location listener.
    shadowOf(location).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
    JVPlayActivity play = openDevice(host, "", 4);
    // Fetched from the activity's context, the manager whose listeners are asserted before and
    // after back.
    location = (LocationManager) play.getSystemService(Context.LOCATION_SERVICE);
    assertEquals(1, shadowOf(location).getLocationUpdateListeners().size());
    chooseWindows(0);
    until(host, () -> ShadowJVSUDT.isConnected(4), 10000);
    host.step("click:back");
    until(host, () -> host.front() instanceof JVMainActivity, 10000);
    for (int channel = 1; channel <= 4; channel++) {
      assertFalse(ShadowJVSUDT.isConnected(channel));
      assertTrue(ShadowJVSUDT.disconnects().contains(channel));
    }
    // Back must destroy the activity, remove it from AccountUtils.activities and unregister its
    // location listener.
    assertTrue(play.isDestroyed());
    assertFalse(AccountUtils.activities.contains(play));
    assertTrue(shadowOf(location).getLocationUpdateListeners().isEmpty());
  }

  @Test
  public void backOnAChannelChosenFromTheDataSourceTurnsItsPtzAutoOff() {
    openDevice(host, "", 4);
    host.step("longclick:videoimage");
    // Row 2 of the data-source grid opens local channel 3.
    host.step("item:datasourcegridview=2");
    until(host, () -> ShadowJVSUDT.isConnected(3), 10000);
    host.step("item:play_function_list_layout=1");
    host.step("press:autoimage=100");
    host.step("back");
    List<ShadowJVSUDT.Packet> ptz = ShadowJVSUDT.sent("SendData", 6);
    // Only the last type-6 packet is checked, since others may come before it; it must go to local
    // channel 3.
    assertEquals(3, ptz.get(ptz.size() - 1).localChannel);
    assertArrayEquals(new byte[] {25, 1}, ptz.get(ptz.size() - 1).data);
  }

  /** A finger event with the pointers at the given x, y pairs. */
  private static MotionEvent touch(long down, int action, float... xy) {
    // One pointer per x, y pair, with ids 0 upward; an odd trailing value is dropped by the
    // integer division.
    MotionEvent.PointerProperties[] ids = new MotionEvent.PointerProperties[xy.length / 2];
    MotionEvent.PointerCoords[] at = new MotionEvent.PointerCoords[xy.length / 2];
    for (int i = 0; i < ids.length; i++) {
      ids[i] = new MotionEvent.PointerProperties();
      ids[i].id = i;
      at[i] = new MotionEvent.PointerCoords();
      at[i].x = xy[2 * i];
      at[i].y = xy[2 * i + 1];
    }
    // All events share the same down time so they form one gesture; precision is 1 and meta,
    // button, device, edge, source and flag values are 0.
    return MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, ids.length, ids, at, 0, 0, 1, 1, 0, 0, 0, 0);
  }

  @Test
  public void aPinchZoomSnapsTheImageBackToTheWindowsEdges() {
    openDevice(host, "", 4);
    until(host, () -> frame(host, 0) != null, 3000);
    ScrollZoomImageView image = (ScrollZoomImageView) host.view("videoimage@0");
    int width = image.getWidth(), height = image.getHeight();
    image.draw(new Canvas(Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565)));
    // two fingers 100 px apart spread to 120 px: 1.2 times, the image leaves a gap right and below
    float[] centre = Host.centre(image);
    float x = centre[0], y = centre[1];
    View root = image.getRootView();
    long down = SystemClock.uptimeMillis();
    root.dispatchTouchEvent(touch(down, MotionEvent.ACTION_DOWN, x, y - 50));
    // 1 << 8 puts pointer index 1 in the action's pointer-index bits, so this is the second finger
    // going down.
    root.dispatchTouchEvent(touch(down, MotionEvent.ACTION_POINTER_DOWN | 1 << 8, x, y - 50, x, y + 50));
    root.dispatchTouchEvent(touch(down, MotionEvent.ACTION_MOVE, x, y - 60, x, y + 60));
    root.dispatchTouchEvent(touch(down, MotionEvent.ACTION_POINTER_UP | 1 << 8, x, y - 60, x, y + 60));
    root.dispatchTouchEvent(touch(down, MotionEvent.ACTION_UP, x, y - 60));
    host.waitFor(500);
    float[] m = new float[9];
    image.getImageMatrix().getValues(m);
    // 120 / 100 px gives a scale of 1.2.
    assertEquals(1.2f, m[Matrix.MSCALE_X], 0.01f);
    // Snapping leaves the right edge flush with the window: translation equals width minus 1.2
    // times width, for example -144 for a width of 720, within 1 px.
    assertEquals(width, m[Matrix.MTRANS_X] + 1.2f * width, 1);
    assertEquals(height, m[Matrix.MTRANS_Y] + 1.2f * height, 1);
  }
}
