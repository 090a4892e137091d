/*
 * Checks remote playback against the stubbed camera SDK. openDevice from LiveVideoTest opens a
 * device's play screen, recordings taps its Playback entry and waits for the day's list, and the
 * tests compare the search, file, seek and stop packets recorded by ShadowJVSUDT with the
 * recordings the stub reports for today. query builds the search text a screen should send and
 * sentQuery reads the last one sent, so the two are compared as strings. playSecondRecording is
 * the shared path of the seek-bar tests: it returns the play screen once playback has moved past
 * frame 3.
 */
package com.cyvador.temp;

import static com.cyvador.temp.LiveVideoTest.frame;
import static com.cyvador.temp.LiveVideoTest.openDevice;
import static com.cyvador.temp.LiveVideoTest.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.DatePickerDialog;
import android.test.JVSUDT;
import android.view.View;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;
import com.cyvador.stubs.ShadowJVSUDT;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/** Remote playback: a day's recordings searched on the device, one played, seek, back to live. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class RemotePlaybackTest {

  private final Host host = new Host();
  /**
   * Taken once per test, so every expected query and file path in a test uses the same day.
   */
  private final LocalDate today = LocalDate.now();

  /** The play screen of a 4-channel camera, then its Playback entry; today's list is in. */
  private JVRemotePlayBackActivity openRecordings() {
    // Opens the play screen of a device with 4 channels, then its Playback entry.
    openDevice(host, "", 4);
    return recordings();
  }

  /** The play screen's Playback entry; today's list is in. */
  private JVRemotePlayBackActivity recordings() {
    // Row 2 of the play screen's function list is the Playback entry; the test waits up to 5 s for
    // at least one recording.
    host.step("item:play_function_list_layout=2");
    JVRemotePlayBackActivity screen = (JVRemotePlayBackActivity) host.front();
    until(host, () -> screen.videoList.getCount() > 0, 5000);
    return screen;
  }

  private static String query(LocalDate day) {
    // Start and end are both the day at midnight, each 14 characters: the 8-digit BASIC_ISO_DATE
    // then 000000, so the whole query is 28 characters.
    String date = day.format(DateTimeFormatter.BASIC_ISO_DATE) + "000000";
    return date + date;
  }

  private static String sentQuery() {
    // Takes the last packet of type 16, so after a date change the newest search is read; it must
    // be on local channel 1, and only the first length bytes of data hold the text.
    List<ShadowJVSUDT.Packet> searches = ShadowJVSUDT.sent("SendData", 16);
    ShadowJVSUDT.Packet last = searches.get(searches.size() - 1);
    assertEquals(1, last.localChannel);
    return new String(last.data, 0, last.length);
  }

  /** Plays the list's second recording; the play screen comes back with the seek bar. */
  private JVPlayActivity playSecondRecording() {
    openRecordings();
    host.step("item:videolist=1");
    // Waits until the play screen is in front again and its seek bar is past progress 3, which
    // shows playback frames are arriving.
    until(host, () -> host.front() instanceof JVPlayActivity
        && ((JVPlayActivity) host.front()).playbackSeekBar.getProgress() > 3, 5000);
    return (JVPlayActivity) host.front();
  }

  @Test
  public void aDayWithRecordingsListsThem() {
    JVRemotePlayBackActivity screen = openRecordings();
    assertEquals(query(today), sentQuery());
    // The stub's recording times for today on channel 1 are hour, minute, second triples; each row
    // must show them zero-padded as HH:MM:SS, in the same order.
    List<int[]> times = ShadowJVSUDT.recordingTimes(ShadowJVSUDT.camera("A", 361), today, 1);
    ListView list = screen.videoList;
    assertEquals(times.size(), list.getCount());
    for (int i = 0; i < times.size(); i++) {
      String shown = ((TextView) list.getChildAt(i).findViewById(R.id.videodate)).getText().toString();
      assertEquals(String.format("%02d:%02d:%02d", times.get(i)[0], times.get(i)[1], times.get(i)[2]), shown);
    }
    assertFalse(screen.loadingDialog.isShowing());
  }

  @Test
  public void aDayWithoutRecordingsEmptiesTheList() {
    JVRemotePlayBackActivity screen = openRecordings();
    // A day forty days back, which the test expects to hold no recordings.
    LocalDate day = today.minusDays(40);
    host.tap(host.view("dateselectbtn"));
    ((DatePickerDialog) ShadowDialog.getLatestDialog())
        .updateDate(day.getYear(), day.getMonthValue() - 1, day.getDayOfMonth());
    host.step("dialog:positive");
    // The date label has no zero padding, unlike the query, so month 3 shows as 3 and not 03.
    assertEquals(day.getYear() + "-" + day.getMonthValue() + "-" + day.getDayOfMonth(),
        screen.dateText.getText().toString());
    // The second of sleep lets the new search be sent and answered before the list and the query
    // are read.
    host.sleep(1000);
    assertEquals(query(day), sentQuery());
    assertEquals(0, screen.videoList.getCount());
    assertFalse(screen.loadingDialog.isShowing());
  }

  @Test
  public void aDvrListsItsSevenByteRecordsAndPlaysTheirDrivePath() {
    // a DVR (type 0): 7-byte records, files under X:\JdvrFile
    JVPlayActivity play = openDevice(host, ShadowJVSUDT.addCamera("A", 361, "admin", "", 4).deviceType(0));
    JVRemotePlayBackActivity screen = recordings();
    List<int[]> times = ShadowJVSUDT.recordingTimes(ShadowJVSUDT.camera("A", 361), today, 1);
    assertEquals(times.size(), screen.videoList.getCount());
    // The first DVR record shows disk C, which is also the drive the file path below starts with.
    assertEquals("C", ((TextView) screen.videoList.getChildAt(0).findViewById(R.id.videodisk)).getText());
    playsTheFirstFromItsDrivePath(play);
  }

  /** Taps the first recording: the device is sent its file under C:\\JdvrFile and plays it back. */
  private void playsTheFirstFromItsDrivePath(JVPlayActivity play) {
    int[] time = ShadowJVSUDT.recordingTimes(ShadowJVSUDT.camera("A", 361), today, 1).get(0);
    host.step("item:videolist=0");
    // The first packet of type 48 holds the path: C:\JdvrFile, a folder for the day, then 01 and
    // the start time as two-digit HH, MM and SS, so a recording at 9:05:07 becomes 01090507.mp4.
    ShadowJVSUDT.Packet file = ShadowJVSUDT.sent("SendData", 48).get(0);
    assertEquals(String.format("C:\\JdvrFile\\%s\\01%02d%02d%02d.mp4", today.format(DateTimeFormatter.BASIC_ISO_DATE),
        time[0], time[1], time[2]), new String(file.data, 0, file.length));
    until(host, () -> host.front() == play && ShadowJVSUDT.isPlayingBack(1), 5000);
  }

  @Test
  public void anMp4DeviceOfType2PlaysItsDrivePath() {
    JVPlayActivity play = openDevice(host, ShadowJVSUDT.addCamera("A", 361, "admin", "", 4).deviceType(2));
    recordings();
    playsTheFirstFromItsDrivePath(play);
  }

  @Test
  public void playingARecordingShowsItsFramesUnderTheSeekBar() {
    JVPlayActivity play = playSecondRecording();
    List<ShadowJVSUDT.Packet> sent = ShadowJVSUDT.sent();
    // The last two packets sent are types 54 then 48; the path is the ./rec/00 form, and the
    // regex's bare dot before 01 lets any one character stand there.
    assertEquals(54, sent.get(sent.size() - 2).type);
    ShadowJVSUDT.Packet file = sent.get(sent.size() - 1);
    assertEquals(48, file.type);
    int[] time = ShadowJVSUDT.recordingTimes(ShadowJVSUDT.camera("A", 361), today, 1).get(1);
    assertTrue(new String(file.data, 0, file.length).matches(String.format(
        "\\./rec/00/%s/.01%02d%02d%02d\\.mp4", today.format(DateTimeFormatter.BASIC_ISO_DATE), time[0], time[1], time[2])));
    assertTrue(ShadowJVSUDT.isPlayingBack(1));
    // PLAY_FLAG 1 and the playback menu text mark the playback state; a max above 100 and progress
    // rising over one second show frames still arrive.
    assertEquals(1, JVSUDT.PLAY_FLAG);
    assertEquals(play.getString(R.string.str_remote_playback), play.currentMenuText.getText());
    assertEquals(View.VISIBLE, play.playbackSeekBar.getVisibility());
    assertTrue(play.playbackSeekBar.getMax() > 100);
    int shown = play.playbackSeekBar.getProgress();
    host.waitFor(1000);
    assertTrue(play.playbackSeekBar.getProgress() > shown);
    assertTrue(frame(host, 0) != null);
  }

  @Test
  public void seekingGoesOnFromTheChosenFrame() {
    JVPlayActivity play = playSecondRecording();
    SeekBar bar = play.playbackSeekBar;
    // A tap on the seek bar sends one packet of type 68 whose first argument is the target frame,
    // within a tenth of max of the middle; a second later progress has moved past it by fewer than
    // 20.
    host.step("tap:playback_seekback");
    List<ShadowJVSUDT.Packet> seeks = ShadowJVSUDT.sent("SendPlaybackData", 68);
    assertEquals(1, seeks.size());
    int frame = seeks.get(0).args[0];
    assertTrue(Math.abs(frame - bar.getMax() / 2) < bar.getMax() / 10);
    host.waitFor(1000);
    assertTrue(bar.getProgress() > frame);
    assertTrue(bar.getProgress() < frame + 20);
  }

  @Test
  public void backReturnsToLiveVideo() {
    JVPlayActivity play = playSecondRecording();
    // Counting packets first lets the test find the first one back sends, type 54, while the last
    // one is type 112.
    int sentBefore = ShadowJVSUDT.sent().size();
    host.step("back");
    List<ShadowJVSUDT.Packet> sent = ShadowJVSUDT.sent();
    assertEquals(54, sent.get(sentBefore).type);
    assertEquals(112, sent.get(sent.size() - 1).type);
    assertFalse(ShadowJVSUDT.isPlayingBack(1));
    assertEquals(0, JVSUDT.PLAY_FLAG);
    assertEquals(play.getString(R.string.str_video_play), play.currentMenuText.getText());
    assertEquals(View.GONE, play.playbackSeekBar.getVisibility());
    // Frames on channel 1 keep growing after back, which shows the live stream resumed on the same
    // screen.
    int frames = ShadowJVSUDT.framesSent(1);
    host.waitFor(1000);
    assertTrue(ShadowJVSUDT.framesSent(1) > frames);
    assertTrue(host.front() == play);
  }

  @Test
  public void theEndOfARecordingGoesBackToLiveVideo() {
    JVPlayActivity play = playSecondRecording();
    // A swipe to the right end seeks to the bar's max; reaching the end then leaves playback as
    // back does, with a type 112 packet last, PLAY_FLAG 0 and the seek bar hidden.
    host.step("swipe:playback_seekback=right");
    host.waitFor(1000);
    assertEquals(play.playbackSeekBar.getMax(), ShadowJVSUDT.sent("SendPlaybackData", 68).get(0).args[0]);
    List<ShadowJVSUDT.Packet> sent = ShadowJVSUDT.sent();
    assertEquals(112, sent.get(sent.size() - 1).type);
    assertEquals(0, JVSUDT.PLAY_FLAG);
    assertEquals(play.getString(R.string.str_video_play), play.currentMenuText.getText());
    assertEquals(View.GONE, play.playbackSeekBar.getVisibility());
  }
}
