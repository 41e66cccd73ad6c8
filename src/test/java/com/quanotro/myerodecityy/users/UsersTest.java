/*
 * Tests the user's profile pages (rated places and own gallery) and the photo screen against the
 * in-process Firebase database, storage and auth. setUp seeds two places and two gallery entries,
 * stores a photo file and signs in u1; tearDown undoes all three. profilePage builds MainActivity
 * at a fixed GPS fix, turns the profile to a page and lays out its list so rows exist; showPhoto
 * opens ImageShowActivity for a given uploader. Storage reads and deletes are checked with
 * getBytes, database nodes with exists().
 */
package com.quanotro.myerodecityy.users;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.load.resource.bitmap.GlideBitmapDrawable;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.google.firebase.storage.FirebaseStorage;
import com.quanotro.myerodecityy.R;
import com.quanotro.myerodecityy.description.DescriptionActivity;
import com.quanotro.myerodecityy.main.MainActivity;
import com.quanotro.myerodecityy.utils.Config;
import com.quanotro.myerodecityy.utils.ScaleImageView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class UsersTest {

    @Before
    public void setUp() {
        // p1 carries u1's rating and photo, while p2's rating and photo belong to u2, so a count
        // of one proves other users' entries are left out.
        Map<String, Object> db = new HashMap<>();
        db.put("config/app_config/allow_upload", true);
        db.put("places/p1/placeName", "Rated Temple");
        db.put("places/p1/location/latitude", 11.35);
        db.put("places/p1/location/longitude", 77.72);
        db.put("places/p1/category/c1", true);
        db.put("places/p1/rates/u1", 4);
        db.put("places/p2/placeName", "Other Park");
        db.put("places/p2/location/latitude", 11.3);
        db.put("places/p2/location/longitude", 77.7);
        db.put("places/p2/rates/u2", 5);
        db.put("gallery/p1/k1/imageName", "a.jpg");
        db.put("gallery/p1/k1/userId", "u1");
        db.put("gallery/p2/k2/userId", "u2");
        FirebaseDatabase.getInstance().getReference().updateChildren(db);
        // A one-byte file is enough for the delete tests, which only check whether it can still be
        // read.
        FirebaseStorage.getInstance().getReference().child("gallery/p1/a.jpg").putBytes(new byte[]{1});
        FirebaseAuth.getInstance().signIn("u1", "Ann");
    }

    @After
    public void tearDown() {
        FirebaseDatabase.reset();
        // The database is reset, but the stored file is deleted by hand.
        FirebaseStorage.getInstance().getReference().child("gallery/p1/a.jpg").delete();
        FirebaseAuth.getInstance().signOut();
    }

    /** MainActivity's "Profile" at (11.34, 77.71) turned to a page; that page's list, laid out. */
    static RecyclerView profilePage(int page, int listId) {
        // From (11.34, 77.71) to p1 at (11.35, 77.72) is about 1.11 km north and 1.09 km east,
        // close to 1.55 km in a straight line, which the reviews test expects.
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(11.34);
        here.setLongitude(77.71);
        // Permission and last known fix are both set before the activity is built, so the profile
        // works out distances from this fix.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE))
                .setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(activity).clickMenuItem(R.id.action_profile);
        shadowOf(Looper.getMainLooper()).idle();
        ((ViewPager) activity.findViewById(R.id.viewpager)).setCurrentItem(page);
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = activity.findViewById(listId);
        // A RecyclerView creates no child views until it is measured and laid out, so
        // getChildAt(0) would otherwise return null.
        layOut(list);
        return list;
    }

    static void layOut(View view) {
        // A fixed 1000 by 2000 px size leaves room for the rows; the pinch test relies on the same
        // 1000 px width.
        view.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1000, 2000);
    }

    @Test
    public void reviewsListTheUsersRatedPlaces() {
        RecyclerView list = profilePage(0, R.id.recyclerRated);
        // Only p1 has a rating by u1.
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("Rated Temple", ((TextView) list.getChildAt(0).findViewById(R.id.txtPlaceName)).getText().toString());
        assertEquals("1.55 km", ((TextView) list.getChildAt(0).findViewById(R.id.txtDistance)).getText().toString());
        list.getChildAt(0).findViewById(R.id.cardView).performClick();
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(DescriptionActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("p1", started.getStringExtra("placeId"));
    }

    @Test
    public void galleryListsTheUsersPhotos() {
        RecyclerView list = profilePage(1, R.id.recyclerUserGallery);
        assertEquals(1, list.getAdapter().getItemCount());
        list.getChildAt(0).performClick();
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(ImageShowActivity.class.getName(), started.getComponent().getClassName());
        // The four extras are joined so one assertion checks them all in a fixed order.
        assertEquals("p1 k1 a.jpg u1", started.getStringExtra("placeId") + " " + started.getStringExtra("galleryKey")
                + " " + started.getStringExtra("imageName") + " " + started.getStringExtra("userId"));
    }

    static ActivityController<ImageShowActivity> showPhoto(String uploader) {
        // These are the extras the photo screen reads; only the uploader varies, which decides
        // whether the delete button is offered.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ImageShowActivity.class)
                .putExtra("placeId", "p1").putExtra("galleryKey", "k1")
                .putExtra("imageName", "a.jpg").putExtra("userId", uploader);
        return Robolectric.buildActivity(ImageShowActivity.class, intent).setup();
    }

    /** The photo screen fetches gallery/p1/a.jpg by its download URL from the storage stand-in's server. */
    @Test
    public void photoScreenShowsTheStoredPhoto() throws Exception {
        // The one-byte file is replaced with a real JPEG so the image can actually be decoded.
        FirebaseStorage.getInstance().getReference().child("gallery/p1/a.jpg")
                .putBytes(Files.readAllBytes(Paths.get("stubs/data/storage/gallery/p1/IMG_1717250000000.jpg")));
        // startServer returns the base URL of the storage server, published through the property
        // the app reads for downloads.
        System.setProperty(Config.STORAGE_SERVER, FirebaseStorage.startServer());
        try {
            ImageShowActivity activity = showPhoto("u1").get();
            // Waits up to 100 rounds of 50 ms, about five seconds of real time, idling the looper
            // each round so Glide's result can reach the view.
            for (int wait = 0; wait < 100 && !(activity.vScaleImage.getDrawable() instanceof GlideBitmapDrawable); wait++) {
                Thread.sleep(50);
                shadowOf(Looper.getMainLooper()).idle();
            }
            // A failed load shows no_image, a plain BitmapDrawable
            assertTrue(activity.vScaleImage.getDrawable() instanceof GlideBitmapDrawable);
        } finally {
            // Cleared and stopped in finally, so a failed assertion does not leave the server
            // running into the next test.
            System.clearProperty(Config.STORAGE_SERVER);
            FirebaseStorage.stopServer();
        }
    }

    @Test
    public void ownerDeletesThePhoto() {
        ImageShowActivity activity = showPhoto("u1").get();
        // u1 is both the signed-in user and the uploader, so the button is shown.
        assertEquals(View.VISIBLE, activity.vBtnDelete.getVisibility());
        activity.vBtnDelete.performClick();
        // The idle delivers the completion listeners of the delete, after which the screen
        // finishes.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
        // getBytes(10) reads up to ten bytes; it fails once the file is gone.
        assertFalse(FirebaseStorage.getInstance().getReference().child("gallery/p1/a.jpg").getBytes(10).isSuccessful());
        assertFalse(exists("gallery/p1/k1"));
    }

    @Test
    public void anotherUserCannotDelete() {
        ImageShowActivity activity = showPhoto("u2").get();
        assertEquals(View.GONE, activity.vBtnDelete.getVisibility());
        // deleteFoto is called directly, not through the hidden button, to check that it removes
        // nothing for a user who is not the uploader.
        activity.deleteFoto();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(activity.isFinishing());
        assertTrue(FirebaseStorage.getInstance().getReference().child("gallery/p1/a.jpg").getBytes(10).isSuccessful());
        assertTrue(exists("gallery/p1/k1"));
    }

    @Test
    public void pinchZoomsThePhoto() {
        ImageShowActivity activity = showPhoto("u1").get();
        ScaleImageView image = activity.vScaleImage;
        // A 100 by 100 bitmap in a 1000 px wide layout gives the starting scale of 10.
        image.setImageBitmap(Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888));
        layOut(activity.getWindow().getDecorView());
        long t = SystemClock.uptimeMillis();
        // The first finger goes down at (100, 500); the second lands 200 px to its right.
        image.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 500, 0));
        // The pointer index is shifted into the action so the event reports that pointer 1 went
        // down.
        image.dispatchTouchEvent(twoFingers(t, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 200));
        image.dispatchTouchEvent(twoFingers(t, MotionEvent.ACTION_MOVE, 600));
        image.dispatchTouchEvent(twoFingers(t, MotionEvent.ACTION_MOVE, 900));
        float[] values = new float[9];
        image.getImageMatrix().getValues(values);
        // Fitted 10 times (100 px into 1000 px), then the fingers spread from 600 to 900 px apart
        assertEquals(15f, values[Matrix.MSCALE_X], 0.01f);
    }

    /** Two fingers span apart on a line. */
    static MotionEvent twoFingers(long time, int action, float span) {
        // Pointer ids are 0 and 1; a new PointerProperties has id 0, so only the second needs
        // setting.
        MotionEvent.PointerProperties[] properties = {new MotionEvent.PointerProperties(), new MotionEvent.PointerProperties()};
        properties[1].id = 1;
        MotionEvent.PointerCoords[] coords = {new MotionEvent.PointerCoords(), new MotionEvent.PointerCoords()};
        coords[0].x = 100;
        coords[1].x = 100 + span;
        // Both fingers share y = 500, so their distance equals span.
        coords[0].y = coords[1].y = 500;
        // Two pointers, no meta or button state, precision 1 on both axes, and zero for device,
        // edge flags, source and flags.
        return MotionEvent.obtain(time, time, action, 2, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0);
    }

    static boolean exists(String path) {
        // A one-element array lets the anonymous listener write a result the method can return.
        final boolean[] exists = new boolean[1];
        FirebaseDatabase.getInstance().getReference(path).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                exists[0] = dataSnapshot.exists();
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
            }
        });
        // The single-value event is only delivered on the main looper; without this idle the
        // method would return false.
        shadowOf(Looper.getMainLooper()).idle();
        return exists[0];
    }
}
