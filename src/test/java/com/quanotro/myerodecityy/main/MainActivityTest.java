/*
 * Before each test, seeds the database from one JSON text, with ads on, two categories and five
 * places. It also sets a last known GPS fix and starts MainActivity. row forces a fixed-size
 * layout so the RecyclerView binds its rows, and search types into the search box and idles. The
 * tests check the adding-a-place rule when no one is signed in, the place list with its ad row and
 * the ads flag, search in each of the three list modes, and the extras sent when a place is
 * tapped.
 */
package com.quanotro.myerodecityy.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.google.firebase.database.FirebaseDatabase;
import com.quanotro.myerodecityy.R;
import com.quanotro.myerodecityy.addplace.ListCatAdapter;
import com.quanotro.myerodecityy.description.DescriptionActivity;
import com.quanotro.myerodecityy.places.AllPlacesAdapter;
import com.quanotro.myerodecityy.places.PlacesAdapter;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    ActivityController<MainActivity> controller;
    MainActivity activity;
    RecyclerView list;

    @Before
    public void setUp() throws Exception {
        // The single quotes are swapped for double quotes before Jackson parses the text. Four
        // names start with "Sun" and one does not, for the search tests; only p1 has rates,
        // averaging (5 + 3 + 4) / 3 = 4.
        Map<?, ?> data = new ObjectMapper().readValue(("{'config':{'app_config':{'enable_ads_banner':true}},"
                + "'categories':{'c1':{'categoryName':'Food'},'c2':{'categoryName':'Park'}},'places':{"
                + "'p1':{'placeName':'Sun Park','location':{'latitude':11.35,'longitude':77.72},'rates':{'a':5,'b':3,'c':4},'category':{'c2':true}},"
                + "'p2':{'placeName':'Sun Temple','location':{'latitude':11.36,'longitude':77.72},'category':{'c1':true}},"
                + "'p3':{'placeName':'Sun Mall','location':{'latitude':11.37,'longitude':77.72},'category':{'c1':true}},"
                + "'p4':{'placeName':'Sun Court','location':{'latitude':11.34,'longitude':77.72},'category':{'c1':true}},"
                + "'p5':{'placeName':'Lake','location':{'latitude':11.34,'longitude':77.73},'category':{'c1':true}}}}")
                .replace('\'', '"'), Map.class);
        FirebaseDatabase.getInstance().getReference().setValue(data);
        Context app = RuntimeEnvironment.getApplication();
        // Permission and a last known location are set before the activity is built, so a position
        // is there when it starts.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(11.34);
        here.setLongitude(77.72);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE))
                .setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        shadowOf(Looper.getMainLooper()).idle();
        list = activity.findViewById(R.id.recyclerView);
    }

    @After
    public void tearDown() {
        FirebaseDatabase.reset();
    }

    /**
     * Exact measure specs and a layout make the RecyclerView create and bind holders; without them
     * findViewHolderForAdapterPosition finds none. A height of 4000 leaves room for every row.
     */
    View row(int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /**
     * Setting the text triggers filtering; the idle lets posted filter results reach the adapter.
     */
    void search(String text) {
        ((EditText) activity.findViewById(R.id.search)).setText(text);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void addPlaceNeedsASignedInUser() {
        shadowOf(activity).clickMenuItem(R.id.action_add_place);
        // This class never signs a user in, so adding a place is refused with a toast and no
        // screen starts.
        assertEquals(activity.getString(R.string.sign_in_needed), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void listsPlacesWithDistanceAndAverageRate() {
        PlacesAdapter adapter = (PlacesAdapter) list.getAdapter();
        // five places and an ad row after the third
        assertEquals(6, adapter.getItemCount());
        // View type 2 marks the ad row at position 3.
        assertEquals(2, adapter.getItemViewType(3));
        View first = row(0);
        assertEquals("Sun Park", ((TextView) first.findViewById(R.id.title)).getText().toString());
        // p1 is 0.01 degrees north of the fix, about 1.1 km, shown in metres with two decimals.
        assertEquals("1106.17 m", ((TextView) first.findViewById(R.id.dist)).getText().toString());
        // The rating bar shows p1's average of 4.0.
        assertEquals(4.0f, ((RatingBar) first.findViewById(R.id.ratingBar)).getRating(), 0.01f);
    }

    @Test
    public void noAdRowsWhenAdsAreOff() {
        // Turning the flag off while the screen is open drops the ad row, leaving just the five
        // places.
        FirebaseDatabase.getInstance().getReference("config/app_config/enable_ads_banner").setValue(false);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(5, list.getAdapter().getItemCount());
        // A closed screen no longer follows the setting.
        controller.pause().stop().destroy();
        FirebaseDatabase.getInstance().getReference("config/app_config/enable_ads_banner").setValue(true);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(5, list.getAdapter().getItemCount());
    }

    @Test
    public void searchFiltersEachListAndEmptySearchRestoresIt() {
        // "sun" matches the four Sun places regardless of case, and one ad row gives 5 items.
        search("sun");
        // four matches with an ad row put back after the third
        assertEquals(5, list.getAdapter().getItemCount());
        assertEquals(2, list.getAdapter().getItemViewType(3));
        // the full list again, its ad row included
        search("");
        assertEquals(6, list.getAdapter().getItemCount());

        // The all-places list has no ad row, so it holds 5 rows, and "temple" matches only Sun
        // Temple.
        shadowOf(activity).clickMenuItem(R.id.action_all_places);
        assertTrue(list.getAdapter() instanceof AllPlacesAdapter);
        search("temple");
        assertEquals(1, list.getAdapter().getItemCount());
        search("");
        assertEquals(5, list.getAdapter().getItemCount());

        // Categories mode lists Food and Park; "pa" matches Park alone.
        shadowOf(activity).clickMenuItem(R.id.action_categories);
        assertTrue(list.getAdapter() instanceof ListCatAdapter);
        search("pa");
        assertEquals(1, list.getAdapter().getItemCount());
        search("");
        assertEquals(2, list.getAdapter().getItemCount());
    }

    @Test
    public void tapOnAPlaceOpensItsDescriptionAndKeepsTheList() {
        shadowOf(activity).clickMenuItem(R.id.action_all_places);
        row(0).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(DescriptionActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("p1", intent.getStringExtra("placeId"));
        // The category extra is each category key of the place followed by a space; p1 has only
        // c2, giving "c2 ".
        assertEquals("c2 ", intent.getStringExtra("category"));
        // All three of p1's rates go along in a serializable HashMap.
        assertEquals(3, ((HashMap<?, ?>) intent.getSerializableExtra("rates")).size());
        // currentLat comes from the last known fix set in setUp.
        assertEquals(11.34, intent.getDoubleExtra("currentLat", 0), 1e-9);
        assertEquals(5, list.getAdapter().getItemCount());
    }
}
