/*
 * Drives one start-up by hand on the paused main looper, where every wait advances the clock so
 * delayed posts run. Core is built from the very Intent that Launcher started. It is then made
 * visible, so its window is measured and laid out, which both the row lookups and the drawing into
 * a bitmap need. The list is walked row by row before the decor view is drawn from the top of the
 * list.
 */
package com.fenrilia.entomologas;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import com.fenrilia.entomologas.widgets.progress.TextRoundCornerProgressBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.time.Duration;

/**
 * The app's start under Robolectric, its host here (run by the README's start command, not by the
 * test suite): starts Launcher as the device's launcher does, lets its 1.5 s pass, starts the Core
 * activity it asked for, then prints the first screen and saves a picture of it to target/screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LaunchApp {

    @Test
    public void start() throws Exception {
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        // The launcher intent gives Launcher the same action and category it gets from the home
        // screen.
        Launcher launcher = Robolectric.buildActivity(Launcher.class, launch).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));

        Intent next = shadowOf(launcher).getNextStartedActivity();
        // visible() attaches the window; without it the decor view would stay unmeasured and of
        // zero size.
        Core core = Robolectric.buildActivity(Core.class, next).setup().visible().get();
        // Forty 50 ms steps give Core two seconds of looper time before anything is read.
        for (int i = 0; i < 40; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }

        Toolbar toolbar = core.findViewById(R.id.toolbar);
        System.out.println("Screen: " + toolbar.getTitle());
        RecyclerView list = core.findViewById(R.id.list);
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            // Only rows that are laid out can be found by position, and findViewByPosition returns
            // null otherwise. So each row is scrolled to and given time for layout first.
            list.scrollToPosition(i);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
            View row = list.getLayoutManager().findViewByPosition(i);
            System.out.println("  " + ((TextView) row.findViewById(R.id.title)).getText()
                    + " (" + ((TextView) row.findViewById(R.id.title_latin)).getText() + "), answered "
                    + ((TextRoundCornerProgressBar) row.findViewById(R.id.progress)).getProgress() + "%");
        }

        list.scrollToPosition(0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
        View screen = core.getWindow().getDecorView();
        // The bitmap matches the decor view's size, so the whole window, toolbar included, ends up
        // in the picture.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        // FileOutputStream does not create directories, so target must exist in the working
        // directory; PNG is lossless and ignores the quality of 100.
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Picture of the screen: target/screen.png");
    }
}
