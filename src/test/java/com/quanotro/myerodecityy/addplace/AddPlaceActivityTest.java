/*
 * Drives AddPlaceActivity's three-step stepper through its buttons. Each test signs in as u1,
 * seeds two categories and a location at 11.341, 77.717, builds the activity and idles the main
 * looper. The helpers find stepper buttons by their text, pick and crop a photo through
 * CropImageActivity, and read back the place under suggest_places/<id>, using the id the activity
 * stores in its SUGGEST_PLACE preferences. The first test goes through all three steps to the
 * saved place and its uploaded photo; the others check that each step refuses its missing input.
 * tearDown deletes any uploaded photo and resets the database and sign-in, so tests do not see
 * each other's data.
 */
package com.quanotro.myerodecityy.addplace;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.material.textfield.TextInputLayout;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageReference;
import com.quanotro.myerodecityy.R;
import com.quanotro.myerodecityy.cropper.CropImageActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import javax.imageio.ImageIO;

@RunWith(RobolectricTestRunner.class)
public class AddPlaceActivityTest {

    /**
     * Kept so a test can drive the lifecycle, as the category test does with pause, stop and
     * destroy.
     */
    private ActivityController<AddPlaceActivity> controller;
    private AddPlaceActivity activity;

    @Before
    public void setUp() {
        // The uid u1 is what the first test later finds as uploaderId and at the start of the
        // place id.
        FirebaseAuth.getInstance().signIn("u1", "Ann");
        Map<String, Object> categories = new HashMap<>();
        categories.put("c1", category("Cafe"));
        categories.put("c2", category("Temple"));
        // Written before the activity is built, so step three can show the categories. Their keys
        // are what a chosen chip stores, for example {c1: true} for Cafe.
        FirebaseDatabase.getInstance().getReference("categories").setValue(categories);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(11.341);
        here.setLongitude(77.717);
        // This fix is what step two prefills, as 11.341 and 77.717.
        shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE)).simulateLocation(here);
        controller = Robolectric.buildActivity(AddPlaceActivity.class).setup();
        activity = controller.get();
        idle();
    }

    @After
    public void tearDown() {
        // Reads the place before the reset, because photo needs both the stored id and
        // imageThumbnail. A test that saved nothing gets null and deletes nothing.
        Map<?, ?> place = suggestedPlace();
        if (place != null) photo(place).delete();
        // Clears the database so the next test starts with only what setUp writes.
        FirebaseDatabase.reset();
        FirebaseAuth.getInstance().signOut();
    }

    private static Map<String, Object> category(String name) {
        Map<String, Object> category = new HashMap<>();
        category.put("categoryName", name);
        category.put("iconFileName", name + ".png");
        return category;
    }

    /**
     * Runs the tasks and database callbacks queued on the main looper, so each step's results are
     * visible before the next assertion.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** An 800x600 JPEG in the cache folder. */
    private static Uri sourceImage() throws Exception {
        // ImageIO writes an all-black 800 by 600 JPEG, so Crop has a real file whose size can be
        // compared after the upload.
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "source.jpg");
        ImageIO.write(new BufferedImage(800, 600, BufferedImage.TYPE_INT_RGB), "jpg", file);
        return Uri.fromFile(file);
    }

    /**
     * A depth-first search for the first Button whose text equals text exactly. It returns null
     * when there is none, and click then fails on that null.
     */
    private static Button button(View view, String text) {
        if (view instanceof Button && ((Button) view).getText().toString().equals(text)) return (Button) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                Button found = button(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /**
     * Stepper buttons are found by label within stepperLayout, and the looper is idled after the
     * click so the step change finishes.
     */
    private void click(String stepperButton) {
        button(activity.findViewById(R.id.stepperLayout), stepperButton).performClick();
        idle();
    }

    private <T extends View> T view(int id) {
        return activity.findViewById(id);
    }

    /** The photo button, the picker and Crop; the cropped file goes back to step one. */
    private void pickAndCropPhoto() throws Exception {
        view(R.id.btnImage).performClick();
        // The photo button starts Crop for a result. Its intent is reused both to build
        // CropImageActivity and to deliver Crop's answer back.
        Intent cropIntent = shadowOf(activity).getNextStartedActivityForResult().intent;
        CropImageActivity crop = Robolectric.buildActivity(CropImageActivity.class, cropIntent).setup().get();
        ShadowActivity.IntentForResult pick = shadowOf(crop).getNextStartedActivityForResult();
        // Crop must ask for any image through ACTION_GET_CONTENT; it is then answered with the
        // source file.
        assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.getAction());
        assertEquals("image/*", pick.intent.getType());
        shadowOf(crop).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(sourceImage()));
        crop.findViewById(R.id.btnCrop).performClick();
        // Crop's result code and intent are handed to AddPlaceActivity as the reply to cropIntent,
        // which is how step one gets the cropped file.
        shadowOf(activity).receiveResult(cropIntent, shadowOf(crop).getResultCode(), shadowOf(crop).getResultIntent());
    }

    /**
     * A name and a cropped photo are step one's two inputs, so Next moves on to step two.
     */
    private void passStepOne() throws Exception {
        ((EditText) view(R.id.txtPlaceName)).setText("Lake View");
        pickAndCropPhoto();
        click("Next");
    }

    private String placeId() {
        // The id that the activity saved for the place it suggested.
        return activity.getSharedPreferences("SUGGEST_PLACE", Context.MODE_PRIVATE).getString("ID_SUGGEST_PLACE", "");
    }

    private StorageReference photo(Map<?, ?> place) {
        // The uploaded file lives at gallery/<id>/<imageThumbnail>, the path that the first test
        // reads and tearDown deletes.
        return FirebaseStorage.getInstance().getReference().child("gallery/" + placeId() + "/" + place.get("imageThumbnail"));
    }

    private Map<?, ?> suggestedPlace() {
        // A one-element array lets the anonymous listener hand its value out. idle runs the
        // listener before the value is read. getValue gives null when the node does not exist.
        final Map<?, ?>[] value = new Map<?, ?>[1];
        FirebaseDatabase.getInstance().getReference("suggest_places").child(placeId()).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                value[0] = snapshot.getValue(Map.class);
            }

            @Override
            public void onCancelled(DatabaseError error) {
            }
        });
        idle();
        return value[0];
    }

    @Test
    public void suggestsAPlaceThroughTheThreeSteps() throws Exception {
        passStepOne();
        // Step two is prefilled from the location set in setUp.
        assertEquals("11.341", ((EditText) view(R.id.txtLatitude)).getText().toString());
        assertEquals("77.717", ((EditText) view(R.id.txtLongitude)).getText().toString());
        ((EditText) view(R.id.txtAddress)).setText("Lake Rd");
        ((EditText) view(R.id.txtLongitude)).setText("77.72");
        click("Next");

        ((EditText) view(R.id.chips_edit)).setText("caf");
        LinearLayout suggestions = view(R.id.chips_suggestions);
        assertEquals(1, suggestions.getChildCount());
        suggestions.getChildAt(0).performClick();
        click("Complete");

        assertEquals("Place added Successfully", ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
        // The place id begins with the uploader's uid and an underscore.
        assertTrue(placeId().startsWith("u1_"));
        Map<?, ?> place = suggestedPlace();
        assertEquals("Lake View", place.get("placeName"));
        assertEquals("u1", place.get("uploaderId"));
        assertTrue(place.get("imageThumbnail").toString().matches("IMG_THUMB_\\d+\\.jpg"));
        BufferedImage uploaded = ImageIO.read(new ByteArrayInputStream(photo(place).getBytes(Long.MAX_VALUE).getResult()));
        // The height of 500 differs from the source's 600, which shows that the uploaded file is
        // Crop's output rather than the picked file.
        assertEquals(800, uploaded.getWidth());
        assertEquals(500, uploaded.getHeight());
        assertEquals("Lake Rd", place.get("address"));
        Map<?, ?> location = (Map<?, ?>) place.get("location");
        assertEquals(11.341, location.get("latitude"));
        // 77.72 is the hand-edited longitude, not the 77.717 from the fix.
        assertEquals(77.72, location.get("longitude"));
        // Only the chosen chip's category is stored, as c1 set to true.
        assertEquals(Collections.singletonMap("c1", true), place.get("category"));
    }

    @Test
    public void stepOneRefusesAnEmptyNameThenAMissingPhoto() {
        // Next with an empty name puts the error on the name field's wrapper.
        click("Next");
        assertEquals("Field must not empty.", ((TextInputLayout) view(R.id.wrappPlaceName)).getError());
        ((EditText) view(R.id.txtPlaceName)).setText("Lake View");
        // With a name but no photo, a toast asks for an image and the name field stays shown, so
        // the stepper did not move on.
        click("Next");
        assertEquals("Select an image of place.", ShadowToast.getTextOfLatestToast());
        assertTrue(view(R.id.txtPlaceName).isShown());
    }

    @Test
    public void stepTwoRefusesAnEmptyAddress() throws Exception {
        passStepOne();
        // An empty address shows its error, and the address field stays shown on step two.
        click("Next");
        assertEquals("Address must not be empty.", ((TextInputLayout) view(R.id.wrappAddress)).getError());
        assertTrue(view(R.id.txtAddress).isShown());
    }

    @Test
    public void stepThreeRefusesNoCategory() throws Exception {
        passStepOne();
        ((EditText) view(R.id.txtAddress)).setText("Lake Rd");
        click("Next");
        // Complete with no chip chosen shows a toast and leaves the activity open.
        click("Complete");
        assertEquals("Must select one or more category.", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());

        // A closed screen no longer follows the categories.
        TextView categories = view(R.id.recycler_view);
        String shown = categories.getText().toString();
        // Runs pause, stop and destroy in the order a real close uses, so the activity's own
        // teardown takes place.
        controller.pause().stop().destroy();
        FirebaseDatabase.getInstance().getReference("categories/c3").setValue(category("Zoo"));
        // Idling gives any listener still registered a chance to update the text before it is
        // compared.
        idle();
        assertEquals(shown, categories.getText().toString());
    }
}
