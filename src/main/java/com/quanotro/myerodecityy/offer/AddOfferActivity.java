/*
 * Shows the activity_add_offer layout and makes the profileWhats view open a WhatsApp chat link
 * for a fixed number. The link opens only if WhatsApp is installed; otherwise a short toast is
 * shown.
 */
package com.quanotro.myerodecityy.offer;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.quanotro.myerodecityy.R;

public class AddOfferActivity extends AppCompatActivity {

    public TextView whatsNo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_offer);

        whatsNo = findViewById(R.id.profileWhats);

        whatsNo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The number is appended to the link unchanged, including its space, as the phone
                // query value.
                String toNumber = "+91 9000000001";
                String url = "https://api.whatsapp.com/send?phone="+toNumber ;
                try {
                    PackageManager pm = AddOfferActivity.this.getPackageManager();
                    // getPackageInfo throws NameNotFoundException when com.whatsapp is absent,
                    // which skips the intent and goes to the toast; the returned info is not used.
                    pm.getPackageInfo("com.whatsapp", PackageManager.GET_ACTIVITIES);
                    Intent i = new Intent(Intent.ACTION_VIEW);
                    i.setData(Uri.parse(url));
                    // ACTION_VIEW on an https link lets the system pick the handler.
                    startActivity(i);
                } catch (PackageManager.NameNotFoundException e) {
                    Toast.makeText(AddOfferActivity.this,"Whatsapp app not installed in your phone", Toast.LENGTH_SHORT).show();
                    e.printStackTrace();
                }
            }
        });

    }
}
