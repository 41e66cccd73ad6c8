/*
 * Shows electronics offers: a featured offer at the top and a list of further offers below, both
 * fetched as JSON from the base that Config.offersServer returns. onCreate binds views and
 * handlers, then starts ReadJSON, which copies subelectronicoffer into the activity's offer fields
 * and fills the top card, and ReadJSON2, which collects childelectronicoffer into arrayList for
 * the list adapter. The mainAd click handler reads the fields ReadJSON writes, so a tap before
 * that task completes sends nulls.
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

public class ElectronicOfferActivity extends AppCompatActivity {

    ListView lv;
    /**
     * bar is hidden once ReadJSON2 has set the adapter; bar2 starts invisible and becomes GONE
     * when ReadJSON finishes.
     */
    ProgressBar bar, bar2;
    TextView cmpnyName, offerText, date, viewsTxt;
    ImageView mainAd;
    LinearLayout viewMain;
    CardView cardMy, cardAd;
    TextView whatsNo;

    ArrayList<ElectronicOffers> arrayList;
    /**
     * Written by ReadJSON.onPostExecute and read by the mainAd click handler; null until an entry
     * has been parsed.
     */
    String offerid, companyname, offername, offerdesc, offerimg, mobno, odate, oviews;
    WebView myWebView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_electronic_offer);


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
        bar2.setVisibility(View.INVISIBLE);
        myWebView = findViewById(R.id.webView);

        myWebView.setWebViewClient(new WebViewClient() {
            // Reloading the requested URL here and returning true keeps every navigation inside
            // this WebView.
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }
        });

        mainAd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Loading this URL in the web view registers the view of the main offer
                Uri uri = Uri.parse(Config.offersServer("https://offerhub.example/") + "MyErodeAdmin/offers/view_Electronic_Offer.php?session=2&oid=" + offerid);
                myWebView.loadUrl(uri.toString());

                // Sends six extras taken from the featured-offer fields; offerid and oviews are
                // left out, and the keys must match those ViewMainOfferActivity reads.
                Intent intent = new Intent(ElectronicOfferActivity.this, ViewMainOfferActivity.class);
                intent.putExtra("companyname", companyname);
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
                // Fixed number shared with the other offer screens, placed unchanged after phone=
                // in the link.
                String toNumber = "+91 9000000001";
                String url = "https://api.whatsapp.com/send?phone=" + toNumber;
                try {
                    PackageManager pm = ElectronicOfferActivity.this.getPackageManager();
                    // A NameNotFoundException here means com.whatsapp is missing, so the intent is
                    // skipped and the toast appears.
                    pm.getPackageInfo("com.whatsapp", PackageManager.GET_ACTIVITIES);
                    Intent i = new Intent(Intent.ACTION_VIEW);
                    i.setData(Uri.parse(url));
                    startActivity(i);
                } catch (PackageManager.NameNotFoundException e) {
                    Toast.makeText(ElectronicOfferActivity.this, "Whatsapp app not installed in your phone", Toast.LENGTH_SHORT).show();
                    e.printStackTrace();
                }
            }
        });

        // Already on the main thread in onCreate, so this runs immediately; AsyncTask.execute has
        // to be called from the main thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {

                // AsyncTask's default executor is serial, so this featured-offer fetch completes
                // before the list fetch begins.
                new ReadJSON().execute(Config.offersServer("https://offerhub.example/") + "MyErodeAdmin/offers/view_Electronic_Offer.php?session=1&subad=Sub&offer=Electronics");
                new ReadJSON2().execute(Config.offersServer("https://offerhub.example/") + "MyErodeAdmin/offers/view_Electronic_Offer.php?session=3&subad=Child&offer=Electronics");
            }
        });
    }

    /**
     * Reads the full body synchronously, so it is called only from doInBackground. Errors such as
     * a bad URL, no network or an HTTP error status are printed and swallowed, and the partial
     * text is returned, often the empty string.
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
                    // readLine strips terminators, so "\n" is re-added: the lines "[" and "]"
                    // yield "[\n]\n".
                    content.append(line + "\n");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return content.toString();
    }

    class ReadJSON extends AsyncTask<String, Integer, String> {
        @Override
        protected String doInBackground(String... params) {
            return readURL(params[0]);
        }

        @Override
        protected void onPostExecute(String content) {
            viewMain.setVisibility(View.VISIBLE);
            try {
                // Empty content from a failed readURL makes this throw JSONException, so the catch
                // below handles download failures too.
                JSONObject jsonObject = new JSONObject(content);
                final JSONArray electronicoffer = jsonObject.getJSONArray("subelectronicoffer");


                // The fields are overwritten on every pass, so with entries A and B the card shows
                // B; an empty array leaves them unchanged and does not reach the catch.
                for (int i = 0; i < electronicoffer.length(); i++) {

                    JSONObject c = electronicoffer.getJSONObject(i);
                    offerid = c.getString("offer_id");
                    companyname = c.getString("companyname");
                    offername = c.getString("offername");
                    offerdesc = c.getString("offerdesc");
                    offerimg = c.getString("offerimg");
                    mobno = c.getString("mobno");
                    odate = c.getString("odate");
                    oviews = c.getString("views");


                }


            } catch (JSONException e) {
                // On a parse error the featured image and title are hidden and cardMy is shown;
                // the setText calls below still run with the current field values.
                mainAd.setVisibility(View.INVISIBLE);
                offerText.setVisibility(View.INVISIBLE);
                cardMy.setVisibility(View.VISIBLE);

                e.printStackTrace();
            }
            bar2.setVisibility(View.GONE);
            cmpnyName.setText(companyname);
            offerText.setText(offername);
            date.setText(odate);
            viewsTxt.setText(oviews);

            Picasso.with(getApplicationContext()).load(offerimg).into(mainAd);


        }
    }

    class ReadJSON2 extends AsyncTask<String, Integer, String> {
        @Override
        protected String doInBackground(String... params) {
            return readURL(params[0]);
        }

        @Override
        protected void onPostExecute(String content) {
            try {
                JSONObject jsonObject = new JSONObject(content);
                final JSONArray electronicoffers = jsonObject.getJSONArray("childelectronicoffer");


                for (int i = 0; i < electronicoffers.length(); i++) {

                    JSONObject c = electronicoffers.getJSONObject(i);
                    // getString throws JSONException if a key is missing, which stops the loop;
                    // entries already added remain.
                    arrayList.add(new ElectronicOffers(
                            c.getString("offer_id"),
                            c.getString("companyname"),
                            c.getString("offername"),
                            c.getString("offerdesc"),
                            c.getString("offerimg"),
                            c.getString("mobno"),
                            c.getString("odate"),
                            c.getString("views")
                    ));


                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Set even when parsing failed, so the list shows whatever arrayList holds, possibly
            // nothing, and bar is hidden either way.
            SelectElectronicOffersAdapter adapter = new SelectElectronicOffersAdapter(getApplicationContext(), R.layout.electronicoffers_list_layout, arrayList);
            lv.setAdapter(adapter);

            bar.setVisibility(View.GONE);

        }
    }
}
