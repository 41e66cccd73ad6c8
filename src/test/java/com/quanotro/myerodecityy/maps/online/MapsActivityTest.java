/*
 * Opens the map screen with a place name, its coordinates and a current position as extras. It
 * checks the toolbar title, the progress bar still showing and the hidden ad view. It then checks
 * that the directions button starts a view intent from the current position to the place.
 */
package com.quanotro.myerodecityy.maps.online;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** One test only: play-services-basement keeps state that a second map screen in this JVM trips on. */
@RunWith(RobolectricTestRunner.class)
public class MapsActivityTest {

    @Test
    public void showsThePlaceAndOpensDirections() {
        // Here the latitude and longitude are plain double extras, not the location map that the
        // details screen receives.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MapsActivity.class)
                .putExtra("placeName", "Temple").putExtra("latitude", 11.34).putExtra("longitude", 77.72)
                .putExtra("currentLat", 11.0).putExtra("currentLong", 77.0);
        MapsActivity activity = Robolectric.buildActivity(MapsActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Temple", activity.toolbar.getTitle().toString());
        assertEquals(View.VISIBLE, activity.mProgressBar.getVisibility());
        assertEquals(View.GONE, activity.mAdView.getVisibility());

        activity.btnDir.performClick();
        // Idling after the click lets posted work run before the started intent is read.
        shadowOf(Looper.getMainLooper()).idle();
        Intent directions = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, directions.getAction());
        // saddr comes from currentLat and currentLong, and daddr from the latitude and longitude
        // extras.
        assertEquals(Uri.parse("http://maps.google.com/maps?saddr=11.0,77.0&daddr=11.34,77.72"), directions.getData());
    }
}
