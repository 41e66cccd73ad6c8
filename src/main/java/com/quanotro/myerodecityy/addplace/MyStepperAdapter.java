/*
 * Supplies the three pages of the add-place stepper: details, location and categories. createStep
 * builds the fragment for a position and passes it that position in its arguments under
 * "current_step_position". getViewModel gives the title shown for the same position.
 */
package com.quanotro.myerodecityy.addplace;

import android.content.Context;
import android.os.Bundle;

import androidx.fragment.app.FragmentManager;

import com.stepstone.stepper.Step;
import com.stepstone.stepper.adapter.AbstractFragmentStepAdapter;
import com.stepstone.stepper.viewmodel.StepViewModel;

public class MyStepperAdapter extends AbstractFragmentStepAdapter {

    public MyStepperAdapter(FragmentManager fm, Context context) {
        super(fm, context);
    }

    @Override
    public Step createStep(int position) {
        Bundle b = new Bundle();
        b.putInt("current_step_position", position);

        switch (position){
            case 0:
                final StepOneFragment step1 = new StepOneFragment();
                step1.setArguments(b);
                return step1;
            case 1:
                final StepTwoFragment step2 = new StepTwoFragment();
                step2.setArguments(b);
                return step2;
            case 2:
                final StepThreeFragment step3 = new StepThreeFragment();
                step3.setArguments(b);
                return step3;
            // Positions outside 0 to 2 fall back to a third-step fragment, while getCount keeps
            // the stepper to positions 0, 1 and 2.
            default:
                final StepThreeFragment default_case = new StepThreeFragment();
                default_case.setArguments(b);
                return default_case;
        }
    }

    @Override
    public int getCount() {
        return 3;
    }

    @Override
    public StepViewModel getViewModel(int position) {
        String title = "";
        switch (position) {
            case 0:
                title = "Details";
                break;
            case 1:
                title = "Location";
                break;
            // Position 2, and any other position past 1, is titled Categories, matching the
            // fragment createStep returns there.
            default:
                title = "Categories";
                break;
        }

        return new StepViewModel.Builder(context).setTitle(title).create();
    }
}
