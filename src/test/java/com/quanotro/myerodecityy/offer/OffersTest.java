/*
 * Drives the offer screens under Robolectric against a local offers HTTP server fed from
 * stubs/data/offers.json, covering banners, category lists, detail screens, the WhatsApp button
 * and a response that is not JSON. setUp starts the server, puts its base URL in the system
 * property the screens read, and makes AsyncTasks run at once, so every test can assert right
 * after setup(). tearDown stops the server and clears the property. next() takes started intents
 * off the application one at a time in start order, so each assertion consumes the intent its own
 * click produced.
 */
package com.quanotro.myerodecityy.offer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.quanotro.myerodecityy.R;
import com.quanotro.myerodecityy.main.MainActivity;
import com.quanotro.myerodecityy.utils.Config;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.net.InetAddress;
import java.net.InetSocketAddress;

import myerodeadmin.offers.OffersServer;

/** The offer screens against the offers stand-in server (stubs/data/offers.json). */
@RunWith(RobolectricTestRunner.class)
public class OffersTest {

    /**
     * The toast text shown when no WhatsApp package is installed; two tests compare against it.
     */
    private static final String NO_WHATSAPP = "Whatsapp app not installed in your phone";
    /**
     * Base URL from OffersServer.start, kept so the URL a category screen's WebView loaded can be
     * checked against it.
     */
    private String server;

