/*
 * Shows vehicle offers from an offers server: one main offer in the header views and a list of
 * further offers below. onCreate wires the views and click handlers, then starts two background
 * reads of the same PHP endpoint with different session parameters. Each onPostExecute parses its
 * JSON on the UI thread: ReadJSON fills the shared main-offer fields and the header, and ReadJSON2
 * fills arrayList and the ListView adapter. Tapping the main image pings the endpoint through the
 * WebView, then passes the stored main-offer fields to ViewMainOfferActivity, so ReadJSON has to
 * finish first for those fields to hold data.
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

public class VehicleOfferActivity extends AppCompatActivity {

    ListView lv;
    TextView cmpnyName, offerText, date, viewsTxt, whatsNo;
    ImageView mainAd;
    /**
     * Filled only by ReadJSON2, in server order, and handed whole to the list adapter; it is never
     * cleared.
     */
    ArrayList<VehicleOffers> arrayList;
    LinearLayout viewMain;
    CardView cardAd,cardMy;
    /**
     * Hold the main offer parsed by ReadJSON and stay null until it finishes, so an early tap on
     * mainAd sends "oid=null" and null extras.
     */
    String offerid, companyname, offername, offerdesc, offerimg, mobno, odate, oviews;
    ProgressBar bar, bar2;
    WebView myWebView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vehicle_offer);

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

        arrayList = new ArrayList<VehicleOffers>();

        bar = findViewById(R.id.progressBar);
        bar2 = findViewById(R.id.progressBar2);
        // bar2 starts hidden here and ReadJSON later removes it from the layout; bar stays visible
        // until ReadJSON2 finishes.
        bar2.setVisibility(View.INVISIBLE);

        myWebView = findViewById(R.id.webView);

        // Loading links here and returning true keeps them inside this WebView, loaded once, rather
        // than handing them to an external browser.
        myWebView.setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }
        });

        mainAd.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View view) {

                // Hitting this URL records a view of the main offer on the server
                Uri webpage = Uri.parse(Config.offersServer("https://offers.example/") + "MyErodeAdmin/offers/view_Vehicle_Offer.php?session=2&oid="+offerid);
                // The request goes out through myWebView without leaving the app, and the next
                // activity starts right away, without waiting for the page to load.
                myWebView.loadUrl(webpage.toString());


                // These extra keys must match the getStringExtra keys in ViewMainOfferActivity;
                // offerid and oviews are not passed on.
                Intent intent = new Intent(VehicleOfferActivity.this, ViewMainOfferActivity.class);

                intent.putExtra("companyname",companyname);
                intent.putExtra("offername",offername);
                intent.putExtra("offerdesc",offerdesc);
                intent.putExtra("offerimg",offerimg);
                intent.putExtra("mobno",mobno);
                intent.putExtra("odate",odate);

                startActivity(intent);
            }
        });

        whatsNo.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view) {

                // The phone number is fixed here and is not taken from mobno of any offer.
                String url = "https://api.whatsapp.com/send?phone=" + "+91 5550000000";
                 try {
                    PackageManager pm = getPackageManager();
                     // getPackageInfo throws NameNotFoundException when no package of that name is
                     // installed, which sends control to the toast below instead of opening the
                     // link.
                     pm.getPackageInfo("com.whatsapp", PackageManager.GET_ACTIVITIES);
                    Intent whatsapp = new Intent(Intent.ACTION_VIEW);
                     whatsapp.setData(Uri.parse(url));
                    startActivity(whatsapp);

                } catch (PackageManager.NameNotFoundException e) {
                    Toast.makeText(VehicleOfferActivity.this, "Whatsapp app not installed in your phone",
                             Toast.LENGTH_SHORT).show();
                    e.printStackTrace();
                }
            }
        });

        // onCreate already runs on the UI thread, so runOnUiThread runs this at once, and
        // AsyncTask.execute must be called from that thread. On the default serial executor the
        // two tasks run one after the other, with ReadJSON first.
        Runnable run = new Runnable() {

            @Override
            public void run() {
                new ReadJSON().execute(Config.offersServer("https://offers.example/") + "MyErodeAdmin/offers/view_Vehicle_Offer.php?session=1&subad=Sub&offer=Vehicle");
                  new ReadJSON2().execute(Config.offersServer("https://offers.example/") + "MyErodeAdmin/offers/view_Vehicle_Offer.php?session=3&subad=Child&offer=Vehicle");

            }
        };
        runOnUiThread(run);
    }

    // Returns the response body, or whatever was read before an error
    private static String readURL(String theUrl) {
        StringBuilder content = new StringBuilder();
        try {
            URL url = new URL(theUrl);
            URLConnection urlConnection = url.openConnection();
            try (BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(urlConnection.getInputStream()))) {
                String line;
                // Each line gets "\n" appended, so lines "a" and "b" become "a\nb\n". A failed
                // connection gives "", which makes new JSONObject throw in both callers and sends
                // them to their catch paths.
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
     * Parses the "Sub" response into the activity's main-offer fields and shows them in the header
     * views.
     */
    class ReadJSON extends AsyncTask<String, Integer, String> {

        @Override
        protected String doInBackground(String... params) {
            return readURL(params[0]);
        }

        @Override
        protected void onPostExecute(String content) {
              // viewMain is shown before parsing, so it appears even when the body is empty or
              // malformed.
              viewMain.setVisibility(View.VISIBLE);
            try {
                JSONObject jsonObject = new JSONObject(content);
                JSONArray jsonArray = jsonObject.getJSONArray("subvehicleoffer");
                // Each entry overwrites the same fields, so with three entries the header shows
                // the third. An empty array leaves the fields as they were.
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject2 = jsonArray.getJSONObject(i);
                    offerid = jsonObject2.getString("offer_id");
                                        companyname = jsonObject2.getString("companyname");
                    offername = jsonObject2.getString("offername");
                    offerdesc = jsonObject2.getString("offerdesc");
                    offerimg = jsonObject2.getString("offerimg");
                    mobno = jsonObject2.getString("mobno");
                    odate = jsonObject2.getString("odate");
                    oviews = jsonObject2.getString("views");
                }
            } catch (JSONException e1) {
                // On a parse failure, including the empty body readURL returns on error, the main
                // image and offer text are hidden and cardMy is shown. The lines after the catch
                // still run with whatever the fields held.
                mainAd.setVisibility(View.INVISIBLE);
                offerText.setVisibility(View.INVISIBLE);
                cardMy.setVisibility(View.VISIBLE);
                e1.printStackTrace();
            }
            // This runs on both the success and the failure path, so the spinner is always
            // removed.
            bar2.setVisibility(View.GONE);
            cmpnyName.setText(companyname);
            offerText.setText(offername);
            date.setText(odate);
            viewsTxt.setText(oviews);
            Picasso.with(getApplicationContext()).load(offerimg).into(mainAd);

        }
    }

    /**
     * Parses the "Child" response into one VehicleOffers row per array entry for the ListView.
     */
    class ReadJSON2 extends AsyncTask<String, Integer, String>{

        @Override
        protected String doInBackground(String... params) {

            return readURL(params[0]);
        }

        @Override
        protected void onPostExecute(String content) {
            try {
                JSONObject jsonObject = new JSONObject(content);
                JSONArray jsonArray = jsonObject.getJSONArray("childvehicleoffer");
                // Rows are appended in array order. An exception partway through keeps the rows
                // already added, since the catch does not roll them back.
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject2 = jsonArray.getJSONObject(i);
                    VehicleOffers vo = new VehicleOffers(jsonObject2.getString("offer_id"),
                            jsonObject2.getString("companyname"),
                            jsonObject2.getString("offername"),
                            jsonObject2.getString("offerdesc"),
                            jsonObject2.getString("offerimg"),
                            jsonObject2.getString("mobno"),
                            jsonObject2.getString("odate"),
                            jsonObject2.getString("views"));

                    arrayList.add(vo);

                }
            } catch (JSONException e1) {
                e1.printStackTrace();
            }
            // The adapter is set even after a parse failure, so an empty or partial list replaces
            // the spinner.
            SelectVehicleOffersAdapter adapter = new SelectVehicleOffersAdapter(getApplicationContext(), R.layout.vehicleoffers_list_layout, arrayList);
            lv.setAdapter(adapter);
            bar.setVisibility(View.GONE);

        }
    }
}
