/*
 * Runs as a JUnit test so that the harness's setup and server apply before the app launches, and
 * native graphics mode is what lets the drawing below produce real pixels.
 */
package com.evrorex.karana;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.evrorex.karana.activities.MainActivity;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The start command (README): launches the app against the server stand-in, prints what the home
 * screen shows and writes a screenshot of it. Not part of the test run.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start extends AppHarness {

    @Test
    public void start() throws Exception {
        MainActivity main = launch();
        System.out.println("Server stand-in: " + server.url());
        System.out.println("Home screen categories: " + rows((RecyclerView) main.findViewById(R.id.recycler_view), R.id.item_name));
        // Gives the app three seconds of wall-clock time, for work such as image loading, before
        // the capture.
        long end = System.currentTimeMillis() + 3000;
        waitFor(() -> System.currentTimeMillis() > end);
        View root = main.getWindow().getDecorView();
        // The bitmap takes the decor view's size, so the window must already be laid out; a zero
        // width or height makes createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The path is relative to the working directory, and getAbsoluteFile lets the printed line
        // show where the file went.
        File file = new File("target/karana-home.png").getAbsoluteFile();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: " + file);
    }
}
