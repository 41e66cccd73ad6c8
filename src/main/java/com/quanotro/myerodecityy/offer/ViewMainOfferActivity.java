/*
 * Shows the single offer passed in through Intent extras by VehicleOfferActivity's main-image
 * click. The text extras go to TextViews, the image URL goes to Picasso, and the description is
 * rendered as HTML in a WebView.
 */
package com.quanotro.myerodecityy.offer;

import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.quanotro.myerodecityy.R;
import com.squareup.picasso.Picasso;

public class ViewMainOfferActivity extends AppCompatActivity {
    TextView txtTitle, txtTime, txtOffer, txtMob;
    ImageView image;
    String title, date, offer, mobile, img, desc, newsText;
    WebView tvDescription;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_view_main_offer);

        tvDescription= findViewById(R.id.tvDescription);
        image = findViewById(R.id.image);
        txtTitle = findViewById(R.id.txtTitle);
        txtTime = findViewById(R.id.txtTime);
        txtOffer = findViewById(R.id.txtOffer);
        txtMob = findViewById(R.id.txtMob);

        // A missing extra comes back null, which leaves its view empty.
        Intent intent = getIntent();
        date = intent.getStringExtra("odate");
        title = intent.getStringExtra("companyname");
        offer = intent.getStringExtra("offername");
        mobile = intent.getStringExtra("mobno");
        img = intent.getStringExtra("offerimg");
        desc = intent.getStringExtra("offerdesc");

        txtTitle.setText(title);
        txtTime.setText(date);
        txtOffer.setText(offer);
        txtMob.setText(mobile);
        Picasso.with(getApplicationContext()).load(img).into(image);
        // Passing null as the encoding means the string is not base64-decoded, so tags in
        // offerdesc render as markup.
        tvDescription.loadData(desc, "text/html", null);
    }
}
