// Stand-in for the Stepper library's AbstractFragmentStepAdapter: supplies StepperLayout's steps,
// each a Fragment that implements Step, added through the given FragmentManager.
package com.stepstone.stepper.adapter;

import android.content.Context;

import androidx.fragment.app.FragmentManager;

import com.stepstone.stepper.Step;
import com.stepstone.stepper.viewmodel.StepViewModel;

public abstract class AbstractFragmentStepAdapter {

    private final FragmentManager fragmentManager;
    protected final Context context;

    public AbstractFragmentStepAdapter(FragmentManager fm, Context context) {
        this.fragmentManager = fm;
        this.context = context;
    }

    /** A new step fragment for position; StepperLayout creates each position once. */
    public abstract Step createStep(int position);

    public abstract int getCount();

    public StepViewModel getViewModel(int position) {
        return new StepViewModel.Builder(context).create();
    }

    public FragmentManager getFragmentManager() {
        return fragmentManager;
    }
}
