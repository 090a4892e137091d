/*
 * Robolectric tests of the play screen's functions on a fixed 360 by 640 xhdpi screen. Each test
 * reaches the play screen the way a user would, through startApp and openPlay, with a stub camera
 * and SD card created by Host steps. Effects are checked through the stubs ShadowJVSUDT (packets
 * sent, channels on, talk), ShadowJVS1 (recording, card audio), Robolectric's audio and media
 * shadows, and the files written. The app's timers and audio threads run on real time, so the
 * tests wait with time limits instead of idling loopers. Audio written to any AudioTrack is
 * collected into played by the speaker listener, which tearDown removes along with the microphone
 * source.
 */
package com.cyvador.temp;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.media.AudioTrack;
import android.test.JVSUDT;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import com.cyvador.stubs.CameraCodec;
import com.cyvador.stubs.ShadowJVS1;
import com.cyvador.stubs.ShadowJVSUDT;
import com.cyvador.stubs.UploadHandler;
import com.cyvador.util.AccountUtils;
import com.cyvador.util.BaseApp;
import com.cyvador.util.ChannelInfo;
import com.cyvador.util.DeviceInfo;
import com.cyvador.util.ChannelState;
import com.cyvador.util.ScrollZoomImageView;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.List;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowAudioTrack;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

