/*
 * Collects the address and coordinates for a suggested place. onCreateView inflates the form and,
 * if either location permission is held, pre-fills latitude and longitude from the newest
 * last-known fix of any enabled provider. On Next the stepper calls verifyStep. A blank address
 * returns an error that onError shows on the address wrapper. Otherwise onNextClicked merges the
 * address and location into the suggest_places node whose id is read from the SUGGEST_PLACE
 * preferences, then moves to the next step.
 */
package com.quanotro.myerodecityy.addplace;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.google.android.material.textfield.TextInputLayout;
import com.google.firebase.database.FirebaseDatabase;
import com.quanotro.myerodecityy.R;
import com.stepstone.stepper.BlockingStep;
import com.stepstone.stepper.StepperLayout;
import com.stepstone.stepper.VerificationError;

import java.util.HashMap;
import java.util.Map;

/**
 * Second step of adding a place: the address and the location, filled from the last known
 * location when permitted and editable. Next writes both under "suggest_places/<id>".
 */
public class StepTwoFragment extends Fragment implements BlockingStep {

    EditText txtAddress, txtLatitude, txtLongitude;
    TextInputLayout wrappAddress;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.add_place_step_two, container, false);
        txtAddress = view.findViewById(R.id.txtAddress);
        txtLatitude = view.findViewById(R.id.txtLatitude);
        txtLongitude = view.findViewById(R.id.txtLongitude);
        wrappAddress = view.findViewById(R.id.wrappAddress);
        // Latitude and longitude stay empty when no fix is available, and the user can type them
        // in.
        Location location = lastKnownLocation();
        if (location != null) {
            txtLatitude.setText(String.valueOf(location.getLatitude()));
            txtLongitude.setText(String.valueOf(location.getLongitude()));
        }
        return view;
    }

    /**
     * Returns null when neither fine nor coarse permission is granted. Otherwise it returns the
     * most recent fix among enabled providers, or null when none of them has one.
     */
    Location lastKnownLocation() {
        if (ContextCompat.checkSelfPermission(requireContext(), Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(requireContext(), Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return null;
        }
        LocationManager manager = (LocationManager) requireContext().getSystemService(Context.LOCATION_SERVICE);
        Location best = null;
        for (String provider : manager.getProviders(true)) {
            Location location = manager.getLastKnownLocation(provider);
            // Keeps the fix with the greatest timestamp: GPS fixed at time 1000 and network at
            // 5000 yields the network fix.
            if (location != null && (best == null || location.getTime() > best.getTime())) best = location;
        }
        return best;
    }

    /**
     * Surrounding spaces are trimmed first. An empty or non-numeric field gives null instead of
     * throwing, so that map entry holds null.
     */
    static Double parse(EditText field) {
        try {
            return Double.valueOf(field.getText().toString().trim());
        } catch (NumberFormatException e) {
            return null;
        }
    }

    @Override
    public VerificationError verifyStep() {
        // Clears an earlier error first, so a corrected address no longer shows it. An address of
        // only spaces counts as empty.
        wrappAddress.setError(null);
        if (TextUtils.isEmpty(txtAddress.getText().toString().trim())) {
            return new VerificationError(getString(R.string.addplace_address_empty));
        }
        return null;
    }

    @Override
    public void onSelected() {
    }

    @Override
    public void onError(VerificationError error) {
        // Shows the message from verifyStep under the address field.
        wrappAddress.setError(error.getErrorMessage());
    }

    @Override
    public void onNextClicked(StepperLayout.OnNextClickedCallback callback) {
        String placeId = requireActivity().getSharedPreferences("SUGGEST_PLACE", Context.MODE_PRIVATE)
                .getString("ID_SUGGEST_PLACE", "");
        Map<String, Double> location = new HashMap<>();
        location.put("latitude", parse(txtLatitude));
        location.put("longitude", parse(txtLongitude));
        Map<String, Object> data = new HashMap<>();
        data.put("address", txtAddress.getText().toString().trim());
        data.put("location", location);
        // updateChildren writes only the address and location keys and leaves the node's other
        // fields untouched.
        FirebaseDatabase.getInstance().getReference("suggest_places").child(placeId).updateChildren(data);
        // Advances right after starting the write, without waiting for it to complete.
        callback.goToNextStep();
    }

    @Override
    public void onCompleteClicked(StepperLayout.OnCompleteClickedCallback callback) {
    }

    @Override
    public void onBackClicked(StepperLayout.OnBackClickedCallback callback) {
        // Back needs no check and moves straight to the previous step.
        callback.goToPrevStep();
    }
}
