/*
 * Opens the map screen from either the login screen or the main screen, with two points supplied
 * through PointHandler. Each test waits until a single marker overlay exists and tile grid lines
 * can be found in a screenshot. Geometry is checked through the map projection's pixel positions,
 * and pixels in the drawn window are scanned for pins and tile edges. The cases cover zooming,
 * dragging, having no points, having no network, an unreachable point server, the back key, and a
 * tile file that cannot be written.
 */
package com.cyvador.temp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Point;
import android.view.KeyEvent;
import android.view.View;
import com.cyvador.stubs.PointHandler;
import com.cyvador.util.BaseApp;
import com.cyvador.util.Config;
import com.sydedex.mapapi.core.ObjectListBase;
import com.sydedex.mapapi.core.OverlayItem;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The map of points (issue 11): from the login and main screens' entries to the markers on tiles. */
@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.Config(qualifiers = "w360dp-h640dp-xhdpi")
public class MapTest {

  /** A screen row that the markers of the two points don't cross at the zoom levels used here. */
  private static final int ROW = 300;

  /**
   * The preferences of this context are also the ones the launched screens read.
   */
  private final Context context = RuntimeEnvironment.getApplication();
  private final Host host = new Host();

  /**
   * Every test starts with the map closed and the same two points: A is 1.9 degrees east of B and
   * 1.9 degrees north of it.
   */
  @Before
  public void points() {
    BaseApp.isMapOpen = false;
    PointHandler.clearPoints();
    PointHandler.addPoint("A", 39.9, 116.4);
    PointHandler.addPoint("B", 38.0, 114.5);
  }

  private void login() {
    SharedPreferences prefs = context.getSharedPreferences("JVCONFIG", Context.MODE_PRIVATE);
    prefs.edit().putBoolean("ShowGuide", false).commit();
    // The guide flag is switched off, and the launcher intent then gets 3100 ms before the login
    // screen must be in front.
    host.start(context.getPackageManager().getLaunchIntentForPackage(context.getPackageName()));
    host.waitFor(3100);
    assertTrue(host.front() instanceof JVLoginActivity);
  }

  private JVMarkerActivity map() {
    return (JVMarkerActivity) host.front();
  }

  private MarkerOverlay markers() {
    // Scans the overlay list that h() returns. Finding a second MarkerOverlay fails the test, and
    // a return of null means none has been added yet.
    ObjectListBase overlays = map().mapView.h();
    MarkerOverlay found = null;
    for (int i = 0; i < overlays.size(); i++) {
      if (overlays.get(i) instanceof MarkerOverlay) {
        assertTrue("one marker overlay", found == null);
        found = (MarkerOverlay) overlays.get(i);
      }
    }
    return found;
  }

  private Point onScreen(int item) {
    OverlayItem point = (OverlayItem) map().overlayItems.get(item);
    return map().mapView.getProjection().toPixels(point.getPoint());
  }

  /** Screen pixels from point A to point B, across. */
  private int across() {
    // A positive value because A lies east of B. Doubling the zoom level's scale doubles this
    // value.
    return onScreen(0).x - onScreen(1).x;
  }

  private Bitmap shot() {
    View root = host.front().getWindow().getDecorView();
    // Draws the decor view into an ARGB_8888 bitmap the size of the whole window, so the pixels
    // match what the screen would show.
    Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
    root.draw(new Canvas(bitmap));
    return bitmap;
  }

  /** Where the tiles' vertical grid lines (dark, one tile apart) cross ROW; empty if no tiles show. */
  private List<Integer> gridLines() {
    Bitmap shot = shot();
    List<Integer> lines = new ArrayList<>();
    for (int x = 1; x < shot.getWidth(); x++) {
      // Records only rising edges, where a dark pixel follows a light one, so a thick line counts
      // once at its left side.
      if (dark(shot.getPixel(x, ROW)) && !dark(shot.getPixel(x - 1, ROW))) {
        lines.add(x);
      }
    }
    for (int i = 1; i < lines.size(); i++) {
      // Every gap must be exactly 256 px. For example, 40 and 296 pass, while 40 and 100 empty the
      // result as a false match.
      if (lines.get(i) - lines.get(i - 1) != 256) {
        return new ArrayList<>();
      }
    }
    // At least two lines are required, because one line alone cannot prove the one-tile spacing.
    return lines.size() < 2 ? new ArrayList<>() : lines;
  }

