/*
 * Shows the camera preview under an overlay view that places a label for each place using the
 * device location and compass heading. onCreate wires the distance seek bar and the up/down
 * buttons, asks for camera and fine-location permission if either is missing, and reads all places
 * once. Each kept place gets a label inflated into infl at the same index it has in places.
 * onResume opens the camera, starts location updates and registers orientation sensors as far as
 * permissions and hardware allow, and onPause stops all three. Location fixes refresh each label's
 * distance text, and sensor events become an azimuth handed to the overlay.
 */
package com.quanotro.myerodecityy.ar.rotation;

import android.Manifest;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.quanotro.myerodecityy.R;
import com.quanotro.myerodecityy.ar.model.PlacesModel;

import java.util.ArrayList;
import java.util.List;

import butterknife.ButterKnife;

/**
 * The AR radar: the camera preview with one label per place over it, placed by DrawSurfaceView
 * from the current location, the compass and the distance filter.
 */
public class ARActivity extends AppCompatActivity implements LocationListener, SensorEventListener,
        SurfaceHolder.Callback {

    static final int REQUEST_PERMISSIONS = 1;
    /**
     * Amount one up or down press moves mLabelPos: from the start value 400, one up press gives
     * 500 and one down press gives 300.
     */
    static final int LABEL_STEP = 100;

    LinearLayout infl;
    FrameLayout acar;
    Toolbar mToolbar;
    TextView txtFilterDist;
    SeekBar seekFilter;
    ProgressBar progressBar;
    Button btnUP;
    Button btnDown;
    SurfaceView surfaceView;
    FrameLayout cameraContainerLayout;
    DrawSurfaceView mDrawView;

    /**
     * Places that have a location, in the same order as the label views in infl. updateDistances
     * pairs the two by index.
     */
    final List<PlacesModel> places = new ArrayList<>();
    LocationManager mLocationManager;
    SensorManager mSensorManager;
    Location mCurrentLocation;
    Camera mCamera;
    /**
     * True between surfaceCreated and surfaceDestroyed. startPreview checks it because a preview
     * cannot be attached before the surface exists.
     */
    boolean mSurfaceReady;
    /**
     * Latest accelerometer and magnetometer readings, used only when there is no rotation-vector
     * sensor. Both must be non-null before a heading can be computed.
     */
    float[] mGravity, mGeomagnetic;
    /**
     * Label position passed to the overlay. Only the up and down buttons change it, by LABEL_STEP
     * each time.
     */
    int mLabelPos = 400;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ar);
        ButterKnife.bind(this);
        setSupportActionBar(mToolbar);
        getSupportActionBar().setTitle(R.string.menu_ar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        mLocationManager = (LocationManager) getSystemService(LOCATION_SERVICE);
        mSensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
        surfaceView.getHolder().addCallback(this);

        // Runs before the listener is attached so the filter text is set at start. The places list
        // is still empty at this point.
        showFilter();
        seekFilter.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                showFilter();
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        btnUP.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Moves the labels one step up, marks the up direction on the overlay and clears
                // the down flag, then redraws.
                mLabelPos += LABEL_STEP;
                mDrawView.setUpBtn(true);
                mDrawView.setDownBtn(false);
                mDrawView.setUpClick(true, mLabelPos);
                mDrawView.invalidate();
            }
        });
        btnDown.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Mirror of the up button: one step down, with the down flag set and the up flag
                // cleared.
                mLabelPos -= LABEL_STEP;
                mDrawView.setDownBtn(true);
                mDrawView.setUpBtn(false);
                mDrawView.setDownClick(true, mLabelPos);
                mDrawView.invalidate();
            }
        });

        // Both permissions are requested together if either one is missing.
        if (!granted(Manifest.permission.CAMERA) || !granted(Manifest.permission.ACCESS_FINE_LOCATION)) {
            // onResume follows the answer and starts what was allowed
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA,
                    Manifest.permission.ACCESS_FINE_LOCATION}, REQUEST_PERMISSIONS);
        }
        // Places load whatever the permission answer. Without a fix, updateDistances leaves each
        // place's distance as it was read.
        loadPlaces();
    }

    boolean granted(String permission) {
        return ActivityCompat.checkSelfPermission(this, permission) == PackageManager.PERMISSION_GRANTED;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Any denied permission shows one toast and stops the loop. Whatever was granted still
        // starts in onResume.
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                Toast.makeText(this, R.string.ar_permissions_needed, Toast.LENGTH_LONG).show();
                return;
            }
        }
    }

    @Override
    public boolean onSupportNavigateUp() {
        finish();
        return true;
    }

    /**
     * Shows the distance filter in km and hands it, the labels and the places to the radar.
     */
    void showFilter() {
        // The seek bar progress is shown as the distance filter and passed to the overlay
        // unchanged, together with the labels and places.
        txtFilterDist.setText(getString(R.string.ar_distance_filter, seekFilter.getProgress()));
        mDrawView.updateFilter(infl, places, seekFilter.getProgress(), true);
    }

    void loadPlaces() {
        FirebaseDatabase.getInstance().getReference("places").addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                // Labels first: the radar needs a label for every place in the list
                infl.removeAllViews();
                places.clear();
                for (DataSnapshot ds : dataSnapshot.getChildren()) {
                    PlacesModel place = ds.getValue(PlacesModel.class);
                    // Entries that fail to map or lack a location are skipped and get no label, so
                    // the list and the labels stay the same length.
                    if (place == null || place.getLocation() == null) {
                        continue;
                    }
                    getLayoutInflater().inflate(R.layout.item_ar_label, infl);
                    places.add(place);
                }
                // Fills the label texts now. Later fixes refresh them through onLocationChanged.
                updateDistances();
                progressBar.setVisibility(View.GONE);
                showFilter();
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
                // On a failed read the spinner is hidden and the radar stays empty.
                Log.e("CityApp", "places:" + databaseError.getMessage());
                progressBar.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Recomputes each place's distance when a fix is known. It then writes the name and the stored
     * metres divided by 1000 into the label at the same index.
     */
    void updateDistances() {
        for (int i = 0; i < places.size(); i++) {
            PlacesModel place = places.get(i);
            if (mCurrentLocation != null) {
                place.setDistanceFrom(mCurrentLocation);
            }
            ((TextView) infl.getChildAt(i)).setText(getString(R.string.ar_label, place.getPlaceName(),
                    place.getDistance() / 1000));
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Each feature starts only if its own permission is held, so a denial leaves the rest of
        // the screen working.
        if (granted(Manifest.permission.CAMERA)) {
            openCamera();
        }
        if (granted(Manifest.permission.ACCESS_FINE_LOCATION)) {
            startLocationUpdates();
        }
        // The rotation-vector sensor is preferred. Otherwise accelerometer and magnetometer are
        // each registered if present, and onSensorChanged combines them.
        Sensor rotation = mSensorManager.getDefaultSensor(Sensor.TYPE_ROTATION_VECTOR);
        if (rotation != null) {
            mSensorManager.registerListener(this, rotation, SensorManager.SENSOR_DELAY_UI);
        } else {
            for (int type : new int[]{Sensor.TYPE_ACCELEROMETER, Sensor.TYPE_MAGNETIC_FIELD}) {
                Sensor sensor = mSensorManager.getDefaultSensor(type);
                if (sensor != null) {
                    mSensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_UI);
                }
            }
        }
    }

    @Override
    protected void onPause() {
        // Stops sensors and location so nothing updates the paused screen, then releases the
        // camera so other apps can open it. Setting mCamera to null lets the next onResume reopen
        // it.
        mSensorManager.unregisterListener(this);
        mLocationManager.removeUpdates(this);
        if (mCamera != null) {
            mCamera.stopPreview();
            mCamera.release();
            mCamera = null;
        }
        super.onPause();
    }

    @SuppressWarnings("MissingPermission")
    void startLocationUpdates() {
        // The first last-known fix found seeds mCurrentLocation, so labels get distances before
        // any update arrives. Each enabled provider is then asked for updates with a 1000 ms
        // minimum interval and a 1 m minimum distance.
        for (String provider : mLocationManager.getProviders(true)) {
            Location last = mLocationManager.getLastKnownLocation(provider);
            if (last != null && mCurrentLocation == null) {
                onLocationChanged(last);
            }
            mLocationManager.requestLocationUpdates(provider, 1000, 1, this);
        }
    }

    @Override
    public void onLocationChanged(@NonNull Location location) {
        // Each fix replaces the stored location, refreshes the label texts and hands the fix to
        // the overlay.
        mCurrentLocation = location;
        updateDistances();
        mDrawView.updateCurrentLocation(location);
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

    @Override
    public void onSensorChanged(SensorEvent event) {
        // Rotation matrix in device coordinates, filled by whichever sensor path is active.
        float[] r = new float[9];
        if (event.sensor.getType() == Sensor.TYPE_ROTATION_VECTOR) {
            SensorManager.getRotationMatrixFromVector(r, event.values);
        } else {
            if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
                // The values are copied because the framework may reuse the event's array for
                // later events.
                mGravity = event.values.clone();
            } else {
                mGeomagnetic = event.values.clone();
            }
            // No heading until both readings have arrived, or when getRotationMatrix rejects them,
            // as it does in free fall.
            if (mGravity == null || mGeomagnetic == null
                    || !SensorManager.getRotationMatrix(r, null, mGravity, mGeomagnetic)) {
                return;
            }
        }
        // The camera looks out of the back of the upright phone: the azimuth of that direction
        float[] remapped = new float[9];
        float[] orientation = new float[3];
        SensorManager.remapCoordinateSystem(r, SensorManager.AXIS_X, SensorManager.AXIS_Z, remapped);
        SensorManager.getOrientation(remapped, orientation);
        // Converts the azimuth from radians to degrees in the range 0 to 360: -90° becomes (−90 +
        // 360) % 360 = 270°.
        mDrawView.setOffset((float) ((Math.toDegrees(orientation[0]) + 360) % 360));
        mDrawView.invalidate();
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    void openCamera() {
        // Returns if the camera is already open, which a repeated onResume can cause, or if the
        // device has no camera.
        if (mCamera != null || Camera.getNumberOfCameras() == 0) {
            return;
        }
        try {
            // If this fails, for example when another app holds the camera, mCamera stays null and
            // startPreview returns at once.
            mCamera = Camera.open();
        } catch (RuntimeException e) {
            Log.e("CityApp", "camera:" + e.getMessage());
        }
        startPreview();
    }

    void startPreview() {
        // Called from both openCamera and surfaceCreated, and whichever of the two runs second
        // starts the preview.
        if (mCamera == null || !mSurfaceReady) {
            return;
        }
        try {
            // Turns the preview 90 degrees to match a portrait screen.
            mCamera.setDisplayOrientation(90);
            mCamera.setPreviewDisplay(surfaceView.getHolder());
            mCamera.startPreview();
        } catch (Exception e) {
            Log.e("CityApp", "preview:" + e.getMessage());
        }
    }

    @Override
    public void surfaceCreated(@NonNull SurfaceHolder holder) {
        mSurfaceReady = true;
        startPreview();
    }

    @Override
    public void surfaceChanged(@NonNull SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(@NonNull SurfaceHolder holder) {
        // The camera stays open until onPause. Only the preview stops here, and a new surface
        // restarts it through surfaceCreated.
        mSurfaceReady = false;
        if (mCamera != null) {
            mCamera.stopPreview();
        }
    }
}
