/*
 * Shows one place as a marker on a Google map and offers directions to it. onCreate reads the
 * place name, its coordinates and the user's coordinates from the starting intent, then sets up
 * the toolbar and a banner ad and asks the map fragment for its map. onMapReady later drops the
 * marker and hides the progress bar. The direction button hands both coordinate pairs to
 * directions, which builds a view intent for the maps web address.
 */
package com.quanotro.myerodecityy.maps.online;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.quanotro.myerodecityy.R;

/**
 * One place on a Google map, with directions to it from the current location.
 */
public class MapsActivity extends AppCompatActivity implements OnMapReadyCallback {

    @BindView(R.id.progress_view) ProgressBar mProgressBar;
    @BindView(R.id.fabDirection) FloatingActionButton btnDir;
    @BindView(R.id.coordinatorLayout) CoordinatorLayout vCoordinatorLayout;
    @BindView(R.id.adView) AdView mAdView;
    @BindView(R.id.toolbar) Toolbar toolbar;

    String placeName;
    /**
     * Read once in onCreate; any missing extra defaults to 0.
     */
    double latitude, longitude, currentLat, currentLong;

    /** Directions from (curLat, curLong) to (lat, lng) in a maps app or the browser. */
    public static Intent directions(double curLat, double curLong, double lat, double lng) {
        // saddr holds the start and daddr the destination, each written as "lat,lng" from Double's
        // text: directions(1.5, 2.5, 3.0, 4.0) gives saddr=1.5,2.5&daddr=3.0,4.0.
        return new Intent(Intent.ACTION_VIEW, Uri.parse("http://maps.google.com/maps?saddr="
                + curLat + "," + curLong + "&daddr=" + lat + "," + lng));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_maps);
        // Binding has to follow setContentView and come before the toolbar and ad view are used
        // below.
        ButterKnife.bind(this);
        Intent intent = getIntent();
        placeName = intent.getStringExtra("placeName");
        latitude = intent.getDoubleExtra("latitude", 0);
        longitude = intent.getDoubleExtra("longitude", 0);
        currentLat = intent.getDoubleExtra("currentLat", 0);
        currentLong = intent.getDoubleExtra("currentLong", 0);
        toolbar.setTitle(placeName);
        setSupportActionBar(toolbar);
        // getSupportActionBar is non-null here because setSupportActionBar has just been called
        // with the toolbar.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // The banner stays hidden unless an ad loads, so a failed load leaves no empty space.
        mAdView.setVisibility(View.GONE);
        mAdView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                mAdView.setVisibility(View.VISIBLE);
            }
        });
        mAdView.loadAd(new AdRequest.Builder().build());

        ((SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map)).getMapAsync(this);
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        LatLng place = new LatLng(latitude, longitude);
        googleMap.addMarker(new MarkerOptions().position(place).title(placeName));
        // Zoom level 15 centres the camera on the marker.
        googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(place, 15));
        // The progress bar is hidden only once the map is ready and the marker is placed.
        mProgressBar.setVisibility(View.GONE);
    }

    @Override
    public boolean onSupportNavigateUp() {
        finish();
        return true;
    }

    @OnClick(R.id.fabDirection)
    void directionClick() {
        // Without current-location extras, the start point of the route is 0,0.
        startActivity(directions(currentLat, currentLong, latitude, longitude));
    }
}
