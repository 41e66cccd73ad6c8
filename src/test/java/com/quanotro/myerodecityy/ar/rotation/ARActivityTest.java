/*
 * Robolectric tests for the AR screen, which shows labels for nearby places. setUp writes two
 * places due north of a fixed position and grants camera and fine location permission, and
 * tearDown clears the database between tests. start builds the activity and then reports that
 * position through the shadow location manager. draw renders the custom view off-screen so that
 * label visibility and position are worked out. The tests then check the distance filter, the up
 * and down label buttons, and how rotation-vector readings move a label sideways.
 */
package com.quanotro.myerodecityy.ar.rotation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.google.firebase.database.FirebaseDatabase;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;

import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class ARActivityTest {

    /**
     * Position that the simulated GPS fix reports; both places share its longitude, so their
     * distances come from latitude alone.
     */
    static final double LAT = 11.341, LNG = 77.717;

    @Before
    public void setUp() {
        // The test later reads the near label as child 0 and the far one as child 1 of the label
        // container, so it expects them added in this order.
        Map<String, Object> places = new HashMap<>();
        places.put("p1", place("Near Temple", LAT + 0.009)); // about 1 km north
        places.put("p2", place("Far Dam", LAT + 0.18)); // about 20 km north
        // The whole places node is written before any activity starts, so the screen's first read
        // already finds both entries.
        FirebaseDatabase.getInstance().getReference("places").setValue(places);
        // Both permissions are granted up front so the screen's camera and location checks pass
        // without a request.
        shadowOf(RuntimeEnvironment.getApplication())
                .grantPermissions(Manifest.permission.CAMERA, Manifest.permission.ACCESS_FINE_LOCATION);
    }

    @After
    public void tearDown() {
        FirebaseDatabase.reset();
    }

    /**
     * Builds one place in the shape the screen reads: a placeName plus a nested location map with
     * latitude and longitude, the longitude always LNG.
     */
    static Map<String, Object> place(String name, double latitude) {
        Map<String, Object> location = new HashMap<>();
        location.put("latitude", latitude);
        location.put("longitude", LNG);
        Map<String, Object> place = new HashMap<>();
        place.put("placeName", name);
        place.put("location", location);
        return place;
    }

    static void draw(ARActivity activity) {
        // Idling first runs pending main-looper work, such as layout, before the draw pass.
        shadowOf(Looper.getMainLooper()).idle();
        DrawSurfaceView view = activity.mDrawView;
        // The bitmap matches the view's size; the tests check label visibility and position only
        // after this draw pass.
        view.draw(new Canvas(Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888)));
    }

    static ARActivity start() {
        // setup runs create, start and resume; the idle lets posted startup work finish before any
        // fix arrives.
        ARActivity activity = Robolectric.buildActivity(ARActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(LAT);
        here.setLongitude(LNG);
        // The fix is delivered after setup, so it reaches the listener the activity registered
        // while starting.
        shadowOf(activity.mLocationManager).simulateLocation(here);
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    @Test
    public void radarShowsPlacesWithinFilterAndMovesLabels() {
        ARActivity activity = start();
        assertEquals(View.GONE, activity.progressBar.getVisibility());
        View near = activity.infl.getChildAt(0), far = activity.infl.getChildAt(1);
        // One degree of latitude is about 111 km, so 0.009 degrees gives about 1.0 km, shown on a
        // second line under the name.
        assertEquals("Near Temple\n1.0 km", ((TextView) near).getText().toString());

        draw(activity);
        // The default filter is 5 km, so the place about 20 km away stays hidden.
        assertEquals("Show places within 5 km", activity.txtFilterDist.getText().toString());
        assertEquals(View.VISIBLE, near.getVisibility());
        assertEquals(View.GONE, far.getVisibility());

        // Progress 30 sets a 30 km radius, which now includes the 20 km place.
        activity.seekFilter.setProgress(30);
        draw(activity);
        assertEquals("Show places within 30 km", activity.txtFilterDist.getText().toString());
        assertEquals(View.VISIBLE, far.getVisibility());

        // Baseline taken after a draw: one up click moves the label up by LABEL_STEP, and two down
        // clicks then leave it one step below the start, within half a pixel.
        float y = near.getY();
        activity.btnUP.performClick();
        draw(activity);
        assertEquals(y - ARActivity.LABEL_STEP, near.getY(), 0.5f);
        activity.btnDown.performClick();
        activity.btnDown.performClick();
        draw(activity);
        assertEquals(y + ARActivity.LABEL_STEP, near.getY(), 0.5f);
    }

    @Test
    public void compassTurnedEastMovesNorthernLabelOffScreen() {
        // The rotation-vector sensor is added before start, so the activity finds one when it
        // registers for sensor updates.
        Sensor rotation = ShadowSensor.newInstance(Sensor.TYPE_ROTATION_VECTOR);
        shadowOf((SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE))
                .addSensor(rotation);
        ARActivity activity = start();
        View near = activity.infl.getChildAt(0);
        // h is √0.5 ≈ 0.7071, the sine and cosine of 45 degrees, as used for a 90-degree turn in
        // rotation-vector components.
        float h = (float) Math.sqrt(0.5);
        // Rotation vectors of an upright phone whose camera faces north, then east
        shadowOf(activity.mSensorManager).sendSensorEventToListeners(
                SensorEventBuilder.newBuilder(rotation, new float[]{h, 0, 0, h}).build());
        draw(activity);
        // While the phone faces north, the northern label's x lies between zero and half the
        // view's width.
        assertTrue(near.getX() > 0 && near.getX() < activity.mDrawView.getWidth() / 2);
        shadowOf(activity.mSensorManager).sendSensorEventToListeners(
                SensorEventBuilder.newBuilder(rotation, new float[]{0.5f, -0.5f, -0.5f, 0.5f}).build());
        draw(activity);
        // After the turn to the east, the label is placed beyond the view's right edge, out of
        // sight.
        assertTrue(near.getX() > activity.mDrawView.getWidth());
    }
}
