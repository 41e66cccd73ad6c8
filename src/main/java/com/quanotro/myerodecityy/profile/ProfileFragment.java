/*
 * Shows a user's name, email and photo, plus a tab pager of that user's reviews and, when uploads
 * are allowed, a gallery. onCreate gets the database and auth instances. onCreateView binds the
 * views and reads the "userID" and current-location arguments. It then starts a live listener on
 * the user's details and a one-time read of the allow_upload setting, which decides the tabs. The
 * live listener and its reference are kept in fields so onDestroyView can detach them. Arguments
 * must contain "userID"; the coordinates default to 0.
 */
package com.quanotro.myerodecityy.profile;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.facebook.FacebookSdk;
import com.google.android.material.tabs.TabLayout;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.quanotro.myerodecityy.R;
import com.quanotro.myerodecityy.users.UserGalleryFragment;
import com.quanotro.myerodecityy.users.UserRateFragment;

import java.util.ArrayList;
import java.util.List;

public class ProfileFragment extends Fragment {

    @BindView(R.id.imageUser)
    ImageView imageUser;
    @BindView(R.id.userName)
    TextView userName;
    @BindView(R.id.userEmail)
    TextView userEmail;
    @BindView(R.id.viewpager)
    ViewPager viewPager;
    @BindView(R.id.tabs)
    TabLayout tabLayout;

    /**
     * Set in onCreate, which runs before onCreateView reads from it.
     */
    FirebaseDatabase mFData;
    FirebaseAuth mFAuth;
    ViewPagerAdapter adapter;
    DatabaseReference databaseReferenceUserProfile;
    /**
     * Returned by addValueEventListener in loadData and kept so onDestroyView can remove that same
     * listener.
     */
    ValueEventListener userProfileListener;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mFData = FirebaseDatabase.getInstance();
        mFAuth = FirebaseAuth.getInstance();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.profile_fragment, container, false);
        ButterKnife.bind(this, v);

        // Uses the child fragment manager, so the tab pages belong to this fragment rather than to
        // the activity.
        adapter = new ViewPagerAdapter(getChildFragmentManager());

        // One bundle is shared by both tab fragments and carries the coordinates and the user id.
        Bundle bundle = new Bundle();
        bundle.putDouble("currentLat", getArguments().getDouble("currentLat", 0));
        bundle.putDouble("currentLong", getArguments().getDouble("currentLong", 0));
        bundle.putDouble("currentAlt", getArguments().getDouble("currentAlt", 0));
        bundle.putString("userID", getArguments().getString("userID"));

        loadData(getArguments().getString("userID"));

        // The tabs are built only when allow_upload exists. REVIEWS is then always added, and
        // GALLERY only when the value is true. If the node is missing, the pager never gets an
        // adapter and no tabs appear.
        DatabaseReference databaseReferenceAllowUpload = mFData.getReference("config").child("app_config").child("allow_upload");
        // keepSynced keeps a local copy of this path up to date, so the single read can be
        // answered from cache.
        databaseReferenceAllowUpload.keepSynced(true);
        databaseReferenceAllowUpload.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                if (dataSnapshot.exists()) {
                    Fragment fragmentRate = new UserRateFragment();
                    fragmentRate.setArguments(bundle);
                    adapter.addFragment(fragmentRate, "REVIEWS");

                    if (dataSnapshot.getValue(Boolean.class)) {
                        Fragment fragmentGallery = new UserGalleryFragment();
                        fragmentGallery.setArguments(bundle);
                        adapter.addFragment(fragmentGallery, "GALLERY");
                    }

                    // The adapter is set only after its tabs are added. Linking the tab layout
                    // afterwards takes the tab titles from getPageTitle.
                    viewPager.setAdapter(adapter);
                    tabLayout.setupWithViewPager(viewPager);
                    // Together with POSITION_NONE in the adapter, this makes the pager rebuild its
                    // pages.
                    viewPager.getAdapter().notifyDataSetChanged();
                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
                Log.e("CityApp", "allowUpload:" + databaseError.getMessage());
            }
        });


        return v;
    }

    void loadData(String id) {
        // This listener stays attached until onDestroyView and refreshes the views on every change
        // under user_details.
        databaseReferenceUserProfile = mFData.getReference("users").child(id).child("user_details");
        databaseReferenceUserProfile.keepSynced(true);
        userProfileListener = databaseReferenceUserProfile.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                Log.e("Load Profile", ":" + dataSnapshot.getChildrenCount());
                // Only the displayName, email and photoUrl children are used. Other keys are
                // ignored, and a missing key leaves that view as it was.
                for (DataSnapshot ds : dataSnapshot.getChildren()) {
                    if (ds.getKey().equals("displayName")) {
                        userName.setText(ds.getValue(String.class));
                    } else if (ds.getKey().equals("photoUrl")) {
                        // A photo that fails to load shows the ic_app drawable instead.
                        Glide.with(FacebookSdk.getApplicationContext())
                                .load(ds.getValue(String.class))
                                .diskCacheStrategy(DiskCacheStrategy.ALL)
                                .error(R.drawable.ic_app)
                                .into(imageUser);
                    } else if (ds.getKey().equals("email")) {
                        userEmail.setText(ds.getValue(String.class));
                    }
                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
                Log.e("CityApp", "loadData:user:" + databaseError.getMessage());
            }
        });

    }

    @Override
    public void onDestroyView() {
        // Detaches the profile listener so later changes stop writing into this fragment's views.
        // loadData must have run first, or the reference is null.
        databaseReferenceUserProfile.removeEventListener(userProfileListener);
        super.onDestroyView();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    /**
     * Keeps fragments and titles in two lists that addFragment extends together, so index n gives
     * page n and its tab title.
     */
    class ViewPagerAdapter extends FragmentPagerAdapter {
        private final List<Fragment> mFragmentList = new ArrayList<>();
        private final List<String> mFragmentTitleList = new ArrayList<>();

        public ViewPagerAdapter(FragmentManager fragmentManager) {
            super(fragmentManager);
        }

        @Override
        public Fragment getItem(int position) {
            return mFragmentList.get(position);
        }

        @Override
        public int getCount() {
            return mFragmentList.size();
        }

        public void addFragment(Fragment fragment, String title) {
            mFragmentList.add(fragment);
            mFragmentTitleList.add(title);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return mFragmentTitleList.get(position);
        }

        /**
         * Reporting POSITION_NONE for every page makes each notifyDataSetChanged recreate the
         * pages.
         */
        @Override
        public int getItemPosition(Object object) {
            return POSITION_NONE;
        }
    }
}
