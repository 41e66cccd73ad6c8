/*
 * Runs the whole app once under Robolectric and reports what it shows. The offers and storage
 * addresses go into the system properties that Config reads, and the location is set, before
 * MainActivity is built. After setup the main looper is idled repeatedly until no spinner is left.
 * The view tree is then laid out at 1080 by 2340 pixels and its visible texts are printed. With
 * native graphics the tree is also drawn to the PNG file named by run.picture.
 */
package com.quanotro.myerodecityy;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.CircularProgressDrawable;

import com.google.firebase.storage.FirebaseStorage;
import com.quanotro.myerodecityy.main.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.FileOutputStream;
import java.time.Duration;

import myerodeadmin.offers.OffersServer;

/**
 * The README's start command (mvn -B test -Prun), not a test: starts the offers and storage
 * stand-in servers, launches MainActivity on the stand-in data of stubs/ with a location in Erode,
 * waits for the thumbnails, prints the texts on the screen and, where native graphics load, saves
 * a picture of it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp")
public class AppRun {

    @Test
    public void run() throws Exception {
        // The returned address becomes offers.server, which Config.offersServer then returns in
        // place of the host each offers URL names.
        System.setProperty("offers.server", OffersServer.start(System.getProperty("offers.data")));
        // Likewise for storage.server, which photoUrl and other download URLs read through
        // Config.storageServer.
        System.setProperty("storage.server", FirebaseStorage.startServer());
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(11.3410);
        here.setLongitude(77.7172);
        // Sets the GPS last known location, so the app finds a fix at 11.3410, 77.7172 without
        // waiting for an update.
        shadowOf((LocationManager) app.getSystemService(android.content.Context.LOCATION_SERVICE))
                .setLastKnownLocation(LocationManager.GPS_PROVIDER, here);

        // setup runs create, start and resume, then get returns the activity.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        View root = activity.getWindow().getDecorView();
        // Waits at most 100 rounds of 50 ms, about five seconds, for thumbnails that load off the
        // main thread. Each round idles the looper so that finished loads reach their views. Once
        // the limit is reached, the run goes on with whatever is shown.
        for (int wait = 0; wait < 100 && loading(root); wait++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Drawing and saving need Robolectric's native graphics mode, so both are skipped in any
        // other mode.
        boolean picture = "NATIVE".equals(System.getProperty("robolectric.graphicsMode"));
        if (picture) {
            // A first draw starts the cross-fades from the spinners to the thumbnails, and the
            // clock then passes their end.
            root.draw(new Canvas(Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888)));
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        }
        // Measuring and laying out at exactly 1080 by 2340 pixels gives the tree a size, so the
        // printed texts and the picture match a screen of that size.
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2340, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 2340);
        printTexts(root);

        if (picture) {
            Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            // try-with-resources closes the file even if compress throws.
            try (FileOutputStream out = new FileOutputStream(System.getProperty("run.picture"))) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("Saved " + System.getProperty("run.picture"));
        }
    }

    /** Whether an image in view still shows the places adapters' loading spinner. */
    static boolean loading(View view) {
        // A CircularProgressDrawable still in an ImageView counts as loading. The search is
        // depth-first and stops at the first one found.
        if (view instanceof ImageView && ((ImageView) view).getDrawable() instanceof CircularProgressDrawable) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (loading(((ViewGroup) view).getChildAt(i))) {
                    return true;
                }
            }
        }
        return false;
    }

    static void printTexts(View view) {
        // A view that is not VISIBLE is skipped along with its whole subtree.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Empty texts are skipped. Texts print depth-first in child order, roughly from the top of
        // the screen down.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
