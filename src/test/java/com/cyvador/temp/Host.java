/*
 * Acts as the Android host for the tests. It keeps its own stack of activity controllers, launches
 * what the front screen asked to start, and destroys finished screens while handing their results
 * back to the caller. settle() is the hub: every start, step and wait ends in it, and it loops
 * until a round of the main looper starts and finishes nothing. waitFor moves only the looper's
 * clock, while waitForNet and sleep let real time pass for the app's threads and keep the looper
 * in step. view() finds views by id name in a showing popup, then a showing dialog, then the front
 * screen, and the step verbs act on what it finds.
 */
package com.cyvador.temp;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.graphics.Rect;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.os.Environment;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;
import com.cyvador.stubs.PointHandler;
import com.cyvador.stubs.ShadowAccountUtils;
import com.cyvador.stubs.ShadowJVSUDT;
import com.cyvador.stubs.UpdateHandler;
import com.cyvador.stubs.WebServer;
import com.cyvador.util.Config;
import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.ServerSetup;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

/**
 * Plays the host's part for the start (RunApp) and the tests: starts activities the app starts,
 * delivers results back, runs the main looper with its delayed posts, and follows user steps.
 */
public class Host {

  /**
   * One entry of the stack. caller is the screen that started it and gets its result when it
   * finishes, if requestCode is 0 or more; -1 marks a start without a result. The outside screen
   * has a null controller.
   */
  private static class Screen {
    final ActivityController<? extends Activity> controller;
    final Screen caller;
    final Intent intent;
    final int requestCode;

    Screen(ActivityController<? extends Activity> controller, Screen caller, Intent intent, int requestCode) {
      this.controller = controller;
      this.caller = caller;
      this.intent = intent;
      this.requestCode = requestCode;
    }
  }

  /**
   * Bottom to top; the last entry is the front screen.
   */
  private final List<Screen> stack = new ArrayList<>();
  /** A screen outside the app (no component, e.g. the system's settings, a mail app) that the app started. */
  private Screen outside;

