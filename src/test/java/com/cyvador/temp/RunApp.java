/*
 * Launches the app under Robolectric for manual runs: the activity comes from the activity system
 * property or, when it is missing or empty, from the package's launch intent. Host then plays the
 * steps property and prints its description of the screens. The front activity's decor view is
 * drawn into a bitmap and saved as target/screen.png, so the printout and the picture show the
 * same final state.
 */
package com.cyvador.temp;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import java.io.File;
import java.io.FileOutputStream;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start: the launcher activity under Robolectric, as the phone would start it; then the
 * user's steps; then the screen in front, printed and saved as target/screen.png.
 * Not a test (the name doesn't match Surefire's includes); run it with: mvn -q test -Dtest=RunApp
 * Options: -Dactivity=com.cyvador.temp.OtherActivity, -Dsteps="wait:3000 click:startbtn ...".
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class RunApp {
  @Test
  public void run() throws Exception {
    Context context = RuntimeEnvironment.getApplication();
    String name = System.getProperty("activity");
    Intent intent = name == null || name.isEmpty()
        ? context.getPackageManager().getLaunchIntentForPackage(context.getPackageName())
        : new Intent().setClassName(context, name);
    Host host = new Host();
    host.start(intent);
    host.steps(System.getProperty("steps"));

    System.out.print(host.describe());
    Activity activity = host.front();
    // Without an activity in front there is nothing to draw, so the run ends after the printout.
    if (activity == null) {
      return;
    }
    View root = activity.getWindow().getDecorView();
    // Width and height are kept at least 1 because createBitmap rejects a size of zero, which a
    // view not yet laid out reports.
    Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()),
        Bitmap.Config.ARGB_8888);
    root.draw(new Canvas(bitmap));
    File png = new File("target/screen.png").getAbsoluteFile();
    try (FileOutputStream out = new FileOutputStream(png)) {
      // PNG is lossless, so the quality value of 100 is ignored.
      bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
    }
    System.out.println("== screenshot: " + png);
  }
}
