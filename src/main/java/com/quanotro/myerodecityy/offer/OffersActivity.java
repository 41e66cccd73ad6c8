/*
 * Shows the offers home screen: a banner carousel filled from a JSON feed, and six category cards
 * that each open their own list screen. onCreate binds the views, turns on the up button and
 * starts ReadJSON. ReadJSON fetches the feed off the main thread through readURL. Its
 * onPostExecute turns the "mainoffer" array into BannerModel items, attaches them to the pager and
 * indicator, and starts a one-second Timer that moves the pager. The timer's ticks and the
 * indicator's page listener share the static currentPage counter, and onDestroy cancels the timer.
 * Back and the toolbar up button both lead to MainActivity.
 */
package com.quanotro.myerodecityy.offer;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.MenuItem;
import android.view.View;
import android.widget.ProgressBar;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.viewpager.widget.ViewPager;

import com.quanotro.myerodecityy.R;
import com.quanotro.myerodecityy.utils.Config;
import com.quanotro.myerodecityy.main.MainActivity;
import com.viewpagerindicator.CirclePageIndicator;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OffersActivity extends AppCompatActivity {

    /**
     * Banner items from the feed. It is created empty in onCreate and only ReadJSON.onPostExecute
     * appends to it, so its final size becomes NUM_PAGES.
     */
    ArrayList<BannerModel> arrayList;

    Toolbar toolbar;
    CardView cardFood, cardDress, cardMobile, cardElectrnic, cardVehicle, cardOther;
    ProgressBar bar;
    /**
     * Set only after the feed has loaded. It stays null if the screen is destroyed first, which is
     * why onDestroy checks it.
     */
    Timer swipeTimer;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_offers);

        toolbar = findViewById(R.id.toolbar);

        cardFood = findViewById(R.id.cardFood);
        cardDress = findViewById(R.id.cardDress);
        cardMobile = findViewById(R.id.cardMobile);
        cardElectrnic = findViewById(R.id.cardElectrnic);
        cardVehicle = findViewById(R.id.cardVehicle);
        cardOther = findViewById(R.id.cardOther);

        bar = findViewById(R.id.progressBar2);

        arrayList=new ArrayList<>();

        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        getSupportActionBar().setTitle(getString(R.string.str_offer));

        // onCreate already runs on the main thread, so runOnUiThread executes this Runnable at
        // once; AsyncTask.execute must be called from the main thread.
        OffersActivity.this.runOnUiThread(new Runnable() {
            @Override
            public void run() {

                // The request URL is the base returned by Config.offersServer followed by the
                // main-offers path with session=1 as the query.
                new ReadJSON().execute(Config.offersServer("https://portal.example/") + "MyErodeAdmin/offers/view_Main_offers.php?session=1");

            }});




        // Each card starts its category screen on top of this one. This activity is not finished,
        // so pressing back on the category screen returns here.
        cardFood.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent foodIntent = new Intent(getApplicationContext(), FoodOfferActivity.class);
                startActivity(foodIntent);


            }
        });

        cardDress.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(getApplicationContext(), DressOfferActivity.class);
                startActivity(intent);

            }
        });

        cardMobile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(getApplicationContext(), MobileOfferActivity.class);
                startActivity(intent);

            }
        });

        cardElectrnic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(getApplicationContext(), ElectronicOfferActivity.class);
                startActivity(intent);

            }
        });

        cardVehicle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(getApplicationContext(), VehicleOfferActivity.class);
                startActivity(intent);

            }
        });

        cardOther.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(getApplicationContext(), OtherOfferActivity.class);
                startActivity(intent);

            }
        });




    }

    /**
     * Downloads the body at theUrl on the AsyncTask worker thread. On any failure (bad URL,
     * connection or read error) it prints the exception and returns the text read so far, which
     * may be empty; an empty string makes new JSONObject throw a JSONException, which the caller
     * catches.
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
            try (BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(urlConnection.getInputStream())))
            {
                String line;
                // read from the urlconnection via the bufferedreader
                while ((line = bufferedReader.readLine()) != null)
                {
                    // readLine strips line endings, so one "\n" is put back after each line.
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
     * Downloads one URL in the background, then builds the banner carousel on the main thread once
     * the text arrives.
     */
    class ReadJSON extends AsyncTask<String, Integer, String> {
        @Override
        protected String doInBackground(String... params) {
            return readURL(params[0]);
        }

        @Override
        protected void onPostExecute(String content) {
            // A screen left before the feed arrived builds no pager and starts no timer.
            if (isDestroyed()) return;

            //Do some stuff to catch the data coming from the urls.
            try {

                // If the body is not an object with a "mainoffer" array, the exception skips the
                // loop and the pager is still built with whatever arrayList holds. A malformed
                // entry stops the loop, but the entries added before it are kept.
                JSONObject object = new JSONObject(content);
                JSONArray ay = object.getJSONArray("mainoffer");
                for (int i = 0; i < ay.length(); i++) {
                    JSONObject obj = ay.getJSONObject(i);
                    arrayList.add(new BannerModel(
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

            // The spinner is hidden whether or not parsing succeeded.
            bar.setVisibility(View.GONE);
            mPager = findViewById(R.id.pager);
            mPager.setAdapter(new SlidingImage_Adapter(OffersActivity.this, arrayList));

            CirclePageIndicator indicator = findViewById(R.id.indicator);
            indicator.setViewPager(mPager);
            // setRadius takes pixels, so 5 dp is converted with the screen density; at density 3.0
            // the dots get a 15 px radius.
            final float density = getResources().getDisplayMetrics().density;
            indicator.setRadius(5 * density);
            NUM_PAGES = arrayList.size();



            // The Handler is created here on the main thread, so the Runnables posted to it run on
            // the main thread, where the pager may be touched. The Timer's own thread only posts.
            final Handler handler = new Handler();
            final Runnable Update = new Runnable()
            {

                public void run()
                {
                    // When the counter equals the banner count, it returns to the first page; with
                    // 3 banners, a counter of 3 becomes 0.
                    if(currentPage == NUM_PAGES)
                    {
                        currentPage = 0;
                    }

                    // Scrolls smoothly to page currentPage. The post-increment passes the old
                    // value and then advances the counter.
                    mPager.setCurrentItem(currentPage++, true);
                }
            };
            swipeTimer = new Timer();
            // The first tick comes after 1000 ms, then one every 1000 ms, until onDestroy.
            swipeTimer.schedule(new TimerTask() {
                @Override
                public void run()
                {
                    handler.post(Update);
                }
            }, 1000, 1000);

            // Page changes reported through the indicator write the selected position into
            // currentPage, the same counter Update reads. Manual swipes and timer ticks therefore
            // move one shared position.
            indicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener()
            {

                @Override
                public void onPageSelected(int position)
                {
                    currentPage = position;

                }
                @Override
                public void onPageScrolled(int pos, float arg1, int arg2) {}
                @Override
                public void onPageScrollStateChanged(int pos)
                {
                }
            });

        }
    }

    /**
     * Lets the default back handling run, then always opens MainActivity and finishes this screen.
     * The toolbar up button is also routed here.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        Intent intent=new Intent(this, MainActivity.class);
        startActivity(intent);
        finish();

    }

    @Override
    protected void onDestroy() {
        // Stops the Timer thread so no further Update posts reach a pager whose activity is gone;
        // swipeTimer is still null if the feed never arrived.
        if (swipeTimer != null) swipeTimer.cancel();
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()){
            case android.R.id.home: //when the toolbar up button is pressed
                onBackPressed();
                return true;
            default:

                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * currentPage and NUM_PAGES are static, so they are shared by every instance of this activity,
     * and currentPage keeps its value when the screen is opened again.
     */
    private ViewPager mPager;
    private static int currentPage;
    private static int NUM_PAGES=0;
}
