package me.brinora.spiral;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.design.widget.TabLayout;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.io.OutputStream;

/**
 * The app's start (README): the Calendar stand-in with a user's calendar (a weekly class on Monday
 * and Wednesday, a to-do in two days), then the launcher DaysOverview as a user opens it. Prints
 * what each tab of the main screen lists, and draws the screen to target/start.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

    @Test
    public void start() throws Exception {
        Host host = new Host();
        host.seedMath();
        host.insert("Todo: Read chapter 3", Host.day(2, 18, 0), 2, null, null);

        ActivityController<DaysOverview> controller = Robolectric.buildActivity(DaysOverview.class).setup();
        host.settle();
        DaysOverview activity = controller.get();
        TabLayout tabs = (TabLayout) activity.findViewById(R.id.tabs);
        for (int i = 0; i < tabs.getTabCount(); i++) {
            tabs.getTabAt(i).select();
            host.settle();
            System.out.println("== " + tabs.getTabAt(i).getText() + " (" + activity.getSupportActionBar().getTitle() + ")");
            for (String line : Host.texts(activity.findViewById(R.id.days).getVisibility() == View.VISIBLE
                    ? activity.findViewById(R.id.days) : i == 1 ? activity.findViewById(R.id.agenda) : activity.findViewById(R.id.todos))) {
                System.out.println("  " + line);
            }
        }
        tabs.getTabAt(0).select();
        host.settle();

        View screen = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        try (OutputStream out = new FileOutputStream("target/start.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Drawn to target/start.png");
        host.stop();
    }
}
