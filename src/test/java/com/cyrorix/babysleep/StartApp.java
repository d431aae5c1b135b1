/*
 * Starts the home screen against the local video server, waits for its list, prints every shown
 * non-empty text and saves a picture of the whole window as a PNG file. Native graphics mode makes
 * the drawing produce real pixels.
 */
package com.cyrorix.babysleep;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.TextView;

import java.io.FileOutputStream;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;

/**
 * Not part of the test suite: starts the app as its users run it here (README), prints the texts
 * on its screen and saves a picture of it to target/start.png.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp extends ServerTestBase {

    @Test
    public void start() throws Exception {
        final MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitUntil(() -> {
            ExpandableListView list = activity.findViewById(R.id.lvListVideo);
            return list != null && list.getChildCount() > 0;
        });
        // The pause lets work from other threads finish; idling the looper once more then handles
        // what they posted, so the picture shows it.
        Thread.sleep(500);
        waitUntil(() -> true);
        View screen = activity.getWindow().getDecorView();
        printTexts(screen);
        // The bitmap matches the window size, so the whole screen fits.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/start.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("saved target/start.png");
    }

    /**
     * Walks the view tree depth first; hidden or empty texts are skipped, and hidden groups add
     * nothing because their texts are not shown.
     */
    private static void printTexts(View view) {
        if (view instanceof TextView && view.isShown() && ((TextView) view).getText().length() > 0) {
            System.out.println(((TextView) view).getText());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
