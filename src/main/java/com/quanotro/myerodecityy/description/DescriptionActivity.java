/*
 * Detail screen for one place. Fixed details such as name, address, phone, image and rates come
 * from intent extras. Reviews and gallery entries stream from the reviews/<placeId> and
 * gallery/<placeId> nodes through listeners added in onCreate and removed in onDestroy. A
 * signed-in user can rate with a comment, report the place, or upload a photo through CropImage.
 * The photo goes to Storage under gallery/<placeId> and is then recorded in the gallery node,
 * where the gallery listener picks it up. The map and directions buttons pass the stored
 * coordinates to MapsActivity.
 */
package com.quanotro.myerodecityy.description;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.UploadTask;
import com.quanotro.myerodecityy.R;
import com.quanotro.myerodecityy.cropper.CropImage;
import com.quanotro.myerodecityy.cropper.CropImageView;
import com.quanotro.myerodecityy.maps.online.MapsActivity;
import com.quanotro.myerodecityy.users.ImageShowActivity;
import com.quanotro.myerodecityy.utils.Config;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * One place: its details from the places adapters' extras, its rating, reviews and gallery from
 * the database, rating, photo upload, report, map and directions.
 */
public class DescriptionActivity extends AppCompatActivity {

    @BindView(R.id.noreview) TextView noreview;
    @BindView(R.id.nogallery) TextView nogallery;
    @BindView(R.id.toolbar) Toolbar toolbar;
    @BindView(R.id.image) ImageView backdrop;
    @BindView(R.id.tvAddress) TextView tvAddress;
    @BindView(R.id.tvCategory) TextView tvCategory;
    @BindView(R.id.tvInfor) TextView tvInfor;
    @BindView(R.id.tvPhone) TextView tvPhone;
    @BindView(R.id.tvDescription) WebView tvDescription;
    @BindView(R.id.tvFasilities) TextView tvFacilities;
    @BindView(R.id.rateNum) TextView ratNum;
    @BindView(R.id.totalRate) TextView totalRate;
    @BindView(R.id.buttonGet) Button btnGetDir;
    @BindView(R.id.btnUpload) Button btnUpload;
    @BindView(R.id.buttonShow) Button btnShowMap;
    @BindView(R.id.btnShowGaleri) Button btnShowGaleri;
    @BindView(R.id.ratingBar) RatingBar rb;
    @BindView(R.id.addStarBtn) FloatingActionButton addStarBtn;
    @BindView(R.id.coordinatorLayout) RelativeLayout coordinatorLayout;
    @BindView(R.id.progress_view) ProgressBar progressView;
    @BindView(R.id.recycleComments) RecyclerView recyclerViewComments;
    @BindView(R.id.showAllRev) Button showAllComments;
    @BindView(R.id.collapsing_tool) CollapsingToolbarLayout collapsingToolbar;
    @BindView(R.id.distance) TextView tvDistance;
    @BindView(R.id.adViewList) AdView mAdView;
    @BindView(R.id.txtPlaceName) TextView tvPlaceName;
    @BindView(R.id.txtFeatured) TextView txtFeatured;
    @BindView(R.id.relDesk) RelativeLayout relDesk;
    @BindView(R.id.relInfo) RelativeLayout relInfo;
    @BindView(R.id.txtAdr) TextView txtAdr;
    @BindView(R.id.relInfor) TextView txtInfor;
    @BindView(R.id.relPhone) TextView txtPhone;
    @BindView(R.id.txtFas) TextView txtFas;
    @BindView(R.id.btnReport) Button btnReport;
    @BindView(R.id.recycleGallery) RecyclerView recyclerViewGallery;

