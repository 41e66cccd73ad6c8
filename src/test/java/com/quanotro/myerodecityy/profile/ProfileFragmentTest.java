/*
 * Checks MainActivity's profile page against the in-process Firebase database and auth.
 * openProfile writes user u1's details and the allow_upload flag, signs u1 in, opens Profile and
 * idles the looper so the database listeners deliver. tearDown resets the database and signs out,
 * so every test starts with no data and no user.
 */
package com.quanotro.myerodecityy.profile;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.TextView;

import com.google.android.material.tabs.TabLayout;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.FirebaseDatabase;
import com.quanotro.myerodecityy.R;
import com.quanotro.myerodecityy.main.MainActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class ProfileFragmentTest {

    @After
    public void tearDown() {
        FirebaseDatabase.reset();
        FirebaseAuth.getInstance().signOut();
    }

    /** MainActivity's "Profile" for the signed-in u1, with config/app_config/allow_upload set to allowUpload. */
    static MainActivity openProfile(Boolean allowUpload) {
        // Keys are slash paths from the root; updateChildren writes them all in one write.
        Map<String, Object> db = new HashMap<>();
        db.put("users/u1/user_details/displayName", "Ann Lee");
        db.put("users/u1/user_details/email", "ann@example.org");
        db.put("users/u1/user_details/photoUrl", "http://127.0.0.1:9/u1.jpg");
        // A null value removes the node, so openProfile(null) leaves no allow_upload flag at all.
        db.put("config/app_config/allow_upload", allowUpload);
        // The data is written and u1 signed in before MainActivity is built, so the profile's
        // first read already finds it.
        FirebaseDatabase.getInstance().getReference().updateChildren(db);
        FirebaseAuth.getInstance().signIn("u1", "Ann");
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(activity).clickMenuItem(R.id.action_profile);
        // Database listeners are called on the main looper, so idling is what fills the profile.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    @Test
    public void profileFillsFromDatabaseAndFollowsItWhileShown() {
        MainActivity activity = openProfile(true);
        TextView name = activity.findViewById(R.id.userName);
        assertEquals("Ann Lee", name.getText().toString());
        assertEquals("ann@example.org", ((TextView) activity.findViewById(R.id.userEmail)).getText().toString());
        // The name view changes because the profile still has a value listener on displayName.
        rename("Bea");
        assertEquals("Bea", name.getText().toString());
        // Back to the list: the profile's views are gone and no longer follow the name.
        shadowOf(activity).clickMenuItem(R.id.action_places);
        // The views are the old profile's; after the switch to places the change no longer reaches
        // them, so they keep "Bea".
        rename("Cy");
        assertEquals("Bea", name.getText().toString());
    }

    private static void rename(String name) {
        // setValue applies at once, and the idle that follows delivers the change to any listener
        // still attached.
        FirebaseDatabase.getInstance().getReference("users/u1/user_details/displayName").setValue(name);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void tabsFollowAllowUpload() {
        // Missing flag gives no tabs, false gives REVIEWS only, and true adds GALLERY as the
        // second tab; each call builds a new MainActivity after overwriting the flag.
        assertEquals(0, ((TabLayout) openProfile(null).findViewById(R.id.tabs)).getTabCount());
        TabLayout tabs = openProfile(false).findViewById(R.id.tabs);
        assertEquals(1, tabs.getTabCount());
        assertEquals("REVIEWS", tabs.getTabAt(0).getText().toString());
        tabs = openProfile(true).findViewById(R.id.tabs);
        assertEquals(2, tabs.getTabCount());
        assertEquals("GALLERY", tabs.getTabAt(1).getText().toString());
    }
}
