/*
 * Keeps a text field, a chip group and a suggestion column in step. Each edit of the field
 * rebuilds the suggestions from the filterable list. A tapped suggestion moves its item into
 * selectedList and adds a chip, and a tapped chip moves the item back. selectedList is the shared
 * state: it hides chosen items from the suggestions and is what getSelectedChipList copies. The
 * chips_input layout must hold views with the ids chips_edit, chips_group and chips_suggestions,
 * because the constructor looks them up right after inflating it.
 */
package com.quanotro.myerodecityy.materialchips;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.material.chip.Chip;
import com.google.android.material.chip.ChipGroup;
import com.quanotro.myerodecityy.R;

import java.util.ArrayList;
import java.util.List;

/**
 * A text field that lists the items of the filterable list whose label contains the typed text;
 * a tap on one makes it a chip, a tap on a chip removes it.
 */
public class ChipsInput extends LinearLayout {

    private final EditText editText;
    private final ChipGroup chipGroup;
    private final LinearLayout suggestions;
    /**
     * Starts empty so showSuggestions can run before setFilterableList is called. The list passed
     * in is kept as given, so later changes to it show up on the next rebuild.
     */
    private List<? extends ChipInterface> filterableList = new ArrayList<>();
    /**
     * Items in the order they were chosen. contains and remove go by the items' equals, so one
     * chosen item also hides any item equal to it.
     */
    private final List<ChipInterface> selectedList = new ArrayList<>();

    public ChipsInput(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        // Inflating with this as the root attaches the layout's views to this LinearLayout, which
        // is why the findViewById calls below find them.
        LayoutInflater.from(context).inflate(R.layout.chips_input, this);
        editText = findViewById(R.id.chips_edit);
        chipGroup = findViewById(R.id.chips_group);
        suggestions = findViewById(R.id.chips_suggestions);
        // Only afterTextChanged does work. It fires for typing and also for the setText("") in
        // addChip.
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                showSuggestions();
            }
        });
    }

    /**
     * Rebuilds at once so the suggestions for text already typed match the new list.
     */
    public void setFilterableList(List<? extends ChipInterface> list) {
        filterableList = list;
        showSuggestions();
    }

    /** A copy of the chosen items, in the order they were chosen. */
    public List<? extends ChipInterface> getSelectedChipList() {
        return new ArrayList<>(selectedList);
    }

    private void showSuggestions() {
        suggestions.removeAllViews();
        // The query is trimmed and lowercased, and each label is lowercased before the substring
        // test. For example "  CaF " becomes "caf", which matches "Cafe" but not "Temple"; blank
        // text shows no rows.
        String query = editText.getText().toString().trim().toLowerCase();
        if (query.isEmpty()) return;
        for (final ChipInterface item : filterableList) {
            if (selectedList.contains(item) || !item.getLabel().toLowerCase().contains(query)) continue;
            // Inflated with attachToRoot false and added below, so the row gets layout params from
            // the suggestions parent. The root of chips_suggestion must be a TextView or the cast
            // fails.
            TextView row = (TextView) LayoutInflater.from(getContext()).inflate(R.layout.chips_suggestion, suggestions, false);
            row.setText(item.getLabel());
            row.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    addChip(item);
                }
            });
            suggestions.addView(row);
        }
    }

    /**
     * Clearing the text at the end fires afterTextChanged with an empty query, which empties the
     * suggestions, so the tapped row goes away.
     */
    private void addChip(final ChipInterface item) {
        selectedList.add(item);
        final Chip chip = new Chip(getContext());
        chip.setText(item.getLabel());
        chip.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The item is removed by equality and the suggestions are rebuilt, so the item
                // shows again if it matches the current text.
                selectedList.remove(item);
                chipGroup.removeView(chip);
                showSuggestions();
            }
        });
        chipGroup.addView(chip);
        editText.setText("");
    }
}
