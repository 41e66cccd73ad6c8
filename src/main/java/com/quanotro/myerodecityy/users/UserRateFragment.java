/*
 * Lists the places under places whose rates map has a child keyed by the userID argument. Each
 * place shows its distance from a point built from the currentLat, currentLong and currentAlt
 * arguments. A value listener on the whole places node maps each matching child to a PlacesModel,
 * fills in its key and distance, and sets a new AllPlacesAdapter on every change. onDestroyView
 * removes that listener.
 */
package com.quanotro.myerodecityy.users;

import android.location.Location;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.quanotro.myerodecityy.R;
import com.quanotro.myerodecityy.places.AllPlacesAdapter;
import com.quanotro.myerodecityy.places.PlacesModel;

import java.util.ArrayList;
import java.util.List;

/**
 * REVIEWS: the places that the user of the arguments has rated, with their distance from the
 * location of the arguments.
 */
public class UserRateFragment extends Fragment {

    RecyclerView recyclerView;
    DatabaseReference mPlaces;
    ValueEventListener mListener;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.user_rate_fragment, container, false);
        recyclerView = v.findViewById(R.id.recyclerRated);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));

        // The provider name only labels this Location. distanceBetween uses just its latitude and
        // longitude.
        final Location location = new Location("profile");
        location.setLatitude(getArguments().getDouble("currentLat"));
        location.setLongitude(getArguments().getDouble("currentLong"));
        location.setAltitude(getArguments().getDouble("currentAlt"));
        final String userID = getArguments().getString("userID");

        mPlaces = FirebaseDatabase.getInstance().getReference("places");
        mListener = mPlaces.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                // A new list is built on each change, so places whose rating was removed drop out.
                List<PlacesModel> rated = new ArrayList<>();
                for (DataSnapshot ds : dataSnapshot.getChildren()) {
                    // Checked on the raw snapshot before mapping, so places the user has not rated
                    // are not mapped at all.
                    if (ds.child("rates").hasChild(userID)) {
                        PlacesModel place = ds.getValue(PlacesModel.class);
                        // The node's key becomes the place id.
                        place.setPlaceId(ds.getKey());
                        place.setDistanceFrom(location);
                        rated.add(place);
                    }
                }
                // A fresh adapter on each change replaces the whole list shown.
                recyclerView.setAdapter(new AllPlacesAdapter(getActivity(), rated, location));
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
                Log.e("CityApp", "userRates:" + databaseError.getMessage());
            }
        });
        return v;
    }

    @Override
    public void onDestroyView() {
        // Stops the listener so a destroyed view no longer gets adapters set on it.
        mPlaces.removeEventListener(mListener);
        super.onDestroyView();
    }
}