    String placeId, placeName;
    /**
     * Place and user coordinates, kept for the map and directions buttons. The user's coordinates
     * default to 0 when their extras are missing.
     */
    double latitude, longitude, currentLat, currentLong;
    DatabaseReference mDatabase;
    ReviewAdapter reviewAdapter = new ReviewAdapter();
    GalleryAdapter galleryAdapter;
    /**
     * Kept so onDestroy can detach the live listeners, which would otherwise keep updating this
     * finished screen.
     */
    ValueEventListener reviewsListener, galleryListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_description);
        ButterKnife.bind(this);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        Intent intent = getIntent();
        placeId = intent.getStringExtra("placeId");
        placeName = intent.getStringExtra("placeName");
        // The location extra must be present with both keys, because the values are unboxed into
        // doubles.
        HashMap<String, Double> location = (HashMap<String, Double>) intent.getSerializableExtra("location");
        latitude = location.get("latitude");
        longitude = location.get("longitude");
        currentLat = intent.getDoubleExtra("currentLat", 0);
        currentLong = intent.getDoubleExtra("currentLong", 0);
        mDatabase = FirebaseDatabase.getInstance().getReference();

        collapsingToolbar.setTitle(placeName);
        tvPlaceName.setText(placeName);
        String thumbnail = intent.getStringExtra("imageThumbnail");
        // The same rule as the places adapters: a full URL, or a file in the place's gallery.
        String url = intent.getBooleanExtra("useUrl", false) ? thumbnail
                : ImageShowActivity.photoUrl(placeId, thumbnail);
        Glide.with(this).load(url).crossFade().into(backdrop);
        tvAddress.setText(intent.getStringExtra("address"));
        tvCategory.setText(intent.getStringExtra("category"));
        tvPhone.setText(intent.getStringExtra("phoneNumber"));
        tvFacilities.setText(intent.getStringExtra("facilities"));
        String info = intent.getStringExtra("info");
        // An empty info or description hides its whole section rather than showing a blank block.
        if (TextUtils.isEmpty(info)) {
            relInfo.setVisibility(View.GONE);
        } else {
            tvInfor.setText(info);
        }
        String description = intent.getStringExtra("description");
        if (TextUtils.isEmpty(description)) {
            relDesk.setVisibility(View.GONE);
        } else {
            // The description is rendered as HTML in the WebView.
            tvDescription.loadDataWithBaseURL(null, description, "text/html", "UTF-8", null);
        }
        double distance = intent.getDoubleExtra("distance", 0);
        // 1500 m shows as "1.50 km" and 850 m as "850.00 m". Locale.US keeps a dot as the decimal
        // separator.
        tvDistance.setText(distance >= 1000 ? String.format(Locale.US, "%.2f km", distance / 1000)
                : String.format(Locale.US, "%.2f m", distance));
        txtFeatured.setVisibility(intent.getBooleanExtra("isFeatured", false) ? View.VISIBLE : View.GONE);
        // Rates arrive as a map from user id to score. A missing extra shows 0.0 with a count of
        // 0.
        showRates((Map<String, Long>) intent.getSerializableExtra("rates"));

        // Hidden until an ad actually loads, so a failed ad leaves no empty space.
        mAdView.setVisibility(View.GONE);
        mAdView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                mAdView.setVisibility(View.VISIBLE);
            }
        });
        mAdView.loadAd(new AdRequest.Builder().build());

        recyclerViewComments.setLayoutManager(new LinearLayoutManager(this));
        recyclerViewComments.setAdapter(reviewAdapter);
        // Live listener that fires once now and again after each change, including the user's own
        // new review.
        reviewsListener = mDatabase.child("reviews").child(placeId).addValueEventListener(new Listener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                List<DataSnapshot> reviews = children(dataSnapshot);
                reviewAdapter.setReviews(reviews);
                noreview.setVisibility(reviews.isEmpty() ? View.VISIBLE : View.GONE);
                // The show-all button is visible only while the adapter shows fewer items than
                // there are reviews.
                showAllComments.setVisibility(reviewAdapter.getItemCount() < reviews.size() ? View.VISIBLE : View.GONE);
            }
        });

        galleryAdapter = new GalleryAdapter(placeId);
        recyclerViewGallery.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        recyclerViewGallery.setAdapter(galleryAdapter);
        galleryListener = mDatabase.child("gallery").child(placeId).addValueEventListener(new Listener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                List<DataSnapshot> photos = children(dataSnapshot);
                // Replaces the adapter's photos with each new snapshot, which is how an uploaded
                // photo appears.
                galleryAdapter.setPhotos(photos);
                nogallery.setVisibility(photos.isEmpty() ? View.VISIBLE : View.GONE);
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Uses the same paths as onCreate, because a listener is removed from the reference it was
        // added to.
        mDatabase.child("reviews").child(placeId).removeEventListener(reviewsListener);
        mDatabase.child("gallery").child(placeId).removeEventListener(galleryListener);
        super.onDestroy();
    }

    @Override
    public boolean onSupportNavigateUp() {
        finish();
        return true;
    }

    /** Shows the mean of the rates (5, 3, 4 → "4.0") and how many there are. */
    void showRates(Map<String, Long> rates) {
        float average = 0;
        // Null or empty rates leave the average at 0, which avoids dividing by zero.
        int count = rates == null ? 0 : rates.size();
        if (count > 0) {
            long sum = 0;
            for (Long rate : rates.values()) {
                sum += rate;
            }
            // Float division keeps the fraction: a sum of 9 over 2 rates gives 4.5, not 4.
            average = sum / (float) count;
        }
        rb.setRating(average);
        totalRate.setText(String.format(Locale.US, "%.1f", average));
        ratNum.setText(String.valueOf(count));
    }

    /**
     * Copies the children in snapshot order into a list the adapters can index.
     */
    static List<DataSnapshot> children(DataSnapshot dataSnapshot) {
        List<DataSnapshot> list = new ArrayList<>();
        for (DataSnapshot child : dataSnapshot.getChildren()) {
            list.add(child);
        }
        return list;
    }

    /** The signed-in user, or null after telling the user to sign in. */
    FirebaseUser signedInUser() {
        // Shows the toast itself, so callers only check for null and stop.
        FirebaseUser user = FirebaseAuth.getInstance().getCurrentUser();
        if (user == null) {
            Toast.makeText(this, R.string.desc_sign_in, Toast.LENGTH_LONG).show();
        }
        return user;
    }

    @OnClick(R.id.showAllRev)
    void showAllReview() {
        reviewAdapter.showAll();
        showAllComments.setVisibility(View.GONE);
    }

    @OnClick(R.id.btnShowGaleri)
    void showGallery() {
        recyclerViewGallery.setVisibility(View.VISIBLE);
        btnShowGaleri.setVisibility(View.GONE);
    }

    @OnClick(R.id.addStarBtn)
    void addStarClick() {
        final FirebaseUser user = signedInUser();
        if (user == null) {
            return;
        }
        View view = getLayoutInflater().inflate(R.layout.dialog_rate, null);
        final RatingBar ratingBar = view.findViewById(R.id.dialogRating);
        final EditText comment = view.findViewById(R.id.dialogComment);
        new AlertDialog.Builder(this)
                .setTitle(R.string.desc_rate_title)
                .setView(view)
                .setNegativeButton(android.R.string.cancel, null)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Stars are rounded and floored at 1: 3.5 becomes 4 and 0 becomes 1.
                        long rate = Math.max(1, Math.round(ratingBar.getRating()));
                        // Rates are keyed by user id, so rating again overwrites that user's
                        // earlier score instead of adding another.
                        mDatabase.child("places").child(placeId).child("rates").child(user.getUid()).setValue(rate);
                        Map<String, Object> review = new HashMap<>();
                        review.put("rate", rate);
                        review.put("comment", comment.getText().toString());
                        review.put("timestamp", Config.getCurrentDate().format(new Date()));
                        review.put("userId", user.getUid());
                        review.put("userName", user.getDisplayName());
                        // The review is keyed the same way, one per user per place, and the live
                        // reviews listener shows it.
                        mDatabase.child("reviews").child(placeId).child(user.getUid()).setValue(review);
                        // Re-reads all rates once to refresh the average and count, because the
                        // rates extra is only the state at launch.
                        mDatabase.child("places").child(placeId).child("rates").addListenerForSingleValueEvent(new Listener() {
                            @Override
                            public void onDataChange(DataSnapshot dataSnapshot) {
                                Map<String, Long> rates = new HashMap<>();
                                for (DataSnapshot child : dataSnapshot.getChildren()) {
                                    rates.put(child.getKey(), child.getValue(Long.class));
                                }
                                showRates(rates);
                            }
                        });
                    }
                })
                .show();
    }

    @OnClick(R.id.btnUpload)
    void uploadButton() {
        if (signedInUser() == null) {
            return;
        }
        // Uploads are gated by a config flag that is read on each press. A missing or false value
        // refuses the upload.
        mDatabase.child("config").child("app_config").child("allow_upload").addListenerForSingleValueEvent(new Listener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                if (Boolean.TRUE.equals(dataSnapshot.getValue(Boolean.class))) {
                    // Starting the crop with no source makes CropImageActivity ask the user to
                    // pick an image, which is boxed at 16:10 with guidelines shown.
                    CropImage.activity(null).setGuidelines(CropImageView.Guidelines.ON)
                            .setAspectRatio(16, 10)
                            .start(DescriptionActivity.this);
                } else {
                    Toast.makeText(DescriptionActivity.this, R.string.desc_upload_closed, Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful crop continues. Cancelled crops and other requests are ignored.
        if (requestCode != CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE || resultCode != RESULT_OK || data == null) {
            return;
        }
        Uri uri = CropImage.getActivityResult(data).getUri();
        // The cropped file's name, cropped<digits>.jpg, becomes both the storage object name and
        // the gallery entry's imageName.
        final String imageName = uri.getLastPathSegment();
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try {
            InputStream in = getContentResolver().openInputStream(uri);
            byte[] buffer = new byte[8192];
            // Reads the whole cropped file into memory for putBytes. The loop ends when read
            // returns -1 at the end of the stream.
            for (int n; (n = in.read(buffer)) > 0; ) {
                bytes.write(buffer, 0, n);
            }
            in.close();
        } catch (IOException e) {
            Toast.makeText(this, e.getMessage(), Toast.LENGTH_LONG).show();
            return;
        }
        progressView.setVisibility(View.VISIBLE);
        // Stored as gallery/<placeId>/<imageName> in the bucket. The database entry is written
        // only after the upload succeeds.
        FirebaseStorage.getInstance().getReferenceFromUrl("gs://YOUR_PROJECT_ID.appspot.com/gallery/" + placeId)
                .child(imageName).putBytes(bytes.toByteArray())
                .addOnSuccessListener(new OnSuccessListener<UploadTask.TaskSnapshot>() {
                    @Override
                    public void onSuccess(UploadTask.TaskSnapshot taskSnapshot) {
                        Map<String, Object> photo = new HashMap<>();
                        photo.put("imageName", imageName);
                        photo.put("userId", FirebaseAuth.getInstance().getCurrentUser().getUid());
                        photo.put("timestamp", Config.getCurrentDate().format(new Date()));
                        // push() adds a child under a generated, time-ordered key, so one upload
                        // never overwrites another.
                        mDatabase.child("gallery").child(placeId).push().setValue(photo);
                        progressView.setVisibility(View.GONE);
                        Toast.makeText(DescriptionActivity.this, R.string.desc_uploaded, Toast.LENGTH_LONG).show();
                    }
                })
                .addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(Exception e) {
                        // On failure no gallery entry is written, and the Storage error message is
                        // shown.
                        progressView.setVisibility(View.GONE);
                        Toast.makeText(DescriptionActivity.this, e.getMessage(), Toast.LENGTH_LONG).show();
                    }
                });
    }

    @OnClick(R.id.buttonShow)
    void showMap() {
        Intent intent = new Intent(this, MapsActivity.class);
        // Passes both the place and the user coordinates for MapsActivity to show.
        intent.putExtra("placeName", placeName);
        intent.putExtra("latitude", latitude);
        intent.putExtra("longitude", longitude);
        intent.putExtra("currentLat", currentLat);
        intent.putExtra("currentLong", currentLong);
        startActivity(intent);
    }

    @OnClick(R.id.buttonGet)
    void showJalur() {
        // The origin is the user position from the launch extras and the destination is the place.
        startActivity(MapsActivity.directions(currentLat, currentLong, latitude, longitude));
    }

    @OnClick(R.id.btnReport)
    void onBtnReportClick() {
        FirebaseUser user = signedInUser();
        if (user == null) {
            return;
        }
        Map<String, Object> report = new HashMap<>();
        report.put("timestamp", Config.getCurrentDate().format(new Date()));
        // One report per user per place: reporting again only overwrites the timestamp.
        mDatabase.child("reports").child(placeId).child(user.getUid()).setValue(report);
        Toast.makeText(this, R.string.desc_reported, Toast.LENGTH_LONG).show();
    }

    /** A read listener that only reports errors. */
    abstract class Listener implements ValueEventListener {
        @Override
        public void onCancelled(DatabaseError databaseError) {
            Toast.makeText(DescriptionActivity.this, databaseError.getMessage(), Toast.LENGTH_LONG).show();
        }
    }
}