  private static boolean dark(int pixel) {
    // A pixel is dark when its brightest channel is below 160. For example, grey (150,150,150) is
    // dark, while red (200,50,50) is not.
    return Math.max(Color.red(pixel), Math.max(Color.green(pixel), Color.blue(pixel))) < 160;
  }

  private void await(String what, BooleanSupplier done) {
    // Gives the network up to 10000 ms and names the awaited state in the failure message.
    assertTrue(what, host.waitForNet(10000, done));
  }

  /** Opens the map by the login screen's entry and waits for the markers and the tiles. */
  private void openFromLogin() {
    login();
    host.step("click:showpointlayout");
    assertTrue(host.front() instanceof JVMarkerActivity);
    // Requires both the marker overlay and a tile grid, since either can arrive before the other.
    await("markers and tiles", () -> markers() != null && !gridLines().isEmpty());
  }

  private void tap(View view) {
    int[] at = new int[2];
    view.getLocationInWindow(at);
    // Taps the view's centre in window coordinates.
    host.step("tap:" + (at[0] + view.getWidth() / 2) + "," + (at[1] + view.getHeight() / 2));
  }

  @Test
  public void loginEntryShowsThePointsAsMarkersOverTilesCentredBetweenThem() {
    openFromLogin();
    MarkerOverlay overlay = markers();
    assertEquals(2, overlay.size());
    assertEquals(2, map().markers.size());
    assertNotNull(map().markers.get(0));
    assertNotNull(map().markers.get(1));
    View mapView = map().mapView;
    Point a = onScreen(0), b = onScreen(1);
    // Both midpoints must lie within 2 px of the map view's centre.
    assertEquals(mapView.getWidth() / 2.0, (a.x + b.x) / 2.0, 2);
    assertEquals(mapView.getHeight() / 2.0, (a.y + b.y) / 2.0, 2);
    // level 7: 2^7 tiles of 256 px round the earth, and A is 1.9 degrees east of B
    assertEquals(1.9 / 360 * 256 * 128, across(), 2);
    Bitmap shot = shot();
    // The screenshot must show a red pin under each point.
    assertTrue(pinAt(shot, a) && pinAt(shot, b));
  }

  /** Whether the red pin shows just below the point. */
  private static boolean pinAt(Bitmap shot, Point p) {
    // Searches a box 64 px wide and 100 px tall that starts at the point and extends right and
    // down. One strongly red pixel is enough.
    for (int x = p.x; x < p.x + 64; x++) {
      for (int y = p.y; y < p.y + 100; y++) {
        int c = shot.getPixel(x, y);
        if (Color.red(c) > 200 && Color.green(c) < 100 && Color.blue(c) < 100) {
          return true;
        }
      }
    }
    return false;
  }

  @Test
  public void mainScreenEntryShowsTheMap() {
    login();
    host.step("click:locallogin");
    // Gives the main screen 3000 ms before asserting it is in front.
    host.waitFor(3000);
    assertTrue(host.front() instanceof JVMainActivity);
    host.step("click:showpoint");
    assertTrue(host.front() instanceof JVMarkerActivity);
    await("markers and tiles", () -> markers() != null && !gridLines().isEmpty());
    assertEquals(2, markers().size());
  }

  @Test
  public void zoomButtonsZoomOneLevelPerClickAndFetchTilesOfTheNewLevel() {
    openFromLogin();
    int level7 = across();
    View mapView = map().mapView;
    // The zoom-in and zoom-out controls are the map view's second and third children.
    View zoomIn = ((android.view.ViewGroup) mapView).getChildAt(1);
    View zoomOut = ((android.view.ViewGroup) mapView).getChildAt(2);
    assertTrue(zoomIn.isShown() && zoomIn.isEnabled() && zoomOut.isShown() && zoomOut.isEnabled());

    tap(zoomIn);
    // One level up doubles the distance across, within 2 px. Zooming out twice then gives back
    // level 7 and half of it.
    await("level 8 with its tiles", () -> Math.abs(across() - 2 * level7) <= 2 && !gridLines().isEmpty());
    tap(zoomOut);
    await("level 7 again", () -> Math.abs(across() - level7) <= 1 && !gridLines().isEmpty());
    tap(zoomOut);
    await("level 6 with its tiles", () -> Math.abs(2 * across() - level7) <= 1 && !gridLines().isEmpty());
  }

