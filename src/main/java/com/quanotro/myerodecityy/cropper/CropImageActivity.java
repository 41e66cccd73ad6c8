/*
 * Crop screen that reads guidelines and aspect ratio from the launching intent and shows the
 * source image, or first asks the system picker for one. The Crop button saves the boxed part and
 * returns it. A load error or a cancelled pick finishes the activity without setting a result, so
 * the caller gets RESULT_CANCELED. A save error keeps the screen open for another try.
 */
package com.quanotro.myerodecityy.cropper;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.quanotro.myerodecityy.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Shows the image (picked first when no uri was given) in CropImageView; Crop writes the box's
 * content as "cropped<digits>.jpg" to the cache folder and returns its file Uri.
 */
public class CropImageActivity extends AppCompatActivity {

    static final int PICK_IMAGE_REQUEST_CODE = 200;

    CropImageView cropImageView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.crop_image_activity);
        cropImageView = findViewById(R.id.cropImageView);
        Intent intent = getIntent();
        // Null when the intent did not come from CropImage.ActivityBuilder, and the view then
        // keeps its OFF default.
        CropImageView.Guidelines guidelines = (CropImageView.Guidelines) intent.getSerializableExtra(CropImage.EXTRA_GUIDELINES);
        if (guidelines != null) cropImageView.setGuidelines(guidelines);
        cropImageView.setAspectRatio(intent.getIntExtra(CropImage.EXTRA_ASPECT_X, 0),
                intent.getIntExtra(CropImage.EXTRA_ASPECT_Y, 0));
        findViewById(R.id.btnCrop).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                crop();
            }
        });

        Uri source = intent.getParcelableExtra(CropImage.EXTRA_SOURCE);
        if (source != null) {
            showImage(source);
        } else if (savedInstanceState == null) {
            startActivityForResult(new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), PICK_IMAGE_REQUEST_CODE);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results of other requests are ignored. A pick without data ends the crop.
        if (requestCode != PICK_IMAGE_REQUEST_CODE) return;
        if (resultCode == RESULT_OK && data != null && data.getData() != null) {
            showImage(data.getData());
        } else {
            finish();
        }
    }

    void showImage(Uri uri) {
        try {
            Bitmap bitmap;
            try (InputStream in = getContentResolver().openInputStream(uri)) {
                bitmap = BitmapFactory.decodeStream(in);
            }
            // decodeStream returns null for data that is not an image. Throwing IOException sends
            // that case down the same toast-and-finish path.
            if (bitmap == null) throw new IOException("not an image: " + uri);
            cropImageView.setImageBitmap(bitmap);
        } catch (IOException | SecurityException e) {
            Toast.makeText(this, R.string.crop_load_failed, Toast.LENGTH_LONG).show();
            finish();
        }
    }

    void crop() {
        Bitmap cropped = cropImageView.getCroppedImage();
        // There is nothing to save until an image is shown.
        if (cropped == null) return;
        // The millisecond timestamp keeps file names distinct across crops, so earlier results in
        // the cache are not overwritten.
        File file = new File(getCacheDir(), "cropped" + System.currentTimeMillis() + ".jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // Writes a JPEG at quality 90. The returned Uri names this file, so callers can use
            // its last segment as the image name.
            cropped.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (IOException e) {
            Toast.makeText(this, R.string.crop_save_failed, Toast.LENGTH_LONG).show();
            return;
        }
        setResult(RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        finish();
    }
}
