/*
 * Shows the "Other" offers category: a header card for one featured offer and a list of further
 * offers, both loaded from the offers server. onCreate binds the views and starts two AsyncTasks.
 * ReadJSON fills the header fields from the "subotheroffer" array. ReadJSON2 fills arrayList from
 * "childotheroffer" and hands it to SelectOtherOffersAdapter. The header image's click listener
 * later reads the fields ReadJSON wrote and opens ViewMainOfferActivity with them, and a separate
 * text view opens a chat link for a fixed number.
 */
package com.quanotro.myerodecityy.offer;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;

import com.quanotro.myerodecityy.R;
import com.quanotro.myerodecityy.utils.Config;
import com.squareup.picasso.Picasso;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OtherOfferActivity extends AppCompatActivity {

    /**
     * List rows from ReadJSON2; created empty in onCreate and only appended to after that.
     */
    ArrayList<OtherOffers> arrayList;
    ListView lv;
    ImageView mainAd;
    CardView cardMy, cardAd;
    TextView cmpnyName, offerText,date,viewsTxt, whatsNo;
    LinearLayout viewMain;
    ProgressBar bar,bar2;




    /**
     * Header offer fields. ReadJSON.onPostExecute writes them and mainAd's click listener reads
     * them; they stay null until the feed arrives, or if its array is empty.
     */
    String offerid;
    String offername;
    String offerdesc;
    String offerimg;
    String mobno;
    String odate;
    String oviews;
    String companyname;




    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_other_offer);

        lv = findViewById(R.id.listView);
        cmpnyName = findViewById(R.id.cmpnyName);
        offerText = findViewById(R.id.offerText);
        date = findViewById(R.id.date);
        viewsTxt = findViewById(R.id.viewsTxt);
        mainAd = findViewById(R.id.mainAd);
        viewMain = findViewById(R.id.viewMain);
        cardAd = findViewById(R.id.cardAd);
        cardMy=findViewById(R.id.cardMy);
        whatsNo=findViewById(R.id.profileWhats);




        arrayList = new ArrayList<>();
        bar = findViewById(R.id.progressBar);
        bar2 = findViewById(R.id.progressBar2);
        bar2.setVisibility(View.INVISIBLE);

        myWebView = findViewById(R.id.webView);
        // Keeps links followed inside the WebView loading in the same view instead of handing them
        // to another app.
        myWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }
        });

        // Requests the session=2 page for the header offer's id in the WebView, then opens
        // ViewMainOfferActivity with the header fields; the view count is not passed. A tap before
        // ReadJSON finishes sends null extras and puts the text "null" into the oid query.
        mainAd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Uri uri = Uri.parse(Config.offersServer("https://portal.example/") + "MyErodeAdmin/offers/view_Other_Offer.php?session=2&oid=" + offerid);
                myWebView.loadUrl(uri.toString());
                Intent intent = new Intent(OtherOfferActivity.this, ViewMainOfferActivity.class);
                intent.putExtra("companyname",companyname);
                intent.putExtra("offername", offername);
                intent.putExtra("offerdesc", offerdesc);
                intent.putExtra("offerimg", offerimg);
                intent.putExtra("mobno", mobno);
                intent.putExtra("odate", odate);


                startActivity(intent);
            }
        });

        whatsNo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The chat link always uses this fixed number with a +91 prefix, not the mobno
                // loaded from the feed.
                String number = "9000000000";
                String url = "https://api.whatsapp.com/send?phone=" + "+91 " + number;

                try {
                    PackageManager pm = getPackageManager();
                    // getPackageInfo throws NameNotFoundException when the com.whatsapp package is
                    // missing, so the view intent starts only when that package is installed;
                    // otherwise a toast is shown.
                    pm.getPackageInfo("com.whatsapp", PackageManager.GET_ACTIVITIES);
                    Intent whatsappIntent = new Intent(Intent.ACTION_VIEW);
                    whatsappIntent.setData(Uri.parse(url));
                    startActivity(whatsappIntent);

                } catch (PackageManager.NameNotFoundException e) {
                    Toast.makeText(OtherOfferActivity.this, "Whatsapp app not installed in your phone", Toast.LENGTH_SHORT).show();
                    e.printStackTrace();
                }
            }
        });



        // AsyncTask.execute queues tasks on a shared serial executor, so the header download
        // finishes before the list download starts.
        OtherOfferActivity.this.runOnUiThread(new Runnable() {
            @Override
            public void run() {

                // The header request sends session=1 with subad=Sub; the list request below sends
                // session=3 with subad=Child, both for offer=Other.
                new OtherOfferActivity.ReadJSON().execute(Config.offersServer("https://portal.example/") + "MyErodeAdmin/offers/view_Other_Offer.php?session=1&subad=Sub&offer=Other");
                new OtherOfferActivity.ReadJSON2().execute(Config.offersServer("https://portal.example/") + "MyErodeAdmin/offers/view_Other_Offer.php?session=3&subad=Child&offer=Other");


            }
        });

    }

    /**
     * Returns the response text with a newline after each line. On any error it prints the
     * exception and returns the partial or empty text, which then fails JSON parsing in the
     * caller.
     */
    private static String readURL(String theUrl) {
        StringBuilder content = new StringBuilder();
        try {
            // create a url object
            URL url = new URL(theUrl);
            // create a urlconnection object
            URLConnection urlConnection = url.openConnection();
            // wrap the urlconnection in a bufferedreader
            try (BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(urlConnection.getInputStream()))) {
                String line;
                // read from the urlconnection via the bufferedreader
                while ((line = bufferedReader.readLine()) != null) {
                    content.append(line + "\n");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return content.toString();
    }

    /**
     * Loads the offer list. It parses "childotheroffer" into OtherOffers, then sets the adapter
     * and hides the list spinner even when parsing failed and the list is empty.
     */
    class ReadJSON2 extends AsyncTask<String, Integer, String> {
        @Override
        protected String doInBackground(String... params) {
            return readURL(params[0]);
        }

        @Override
        protected void onPostExecute(String content) {

            //Do some stuff to catch the data coming from the urls.
            try {

                JSONObject object = new JSONObject(content);
                JSONArray ay = object.getJSONArray("childotheroffer");
                for (int i = 0; i < ay.length(); i++) {
                    JSONObject obj = ay.getJSONObject(i);
                    arrayList.add(new OtherOffers(

                            obj.getString("offer_id"),
                            obj.getString("companyname"),
                            obj.getString("offername"),
                            obj.getString("offerdesc"),
                            obj.getString("offerimg"),
                            obj.getString("mobno"),
                            obj.getString("odate"),
                            obj.getString("views")
                    ));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Each run builds a new adapter over the same arrayList, and passes the application
            // context rather than this activity.
            SelectOtherOffersAdapter adapter = new SelectOtherOffersAdapter(getApplicationContext(), R.layout.otheroffers_list_layout, arrayList);
            lv.setAdapter(adapter);
            bar.setVisibility(View.GONE);


        }
    }

    /**
     * Loads the featured header offer from "subotheroffer" and shows it in the header views.
     */
    class ReadJSON extends AsyncTask<String, Integer, String> {
        @Override
        protected String doInBackground(String... params) {
            return readURL(params[0]);
        }

        @Override
        protected void onPostExecute(String content) {
            // The header section is made visible before parsing, so it appears even when the feed
            // cannot be read.
            viewMain.setVisibility(View.VISIBLE);

            //Do some stuff to catch the data coming from the urls.
            try {

                JSONObject object = new JSONObject(content);
                JSONArray ay = object.getJSONArray("subotheroffer");
                for (int i = 0; i < ay.length(); i++) {
                    JSONObject obj = ay.getJSONObject(i);
                    // Each entry overwrites the same fields, so only the last entry is kept; with
                    // two entries the header shows the second.
                    offerid = obj.getString("offer_id");
                    companyname = obj.getString("companyname");
                    offername = obj.getString("offername");
                    offerdesc = obj.getString("offerdesc");
                    offerimg = obj.getString("offerimg");
                    mobno = obj.getString("mobno");
                    odate = obj.getString("odate");
                    oviews = obj.getString("views");

                }
            } catch (JSONException e) {
                // On a parse error, the image and offer text are hidden and cardMy is shown in
                // their place. The text views below are still set from whatever the fields held.
                mainAd.setVisibility(View.INVISIBLE);
                offerText.setVisibility(View.INVISIBLE);
                cardMy.setVisibility(View.VISIBLE);
                e.printStackTrace();
            }
            // bar2 is hidden on both the success and the error path.
            bar2.setVisibility(View.GONE);
            cmpnyName.setText(companyname);
            offerText.setText(offername);
            date.setText(odate);
            viewsTxt.setText(oviews);


            // Picasso fetches offerimg asynchronously and puts it into mainAd when it arrives.
            Picasso.with(getApplicationContext()).load(offerimg)
                    .into(mainAd);


        }
    }

    /**
     * Assigned in onCreate; it is used only to load the per-offer session=2 page when the header
     * image is clicked.
     */
    WebView myWebView;
}