  @Test
  public void dragPansTheMapAndTheTilesFollowTheFinger() {
    openFromLogin();
    Point a = onScreen(0);
    int line = gridLines().get(0);
    // Swiping left must move point A by 0.6 of the map width to the left, within 2 px, and leave
    // its row unchanged.
    host.step("swipe:main_mapView=left");
    int dx = onScreen(0).x - a.x;
    assertEquals(-0.6 * map().mapView.getWidth(), dx, 2);
    assertEquals(a.y, onScreen(0).y);
    // The first grid line must shift by the same amount, taken modulo one tile. For example, a
    // line at 100 and dx = -216 give floorMod(-116, 256) = 140.
    int moved = Math.floorMod(line + dx, 256);
    await("tiles moved with the finger", () -> {
      List<Integer> lines = gridLines();
      return !lines.isEmpty() && Math.abs(lines.get(0) - moved) <= 1;
    });
  }

  @Test
  public void withoutPointsTheMapSaysThereIsNothingToShow() {
    PointHandler.clearPoints();
    login();
    host.step("click:showpointlayout");
    // With no points there is a toast but no marker overlay.
    await("the message", () -> ShadowToast.getTextOfLatestToast() != null);
    assertEquals(context.getString(R.string.str_no_device), ShadowToast.getTextOfLatestToast());
    assertEquals(null, markers());
  }

  @Test
  public void withoutNetworkTheSettingsDialogReloadsThePointsOnReturn() {
    login();
    host.step("network:off");
    host.step("click:showpointlayout");
    // Waits until the screen description shows a button carrying the settings label.
    await("the settings dialog", () -> host.describe().contains("\"" + context.getString(R.string.str_setting) + "\""));
    assertEquals(null, markers());
    host.step("dialog:positive");
    // Confirming the dialog sends the user outside the app, to the wireless settings.
    assertTrue(host.describe().contains("== outside screen android.settings.WIRELESS_SETTINGS"));
    host.step("network:on");
    host.step("back");
    // When the user returns with the network back on, the points are loaded again and both markers
    // show.
    await("markers and tiles", () -> markers() != null && !gridLines().isEmpty());
    assertEquals(2, markers().size());
  }

  @Test
  public void aPointServerOutOfReachGivesTheFailureMessage() {
    login();
    String base = Config.baseUrl;
    // Points the base URL at a server that cannot be reached, and restores it in finally so a
    // failure can't leave the other tests with the wrong server.
    Config.baseUrl = "http://127.0.0.1:1/";
    try {
      host.step("click:showpointlayout");
      await("the message", () -> ShadowToast.getTextOfLatestToast() != null);
    } finally {
      Config.baseUrl = base;
    }
    assertEquals(context.getString(R.string.str_failed_load_showpoint), ShadowToast.getTextOfLatestToast());
    assertEquals(null, markers());
  }

  @Test
  public void onlyBackLeavesTheMapAndTheEntryOpensItAgain() {
    openFromLogin();
    // A volume key must not close the map. Only back returns to the login screen.
    map().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
    assertFalse(map().isFinishing());
    host.step("back");
    assertTrue(host.front() instanceof JVLoginActivity);
    host.step("click:showpointlayout");
    assertTrue(host.front() instanceof JVMarkerActivity);
    assertFalse(map().isFinishing());
  }

  @Test
  public void aTileTheFullStorageCannotHoldGetsNoIndexEntry() throws Exception {
    // the level-7 block of the tile store, its data file on a full device
    File block = new File(context.getFilesDir(), "Sydedex/RMap/7/0/0");
    assertTrue(block.mkdirs());
    // Links the level-7 tile's data file to /dev/full, where every write fails because the device
    // reports no space.
    Files.createSymbolicLink(new File(block, "7_0_0.dat").toPath(), Paths.get("/dev/full"));
    openFromLogin();
    // Lets network work run for 2000 ms so that the tile fetch and its write are attempted.
    host.step("net:2000");
    // The failed data write must leave no index file behind for that tile.
    assertFalse(new File(block, "7_0_0.idx").exists());
  }
}