  public Activity start(Intent intent) {
    try {
      // Runs on every start, before the first launch; an IOException fails the test at once.
      WebServer.start();
    } catch (java.io.IOException e) {
      throw new IllegalStateException(e);
    }
    // the phone's media player plays any sound it is given
    ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo());
    // -1: the first screen has no caller and returns no result.
    launch(intent, null, -1);
    settle();
    return front();
  }

  public Activity front() {
    // null once every screen has finished.
    return stack.isEmpty() ? null : stack.get(stack.size() - 1).controller.get();
  }

  private void launch(Intent intent, Screen caller, int requestCode) {
    try {
      // Only intents naming a component get here; the named class must be an Activity on the test
      // class path.
      Class<? extends Activity> type =
          Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
      if (!stack.isEmpty()) {
        ActivityController<? extends Activity> top = stack.get(stack.size() - 1).controller;
        // A finishing top isn't paused here, because settle pauses it when it removes it.
        if (!top.get().isFinishing()) {
          top.pause().stop();
          // Marks the covered window as stopped, so it no longer lays out or draws while the new
          // screen is in front.
          windowStopped(top.get(), true);
        }
      }
      ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent);
      stack.add(new Screen(controller, caller, intent, requestCode));
      // setup() runs create, start and resume and makes the window visible, so the new screen is
      // in front when launch returns.
      controller.setup();
    } catch (ClassNotFoundException e) {
      throw new IllegalStateException(e);
    }
  }

  /** A stopped screen's window is not laid out or drawn, as on a phone (Robolectric leaves it on). */
  private static void windowStopped(Activity activity, boolean stopped) {
    // Called from launch on stop and from settle on restart, so the window state follows the
    // lifecycle.
    android.view.WindowManagerGlobal.getInstance().setStoppedState(activity.getActivityToken(), stopped);
  }

  /** Runs what is due on the main looper, starts started activities and closes finished ones. */
  public void settle() {
    // At most 50 rounds, so a screen that starts or finishes something in every round can't hang
    // the test.
    for (int round = 0; round < 50; round++) {
      // Runs every main-looper task that is due, without moving the clock.
      shadowOf(Looper.getMainLooper()).idle();
      boolean changed = false;
      // Robolectric keeps one list of started activities for the whole app: the screen in front
      // started them
      Screen starter = stack.isEmpty() ? null : stack.get(stack.size() - 1);
      // Only the front screen's started intents are read, one per round; a second one is picked up
      // in the next round, after the new screen has launched.
      ShadowActivity.IntentForResult next =
          starter == null ? null : shadowOf(starter.controller.get()).getNextStartedActivityForResult();
      if (next != null && next.intent.getComponent() != null) {
        launch(next.intent, starter, next.requestCode);
      } else if (next != null && Intent.ACTION_GET_CONTENT.equals(next.intent.getAction()) && picture != null) {
        // The gallery: the picture it holds is picked at once.
        shadowOf(starter.controller.get()).receiveResult(next.intent, Activity.RESULT_OK, new Intent().setData(picture));
      } else if (next != null) {
        // Any other intent without a component (a settings screen, a mail app) becomes the outside
        // screen; no activity is launched, so the app stays in front.
        outside = new Screen(null, starter, next.intent, next.requestCode);
      }
      // A start counts as a change, and finished screens are then left for the next round, after
      // the looper has run again.
      changed = next != null;
      // Scans from the top down and stops at the first finished screen, so each removal is
      // followed by a fresh looper round.
      for (int i = stack.size() - 1; i >= 0 && !changed; i--) {
        Screen screen = stack.get(i);
        Activity activity = screen.controller.get();
        if (activity.isFinishing()) {
          boolean wasFront = i == stack.size() - 1;
          stack.remove(i);
          if (wasFront) {
            // Only the front screen is resumed, so only it needs pausing; lower screens were
            // paused and stopped when they were covered.
            screen.controller.pause();
          }
          screen.controller.stop().destroy();
          // The result goes back only when one was asked for (requestCode 0 or more) and the
          // caller is still on the stack; a caller that finished first gets nothing.
          if (screen.caller != null && screen.requestCode >= 0 && stack.contains(screen.caller)) {
            ShadowActivity shadow = shadowOf(activity);
            shadowOf(screen.caller.controller.get())
                .receiveResult(screen.intent, shadow.getResultCode(), shadow.getResultIntent());
          }
          if (wasFront && !stack.isEmpty()) {
            Screen top = stack.get(stack.size() - 1);
            // The new front screen gets its window back and is restarted and resumed, unless it is
            // finishing too, in which case the next round removes it.
            if (!top.controller.get().isFinishing()) {
              windowStopped(top.controller.get(), false);
              top.controller.restart().resume();
            }
          }
          changed = true;
        }
      }
      // A round with no start and no finish means the app is idle.
      if (!changed) {
        return;
      }
    }
  }

  /**
   * Lets time pass on the main looper, in small slices so that started screens come up. While a
   * java.util.Timer the app started has a task due (it counts real time), real time passes too.
   */
  public void waitFor(long ms) {
    // Time is cut into 100 ms slices with a shorter last one: a wait of 250 runs slices of 100,
    // 100 and 50.
    for (long done = 0; done < ms; done += 100) {
      // Worker threads get the chance to post before the looper moves on.
      letThreadsRun();
      // Real time is spent only while a Timer thread of the app waits for a task, since a Timer
      // counts wall time that the looper clock can't drive.
      if (timerTaskDue()) {
        try {
          Thread.sleep(Math.min(100, ms - done));
        } catch (InterruptedException e) {
          Thread.currentThread().interrupt();
        }
        letThreadsRun();
      }
      // Then the looper's clock moves by the same slice, and settle starts or closes any screens
      // the due tasks asked for.
      shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Math.min(100, ms - done)));
      settle();
    }
    // A last settle, which also covers a wait of 0 ms, where the loop doesn't run.
    settle();
  }

  /**
   * Lets real time pass too, up to ms, with the main looper keeping pace, until done holds (null:
   * the whole ms): for threads that talk to the stand-in servers. Returns whether done held.
   */
  public boolean waitForNet(long ms, java.util.function.BooleanSupplier done) {
    // Polls every 50 ms of real time. done is checked first, so a condition that already holds
    // returns at once without sleeping.
    for (long spent = 0; spent < ms; spent += 50) {
      if (done != null && done.getAsBoolean()) {
        return true;
      }
      try {
        Thread.sleep(50);
      } catch (InterruptedException e) {
        throw new IllegalStateException(e);
      }
      // The looper clock keeps pace with the sleep, so delayed posts fall due as real time passes.
      shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
      settle();
    }
    // One last check after the time is up; with done null this always returns true.
    return done == null || done.getAsBoolean();
  }

  /**
   * Lets the app's own worker threads (any thread running app code) go on until each has ended or
   * waits, at most 1 s, so that what they post is on the main looper before time passes there.
   */
  private static void letThreadsRun() {
    // A 1 s cap, so a thread that never blocks can't hang the test.
    long end = System.currentTimeMillis() + 1000;
    // Polls every 1 ms while another thread is RUNNABLE with app code on its stack; blocked or
    // waiting threads don't count.
    while (System.currentTimeMillis() < end && appThreadRunning()) {
      try {
        Thread.sleep(1);
      } catch (InterruptedException e) {
        return;
      }
    }
  }

  /** Timers left running by earlier runs in this JVM don't count. */
  private final java.util.Set<Thread> earlierThreads = new java.util.HashSet<>(Thread.getAllStackTraces().keySet());

  private boolean timerTaskDue() {
    for (java.util.Map.Entry<Thread, StackTraceElement[]> entry : Thread.getAllStackTraces().entrySet()) {
      // A TIMED_WAITING thread with java.util.TimerThread on its stack is a Timer waiting for its
      // next task's time.
      if (!earlierThreads.contains(entry.getKey()) && entry.getKey().getState() == Thread.State.TIMED_WAITING) {
        for (StackTraceElement frame : entry.getValue()) {
          if (frame.getClassName().equals("java.util.TimerThread")) {
            return true;
          }
        }
      }
    }
    return false;
  }

  private static boolean appThreadRunning() {
    for (java.util.Map.Entry<Thread, StackTraceElement[]> entry : Thread.getAllStackTraces().entrySet()) {
      // The calling thread and any thread that isn't RUNNABLE are skipped.
      if (entry.getKey() == Thread.currentThread() || entry.getKey().getState() != Thread.State.RUNNABLE) {
        continue;
      }
      for (StackTraceElement frame : entry.getValue()) {
        String name = frame.getClassName();
        // App code is any class under com.cyvador. except the stubs package, plus the android.test
        // package, where JVSUDT lives.
        if ((name.startsWith("com.cyvador.") && !name.startsWith("com.cyvador.stubs.")) || name.startsWith("android.test.")) {
          return true;
        }
      }
    }
    return false;
  }

  /** Whether row N of a list (counted as the item: step counts) is on screen, laid out, to be tapped. */
  public boolean rowShown(String list, int position) {
    AdapterView<?> view = (AdapterView<?>) view(list);
    // getChildAt takes an index among the laid-out rows, so the first visible position is
    // subtracted: position 5 with first visible 3 gives child index 2.
    return view.getChildAt(position - view.getFirstVisiblePosition()) != null;
  }

  /** Follows steps such as "wait:3000 click:startbtn type:username=abc item:list=0 back dialog:positive". */
  public void steps(String steps) {
    if (steps == null) {
      return;
    }
    // Steps are separated by any whitespace; an empty string gives one empty token, which is
    // skipped.
    for (String step : steps.trim().split("\\s+")) {
      if (!step.isEmpty()) {
        step(step);
      }
    }
  }

  public void step(String step) {
    String verb = step.contains(":") ? step.substring(0, step.indexOf(':')) : step;
    String arg = step.contains(":") ? step.substring(step.indexOf(':') + 1) : "";
    switch (verb) {
      // wait, net and sleep return rather than break: they settle as they go and need no settle at
      // the end.
      case "wait":
        waitFor(Long.parseLong(arg));
        return;
      case "net":
        waitForNet(Long.parseLong(arg), null);
        return;
      case "click":
        view(arg).performClick();
        break;
      case "tap": {
        // tap:ID: a finger tap on the view's centre (touch listeners, seek bars);
        // tap:X,Y: a finger tap at pixel (X, Y) of the screen, for views without an id
        if (!arg.matches("[0-9.]+,[0-9.]+")) {
          tap(view(arg));
          break;
        }
        String[] xy = arg.split(",");
        float x = Float.parseFloat(xy[0]), y = Float.parseFloat(xy[1]);
        // Coordinates are relative to the front screen's decor view.
        View root = front().getWindow().getDecorView();
        long down = SystemClock.uptimeMillis();
        root.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        root.dispatchTouchEvent(MotionEvent.obtain(down, down + 50, MotionEvent.ACTION_UP, x, y, 0));
        break;
      }
      case "longclick":
        view(arg).performLongClick();
        break;
      case "type": {
        // Split at the first = only, so typed text may contain =; a missing or empty value sets
        // empty text.
        String[] parts = arg.split("=", 2);
        ((TextView) view(parts[0])).setText(parts.length > 1 ? parts[1] : "");
        break;
      }
      case "item":
      case "longitem": {
        String[] parts = arg.split("=", 2);
        AdapterView<?> list = (AdapterView<?>) view(parts[0]);
        int position = Integer.parseInt(parts[1]);
        // Same index conversion as rowShown; position counts from the adapter's start.
        View child = list.getChildAt(position - list.getFirstVisiblePosition());
        if (verb.equals("item")) {
          list.performItemClick(child, position, list.getItemIdAtPosition(position));
        } else {
          // The listener is called directly, so a list without a long-click listener fails with a
          // NullPointerException.
          list.getOnItemLongClickListener().onItemLongClick(list, child, position, list.getItemIdAtPosition(position));
        }
        break;
      }
      case "dialog": {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // AlertDialog button ids: positive -1, negative -2, neutral -3; any other argument presses
        // positive.
        int which = arg.equals("negative") ? -2 : arg.equals("neutral") ? -3 : -1;
        ((android.app.AlertDialog) dialog).getButton(which).performClick();
        break;
      }
      case "sleep":
        sleep(Long.parseLong(arg));
        return;
      case "doubletap": {
        // doubletap:ID: two quick taps on the view's centre
        View target = view(arg);
        tap(target);
        tap(target);
        break;
      }
      case "swipe": {
        String[] parts = arg.split("=", 2);
        View target = view(parts[0]);
        // Moves 60% of the view's size in the named direction, e.g. left on a 360 px wide view
        // moves 216 px to the left; an unknown direction moves nothing.
        float dx = parts[1].equals("left") ? -0.6f : parts[1].equals("right") ? 0.6f : 0;
        float dy = parts[1].equals("up") ? -0.6f : parts[1].equals("down") ? 0.6f : 0;
        drag(target, dx * target.getWidth(), dy * target.getHeight());
        break;
      }
      case "camera": {
        // camera:A361[,user,password,channels[,wan|off]][@IP:PORT]: a camera the device stand-in plays
        // (wan: not on the phone's LAN, only reached through the cloud; off: switched off; at IP:PORT)
        String[] at = arg.split("@", 2);
        // Defaults are appended, so A361 alone splits into A361, admin, an empty password and 4
        // channels; a longer argument keeps its own first four fields.
        String[] parts = (at[0] + ",admin,,4").split(",");
        // Letters form the group and digits the number: A361 gives group A and number 361.
        String group = parts[0].replaceAll("[0-9]", "");
        int number = Integer.parseInt(parts[0].replaceAll("[^0-9]", ""));
        ShadowJVSUDT.Camera camera =
            ShadowJVSUDT.addCamera(group, number, parts[1], parts[2], Integer.parseInt(parts[3]));
        if (parts.length > 4 && parts[4].equals("wan")) {
          camera.reach(false, true);
        } else if (parts.length > 4 && parts[4].equals("off")) {
          camera.setOnline(false);
        }
        if (at.length > 1) {
          String[] address = at[1].split(":");
          camera.ip(address[0], Integer.parseInt(address[1]));
        }
        break;
      }
      case "camwifi": {
        // camwifi:A361,SSID[,KEY]: a network the camera sees (its Wi-Fi list)
        String[] parts = (arg + ",").split(",");
        ShadowJVSUDT.Camera camera = ShadowJVSUDT.camera(parts[0].replaceAll("[0-9]", ""),
            Integer.parseInt(parts[0].replaceAll("[^0-9]", "")));
        // Each added network ranks lower: 90 for the first, 75 for the second, and so on down to a
        // floor of 10 from the seventh on.
        int quality = Math.max(10, 90 - 15 * camera.wifiNetworks.size());
        // With an empty key the last two arguments are 0, and with a key they are 4 and 2.
        camera.addWifi(parts[1], parts[2], quality, parts[2].isEmpty() ? 0 : 4, parts[2].isEmpty() ? 0 : 2);
        break;
      }
      case "ap": {
        // ap:SSID: an access point the phone's Wi-Fi radio finds; ap:-SSID: it is gone
        WifiManager wifi = (WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE);
        List<ScanResult> results = new ArrayList<>();
        // Keeps the results already set and then appends or removes one.
        if (wifi.getScanResults() != null) {
          results.addAll(wifi.getScanResults());
        }
        if (arg.startsWith("-")) {
          results.removeIf(r -> r.SSID.equals(arg.substring(1)));
          shadowOf(wifi).setScanResults(results);
          break;
        }
        ScanResult result = new ScanResult();
        result.SSID = arg;
        // The BSSID's last byte is the number of earlier results, so each access point gets its
        // own.
        result.BSSID = String.format("02:00:00:00:00:%02x", results.size());
        result.capabilities = "[WPA2-PSK]";
        result.level = -50;
        results.add(result);
        shadowOf(wifi).setScanResults(results);
        break;
      }
      case "wifi": {
        // wifi: the phone is on a Wi-Fi network (its active network), so the cameras of the LAN answer
        ConnectivityManager cm = (ConnectivityManager) front().getSystemService(Context.CONNECTIVITY_SERVICE);
        // A connected Wi-Fi network becomes the active one.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
            ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        break;
      }
      case "point": {
        // point:NAME,LATITUDE,LONGITUDE: a point the map's server holds
        String[] parts = arg.split(",");
        PointHandler.addPoint(parts[0], Double.parseDouble(parts[1]), Double.parseDouble(parts[2]));
        break;
      }
      case "network": {
        // network:off|on: the phone's network goes down or comes back
        ConnectivityManager cm = (ConnectivityManager) front().getSystemService(Context.CONNECTIVITY_SERVICE);
        // off leaves no active network; on sets the same Wi-Fi network as the wifi step.
        shadowOf(cm).setActiveNetworkInfo(arg.equals("off") ? null : ShadowNetworkInfo.newInstance(
            NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        break;
      }
      case "product": {
        // product:ID,NUMBER,USER,PASSWORD,CHANNELS[,PICTURE...]: a product the product server holds
        String[] parts = arg.split(",");
        ShadowAccountUtils.addProduct(parts[0], parts[1], parts[2], parts[3], Integer.parseInt(parts[4]),
            java.util.Arrays.copyOfRange(parts, 5, parts.length));
        break;
      }
      case "update": {
        // update:CODE,NOTES: the newest app version the update server offers
        String[] parts = arg.split(",", 2);
        UpdateHandler.publish(Integer.parseInt(parts[0]), parts[1]);
        break;
      }
      case "picture":
        // picture:NAME: a picture the phone's gallery holds (and hands over when asked for one)
        addPicture(arg);
        break;
      case "crash": {
        // crash:TEXT: an exception no app thread catches; the crash report goes to the mail server
        Config.mailPort = mailServer().getSmtp().getPort();
        // The exception is thrown on a thread of its own, so no test code catches it.
        Thread worker = new Thread(() -> {
          throw new IllegalStateException(arg);
        });
        worker.start();
        // Waits up to 5 s of real time for a dialog to show.
        waitForNet(5000, () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        break;
      }
      case "press": {
        // press:ID=MS: a finger held on the view for MS milliseconds
        String[] parts = arg.split("=", 2);
        press(view(parts[0]), Long.parseLong(parts[1]));
        break;
      }
      case "sdcard": {
        // sdcard:MB: the phone's storage is mounted with MB megabytes free
        int blocks = Integer.parseInt(arg) * 256;
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), blocks, blocks, blocks);
        break;
      }
      case "back": {
        // An outside screen takes the back key first.
        if (outside != null) {
          // back from the outside screen: a caller that asked for a result gets "cancelled"
          Screen from = outside;
          outside = null;
          if (from.requestCode >= 0) {
            // A caller that asked for a result gets RESULT_CANCELED with no data.
            shadowOf(from.caller.controller.get()).receiveResult(from.intent, Activity.RESULT_CANCELED, null);
          }
          break;
        }
        Activity activity = front();
        // Sent as down then up, like a real key press, so handlers of either event see it.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        break;
      }
      default:
        // A mistyped step fails the test at once.
        throw new IllegalArgumentException("unknown step " + step);
    }
    // Every other verb ends in settle, so screens the step started or finished are in place for
    // the next step.
    settle();
  }

  /**
   * Static, so they outlive a Host: a picture added by one step is handed to later gallery picks.
   */
  private static Uri picture;
  private static GreenMail mailServer;

  /** The mail server of the world (SMTP on a free port of this machine), started on first use. */
  public static synchronized GreenMail mailServer() {
    if (mailServer == null) {
      // Port 0 lets the system pick a free port; the socket closes at the end of the try, before
      // GreenMail binds that port.
      try (java.net.ServerSocket free = new java.net.ServerSocket(0)) {
        mailServer = new GreenMail(new ServerSetup(free.getLocalPort(), "127.0.0.1", ServerSetup.PROTOCOL_SMTP));
      } catch (java.io.IOException e) {
        throw new IllegalStateException(e);
      }
      // Started once per JVM and never stopped here, so describe() lists every mail received since
      // then.
      mailServer.start();
    }
    return mailServer;
  }

  /** Puts a PNG picture named name in the gallery (Robolectric's MediaStore), as a camera app would. */
  private void addPicture(String name) {
    ContentResolver resolver = front().getContentResolver();
    ContentValues values = new ContentValues();
    values.put(MediaStore.Images.Media.DISPLAY_NAME, name + ".png");
    values.put(MediaStore.Images.Media.MIME_TYPE, "image/png");
    // The MediaStore row comes first: it gives the Uri the gallery hands over and the DATA path
    // the file is written to.
    picture = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
    java.io.File file;
    try (android.database.Cursor row = resolver.query(picture, new String[] {MediaStore.Images.Media.DATA}, null, null, null)) {
      row.moveToFirst();
      file = new java.io.File(row.getString(0));
    }
    // The picture's bytes, written where the MediaStore row says (file streams: the provider's
    // own file descriptors need JVM flags that the test run lacks).
    java.awt.image.BufferedImage image = new java.awt.image.BufferedImage(320, 240, java.awt.image.BufferedImage.TYPE_INT_RGB);
    java.awt.Graphics2D g = image.createGraphics();
    // A colour per name: each channel is (its byte of the hash & 0xBF) | 0x40, so it lies between
    // 0x40 and 0xFF and the picture is never near black.
    g.setColor(new java.awt.Color(0x404040 | (name.hashCode() & 0xBFBFBF)));
    g.fillRect(0, 0, 320, 240);
    g.dispose();
    try {
      // The directory of the DATA path may not exist yet.
      file.getParentFile().mkdirs();
      javax.imageio.ImageIO.write(image, "png", file);
    } catch (java.io.IOException e) {
      throw new IllegalStateException(e);
    }
    // Reads of the Uri through the resolver are served from the file written above.
    shadowOf(resolver).registerInputStreamSupplier(picture, () -> {
      try {
        return new java.io.FileInputStream(file);
      } catch (java.io.FileNotFoundException e) {
        throw new IllegalStateException(e);
      }
    });
  }

  /**
   * Lets real time pass for the app's own threads (Thread.sleep, java.util.Timer), the looper's
   * clock going along with it.
   */
  public void sleep(long ms) {
    // Uses the wall clock in 20 ms steps; after each step the looper moves by the same 20 ms and
    // settles.
    long end = System.currentTimeMillis() + ms;
    while (System.currentTimeMillis() < end) {
      try {
        Thread.sleep(20);
      } catch (InterruptedException e) {
        Thread.currentThread().interrupt();
        return;
      }
      shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
      settle();
    }
  }

  /** The view's centre in its window. */
  static float[] centre(View target) {
    int[] at = new int[2];
    target.getLocationInWindow(at);
    // Window coordinates, the same ones tap and drag dispatch to the root: a view at left 40 and
    // 100 px wide gives x = 90.
    return new float[] {at[0] + target.getWidth() / 2f, at[1] + target.getHeight() / 2f};
  }

  /** A finger tap (down, up) on the view's centre. */
  public void tap(View target) {
    float[] centre = centre(target);
    float x = centre[0], y = centre[1];
    long down = SystemClock.uptimeMillis();
    View root = target.getRootView();
    root.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
    // 50 ms of looper time lie between the down and the up.
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
    root.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0));
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
  }

  /** A finger drag across the view by (dx, dy) pixels, from its centre. */
  public void drag(View target, float dx, float dy) {
    float[] centre = centre(target);
    float x = centre[0], y = centre[1];
    long down = SystemClock.uptimeMillis();
    View root = target.getRootView();
    root.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
    // Ten moves 16 ms apart, each a tenth further: for dx -216 the finger is at -21.6, -43.2 and
    // so on up to -216 px from the centre.
    for (int i = 1; i <= 10; i++) {
      shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
      root.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE,
          x + dx * i / 10, y + dy * i / 10, 0));
    }
    root.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP,
        x + dx, y + dy, 0));
    // The window is not drawn here, so the scroll animations that drawing drives (a pager
    // settling on its page) are stepped frame by frame.
    for (int frame = 0; frame < 60; frame++) {
      shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
      computeScroll(root);
    }
    // Then a second of waitFor, so whatever the drag started (a refresh, a page change) runs and
    // settles.
    waitFor(1000);
  }

  private static void computeScroll(View view) {
    // Every view in the tree steps its own scroller, parents before children.
    view.computeScroll();
    if (view instanceof ViewGroup) {
      for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
        computeScroll(((ViewGroup) view).getChildAt(i));
      }
    }
  }

  /** A finger held still on the view's centre for ms milliseconds. */
  public void press(View target, long ms) {
    float[] centre = centre(target);
    float x = centre[0], y = centre[1];
    long down = SystemClock.uptimeMillis();
    View root = target.getRootView();
    root.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
    // waitFor rather than sleep: the hold moves the looper clock, so long-press timers fire during
    // it.
    waitFor(ms);
    root.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0));
  }

  /**
   * The content of the popup window showing, laid out at its size (Robolectric's popup window
   * does not put it into a window, so a list in it has no rows otherwise), or null.
   */
  private View popup() {
    android.widget.PopupWindow popup = shadowOf(front().getApplication()).getLatestPopupWindow();
    // Only the application's latest popup counts, and only while it is showing; otherwise view()
    // goes on to the dialog and the screen.
    if (popup == null || !popup.isShowing()) {
      return null;
    }
    View content = popup.getContentView();
    View root = front().getWindow().getDecorView();
    // two passes: a list view places its rows on the pass after the one that first sizes it
    for (int pass = 0; pass < 2; pass++) {
      // Width is the popup's own width when set, else the screen's; height is at most the
      // screen's.
      content.measure(View.MeasureSpec.makeMeasureSpec(popup.getWidth() > 0 ? popup.getWidth() : root.getWidth(),
          View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(root.getHeight(), View.MeasureSpec.AT_MOST));
      content.layout(0, 0, content.getMeasuredWidth(), content.getMeasuredHeight());
    }
    return content;
  }

  /**
   * A view by its id name: in a showing popup window or the latest showing dialog first, else in
   * the front screen. "ID@N" is the N-th (from 0) such view that is on screen, e.g. a grid cell.
   */
  public View view(String name) {
    Activity activity = front();
    int at = name.indexOf('@');
    // Without @ the index is -1, meaning the first match; pager@2 gives id pager and index 2.
    int index = at < 0 ? -1 : Integer.parseInt(name.substring(at + 1));
    int id = activity.getResources().getIdentifier(at < 0 ? name : name.substring(0, at), "id",
        activity.getPackageName());
    List<View> roots = new ArrayList<>();
    View popup = popup();
    if (popup != null) {
      roots.add(popup);
    }
    Dialog dialog = ShadowDialog.getLatestDialog();
    if (dialog != null && dialog.isShowing() && dialog.getWindow() != null) {
      roots.add(dialog.getWindow().getDecorView());
    }
    roots.add(activity.getWindow().getDecorView());
    for (View root : roots) {
      List<View> found = new ArrayList<>();
      // a popup's content is in no window here: its views count as on screen; without @N, the
      // first view shown (list rows share an id), else the first one at all
      collect(root, id, root == popup, found);
      // Without @N, a view that isn't shown is still found as a last resort; with @N, only shown
      // views are counted.
      if (index < 0 && found.isEmpty()) {
        collect(root, id, true, found);
      }
      // Roots are tried in the order popup, dialog, screen, and the first root with enough matches
      // wins.
      if (found.size() > Math.max(index, 0)) {
        return found.get(Math.max(index, 0));
      }
    }
    throw new IllegalArgumentException("no view " + name + " on " + activity.getClass().getSimpleName());
  }

  private static void collect(View view, int id, boolean any, List<View> found) {
    // Outside a popup, a view must be shown and have a visible rectangle, so rows scrolled out or
    // clipped to nothing don't match; the search is pre-order, so matches follow the tree order.
    if (view.getId() == id && (any || (view.isShown() && view.getGlobalVisibleRect(new Rect())))) {
      found.add(view);
    }
    if (view instanceof ViewGroup) {
      for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
        collect(((ViewGroup) view).getChildAt(i), id, any, found);
      }
    }
  }

  /** What the screen shows: the front activity's views with their texts, a showing dialog or popup, the last toast. */
  public String describe() {
    // Built fresh on each call from the current state, for reading a failing test's screen.
    StringBuilder out = new StringBuilder();
    Activity activity = front();
    if (activity == null) {
      // front() is null once every screen has finished.
      out.append("== no screen: every screen has finished\n");
    } else {
      View root = activity.getWindow().getDecorView();
      out.append("== ").append(activity.getClass().getName()).append(" (").append(root.getWidth()).append('x')
          .append(root.getHeight()).append(")\n");
      print(root, "", out);
      View popup = popup();
      if (popup != null) {
        out.append("== popup\n");
        print(popup, "", out);
      }
    }
    Dialog dialog = ShadowDialog.getLatestDialog();
    if (dialog != null && dialog.isShowing() && dialog.getWindow() != null) {
      out.append("== dialog\n");
      print(dialog.getWindow().getDecorView(), "", out);
    }
    if (mailServer != null) {
      // Every mail the server has received since it started, not just the latest.
      for (javax.mail.internet.MimeMessage mail : mailServer.getReceivedMessages()) {
        try {
          out.append("== mail to ").append(java.util.Arrays.toString(mail.getAllRecipients())).append(" \"")
              .append(mail.getSubject()).append("\"\n");
        } catch (javax.mail.MessagingException e) {
          throw new IllegalStateException(e);
        }
      }
    }
    if (outside != null) {
      out.append("== outside screen ").append(outside.intent.getAction()).append('\n');
    }
    if (ShadowToast.getTextOfLatestToast() != null) {
      out.append("== toast \"").append(ShadowToast.getTextOfLatestToast()).append("\"\n");
    }
    return out.toString();
  }

  private static void print(View view, String indent, StringBuilder out) {
    // An invisible or gone view is left out together with all its children.
    if (view.getVisibility() != View.VISIBLE) {
      return;
    }
    String line = indent + view.getClass().getSimpleName();
    if (view.getId() != View.NO_ID && view.getResources() != null) {
      try {
        line += " #" + view.getResources().getResourceEntryName(view.getId());
      } catch (RuntimeException ignored) {
        // id without a name
      }
    }
    if (view instanceof TextView) {
      line += " \"" + ((TextView) view).getText() + "\"";
    }
    if (view instanceof android.widget.Checkable) {
      line += ((android.widget.Checkable) view).isChecked() ? " [x]" : " [ ]";
    }
    out.append(line).append('\n');
    if (view instanceof ViewGroup) {
      ViewGroup group = (ViewGroup) view;
      for (int i = 0; i < group.getChildCount(); i++) {
        print(group.getChildAt(i), indent + "  ", out);
      }
    }
  }
}
