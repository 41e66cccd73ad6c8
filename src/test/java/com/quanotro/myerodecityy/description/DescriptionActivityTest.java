/*
 * Tests for the place details screen. Before each test a user with id u1 and name Ann is signed
 * in, and after each one the database is cleared and the user signed out. start builds the screen
 * from the extras a place list would pass, keeps its controller so a test can close it, and idles
 * the looper. read fetches a path once and returns the snapshot after idling, because database
 * callbacks are delivered on the main looper. The tests cover the shown details, the rating
 * dialog, the signed-out case, empty and filled reviews and gallery, photo upload, map, directions
 * and reporting.
 */
package com.quanotro.myerodecityy.description;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.RatingBar;

import androidx.appcompat.app.AlertDialog;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.google.firebase.storage.FirebaseStorage;
import com.quanotro.myerodecityy.R;
import com.quanotro.myerodecityy.cropper.CropImageActivity;
import com.quanotro.myerodecityy.maps.online.MapsActivity;
import com.quanotro.myerodecityy.users.ImageShowActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class DescriptionActivityTest {

    /**
     * Root reference used to write fixtures before start, so the screen reads them when it opens.
     */
    private final DatabaseReference db = FirebaseDatabase.getInstance().getReference();

    @Before
    public void signIn() {
        // The display name given here is what the screen stores as a review's userName.
        FirebaseAuth.getInstance().signIn("u1", "Ann");
    }

    @After
    public void reset() {
        FirebaseDatabase.reset();
        FirebaseAuth.getInstance().signOut();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** ButterKnife drops clicks until its debounce reset has run on the main looper. */
    private static void click(View view) {
        view.performClick();
        idle();
    }

    /**
     * Set by start; tests use it to run the pause, stop and destroy steps on the screen.
     */
    private ActivityController<DescriptionActivity> controller;

    private DescriptionActivity start(String info, HashMap<String, Long> rates) {
        HashMap<String, Double> location = new HashMap<>();
        location.put("latitude", 11.34);
        location.put("longitude", 77.72);
        // The distance extra is in metres, and currentLat and currentLong become the start point
        // of the directions.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DescriptionActivity.class)
                .putExtra("placeId", "p1").putExtra("placeName", "Temple").putExtra("info", info).putExtra("description", "<b>Old</b>").putExtra("useUrl", true)
                .putExtra("imageThumbnail", "http://127.0.0.1:9/a.jpg").putExtra("location", location)
                .putExtra("rates", rates).putExtra("isFeatured", true)
                .putExtra("distance", 2345.0).putExtra("currentLat", 11.0).putExtra("currentLong", 77.0);
        controller = Robolectric.buildActivity(DescriptionActivity.class, intent).setup();
        DescriptionActivity activity = controller.get();
        idle();
        return activity;
    }

    /**
     * Keys are user0, user1 and so on, never u1, so a rating by the signed-in user adds a new
     * entry rather than replacing one.
     */
    private static HashMap<String, Long> rates(long... values) {
        HashMap<String, Long> rates = new HashMap<>();
        for (int i = 0; i < values.length; i++) {
            rates.put("user" + i, values[i]);
        }
        return rates;
    }

    /**
     * The one-element array lets the anonymous listener pass the snapshot back; the result stays
     * null if the callback has not run when idle returns, or if onCancelled fires.
     */
    private static DataSnapshot read(String path) {
        final DataSnapshot[] result = new DataSnapshot[1];
        FirebaseDatabase.getInstance().getReference(path).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                result[0] = snapshot;
            }

            @Override
            public void onCancelled(DatabaseError error) {
            }
        });
        idle();
        return result[0];
    }

    @Test
    public void showsTheDetailsFromTheExtras() {
        DescriptionActivity activity = start("", rates(5, 3, 4));
        assertEquals("Temple", activity.tvPlaceName.getText().toString());
        // 2345 m ÷ 1000 = 2.345, shown with two decimals as 2.35 km.
        assertEquals("2.35 km", activity.tvDistance.getText().toString());
        // The average of 5, 3 and 4 is 12 / 3 = 4.0, and ratNum is the count of rates, 3.
        assertEquals("4.0", activity.totalRate.getText().toString());
        assertEquals("3", activity.ratNum.getText().toString());
        assertEquals(View.VISIBLE, activity.txtFeatured.getVisibility());
        // An empty info extra keeps the info section hidden.
        assertEquals(View.GONE, activity.relInfo.getVisibility());
        assertEquals("<b>Old</b>", shadowOf(activity.tvDescription).getLastLoadDataWithBaseURL().data);
        assertEquals(View.GONE, activity.mAdView.getVisibility());
    }

    @Test
    public void ratingWritesTheRateAndReviewAndUpdatesTheAverage() {
        // The rates are stored in the database as well as passed in the extras, so the new rating
        // joins a stored set of three.
        db.child("places/p1/rates").setValue(rates(5, 3, 4));
        DescriptionActivity activity = start("", rates(5, 3, 4));
        click(activity.addStarBtn);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((RatingBar) dialog.findViewById(R.id.dialogRating)).setRating(2);
        ((EditText) dialog.findViewById(R.id.dialogComment)).setText("Nice");
        // The positive button saves rating 2 with the comment "Nice" for u1.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(2L, read("places/p1/rates/u1").getValue());
        DataSnapshot review = read("reviews/p1/u1");
        assertEquals("Nice", review.child("comment").getValue());
        assertEquals("Ann", review.child("userName").getValue());
        // The new average is (5 + 3 + 4 + 2) / 4 = 14 / 4 = 3.5, over 4 rates.
        assertEquals("3.5", activity.totalRate.getText().toString());
        assertEquals("4", activity.ratNum.getText().toString());
        assertEquals(1, activity.recyclerViewComments.getAdapter().getItemCount());
        // A closed screen no longer follows the reviews.
        controller.pause().stop().destroy();
        // A second review is written after destroy; the list still holds one item, so the screen's
        // listener is no longer attached.
        db.child("reviews/p1/u2/comment").setValue("Late");
        idle();
        assertEquals(1, activity.recyclerViewComments.getAdapter().getItemCount());
    }

    @Test
    public void signedOutUserGetsAMessageInsteadOfTheDialog() {
        // Signing out before start means the screen opens with no user.
        FirebaseAuth.getInstance().signOut();
        DescriptionActivity activity = start("", null);
        click(activity.addStarBtn);
        assertNull(ShadowDialog.getLatestDialog());
        assertEquals(activity.getString(R.string.desc_sign_in), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void emptyPlaceShowsNoReviewsAndNoPhotos() {
        // Non-empty info shows the info section; with no rates the average is shown as 0.0.
        DescriptionActivity activity = start("Open 9-5", null);
        assertEquals(View.VISIBLE, activity.noreview.getVisibility());
        assertEquals(View.VISIBLE, activity.nogallery.getVisibility());
        assertEquals(View.VISIBLE, activity.relInfo.getVisibility());
        assertEquals("0.0", activity.totalRate.getText().toString());
    }

    @Test
    public void filledPlaceShowsThreeReviewsThenAllAndOpensAPhoto() {
        // Four reviews, user0 to user3: the screen first lists three, and showAllComments expands
        // the list to all four.
        for (int i = 0; i < 4; i++) {
            db.child("reviews/p1/user" + i + "/comment").setValue("c" + i);
        }
        Map<String, Object> photo = new HashMap<>();
        photo.put("imageName", "a.jpg");
        photo.put("userId", "user1");
        db.child("gallery/p1/k1").setValue(photo);
        DescriptionActivity activity = start("", null);
        assertEquals(3, activity.recyclerViewComments.getAdapter().getItemCount());
        click(activity.showAllComments);
        assertEquals(4, activity.recyclerViewComments.getAdapter().getItemCount());


        click(activity.btnShowGaleri);
        assertEquals(View.VISIBLE, activity.recyclerViewGallery.getVisibility());
        // An explicit measure and layout make the RecyclerView create child views; without them
        // getChildAt(0) would have nothing to return.
        activity.recyclerViewGallery.measure(0, 0);
        activity.recyclerViewGallery.layout(0, 0, 480, 200);
        activity.recyclerViewGallery.getChildAt(0).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(ImageShowActivity.class.getName(), intent.getComponent().getClassName());
        // The started intent carries the gallery entry's key and its imageName.
        assertEquals("k1", intent.getStringExtra("galleryKey"));
        assertEquals("a.jpg", intent.getStringExtra("imageName"));
    }

    @Test
    public void uploadIsRefusedWhenClosedAndCropsAndStoresThePhotoWhenOpen() throws Exception {
        // No allow_upload config has been written yet, so the first upload click is refused with a
        // toast and starts nothing.
        DescriptionActivity activity = start("", null);
        click(activity.btnUpload);
        assertEquals(activity.getString(R.string.desc_upload_closed), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());

        // With allow_upload set to true, the next click opens the crop screen.
        db.child("config/app_config/allow_upload").setValue(true);
        click(activity.btnUpload);
        Intent crop = shadowOf(activity).getNextStartedActivity();
        assertEquals(CropImageActivity.class.getName(), crop.getComponent().getClassName());

        // The crop output is a small file whose name matches the crop pattern; its three bytes are
        // the content that gets uploaded.
        File file = new File(activity.getCacheDir(), "cropped123.jpg");
        FileOutputStream out = new FileOutputStream(file);
        out.write(new byte[]{1, 2, 3});
        out.close();
        // receiveResult returns the file as the result of the crop request; the idle lets the
        // upload and the gallery write finish.
        shadowOf(activity).receiveResult(crop, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        idle();
        // The gallery entry key is generated, so the test takes the first child under the place.
        DataSnapshot photo = read("gallery/p1").getChildren().iterator().next();
        assertEquals("cropped123.jpg", photo.child("imageName").getValue());
        // Deleting the stored file both checks it and resets the storage stand-in.
        assertTrue(FirebaseStorage.getInstance().getReference().child("gallery/p1/cropped123.jpg").delete().isSuccessful());
        // Once a photo is stored, the "no photos" marker is hidden.
        assertEquals(View.GONE, activity.nogallery.getVisibility());
    }

    @Test
    public void mapDirectionsAndReport() {
        DescriptionActivity activity = start("", null);
        click(activity.btnShowMap);
        Intent map = shadowOf(activity).getNextStartedActivity();
        assertEquals(MapsActivity.class.getName(), map.getComponent().getClassName());
        assertEquals("Temple", map.getStringExtra("placeName"));

        click(activity.btnGetDir);
        Intent directions = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, directions.getAction());
        // saddr comes from the currentLat and currentLong extras, and daddr from the place's
        // location map.
        assertEquals(Uri.parse("http://maps.google.com/maps?saddr=11.0,77.0&daddr=11.34,77.72"), directions.getData());

        click(activity.btnReport);
        // Reporting writes a timestamp under reports, keyed by place id and then user id.
        assertTrue(read("reports/p1/u1/timestamp").exists());
        assertEquals(activity.getString(R.string.desc_reported), ShadowToast.getTextOfLatestToast());
    }
}
