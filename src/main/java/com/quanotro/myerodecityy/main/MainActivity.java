/*
 * Runs the start screen. It listens to three database nodes (the ads-banner flag, places and
 * categories) and to location updates, and after each of these events showList rebuilds one list
 * adapter from the cached data. mShownList holds which list the menu chose; while ProfileFragment
 * is shown it holds the profile id, and showList then does nothing until another list item is
 * picked. No list appears until a first location is known. The search box filters whatever adapter
 * is current, and showList applies its text again to each new adapter.
 */
package com.quanotro.myerodecityy.main;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.Filterable;
import android.widget.FrameLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.FacebookSdk;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.quanotro.myerodecityy.R;
import com.quanotro.myerodecityy.addplace.AddPlaceActivity;
import com.quanotro.myerodecityy.addplace.ListCatAdapter;
import com.quanotro.myerodecityy.ar.rotation.ARActivity;
import com.quanotro.myerodecityy.categories.CategoryModel;
import com.quanotro.myerodecityy.offer.AddOfferActivity;
import com.quanotro.myerodecityy.offer.OffersActivity;
import com.quanotro.myerodecityy.places.AllPlacesAdapter;
import com.quanotro.myerodecityy.places.PlacesAdapter;
import com.quanotro.myerodecityy.places.PlacesModel;
import com.quanotro.myerodecityy.profile.ProfileFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * The start screen: places near the current location, all places or the categories in one list
 * under a search box, and the menu that leads to every other screen.
 */
public class MainActivity extends AppCompatActivity implements LocationListener {

    /**
     * Request code that onRequestPermissionsResult matches against the location permission request
     * made in onCreate.
     */
    static final int REQUEST_LOCATION = 1;

    EditText search;
    RecyclerView recyclerView;
    FrameLayout fragmentContainer;

