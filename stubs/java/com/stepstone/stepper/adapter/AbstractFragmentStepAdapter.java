// Stand-in for Stepstone material-stepper's AbstractFragmentStepAdapter (not served); only the members the app calls.
package com.stepstone.stepper.adapter;

import android.content.Context;
import android.support.v4.app.FragmentManager;

import com.stepstone.stepper.Step;
import com.stepstone.stepper.viewmodel.StepViewModel;

/**
 * Supplies the steps of a {@link com.stepstone.stepper.StepperLayout}. Each step is a support
 * Fragment implementing {@link Step}; the layout adds it to the hosting activity's support
 * FragmentManager (the one passed here).
 */
public abstract class AbstractFragmentStepAdapter {

    protected final Context context;

    public AbstractFragmentStepAdapter(FragmentManager fm, Context context) {
        this.context = context;
    }

    /** Makes a new step (a support Fragment) for the position. */
    public abstract Step createStep(int position);

    public abstract int getCount();

    /** Titles and button settings for the position. */
    public abstract StepViewModel getViewModel(int position);
}