    @Before
    public void setUp() throws Exception {
        // Set before any activity is built, so every screen created in the test fetches from this
        // server rather than another one.
        server = OffersServer.start("stubs/data/offers.json");
        System.setProperty(Config.OFFERS_SERVER, server);
        // Each AsyncTask reads its URL at once on the calling thread; its onPostExecute then runs
        // when the main looper idles, so the screens are filled when setup() returns.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    @After
    public void tearDown() {
        // Stopping the server and clearing the property after each test keeps one test's server,
        // or the override in the non-JSON test, from reaching the next test.
        OffersServer.stop();
        System.clearProperty(Config.OFFERS_SERVER);
    }

    @Test
    public void bannersAdvanceAndOpenTheirOfferCardsOpenCategoriesUpGoesHome() throws Exception {
        // setup() runs create through resume, and with the synchronous executor the pager is
        // already filled when it returns.
        ActivityController<OffersActivity> controller = Robolectric.buildActivity(OffersActivity.class).setup();
        OffersActivity activity = controller.get();
        ViewPager pager = activity.findViewById(R.id.pager);
        // The JSON feed holds three banner offers.
        assertEquals(3, pager.getAdapter().getCount());

        // The page is looked up by the company it shows, not by index, so the check does not
        // depend on the order in which the pager attached its page views.
        page(pager, "Star Electronics").findViewById(R.id.image).performClick();
        Intent details = next();
        assertEquals(ViewMainOfferActivity.class.getName(), details.getComponent().getClassName());
        // The banner hands on the offer's name under the "offername" extra.
        assertEquals("Diwali Dhamaka", details.getStringExtra("offername"));

        // The banners move on by a timer of one tick a second.
        long end = System.currentTimeMillis() + 10000;
        // Real time has to pass for the timer, so each round sleeps and then idles the main looper
        // to run any posted tick; the loop stops as soon as the item moves, with ten seconds as
        // the limit.
        while (pager.getCurrentItem() == 0 && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertNotEquals(0, pager.getCurrentItem());

        // cards and screens pair by index: clicking cards[i] must start screens[i].
        int[] cards = {R.id.cardFood, R.id.cardDress, R.id.cardMobile, R.id.cardElectrnic, R.id.cardVehicle, R.id.cardOther};
        Class<?>[] screens = {FoodOfferActivity.class, DressOfferActivity.class, MobileOfferActivity.class,
                ElectronicOfferActivity.class, VehicleOfferActivity.class, OtherOfferActivity.class};
        for (int i = 0; i < cards.length; i++) {
            activity.findViewById(cards[i]).performClick();
            assertEquals(screens[i].getName(), next().getComponent().getClassName());
        }

        // Up starts MainActivity and also finishes this screen.
        shadowOf(activity).clickMenuItem(android.R.id.home);
        assertEquals(MainActivity.class.getName(), next().getComponent().getClassName());
        assertTrue(activity.isFinishing());

        // Once the screen is gone its timer stops: no tick turns the banners.
        controller.pause().stop().destroy();
        // Idling once after destroy runs whatever was already posted, so the recorded item is the
        // settled one.
        shadowOf(Looper.getMainLooper()).idle();
        int shown = pager.getCurrentItem();
        // 2.5 seconds is more than two one-second ticks, so a timer still running would have moved
        // the pager.
        Thread.sleep(2500);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(shown, pager.getCurrentItem());
    }

    @Test
    public void leftBeforeTheFeedArrivesStartsNoTimer() throws Exception {
        // Only create() is called, so the activity is destroyed before the looper has delivered
        // the feed's onPostExecute.
        ActivityController<OffersActivity> controller = Robolectric.buildActivity(OffersActivity.class).create();
        ViewPager pager = controller.get().findViewById(R.id.pager);
        controller.destroy();
        // This idle delivers the feed to an already destroyed activity, and the pager must stay at
        // 0 even after the wait.
        shadowOf(Looper.getMainLooper()).idle();
        Thread.sleep(2500);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, pager.getCurrentItem());
    }

    @Test
    public void eachCategoryShowsItsHeadlineAndListAndOpensThem() {
        // The screens, headlines and first rows arrays line up by index, one entry for each
        // category in the feed.
        Class<?>[] screens = {FoodOfferActivity.class, DressOfferActivity.class, MobileOfferActivity.class,
                ElectronicOfferActivity.class, VehicleOfferActivity.class, OtherOfferActivity.class};
        String[] headlines = {"City Mess", "Silk House", "Phone Point", "Star Electronics", "City Motors", "Bright Opticals"};
        String[] firstRows = {"Sunrise Bakery", "Trendz Menswear", "Mobile World", "Home Appliances Hub", "Speed Auto Care", "Book Nook"};
        for (int i = 0; i < screens.length; i++) {
            // The cast is needed because the array holds Class<?>, while buildActivity needs a
            // Class of an Activity subclass.
            @SuppressWarnings("unchecked")
            Activity activity = Robolectric.buildActivity((Class<? extends Activity>) screens[i]).setup().get();
            assertEquals(headlines[i], text(activity, R.id.cmpnyName));
            ListView list = activity.findViewById(R.id.listView);
            // Each category has two rows in the feed.
            assertEquals(2, list.getAdapter().getCount());

            // getView with a null convertView builds the first row straight from the adapter, so
            // the list needs no layout pass.
            View row = list.getAdapter().getView(0, null, list);
            assertEquals(firstRows[i], ((TextView) row.findViewById(R.id.txtTitle)).getText().toString());
            row.performClick();
            // A row click passes that row's company under "companyname".
            assertEquals(firstRows[i], next().getStringExtra("companyname"));

            activity.findViewById(R.id.mainAd).performClick();
            Intent details = next();
            assertEquals(ViewMainOfferActivity.class.getName(), details.getComponent().getClassName());
            assertEquals(headlines[i], details.getStringExtra("companyname"));
            // Opening the main ad also makes the screen's WebView load a URL under
            // MyErodeAdmin/offers/view_ on the same server; only that prefix is checked.
            String counted = shadowOf((WebView) activity.findViewById(R.id.webView)).getLastLoadedUrl();
            assertTrue(counted, counted.startsWith(server + "MyErodeAdmin/offers/view_"));

            // No WhatsApp package is installed here, so only the toast appears; the null from
            // next() also shows the earlier clicks left no intent unconsumed.
            activity.findViewById(R.id.profileWhats).performClick();
            assertEquals(NO_WHATSAPP, ShadowToast.getTextOfLatestToast());
            assertNull(next());
        }
    }

    @Test
    public void detailsShowTheTappedOffer() {
        FoodOfferActivity food = Robolectric.buildActivity(FoodOfferActivity.class).setup().get();
        food.findViewById(R.id.mainAd).performClick();

        // The detail screen is built from the very intent the food screen's main ad started, so
        // its fields come through those extras.
        ViewMainOfferActivity details = Robolectric.buildActivity(ViewMainOfferActivity.class, next()).setup().get();
        assertEquals("City Mess", text(details, R.id.txtTitle));
        assertEquals("Lunch Combo 20% Off", text(details, R.id.txtOffer));
        assertEquals("2024-06-05", text(details, R.id.txtTime));
        assertEquals("9000000004", text(details, R.id.txtMob));
        // The description is put into a WebView with loadData, so the data of its last load is
        // compared instead of a TextView's text.
        assertEquals("Full meals with dessert at 20% off every weekday.",
                shadowOf((WebView) details.findViewById(R.id.tvDescription)).getLastLoadData().data);
    }

    @Test
    public void whatsAppOpensTheChatOnlyWhenInstalled() {
        AddOfferActivity activity = Robolectric.buildActivity(AddOfferActivity.class).setup().get();
        activity.findViewById(R.id.profileWhats).performClick();
        assertEquals(NO_WHATSAPP, ShadowToast.getTextOfLatestToast());
        assertNull(next());

        // Installing a package named com.whatsapp in the shadow package manager is enough for the
        // same button to open the chat.
        PackageInfo whatsApp = new PackageInfo();
        whatsApp.packageName = "com.whatsapp";
        shadowOf(activity.getPackageManager()).installPackage(whatsApp);
        activity.findViewById(R.id.profileWhats).performClick();
        Intent chat = next();
        assertEquals(Intent.ACTION_VIEW, chat.getAction());
        // The chat URL carries the number with "+91 " before it, space included.
        assertEquals("https://api.whatsapp.com/send?phone=+91 9000000001", chat.getDataString());
    }

    @Test
    public void aBodyThatIsNotJsonShowsCardMy() throws Exception {
        // Port 0 lets the system pick a free loopback port, which is read back when the property
        // is set.
        HttpServer html = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        // Every path gets a 200 response with an HTML body, so the screen's request succeeds but
        // the body cannot be parsed as JSON.
        html.createContext("/", exchange -> {
            byte[] body = "<html>Offers are down</html>".getBytes("UTF-8");
            // The length given is the byte count, so the body is sent with a fixed Content-Length.
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        html.start();
        try {
            // This overrides the property set in setUp for this test only; tearDown clears it.
            System.setProperty(Config.OFFERS_SERVER, "http://127.0.0.1:" + html.getAddress().getPort() + "/");
            FoodOfferActivity activity = Robolectric.buildActivity(FoodOfferActivity.class).setup().get();
            // With a body that is not JSON, cardMy is shown, the main ad is made INVISIBLE and the
            // list stays empty.
            assertEquals(View.VISIBLE, activity.findViewById(R.id.cardMy).getVisibility());
            assertEquals(View.INVISIBLE, activity.findViewById(R.id.mainAd).getVisibility());
            assertEquals(0, ((ListView) activity.findViewById(R.id.listView)).getAdapter().getCount());
        } finally {
            // Stopped in finally with no delay, so a failing assertion still frees the port.
            html.stop(0);
        }
    }

    /**
     * Returns null when no activity start is pending; each call removes the intent it returns.
     */
    private static Intent next() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The banner page that shows this company. */
    private static View page(ViewGroup pager, String company) {
        // Only pages the pager has attached as children are searched; if none shows the company,
        // the test fails with the company's name.
        for (int i = 0; i < pager.getChildCount(); i++) {
            View page = pager.getChildAt(i);
            if (company.equals(((TextView) page.findViewById(R.id.cmpnyName)).getText().toString())) {
                return page;
            }
        }
        throw new AssertionError("no banner page for " + company);
    }
}