    FirebaseDatabase mFData;
    LocationManager mLocationManager;
    Location mCurrentLocation;
    /**
     * Cached node contents, cleared and refilled on each listener call; adapters receive copies,
     * so a refill never changes a list already shown.
     */
    final List<PlacesModel> mPlaces = new ArrayList<>();
    final List<CategoryModel> mCategories = new ArrayList<>();
    /**
     * True only when the stored flag is exactly Boolean true; a missing or non-true value leaves
     * ads off.
     */
    boolean enableAdsBanner;
    /**
     * Kept so onDestroy can detach the same listener objects from their references.
     */
    ValueEventListener mAdsListener, mPlacesListener, mCategoriesListener;
    /**
     * Id of the chosen menu item; it starts at the nearby-places list, which showList draws in its
     * final else branch.
     */
    int mShownList = R.id.action_places;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FacebookSdk.sdkInitialize(getApplicationContext());
        setContentView(R.layout.activity_main);
        search = findViewById(R.id.search);
        recyclerView = findViewById(R.id.recyclerView);
        fragmentContainer = findViewById(R.id.fragment_container);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The adapter is null until showList first sets one, so typing before a location
                // is known does nothing; otherwise the cast assumes the current adapter implements
                // Filterable, as showList's own filter call does.
                if (recyclerView.getAdapter() != null) {
                    ((Filterable) recyclerView.getAdapter()).getFilter().filter(s);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        mFData = FirebaseDatabase.getInstance();
        mLocationManager = (LocationManager) getSystemService(LOCATION_SERVICE);
        // If the permission is already granted, updates start at once; otherwise the answer
        // arrives in onRequestPermissionsResult, which starts them on a grant.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)
                == PackageManager.PERMISSION_GRANTED) {
            startLocationUpdates();
        } else {
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, REQUEST_LOCATION);
        }
        // Database listeners are attached whether or not location is allowed; their data is cached
        // and shown once a location arrives.
        loadData();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // An empty grantResults array, as when the request dialog is cancelled, counts as a
        // refusal and shows the toast.
        if (requestCode == REQUEST_LOCATION && grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            startLocationUpdates();
        } else {
            Toast.makeText(this, R.string.location_needed, Toast.LENGTH_LONG).show();
        }
    }

    @SuppressWarnings("MissingPermission")
    void startLocationUpdates() {
        // Only enabled providers are used. The first cached fix found seeds mCurrentLocation, so
        // the list can show before any new fix, and cached fixes from later providers are skipped.
        for (String provider : mLocationManager.getProviders(true)) {
            Location last = mLocationManager.getLastKnownLocation(provider);
            if (last != null && mCurrentLocation == null) {
                onLocationChanged(last);
            }
            // Each provider reports to onLocationChanged at most every 10000 ms and only after 10
            // m of movement.
            mLocationManager.requestLocationUpdates(provider, 10000, 10, this);
        }
    }

    @Override
    protected void onDestroy() {
        // Detaches this activity and the three database listeners so none of them calls back into
        // a destroyed screen.
        mLocationManager.removeUpdates(this);
        mFData.getReference("config").child("app_config").child("enable_ads_banner").removeEventListener(mAdsListener);
        mFData.getReference("places").removeEventListener(mPlacesListener);
        mFData.getReference("categories").removeEventListener(mCategoriesListener);
        super.onDestroy();
    }

    @Override
    public void onLocationChanged(@NonNull Location location) {
        mCurrentLocation = location;
        // Every fix rebuilds the shown list, so the distances follow the user.
        showList();
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
    }

    @Override
    public void onProviderEnabled(@NonNull String provider) {
    }

    @Override
    public void onProviderDisabled(@NonNull String provider) {
    }

    void loadData() {
        mAdsListener = mFData.getReference("config").child("app_config").child("enable_ads_banner")
                .addValueEventListener(new ValueEventListener() {
                    @Override
                    public void onDataChange(DataSnapshot dataSnapshot) {
                        enableAdsBanner = Boolean.TRUE.equals(dataSnapshot.getValue(Boolean.class));
                        showList();
                    }

                    @Override
                    public void onCancelled(DatabaseError databaseError) {
                        Log.e("CityApp", "enableAds:" + databaseError.getMessage());
                    }
                });
        mPlacesListener = mFData.getReference("places").addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                // Clearing first makes each call rebuild the cache from the full node, so removed
                // places disappear from it.
                mPlaces.clear();
                for (DataSnapshot ds : dataSnapshot.getChildren()) {
                    PlacesModel model = ds.getValue(PlacesModel.class);
                    // The place id is taken from the node key.
                    model.setPlaceId(ds.getKey());
                    mPlaces.add(model);
                }
                showList();
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
                Log.e("CityApp", "places:" + databaseError.getMessage());
            }
        });
        mCategoriesListener = mFData.getReference("categories").addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                mCategories.clear();
                for (DataSnapshot ds : dataSnapshot.getChildren()) {
                    CategoryModel model = ds.getValue(CategoryModel.class);
                    // As with places, the category id comes from the node key.
                    model.setCategoryId(ds.getKey());
                    mCategories.add(model);
                }
                showList();
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
                Log.e("CityApp", "categories:" + databaseError.getMessage());
            }
        });
    }

    /**
     * Shows the list that the menu chose, once the current location is known.
     */
    void showList() {
        // Without a location there is nothing to measure distances from, and while the profile is
        // shown the hidden list is not rebuilt.
        if (mCurrentLocation == null || mShownList == R.id.action_profile) {
            return;
        }
        for (PlacesModel place : mPlaces) {
            // Distances are refreshed on the shared models before any adapter copies the list.
            place.setDistanceFrom(mCurrentLocation);
        }
        RecyclerView.Adapter<?> adapter;
        if (mShownList == R.id.action_all_places) {
            // Each branch hands its adapter a fresh copy of the cache.
            adapter = new AllPlacesAdapter(this, new ArrayList<>(mPlaces), mCurrentLocation);
        } else if (mShownList == R.id.action_categories) {
            adapter = new ListCatAdapter(this, new ArrayList<>(mCategories));
        } else {
            List<PlacesModel> list = new ArrayList<>(mPlaces);
            // An ad row after every third place, never last, as PlacesAdapter's filter places them
            if (enableAdsBanner) {
                PlacesModel ad = new PlacesModel();
                ad.setViewType(2);
                // The bound list.size() / 3 is recomputed as ads are added. With 7 places, i=0
                // puts an ad at 3 (size 8) and i=1 puts one at 7 (size 9), giving p0 p1 p2 ad p3
                // p4 p5 ad p6. With 6 places, i=1 gives index 7, which is not below size 7, so no
                // ad follows p5. The same ad object fills every ad slot.
                for (int i = 0; i < list.size() / 3; i++) {
                    if (((i + 1) * 3 + i) < list.size())
                        list.add((i + 1) * 3 + i, ad);
                }
            }
            // The adapter also receives the flag that decided whether ad rows were inserted.
            adapter = new PlacesAdapter(this, list, mCurrentLocation, enableAdsBanner);
        }
        // The new adapter carries no filter, so any search text is applied to it again below.
        recyclerView.setAdapter(adapter);
        if (search.getText().length() > 0) {
            ((Filterable) adapter).getFilter().filter(search.getText());
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.action_offers) {
            startActivity(new Intent(this, OffersActivity.class));
        } else if (id == R.id.action_add_offer) {
            startActivity(new Intent(this, AddOfferActivity.class));
        } else if (id == R.id.action_add_place) {
            // Adding a place needs a signed-in user; otherwise signedInUser shows its toast and
            // nothing opens.
            if (signedInUser() != null) {
                startActivity(new Intent(this, AddPlaceActivity.class));
            }
        } else if (id == R.id.action_ar) {
            startActivity(new Intent(this, ARActivity.class));
        } else if (id == R.id.action_profile) {
            showProfile();
        } else {
            // Any other item id is taken as the list to show; the fragment is removed first so the
            // rebuilt list is visible.
            mShownList = id;
            showFragment(null);
            showList();
        }
        return true;
    }

    /**
     * The signed-in user, or null after asking the user to sign in.
     */
    FirebaseUser signedInUser() {
        FirebaseUser user = FirebaseAuth.getInstance().getCurrentUser();
        if (user == null) {
            Toast.makeText(this, R.string.sign_in_needed, Toast.LENGTH_LONG).show();
        }
        return user;
    }

    void showProfile() {
        FirebaseUser user = signedInUser();
        if (user == null) {
            return;
        }
        Bundle args = new Bundle();
        // Location extras are added only when a fix exists, so before the first fix
        // ProfileFragment gets no coordinates.
        if (mCurrentLocation != null) {
            args.putDouble("currentLat", mCurrentLocation.getLatitude());
            args.putDouble("currentLong", mCurrentLocation.getLongitude());
            args.putDouble("currentAlt", mCurrentLocation.getAltitude());
        }
        args.putString("userID", user.getUid());
        Fragment fragment = new ProfileFragment();
        fragment.setArguments(args);
        // The profile id stops showList from rebuilding the hidden list on later data or location
        // changes.
        mShownList = R.id.action_profile;
        showFragment(fragment);
    }

    /**
     * Shows the fragment in place of the list, or the list again when it is null.
     */
    void showFragment(Fragment fragment) {
        Fragment shown = getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        if (fragment != null) {
            // commitNow applies the change at once, before the visibility updates below run.
            getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, fragment).commitNow();
        } else if (shown != null) {
            getSupportFragmentManager().beginTransaction().remove(shown).commitNow();
        }
        // The fragment container and the list with its search box are never visible together.
        fragmentContainer.setVisibility(fragment != null ? View.VISIBLE : View.GONE);
        recyclerView.setVisibility(fragment != null ? View.GONE : View.VISIBLE);
        search.setVisibility(fragment != null ? View.GONE : View.VISIBLE);
    }
}
