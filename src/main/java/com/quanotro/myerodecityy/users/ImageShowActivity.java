/*
 * Shows one gallery photo described by the extras that start puts in: the place, the gallery
 * entry, the file name and the uploader. onCreate reads them and shows the delete button only when
 * the uploader is the signed-in user. It then loads the image from the URL photoUrl builds into
 * the zoomable view. deleteFoto removes the storage file first, and only on success removes the
 * database entry and closes the screen. On failure it shows a snackbar and leaves both in place.
 */
package com.quanotro.myerodecityy.users;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.storage.FirebaseStorage;
import com.quanotro.myerodecityy.R;
import com.quanotro.myerodecityy.utils.Config;
import com.quanotro.myerodecityy.utils.ScaleImageView;

/**
 * One gallery photo, zoomable; its uploader can delete it from storage and the database.
 */
public class ImageShowActivity extends AppCompatActivity {

    Toolbar mToolbar;
    ScaleImageView vScaleImage;
    FloatingActionButton vBtnDelete;
    RelativeLayout vCoordinatorLayout;

    /**
     * Read once in onCreate from the extras. deleteFoto builds both the storage path and the
     * database path from them.
     */
    String placeId, galleryKey, imageName;
    /**
     * True only when a user is signed in and their uid equals the userId extra. A missing extra
     * makes equals return false.
     */
    boolean isOwner;

    /** The download URL of a file in a place's storage gallery, as the places adapters build it. */
    public static String photoUrl(String placeId, String imageName) {
        // The storage path gallery/<placeId>/<imageName> is written with %2F for each slash,
        // because the object name in a download URL is one encoded segment. placeId and imageName
        // are added as given. Config.storageServer returns the storage.server setting when one is
        // given, else the host named here.
        return Config.storageServer("https://firebasestorage.googleapis.com/") + "v0/b/YOUR_PROJECT_ID.appspot.com/o/gallery%2F"
                + placeId + "%2F" + imageName + "?alt=media";
    }

    /** Opens the photo gallery/<placeId>/<galleryKey>, uploaded by userId. */
    public static void start(Context context, String placeId, String galleryKey, String imageName, String userId) {
        // These extra keys must match the ones onCreate reads.
        Intent intent = new Intent(context, ImageShowActivity.class);
        intent.putExtra("placeId", placeId);
        intent.putExtra("galleryKey", galleryKey);
        intent.putExtra("imageName", imageName);
        intent.putExtra("userId", userId);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_show);
        ButterKnife.bind(this);
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        placeId = getIntent().getStringExtra("placeId");
        galleryKey = getIntent().getStringExtra("galleryKey");
        imageName = getIntent().getStringExtra("imageName");
        FirebaseUser user = FirebaseAuth.getInstance().getCurrentUser();
        // Decides both the delete button's visibility and whether deleteFoto acts.
        isOwner = user != null && user.getUid().equals(getIntent().getStringExtra("userId"));
        vBtnDelete.setVisibility(isOwner ? View.VISIBLE : View.GONE);

        Glide.with(this)
                .load(photoUrl(placeId, imageName))
                .error(R.drawable.no_image)
                .into(vScaleImage);
    }

    /**
     * Repeats the button's visibility rule, so a call from anywhere does nothing unless the viewer
     * uploaded the photo.
     */
    void deleteFoto() {
        if (!isOwner) {
            return;
        }
        // The file is deleted before the entry, so a failed file delete leaves the entry, and the
        // photo still lists and can be deleted again. The entry's removal is not awaited before
        // finish.
        FirebaseStorage.getInstance().getReference().child("gallery").child(placeId).child(imageName).delete()
                .addOnSuccessListener(new OnSuccessListener<Void>() {
                    @Override
                    public void onSuccess(Void unused) {
                        FirebaseDatabase.getInstance().getReference("gallery").child(placeId).child(galleryKey).removeValue();
                        finish();
                    }
                })
                .addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(@NonNull Exception e) {
                        // Shows the exception's message through the profile_delete_failed format
                        // string, and the screen stays open.
                        Snackbar.make(vCoordinatorLayout, getString(R.string.profile_delete_failed, e.getMessage()),
                                Snackbar.LENGTH_LONG).show();
                    }
                });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow closes this screen.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
