/*
 * Shows food offers fetched as JSON from the offers server: one featured offer in the header views
 * and a list of further offers below it. onCreate wires the views and click handlers, then starts
 * ReadJSON and ReadJSON2. Each task downloads its feed through readURL on a background thread and
 * fills the screen in onPostExecute on the UI thread. ReadJSON stores the featured offer in the
 * activity's string fields, which the mainAd click handler later reads to report the view to the
 * server and to open ViewMainOfferActivity. ReadJSON2 fills arrayList and hands it to
 * SelectFoodOfferAdapter for the ListView.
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

public class FoodOfferActivity extends AppCompatActivity {
    LinearLayout viewMain;
    CardView cardAd,cardMy;
    ListView lv;
    TextView cmpnyName,offerText,date,viewsTxt,whatsNo;
    ImageView mainAd;
    ProgressBar bar,bar2;
    WebView myWebView;
    /**
     * Details of the featured offer, written only by ReadJSON.onPostExecute and null until it has
     * run.
     */
    String offerid,companyname,offername,offerdesc,offerimg,mobno,odate,oviews;
    /**
     * Rows for the offer list, filled by ReadJSON2 and passed to its adapter.
     */
    ArrayList<FoodOffers> arrayList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_food_offer);

        lv = findViewById(R.id.listView);
        cmpnyName = findViewById(R.id.cmpnyName);
        offerText = findViewById(R.id.offerText);
        date = findViewById(R.id.date);
        viewsTxt = findViewById(R.id.viewsTxt);
        mainAd = findViewById(R.id.mainAd);
        viewMain = findViewById(R.id.viewMain);
        cardAd = findViewById(R.id.cardAd);
        cardMy = findViewById(R.id.cardMy);
        whatsNo = findViewById(R.id.profileWhats);

        arrayList = new ArrayList<>();

        bar = findViewById(R.id.progressBar);
        bar2 = findViewById(R.id.progressBar2);

        // bar2 stays hidden while loading and ReadJSON later sets it GONE; bar stays visible until
        // ReadJSON2 has filled the list.
        bar2.setVisibility(View.INVISIBLE);

        myWebView = findViewById(R.id.webView);
        // Loading followed links here and returning true keeps them in this WebView, loaded once,
        // instead of handing them to another app.
        myWebView.setWebViewClient(new WebViewClient(){
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }
        });

        mainAd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Notify the server about this offer being opened
                Uri webpage = Uri.parse(Config.offersServer("https://offers.example/") + "MyErodeAdmin/offers/view_Food_Offer.php?session=2&oid="+offerid);
                // The WebView issues the request for this session=2 address; offerid comes from
                // ReadJSON, and if that has not run yet, string concatenation makes the address
                // end in oid=null.
                myWebView.loadUrl(webpage.toString());

                // Only six details travel as extras; offerid and oviews stay in this activity.
                Intent fOff = new Intent(FoodOfferActivity.this,ViewMainOfferActivity.class);

                fOff.putExtra("companyname", companyname);
                fOff.putExtra("offername", offername);
                fOff.putExtra("offerdesc", offerdesc);
                fOff.putExtra("offerimg", offerimg);
                fOff.putExtra("mobno", mobno);
                fOff.putExtra("odate", odate);

                startActivity(fOff);
            }
        });

        whatsNo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Fixed number for the chat link, not taken from the offer's mobno.
                String toNumber = "+91 9000000000";
                String url = "https://api.whatsapp.com/send?phone="+ toNumber;
                try {
                    PackageManager pm = getPackageManager();
                    // Throws NameNotFoundException when no package by this name is installed, so
                    // the intent below is sent only when the app is present.
                    pm.getPackageInfo("com.whatsapp", PackageManager.GET_ACTIVITIES);
                    Intent i = new Intent(Intent.ACTION_VIEW);
                    i.setData(Uri.parse(url));
                    startActivity(i);
                } catch (PackageManager.NameNotFoundException e) {
                    Toast.makeText(FoodOfferActivity.this, "Whatsapp app not installed in your phone", Toast.LENGTH_SHORT).show();
                    e.printStackTrace();
                }
            }
        });

        // onCreate already runs on the UI thread, so runOnUiThread runs this block at once, and
        // AsyncTask.execute is meant to be called from the UI thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // session=1 with subad=Sub requests the featured offer read by ReadJSON; session=3
                // with subad=Child requests the list read by ReadJSON2.
                new ReadJSON().execute(Config.offersServer("https://offers.example/") + "MyErodeAdmin/offers/view_Food_Offer.php?session=1&subad=Sub&offer=Food");
                new ReadJSON2().execute(Config.offersServer("https://offers.example/") + "MyErodeAdmin/offers/view_Food_Offer.php?session=3&subad=Child&offer=Food");
            }
        });
    }

    /**
     * Returns the whole response body with a newline after each line. On any exception it prints
     * the trace and returns whatever was read so far, possibly an empty string, so callers see a
     * failure only as text that will not parse.
     */
    private static String readURL(String theUrl)
    {
        StringBuilder content = new StringBuilder();
        try
        {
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
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
        return content.toString();
    }

    /**
     * Fetches the featured offer and shows it in the header views.
     */
    class ReadJSON extends AsyncTask<String, Integer, String> {
        @Override
        protected String doInBackground(String... params) {
            return readURL(params[0]);
        }
        @Override
        protected void onPostExecute(String content) {
            // viewMain is shown before parsing, so the header area appears whether or not the JSON
            // is valid.
            viewMain.setVisibility(View.VISIBLE);
            try {
                // An empty or partial string from readURL makes this constructor throw
                // JSONException, which the catch below handles.
                JSONObject jsonObj = new JSONObject(content);
                JSONArray features = jsonObj.getJSONArray("subfoodoffer");
                // Each element overwrites the same fields, so with several offers the last one is
                // shown; with an empty array the fields keep their earlier values, null on first
                // load.
                for (int i = 0; i < features.length(); i++) {
                    JSONObject p = features.getJSONObject(i);
                    offerid = p.getString("offer_id");
                    companyname = p.getString("companyname");
                    offername = p.getString("offername");
                    offerdesc = p.getString("offerdesc");
                    offerimg = p.getString("offerimg");
                    mobno = p.getString("mobno");
                    odate = p.getString("odate");
                    oviews = p.getString("views");
                }
            }
            catch (JSONException e) {
                // On a parse failure, or a missing key in any element, the ad image and offer text
                // are hidden and cardMy is shown in their place.
                mainAd.setVisibility(View.INVISIBLE);
                offerText.setVisibility(View.INVISIBLE);
                cardMy.setVisibility(View.VISIBLE);
                e.printStackTrace(); }

            // Runs after success and failure alike; after a failure the text views receive
            // whatever the fields held.
            bar2.setVisibility(View.GONE);
            cmpnyName.setText(companyname);
            offerText.setText(offername);
            date.setText(odate);
            viewsTxt.setText(oviews);
            Picasso.with(getApplicationContext()).load(offerimg).into(mainAd);
        }
    }

    /**
     * Fetches the offer list and binds it to the ListView.
     */
    class ReadJSON2 extends AsyncTask<String, Integer, String> {
        @Override
        protected String doInBackground(String... params) {
            return readURL(params[0]);
        }
        @Override
        protected void onPostExecute(String content) {
            try {
                JSONObject jsonObj2 = new JSONObject(content);

                // getJSONArray and getString throw when a key is absent; offers added before that
                // point stay in arrayList and are still shown.
                JSONArray features2 = jsonObj2.getJSONArray("childfoodoffer");
                for (int i = 0; i < features2.length(); i++) {

                    JSONObject p2 = features2.getJSONObject(i);

                    String offerid = p2.getString("offer_id");
                    String companyname = p2.getString("companyname");
                    String offername = p2.getString("offername");
                    String offerdesc = p2.getString("offerdesc");
                    String offerimg = p2.getString("offerimg");
                    String mobno = p2.getString("mobno");
                    String odate = p2.getString("odate");
                    String views = p2.getString("views");

                    arrayList.add(new FoodOffers(offerid,companyname,offername,offerdesc,offerimg,mobno,
                            odate,views));
                }
            } catch (JSONException e) { e.printStackTrace(); }

            // The adapter is built even when parsing failed, so an empty or partial list replaces
            // the spinner instead of leaving it running.
            SelectFoodOfferAdapter offerAdapter = new SelectFoodOfferAdapter(getApplicationContext(),
                    R.layout.foodoffers_list_layout, arrayList);

            lv.setAdapter(offerAdapter);

            bar.setVisibility(View.GONE);
        }
    }
}