/** The play screen's functions: snapshot, record, listen, talk, PTZ, stream quality, data source. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class PlayFunctionsTest {

  private final Context context = RuntimeEnvironment.getApplication();
  private final Host host = new Host();
  /**
   * Holds every byte written to an AudioTrack. Audio threads write into it while the test reads
   * it, so both sides lock on it.
   */
  private final ByteArrayOutputStream played = new ByteArrayOutputStream();
  /**
   * Collects only in tests that register it with addAudioDataListener.
   */
  private final ShadowAudioTrack.OnAudioDataWrittenListener speaker = (track, data, format) -> {
    synchronized (played) {
      played.write(data, 0, data.length);
    }
  };

  @After
  public void tearDown() {
    // Closes the screens, so that their timers don't tick into the next test.
    for (Object screen : new java.util.ArrayList(AccountUtils.activities)) {
      ((android.app.Activity) screen).finish();
    }
    host.settle();
    // Removes the listener and the microphone source, so the next test starts with neither.
    ShadowAudioTrack.removeAudioDataListener(speaker);
    ShadowAudioRecord.clearSource();
  }

  /** The app starts past its guide and help pages with a camera of the given channels nearby. */
  private void startApp(int channels) {
    // Turns off every guide and help page, so the launch reaches login directly; commit writes
    // synchronously before the app reads the flags.
    context.getSharedPreferences("JVCONFIG", Context.MODE_PRIVATE).edit()
        .putBoolean("ShowGuide", false).putBoolean("ShowMainHelp1", false)
        .putBoolean("ShowMainHelp2", false).putBoolean("ShowAddHelp", false)
        .putBoolean("ShowPlayHelp", false).commit();
    BaseApp.deviceRecords = new java.util.ArrayList<com.cyvador.util.DeviceInfo>();
    BaseApp.dbHelper = null; // the main screen opens this test's database
    // Listen, talk and split state are static and survive from earlier tests, so they are reset
    // before the app starts.
    BaseApp.isListening = false;
    BaseApp.isTalking = false;
    BaseApp.currentSplit = BaseApp.defaultSplit;
    // A stub camera A361 with user admin, an empty password and the given number of channels.
    host.step("camera:A361,admin,," + channels);
    // A stub SD card, under which BaseApp.sdcardPath holds the capture and video folders.
    host.step("sdcard:64");
    host.start(context.getPackageManager().getLaunchIntentForPackage(context.getPackageName()));
    // Lets the launch sequence run for 3.1 s before the login steps that follow.
    host.waitFor(3100);
  }

  /**
   * The user's way in: local login, the camera added by its number on the main screen, then the
   * play screen as the main screen opens it (PlayTag 163, the device, the channel).
   */
  private JVPlayActivity openPlay(int channels, int point) {
    startApp(channels);
    host.step("click:locallogin");
    host.step("click:add_device");
    host.step("type:devicenuminput=A361");
    host.step("click:savedevice");
    // After the fixed wait, waitUntil covers the rest, since the main screen's add timer runs on
    // real time.
    host.waitFor(2500);
    // the main screen's add timer is a java.util.Timer
    waitUntil(() -> !BaseApp.deviceRecords.isEmpty());
    // Exactly one device must exist, with as many channels as the camera step gave it.
    assertEquals(1, BaseApp.deviceRecords.size());
    assertEquals(channels, BaseApp.deviceRecords.get(0).channels.size());
    // Starts the play screen with the extras the main screen would pass, pointing at device 0 and
    // the requested window.
    host.front().startActivity(new Intent(host.front(), JVPlayActivity.class)
        .putExtra("PlayTag", 163).putExtra("DeviceIndex", 0).putExtra("PointIndex", point));
    host.waitFor(1500);
    JVPlayActivity play = (JVPlayActivity) host.front();
    // Waits until the chosen window is connected and its first frame is drawn, since callers read
    // the drawable through shown().
    waitUntil(() -> window(point) != null && window(point).connected && shown(play).getDrawable() != null);
    return play;
  }

  /** A microphone that hears a steady sound, in real time like a phone's. */
  private static void microphone() {
    // Each read sleeps size / 16 ms, so a 640-byte read takes 40 ms: 320 samples at 8000 Hz.
    ShadowAudioRecord.setSourceProvider(record -> new ShadowAudioRecord.AudioRecordSource() {
      @Override
      public int readInByteArray(byte[] buffer, int offset, int size, boolean blocking) {
        try {
          Thread.sleep(size / 16); // 8000 Hz, 16-bit: size / 16 ms of sound
        } catch (InterruptedException e) {
          // An interrupted read returns 0 bytes, letting the app's microphone thread end.
          return 0;
        }
        for (int i = 0; i < size; i++) {
          // Fills the buffer with a ramp pattern, so the sound is never silent zeros.
          buffer[offset + i] = (byte) (i * 7);
        }
        return size;
      }
    });
  }

  /** Threads of the app (timers, uploads, the microphone) run on the clock: real time passes. */
  private void waitUntil(java.util.function.BooleanSupplier done) {
    // Allows up to 20 s of real time and fails the test if done never becomes true.
    assertTrue(host.waitForNet(20000, done));
  }

  private static ChannelState window(int window) {
    // Null until the play screen has set up that window.
    return BaseApp.channelMap.get(window);
  }

  private ScrollZoomImageView shown(JVPlayActivity play) {
    // The first child of the page at currentPageIndex holds the videoimage view, so this reads
    // whichever page is current.
    return (ScrollZoomImageView) ((ViewGroup) play.videoViews.get(BaseApp.currentPageIndex)).getChildAt(0)
        .findViewById(R.id.videoimage);
  }

  private byte[] playedBytes() {
    synchronized (played) {
      return played.toByteArray();
    }
  }

  @Test
  public void snapshotWritesTheShownFrameAsJpegAndPlaysTheShutter() throws Exception {
    List<ShadowMediaPlayer> players = new java.util.ArrayList<>();
    // Collects every MediaPlayer that is created, so the test can check that exactly one shutter
    // sound was started.
    ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
    JVPlayActivity play = openPlay(2, 0);
    // Copies the frame before the capture, since the displayed bitmap can be replaced by later
    // frames.
    Bitmap frame = ((BitmapDrawable) shown(play).getDrawable()).getBitmap().copy(Bitmap.Config.ARGB_8888, false);
    host.step("click:capture");

    File dir = new File(BaseApp.sdcardPath + "jvscapture/");
    String[] names = dir.list();
    assertEquals(1, names.length);
    assertTrue(names[0].endsWith(".jpg"));
    assertEquals("Picture saved to " + dir.getPath() + "/", ShadowToast.getTextOfLatestToast());
    byte[] jpeg = Files.readAllBytes(new File(dir, names[0]).toPath());
    Bitmap saved = BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length);
    assertEquals(frame.getWidth(), saved.getWidth());
    assertEquals(frame.getHeight(), saved.getHeight());
    // Samples a grid every 41 by 37 pixels from 5,5 and allows a difference of up to 39 per colour
    // for JPEG loss.
    for (int y = 5; y < frame.getHeight(); y += 37) {
      for (int x = 5; x < frame.getWidth(); x += 41) {
        int a = frame.getPixel(x, y);
        int b = saved.getPixel(x, y);
        assertTrue("pixel " + x + "," + y, Math.abs(Color.red(a) - Color.red(b)) < 40
            && Math.abs(Color.green(a) - Color.green(b)) < 40 && Math.abs(Color.blue(a) - Color.blue(b)) < 40);
      }
    }
    assertEquals(1, players.size());
    assertEquals(ShadowMediaPlayer.State.STARTED, players.get(0).getState());
  }

  @Test
  public void recordWritesTheFramesBetweenStartAndStopFromAKeyFrame() {
    openPlay(2, 0);
    host.step("click:videotape");
    assertEquals("Recording started", ShadowToast.getTextOfLatestToast());
    assertTrue(window(0).playbackActive);
    // Counts the frames the stub camera sends on local channel 1 over the 3 s of recording.
    int before = ShadowJVSUDT.framesSent(1);
    host.waitFor(3000);
    int during = ShadowJVSUDT.framesSent(1) - before;
    host.step("click:videotape");
    assertFalse(window(0).playbackActive);
    assertFalse(ShadowJVS1.isRecording());
    host.waitFor(1000);

    File file = new File(ShadowJVS1.recordingPath());
    assertEquals(new File(BaseApp.sdcardPath + "jvsvideo/"), file.getParentFile());
    assertTrue(file.getName().endsWith(".mp4"));
    // For example, with 30 frames sent during the recording, the recorded count must be 20 to 30.
    int frames = ShadowJVS1.recordedFrames();
    // from the first key frame after the start (10 fps, one key frame a second) to the stop
    assertTrue(frames + " of " + during, frames > during - 11 && frames <= during);
  }

  @Test
  public void aStreamSizeChangeWhileRecordingGoesOnInANewFileOfThatWindow() throws Exception {
    openPlay(2, 1);
    // Window 1 plays the camera's channel 2.
    assertEquals(2, ShadowJVSUDT.channelOn(2));
    host.step("click:videotape");
    host.waitFor(2000);
    String firstFile = ShadowJVS1.recordingPath();
    assertTrue(ShadowJVS1.recordedFrames() > 0);
    // the camera of window 1 goes over to its sub stream (352 x 288)
    JVSUDT.JVC_SendCMD(2, (byte) 97, new byte[0], 0);
    host.waitFor(1000);
    assertEquals("Video format changed, recording goes on in a new file", ShadowToast.getTextOfLatestToast());
    assertTrue(ShadowJVS1.isRecording());
    // The new file's head holds the width at byte 4 and the height at byte 8, read as 32-bit
    // values by CameraCodec.get32.
    byte[] head = Files.readAllBytes(new File(ShadowJVS1.recordingPath()).toPath());
    assertEquals(352, CameraCodec.get32(head, 4));
    assertEquals(288, CameraCodec.get32(head, 8));
    host.waitFor(4000);
    assertTrue(window(1).playbackActive);
    assertTrue(ShadowJVS1.recordedFrames() > 0);
    // The first file is kept and holds more than 16 bytes, so its frames stayed in it after the
    // switch.
    assertTrue(new File(firstFile).length() > 16);
    host.step("click:videotape");
  }

  @Test
  public void listenPlaysTheCamerasAudioUntilStopped() {
    ShadowAudioTrack.addAudioDataListener(speaker);
    JVPlayActivity play = openPlay(2, 0);
    // Item 0 of the function list toggles listening.
    host.step("item:play_function_list_layout=0");
    assertTrue(BaseApp.isListening);
    assertTrue(ShadowJVS1.isCardAudioOpen());
    assertEquals(AudioTrack.PLAYSTATE_PLAYING, BaseApp.listenPlayer.track.getPlayState());
    // After one second, 20 × 640 = 12800 bytes is the floor, which leaves room below the full 25
    // frames a second.
    host.waitFor(1000);
    // 25 card frames a second, each widened to 640 bytes of 16-bit PCM
    assertTrue(playedBytes().length >= 20 * 640);

    host.step("item:play_function_list_layout=0");
    assertFalse(BaseApp.isListening);
    assertFalse(ShadowJVS1.isCardAudioOpen());
    assertEquals(AudioTrack.PLAYSTATE_STOPPED, BaseApp.listenPlayer.track.getPlayState());
    // After the stop, nothing more is written during another second.
    int stoppedAt = playedBytes().length;
    host.waitFor(1000);
    assertEquals(stoppedAt, playedBytes().length);
    // -1 means no function is highlighted.
    assertEquals(-1, play.functionAdapter.selectedIndex);
  }

  @Test
  public void talkSendsTheMicrophoneAndPlaysTheCameraUntilStopped() {
    ShadowAudioTrack.addAudioDataListener(speaker);
    microphone();
    JVPlayActivity play = openPlay(2, 0);
    host.step("click:voicecall");
    // Starting the talk sends exactly one SendData packet of type 64, on local channel 1.
    assertEquals(1, ShadowJVSUDT.sent("SendData", 64).size());
    assertEquals(1, ShadowJVSUDT.sent("SendData", 64).get(0).localChannel);
    waitUntil(() -> BaseApp.isTalking && ShadowJVSUDT.isTalking(1));
    waitUntil(() -> ShadowJVSUDT.talkAudioPackets() >= 5);
    // For example, 5 packets must carry about 1600 bytes, within 640 bytes (two frames) for a
    // packet counted between the two reads.
    int packets = ShadowJVSUDT.talkAudioPackets();
    // card DVR: each 640-byte microphone read goes up narrowed to a 320-byte card frame
    assertEquals(320L * packets, ShadowJVSUDT.talkAudioBytes(), 320.0 * 2);
    assertTrue(playedBytes().length > 0);
    assertEquals(AudioTrack.PLAYSTATE_PLAYING, BaseApp.talkPlayer.track.getPlayState());

    host.step("click:voicecall");
    assertFalse(BaseApp.isTalking);
    // Stopping sends exactly one type-67 packet on local channel 1 and ends the stub's talk.
    assertEquals(1, ShadowJVSUDT.sent("SendData", 67).size());
    assertEquals(1, ShadowJVSUDT.sent("SendData", 67).get(0).localChannel);
    assertFalse(ShadowJVSUDT.isTalking(1));
    assertEquals(AudioTrack.PLAYSTATE_STOPPED, BaseApp.talkPlayer.track.getPlayState());
    // the microphone thread ends after the read it is in
    host.waitForNet(200, null);
    int after = ShadowJVSUDT.talkAudioPackets();
    // The second count, taken 300 ms later, must equal the first, so no packets go up after the
    // stop.
    host.waitForNet(300, null);
    assertEquals(after, ShadowJVSUDT.talkAudioPackets());
    // The talk button's text colour returns to functionbtncolor1.
    assertEquals(play.getResources().getColor(R.color.functionbtncolor1), play.voiceCallButton.getCurrentTextColor());
  }

  @Test
  public void stoppingTheTalkWaitsForTheMicrophoneBeforeReleasingIt() {
    // Set if any microphone read runs after the record has left the initialized state.
    boolean[] releasedInRead = {false};
    ShadowAudioRecord.setSourceProvider(record -> new ShadowAudioRecord.AudioRecordSource() {
      @Override
      public int readInByteArray(byte[] buffer, int offset, int size, boolean blocking) {
        try {
          Thread.sleep(size / 16);
        } catch (InterruptedException e) {
          return 0;
        }
        // Checks the record's state inside each read, which is where a release that doesn't wait
        // would show.
        releasedInRead[0] |= record.getState() != android.media.AudioRecord.STATE_INITIALIZED;
        return size;
      }
    });
    openPlay(2, 0);
    host.step("click:voicecall");
    waitUntil(() -> BaseApp.isTalking && ShadowJVSUDT.talkAudioPackets() >= 3);
    host.step("click:voicecall");
    // Gives the microphone thread time to finish the read it was in.
    host.waitForNet(200, null);
    assertFalse(releasedInRead[0]);
  }

  @Test
  public void ptzButtonsMoveTheCameraWhileHeld() {
    openPlay(2, 0);
    // Item 1 opens the PTZ panel.
    host.step("item:play_function_list_layout=1");
    assertEquals(View.VISIBLE, host.view("yt_layout").getVisibility());
    int frameBefore = ShadowJVSUDT.framesSent(1);
    // Each press holds the button for the given number of milliseconds before releasing it.
    host.step("press:upArrow=1000");
    host.step("press:autoimage=100");
    host.step("press:zoomin=100");

    List<ShadowJVSUDT.Packet> ptz = ShadowJVSUDT.sent("SendData", 6);
    assertEquals(6, ptz.size());
    // auto is a toggle sent on the press; its release sends command 0
    int[][] expected = {{1, 1}, {1, 0}, {5, 1}, {0, 0}, {11, 1}, {11, 0}};
    // Each pair is a command and then 1 on press or 0 on release: up is 1, zoom in is 11, and auto
    // sends 5 on press and 0 on release.
    for (int i = 0; i < expected.length; i++) {
      assertEquals(1, ptz.get(i).localChannel);
      assertArrayEquals(new byte[] {(byte) expected[i][0], (byte) expected[i][1]}, ptz.get(i).data);
    }
    assertTrue(window(0).ptzActive);
    // Frames keep arriving while PTZ is active.
    assertTrue(ShadowJVSUDT.framesSent(1) > frameBefore);
    // leaving the panel turns the automatic turn off (25)
    host.step("click:back");
    // Leaving the panel adds a seventh packet, {25, 1}.
    assertEquals(7, ShadowJVSUDT.sent("SendData", 6).size());
    assertArrayEquals(new byte[] {25, 1}, ShadowJVSUDT.sent("SendData", 6).get(6).data);
    assertEquals(View.GONE, host.view("yt_layout").getVisibility());
  }

  @Test
  public void dataSourceLongPressChoosesAnotherChannelToPlay() {
    JVPlayActivity play = openPlay(2, 1);
    assertEquals(2, ShadowJVSUDT.channelOn(2));
    host.step("longclick:videoimage");
    assertTrue(host.front() instanceof JVDataSourceActivity);
    // the channel that plays is marked
    GridView grid = (GridView) host.view("datasourcegridview");
    assertEquals(2, grid.getChildCount());
    int marked = context.getResources().getColor(R.color.videoselect);
    // The playing channel's cell has the videoselect background, and the other cell doesn't.
    assertEquals(marked, ((android.graphics.drawable.ColorDrawable) grid.getChildAt(1).getBackground()).getColor());
    assertNotEquals(marked, ((android.graphics.drawable.ColorDrawable) grid.getChildAt(0).getBackground()).getColor());

    // Choosing channel 1 returns to the same play screen instance, which switches to window 0 and
    // turns channel 1 on.
    host.step("item:datasourcegridview=0");
    assertTrue(host.front() == play);
    waitUntil(() -> window(0) != null && window(0).connected && shown(play).getDrawable() != null);
    assertEquals(0, play.pointListIndex);
    assertEquals(0, BaseApp.currentPageIndex);
    assertEquals(1, ShadowJVSUDT.channelOn(1));
    assertTrue(window(0).connected);
    assertNotNull(shown(play).getDrawable());
  }

  @Test
  public void aDataSourceRowWithoutChannelsShowsNoneOfAnotherRow() {
    startApp(2);
    BaseApp.isLocalMode = true;
    // the camera and seven more devices of two channels each, then one without channels
    for (int d = 8; d >= 0; d--) {
      DeviceInfo device = new DeviceInfo();
      device.name = "A" + (361 + d);
      device.user = "admin";
      device.password = "";
      device.channels = new java.util.ArrayList();
      for (int c = 1; d < 8 && c <= 2; c++) {
        ChannelInfo channel = new ChannelInfo();
        channel.channelNo = c;
        device.channels.add(channel);
      }
      BaseApp.addDevice(device);
    }
    host.step("click:locallogin");
    // Row 1 must be on screen before it is clicked.
    waitUntil(() -> host.front() instanceof JVMainActivity && BaseApp.deviceRecords.size() == 9
        && host.rowShown("devicelistview", 1));
    host.step("item:devicelistview=1");
    waitUntil(() -> window(0) != null && window(0).connected);
    host.step("longclick:videoimage");
    // Swiping up scrolls the list, so its last visible row belongs to A369.
    host.step("swipe:datasourcelist=up");
    android.widget.ListView list = (android.widget.ListView) host.view("datasourcelist");
    View last = list.getChildAt(list.getChildCount() - 1);
    assertEquals("A369", ((android.widget.TextView) last.findViewById(R.id.devicenum)).getText().toString());
    // The A369 row's grid is empty rather than showing the channels of another row.
    assertEquals(0, ((GridView) last.findViewById(R.id.datasourcegridview)).getChildCount());
  }

  @Test
  public void leavingAChannelEndsItsListenAndTalk() {
    microphone();
    JVPlayActivity play = openPlay(2, 0);
    host.step("item:play_function_list_layout=0");
    assertTrue(BaseApp.isListening);
    // Swiping to the next window ends listening on the one that was left.
    host.step("swipe:viewpager=left");
    assertEquals(1, play.pointListIndex);
    assertFalse(BaseApp.isListening);
    assertEquals(AudioTrack.PLAYSTATE_STOPPED, BaseApp.listenPlayer.track.getPlayState());
    assertFalse(ShadowJVS1.isCardAudioOpen());

    waitUntil(() -> window(1) != null && window(1).connected);
    host.step("click:voicecall");
    waitUntil(() -> ShadowJVSUDT.isTalking(2) && BaseApp.isTalking);
    host.step("click:back");
    assertFalse(BaseApp.isTalking);
    // Back ends the talk with a type-67 packet on local channel 2, the channel of window 1.
    assertEquals(2, ShadowJVSUDT.sent("SendData", 67).get(0).localChannel);
    assertFalse(ShadowJVSUDT.isTalking(2));
    assertEquals(AudioTrack.PLAYSTATE_STOPPED, BaseApp.talkPlayer.track.getPlayState());
  }

  @Test
  public void loggingOutFromThePlayScreenEndsTheTalkAndTheChannels() {
    microphone();
    openPlay(2, 0);
    host.step("click:voicecall");
    waitUntil(() -> BaseApp.isTalking && ShadowJVSUDT.isTalking(1));
    host.step("click:more_features");
    assertTrue(host.front() instanceof JVMoreFeatureActivity);
    // Opened from the play screen, the more screen doesn't get DirectDisConn.
    assertFalse(host.front().getIntent().getBooleanExtra("DirectDisConn", false));
    host.step("click:loginout");
    // Logout first stops the talk with a type-67 packet, then sends a type-117 packet on channel 1
    // and disconnects it.
    waitUntil(() -> !ShadowJVSUDT.sent("SendData", 67).isEmpty());
    assertEquals(1, ShadowJVSUDT.sent("SendData", 67).get(0).localChannel);
    assertFalse(ShadowJVSUDT.isTalking(1));
    assertFalse(BaseApp.isTalking);
    waitUntil(() -> host.front() instanceof JVLoginActivity);
    assertFalse(ShadowJVSUDT.isConnected(1));
    assertEquals(1, ShadowJVSUDT.sent("SendData", 117).get(0).localChannel);
    assertTrue(ShadowJVSUDT.disconnects().contains(1));
  }

  @Test
  public void streamGoesToSubWhenTheGridGrowsPastFourAndBackToMain() {
    openPlay(6, 0);
    host.step("click:add_device");
    // The second screen-count entry sets 9 windows, more than four, so every window is switched to
    // the sub stream.
    host.step("click:screennum@1");
    assertEquals(9, BaseApp.windowCount);
    // the windows connect one after the other
    waitUntil(() -> ShadowJVSUDT.sent("SendCMD", 97).size() == 6);
    host.waitFor(500);
    for (int w = 0; w < 6; w++) {
      assertTrue(window(w).isSubStream);
      assertEquals(352, window(w).width);
      assertEquals(288, window(w).height);
    }
    // After 3.5 s more, the count is still 6, so no window asks for the switch again.
    host.waitFor(3500);
    assertEquals(6, ShadowJVSUDT.sent("SendCMD", 97).size());

    host.step("click:add_device");
    // The first entry sets 4 windows; only local channels 1 to 4 must receive the type-98 command
    // and leave the sub stream.
    host.step("click:screennum@0");
    assertEquals(4, BaseApp.windowCount);
    waitUntil(() -> ShadowJVSUDT.sent("SendCMD", 98).size() == 4);
    host.waitFor(500);
    java.util.Set<Integer> main = new java.util.TreeSet<>();
    for (ShadowJVSUDT.Packet p : ShadowJVSUDT.sent("SendCMD", 98)) {
      main.add(p.localChannel);
    }
    assertEquals(4, ShadowJVSUDT.sent("SendCMD", 98).size());
    assertEquals(new java.util.TreeSet<>(java.util.Arrays.asList(1, 2, 3, 4)), main);
    for (int w = 0; w < 4; w++) {
      assertFalse(window(w).isSubStream);
      assertEquals(704, window(w).width);
    }
  }

  @Test
  public void aLongPressUploadsTheChannelPictureAndTheNextOneReplacesIt() throws Exception {
    // an account on the server with the camera and its two channels, made through the app's calls
    AccountUtils.register("viewer", AccountUtils.encryptPassword("secret1"), "viewer@example.com");
    // Creates the account, its camera and both channels through the app's own calls, then clears
    // the session so the app must log in by itself.
    AccountUtils.login("viewer", AccountUtils.encryptPassword("secret1"));
    DeviceInfo camera = AccountUtils.addDevice("cam", "A361", "admin", "");
    AccountUtils.addChannel("cam_1", camera.type, 1);
    AccountUtils.addChannel("cam_2", camera.type, 2);
    AccountUtils.sessionInfo = "";
    context.getSharedPreferences("JVCONFIG", Context.MODE_PRIVATE).edit()
        .putBoolean("ShowGuide", false).putBoolean("ShowMainHelp1", false)
        .putBoolean("ShowMainHelp2", false).putBoolean("ShowPlayHelp", false).commit();
    BaseApp.deviceRecords = new java.util.ArrayList<com.cyvador.util.DeviceInfo>();
    BaseApp.dbHelper = null;
    host.step("camera:A361,admin,,2");
    host.step("sdcard:64");
    host.start(context.getPackageManager().getLaunchIntentForPackage(context.getPackageName()));
    host.waitFor(3100);
    host.step("type:username=viewer");
    host.step("type:password=secret1");
    host.step("click:login");
    // Waits for the account's device list to load, with the first device reporting errorCode 1.
    waitUntil(() -> host.front() instanceof JVMainActivity && !BaseApp.deviceRecords.isEmpty()
        && BaseApp.deviceRecords.get(0).errorCode == 1);
    host.front().startActivity(new Intent(host.front(), JVPlayActivity.class)
        .putExtra("PlayTag", 163).putExtra("DeviceIndex", 0).putExtra("PointIndex", 0));
    host.waitFor(1500);
    JVPlayActivity play = (JVPlayActivity) host.front();
    // Keeps a copy of the frame before the long press, for comparison with the uploaded picture.
    Bitmap frame = ((BitmapDrawable) shown(play).getDrawable()).getBitmap().copy(Bitmap.Config.ARGB_8888, false);

    host.step("longclick:videoimage");
    ChannelInfo channel = (ChannelInfo) ((DeviceInfo) BaseApp.playDevices.get(0)).channels.get(0);
    // The URL stays null or empty until the upload has finished.
    waitUntil(() -> channel.image != null && !"".equals(channel.image.url));
    String first = channel.image.url;
    int oid = channel.image.oid;
    assertEquals("A361--\u7b2c1\u901a\u9053", channel.image.describe);
    byte[] kept = UploadHandler.picture(first);
    byte[] file = Files.readAllBytes(new File(android.os.Environment.getExternalStorageDirectory(), "lastscreen0.png").toPath());
    // The picture on the server must match, byte for byte, the lastscreen0.png file the app wrote.
    assertArrayEquals(file, kept);
    Bitmap picture = BitmapFactory.decodeByteArray(kept, 0, kept.length);
    // The picture is 100 by 100, so its centre is compared with the frame scaled to the same size,
    // allowing a difference of up to 39 in red and green.
    assertEquals(100, picture.getWidth());
    assertEquals(100, picture.getHeight());
    Bitmap small = Bitmap.createScaledBitmap(frame, 100, 100, true);
    int a = small.getPixel(50, 50);
    int b = picture.getPixel(50, 50);
    assertTrue(Math.abs(Color.red(a) - Color.red(b)) < 40 && Math.abs(Color.green(a) - Color.green(b)) < 40);

    host.step("click:back");
    assertTrue(host.front() == play);
    host.waitFor(1000);
    host.step("longclick:videoimage");
    // A second long press uploads a new picture with a new URL; the oid stays the same, and the
    // server no longer has the first picture.
    waitUntil(() -> !first.equals(channel.image.url));
    assertEquals(oid, channel.image.oid);
    assertNotNull(UploadHandler.picture(channel.image.url));
    assertEquals(null, UploadHandler.picture(first));
  }
}
