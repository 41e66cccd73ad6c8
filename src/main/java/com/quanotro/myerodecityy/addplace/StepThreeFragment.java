/*
 * Third step of an add-place wizard: it loads every child of the "categories" database node into a
 * sorted list, which feeds the chip input's suggestions and a comma-joined text view, and on
 * completion it writes the chosen categories under a suggested place. The value listener attached
 * in onCreateView stays live until onDestroyView removes it, so the list is rebuilt on each
 * database change. verifyStep and onCompleteClicked both replace categoryList with the picked
 * chips, so after them the field holds the selection rather than all categories.
 */
package com.quanotro.myerodecityy.addplace;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.quanotro.myerodecityy.R;
import com.quanotro.myerodecityy.materialchips.ChipsInput;
import com.stepstone.stepper.BlockingStep;
import com.stepstone.stepper.StepperLayout;
import com.stepstone.stepper.VerificationError;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class StepThreeFragment extends Fragment implements BlockingStep {

    /**
     * Holds all loaded categories until a selection is read from the chip input, which then
     * replaces it.
     */
    List<CategoryAddModel> categoryList;
    FirebaseDatabase firebaseDatabase;
    FirebaseAuth firebaseAuth;
    DatabaseReference categoryRef;
    /**
     * Kept together with categoryRef so onDestroyView can detach this exact listener.
     */
    ValueEventListener categoryListener;
    @BindView(R.id.chips_input) ChipsInput chipsInput;
    @BindView(R.id.progress_bar_view) RelativeLayout progressBar;
    /**
     * Shows the joined category names, though it is bound to the view with id recycler_view.
     */
    @BindView(R.id.recycler_view) TextView txtCategories;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        firebaseDatabase = FirebaseDatabase.getInstance();
        firebaseAuth = FirebaseAuth.getInstance();
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.add_place_step_three, container, false);
        ButterKnife.bind(this,view);
        // Created before loading starts because the listener clears and fills this same list.
        categoryList = new ArrayList<>();
        loadCategoryList();
        return view;
    }

    /*Retrieving Categories From The Database*/
    void loadCategoryList() {
        categoryRef = firebaseDatabase.getReference("categories");
        categoryRef.keepSynced(true);
        // This listener fires once at start and again on every change until onDestroyView. The
        // list is cleared first so names are not added twice.
        categoryListener = categoryRef.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                categoryList.clear();
                StringBuilder category = new StringBuilder();
                for(DataSnapshot dataSnapshot1 : dataSnapshot.getChildren())
                {
                    CategoryAddModel model = dataSnapshot1.getValue(CategoryAddModel.class);
                    // The database key becomes the id because addPlace uses it as the map key when
                    // saving.
                    model.setCategoryId(dataSnapshot1.getKey());
                    categoryList.add(model);
                    category.append(model.getCategoryName()).append(", ");
                }
                // The sort runs after the names were appended, so the text keeps snapshot order
                // while the chips are alphabetical: children Parks then Cafes give the text
                // "Parks, Cafes" but the chip list Cafes, Parks.
                sortCategoryListByName();
                // Drop the trailing comma of the joined names
                if (category.length() >= 2)
                    category.deleteCharAt(category.length()-2);
                txtCategories.setText(category.toString());
                chipsInput.setFilterableList(categoryList);
            }
            @Override
            public void onCancelled(DatabaseError databaseError) {
                Log.w("CityApp", databaseError.getMessage());
            }
        });
    }

    @Override
    public void onDestroyView() {
        // Without this, later database changes would keep calling onDataChange after the views are
        // gone.
        categoryRef.removeEventListener(categoryListener);
        super.onDestroyView();
    }

    public void sortCategoryListByName() {

        Collections.sort(categoryList, new Comparator<CategoryAddModel>() {
            @Override
            public int compare(CategoryAddModel u1, CategoryAddModel u2) {
                // String.compareTo is case-sensitive, so "Zoo" sorts before "art".
                return u1.getCategoryName().compareTo(u2.getCategoryName());
            }
        });
    }

    @Nullable
    @Override
    public VerificationError verifyStep() {
        categoryList = (List<CategoryAddModel>) chipsInput.getSelectedChipList();
        // A non-null error stops the stepper and is passed to onError, while null lets it move on.
        if(categoryList.size()==0)
            return new VerificationError("Must select one or more category.");
        else
            return null;
    }

    @Override
    public void onSelected() {
    }

    @Override
    public void onError(@NonNull VerificationError error) {
        if(error!=null)
            Toast.makeText(getActivity(),error.getErrorMessage(),Toast.LENGTH_LONG).show();

    }

    /**
     * The callback is never called, so Next does not advance from here; finishing goes through
     * onCompleteClicked.
     */
    @Override
    public void onNextClicked(StepperLayout.OnNextClickedCallback callback) {

    }

    @Override
    public void onCompleteClicked(StepperLayout.OnCompleteClickedCallback callback) {
        // Read again because the chips may have changed since verifyStep ran.
        categoryList = (List<CategoryAddModel>) chipsInput.getSelectedChipList();
        addPlace(categoryList);
    }

    @Override
    public void onBackClicked(StepperLayout.OnBackClickedCallback callback) {
        callback.goToPrevStep();
    }

     void addPlace(List<CategoryAddModel> categoryList) {
        progressBar.setVisibility(View.VISIBLE);
        /*Save the selected categories of the suggested place*/
        String suggestPlaceId, userId;
        DatabaseReference suggestPlaceRef = firebaseDatabase.getReference("suggest_places");
        SharedPreferences prefs = getActivity().getSharedPreferences("SUGGEST_PLACE", Context.MODE_PRIVATE);
        // A saved id is reused so the categories land under the same place node; when none is
        // saved, a new id is built.
        suggestPlaceId = prefs.getString("ID_SUGGEST_PLACE", "");
        if(TextUtils.isEmpty(suggestPlaceId)) {
            userId = firebaseAuth.getCurrentUser().getUid();
            //Key generation
            String key = suggestPlaceRef.push().getKey();
            // For example, user "u1" and pushed key "abc" give "u1_abc".
            suggestPlaceId = userId + "_" + key;
        }
         Map<String, Object> data = new HashMap<>();
         if (categoryList.size() > 0) {
             for (int i = 0; i < categoryList.size(); i++) {
                 // Each selected category id maps to true, and a repeated id collapses into a
                 // single entry.
                 data.put(categoryList.get(i).getCategoryId(), true);
             }
         }
        // setValue is not awaited, so the toast and finish run before the write is confirmed.
        suggestPlaceRef.child(suggestPlaceId).child("category").setValue(data);
        Toast.makeText(getActivity(),"Place added Successfully", Toast.LENGTH_LONG).show();
        progressBar.setVisibility(View.VISIBLE);
         getActivity().finish();
    }
}
