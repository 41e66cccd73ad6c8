/*
 * First page of the add-place flow: it collects a place's name, description, facilities, website
 * and phone number plus a cropped photo, then saves them as a suggestion. Tapping the image button
 * opens a 16:10 crop screen, and onActivityResult keeps the cropped picture's file name and
 * decoded bitmap, which verifyStep and the upload rely on. verifyStep requires a name and a photo,
 * and onError shows its message either on the name field or as a toast. On Next, addPlaceToTemp
 * uploads the photo to storage, writes the place record under suggest_places, and only then lets
 * the stepper advance.
 */
package com.quanotro.myerodecityy.addplace;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.OpenableColumns;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.textfield.TextInputLayout;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.Exclude;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.IgnoreExtraProperties;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageReference;
import com.google.firebase.storage.UploadTask;
import com.quanotro.myerodecityy.R;
import com.quanotro.myerodecityy.cropper.CropImage;
import com.quanotro.myerodecityy.cropper.CropImageView;
import com.quanotro.myerodecityy.utils.Config;
import com.stepstone.stepper.BlockingStep;
import com.stepstone.stepper.StepperLayout;
import com.stepstone.stepper.VerificationError;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class StepOneFragment extends Fragment implements BlockingStep {

    Uri mImagePickUri;
    FirebaseDatabase firebaseDatabase;
    FirebaseStorage mFStorage;
    FirebaseAuth firebaseAuth;
    /**
     * Spinner shown during the upload; both upload listeners dismiss it.
     */
    ProgressDialog mProgressDialog;
    /**
     * Cropped image's file name, set in onActivityResult; addPlaceToTemp derives the stored
     * thumbnail name from it.
     */
    String strFilename;
    /**
     * Cropped photo, set in onActivityResult; verifyStep refuses to continue while it is null, and
     * addPlaceToTemp uploads it.
     */
    Bitmap photoBitmap;

    @BindView(R.id.btnImage)
    FloatingActionButton btnImage;

    @BindView(R.id.photoUser)
    ImageView photoUser;

    @BindView(R.id.txtPlaceName)
    EditText txtPlaceName;

    @BindView(R.id.txtDescription)
    EditText txtDescription;

    @BindView(R.id.txtFacilities)
    EditText txtFacilities;

    @BindView(R.id.txtWebsite)
    EditText txtWebsite;

    @BindView(R.id.txtPhoneNumber)
    EditText txtPhoneNumber;

    @BindView(R.id.wrappPlaceName)
    TextInputLayout wrappPlaceName;

    @BindView(R.id.wrappDescription)
    TextInputLayout wrappDescription;

    @BindView(R.id.wrappFacilities)
    TextInputLayout wrappFacilities;

    @BindView(R.id.wrappWebsite)
    TextInputLayout wrappWebsite;

    @BindView(R.id.wrappPhoneNumber)
    TextInputLayout wrappPhoneNumber;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The database, auth and storage instances are taken once here, so the click handlers and
        // the upload can use them later.
        firebaseDatabase = FirebaseDatabase.getInstance();
        firebaseAuth = FirebaseAuth.getInstance();
        mFStorage = FirebaseStorage.getInstance();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.add_place_step_one, container, false);
        // Binding must run before the click listener below is set, because it is what fills in
        // btnImage and the other view fields.
        ButterKnife.bind(this, view);

        btnImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the crop screen with guidelines and a fixed 16:10 frame; the result comes
                // back to this fragment's onActivityResult because the fragment is passed to
                // start.
                CropImage.activity(mImagePickUri).setGuidelines(CropImageView.Guidelines.ON)
                        .setAspectRatio(16,10)
                        .start(getContext(), StepOneFragment.this);
            }
        });

        return view;
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful crop with data is used; a cancelled or unrelated result is just logged
        // and leaves the earlier photo in place.
        if (requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE && resultCode == Activity.RESULT_OK && data != null) {
            CropImage.ActivityResult result = CropImage.getActivityResult(data);
            Uri resultUri = result.getUri();
            strFilename = getFileName(resultUri);
            try (InputStream stream = getActivity().getContentResolver().openInputStream(resultUri)) {
                // The decoded bitmap is both shown and kept for upload. If the stream cannot be
                // opened, the error is only logged and photoBitmap keeps its previous value.
                Bitmap bitmap = photoBitmap = BitmapFactory.decodeStream(stream);
                photoUser.setImageBitmap(bitmap);
            } catch (IOException pathError) {
                Log.e("CityApp", "bitmap0:Error:" + pathError.getMessage());
            }
        } else {
            Log.e("CityApp", "requestCode:" + requestCode + ":resultCode:" + resultCode);
        }
    }


    @Override
    public VerificationError verifyStep() {

        //validate your step here, return null if the step is valid or return a VerificationError
        if (TextUtils.isEmpty(txtPlaceName.getText().toString())) {
            return new VerificationError("Field must not empty.");
        }else if(photoBitmap == null) {
            return new VerificationError("Select an image of place.");
        }

        return null;
    }


    @Override
    public void onSelected() {

    }

    @Override
    public void onError(VerificationError error) {
        if(error == null) {
            wrappPlaceName.setError(null);
        }else {
            // Errors whose text contains "image", such as the missing-photo message, are shown as
            // a long toast and clear the name field's error; any other message, such as the
            // empty-name one, is set on the name field.
            if(error.getErrorMessage().contains("image")) {
                wrappPlaceName.setError(null);
                Toast.makeText(getActivity(), error.getErrorMessage(), Toast.LENGTH_LONG).show();
            }else {
                wrappPlaceName.setError(error.getErrorMessage());
            }

        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    /**
     * Returns the display name a content provider reports for a content URI; for other schemes, or
     * when no name comes back, it falls back to the last path segment. Example: a path of
     * /cache/cropped123.jpg yields cropped123.jpg, and a path with no slash is returned whole.
     */
    public String getFileName(Uri uri) {
        String result = null;
        if (uri.getScheme().equals("content")) {
            Cursor cursor = getActivity().getContentResolver().query(uri, null, null, null, null);
            try {
                if (cursor != null && cursor.moveToFirst()) {
                    result = cursor.getString(cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME));
                }
            } finally {
                cursor.close();
            }
        }
        if (result == null) {
            result = uri.getPath();
            int cut = result.lastIndexOf('/');
            if (cut != -1) {
                result = result.substring(cut + 1);
            }
        }
        return result;
    }



    @Override
    public void onNextClicked(final StepperLayout.OnNextClickedCallback callback) {
        // Reads all five text fields at the moment Next is pressed; the website text is passed on
        // as info. The stepper advances only when the upload succeeds and calls the callback.
        addPlaceToTemp(txtPlaceName.getText().toString(),
                txtDescription.getText().toString(),
                txtFacilities.getText().toString(),
                txtWebsite.getText().toString(),
                txtPhoneNumber.getText().toString(),
                photoBitmap, callback);
    }


    @Override
    public void onCompleteClicked(StepperLayout.OnCompleteClickedCallback callback) {

    }

    @Override
    public void onBackClicked(StepperLayout.OnBackClickedCallback callback) {

    }





    /**
     * Uploads the photo and then stores the place under a per-user id. The id is the user's uid
     * joined by an underscore to a fresh push key from suggest_places, so uid abc and key -Nx1
     * give abc_-Nx1; the same id names the storage folder gallery/<id> and the database child. It
     * needs a signed-in user, a non-null bitmap and strFilename set by onActivityResult.
     */
    void addPlaceToTemp(final String placeName, final String description, final String facilities, final String info,
                        final String phoneNumber, Bitmap bitmap, final StepperLayout.OnNextClickedCallback callback) {

        // Failed upload attempts are retried for at most 20 seconds before the failure is
        // reported.
        mFStorage.setMaxUploadRetryTimeMillis(20000);
        final DatabaseReference mDatabase = firebaseDatabase.getReference("suggest_places");
        // Generate placeId
        SharedPreferences pref = getActivity().getSharedPreferences("SUGGEST_PLACE", Context.MODE_PRIVATE);
        String prefPlaceId = pref.getString("ID_SUGGEST_PLACE", "");
        final String newPlaceId = firebaseAuth.getCurrentUser().getUid()+"_"+mDatabase.push().getKey();
        // In every branch prefPlaceId ends up matching newPlaceId, ignoring case, and the
        // SUGGEST_PLACE preferences keep it under ID_SUGGEST_PLACE, so the saved id is the one
        // from the latest Next press.
        if(TextUtils.isEmpty(prefPlaceId)) {
            SharedPreferences.Editor editor = pref.edit();
            editor.putString("ID_SUGGEST_PLACE", newPlaceId);
            editor.apply();
            prefPlaceId = newPlaceId;
        }else {
            if (!prefPlaceId.equalsIgnoreCase(newPlaceId)) {
                SharedPreferences.Editor editor = pref.edit();
                editor.putString("ID_SUGGEST_PLACE", newPlaceId);
                editor.apply();
                prefPlaceId = newPlaceId;
            }
        }
        final String placeId = prefPlaceId;

        StorageReference storageRef = mFStorage.getReferenceFromUrl("gs://YOUR_PROJECT_ID.appspot.com/gallery/"+placeId);
        // The first seven characters of the file name are dropped and IMG_THUMB_ is put in front,
        // so cropped123.jpg becomes IMG_THUMB_123.jpg; strFilename must therefore be at least
        // seven characters long.
        String thumbName = "IMG_THUMB_"+strFilename.substring(7);
        final StorageReference mChildRef = storageRef.child(thumbName);
        final String imageThumbnail = thumbName;

        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // The whole bitmap is encoded in memory as JPEG at quality 100 and sent as one byte array.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
        byte[] data = baos.toByteArray();

        mProgressDialog = new ProgressDialog(getActivity());
        mProgressDialog.setMessage("Uploading image...");
        mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        // The user cannot dismiss the dialog, which keeps the form from being edited or Next from
        // being pressed again until a listener closes it.
        mProgressDialog.setCancelable(false);
        mProgressDialog.show();

        UploadTask uploadTask = mChildRef.putBytes(data);
        uploadTask.addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(Exception exception) {
                // On failure the dialog closes, the error shows and the callback is never called,
                // so the stepper stays on this step.
                mProgressDialog.dismiss();
                Toast.makeText(getActivity(), exception.getMessage(), Toast.LENGTH_LONG).show();
            }
        }).addOnSuccessListener(new OnSuccessListener<UploadTask.TaskSnapshot>() {
            @Override
            public void onSuccess(UploadTask.TaskSnapshot taskSnapshot) {
                // The timestamp text comes from Config.getCurrentDate() applied to the current
                // time.
                String t = Config.getCurrentDate().format(new Date());
                PostPlace postPlace = new PostPlace(placeName, description, facilities, info, phoneNumber,
                        imageThumbnail, t, firebaseAuth.getCurrentUser().getUid(),
                        firebaseAuth.getCurrentUser().getDisplayName());

                Map<String, Object> postValues = postPlace.toMap();
                Map<String, Object> childUpdates = new HashMap<>();
                // Keying the update by placeId writes the record at suggest_places/<placeId>,
                // replacing any earlier record with that id while leaving other children alone.
                childUpdates.put(placeId, postValues);
                mDatabase.updateChildren(childUpdates);
                mProgressDialog.dismiss();
                // The stepper moves on right after the write is issued; the outcome of the write
                // is not awaited.
                callback.goToNextStep();
            }
        });


    }

    /**
     * Shape of a suggested place record; the database write uses toMap rather than the object
     * itself, and IgnoreExtraProperties lets reads skip keys that have no matching field.
     */
    @IgnoreExtraProperties
    private class PostPlace {
        String placeName, description, imageThumbnail, info, phoneNumber, facilities, timestamp, uploaderId, uploaderName;
        PostPlace() {
            //Default Constructor Required
        }
        PostPlace(String placeName, String description, String facilities, String info, String phoneNumber,
                  String imageThumbnail, String timestamp, String uploaderId, String uploaderName) {
            this.description = description;
            this.facilities = facilities;
            this.imageThumbnail = imageThumbnail;
            this.info = info;
            this.phoneNumber = phoneNumber;
            this.placeName = placeName;
            this.timestamp = timestamp;
            this.uploaderId = uploaderId;
            this.uploaderName = uploaderName;
        }

        /**
         * Exclude keeps toMap out of the object's own database mapping; the map adds isFeatured
         * and useUrl, both false, next to the nine text fields.
         */
        @Exclude
        Map<String, Object> toMap() {
            HashMap<String, Object> result = new HashMap<>();
            result.put("description", description);
            result.put("facilities", facilities);
            result.put("imageThumbnail", imageThumbnail);
            result.put("info", info);
            result.put("phoneNumber", phoneNumber);
            result.put("placeName", placeName);
            result.put("isFeatured", false);
            result.put("useUrl", false);
            result.put("timestamp", timestamp);
            result.put("uploaderId", uploaderId);
            result.put("uploaderName", uploaderName);
            return result;
        }
    }

}
