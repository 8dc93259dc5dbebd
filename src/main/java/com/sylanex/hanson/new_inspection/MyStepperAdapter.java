/*
 * Supplies the three pages of the inspection stepper: it builds the step fragment for each
 * position and the titles and button labels shown with it. createStep passes the position to each
 * fragment in its arguments under "CURRENT_STEP_POSITION_KEY". getCount fixes the page count at
 * three, so only positions 0 to 2 are expected.
 */
package com.sylanex.hanson.new_inspection;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.IntRange;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentManager;

import com.sylanex.hanson.R;
import com.stepstone.stepper.Step;
import com.stepstone.stepper.adapter.AbstractFragmentStepAdapter;
import com.stepstone.stepper.viewmodel.StepViewModel;

public class MyStepperAdapter extends AbstractFragmentStepAdapter {

    private Context mContext;

    MyStepperAdapter(FragmentManager fm, Context context) {
        super(fm, context);
        mContext = context;
    }

    @Override
    public Step createStep(int position) {
        final Step step;

        switch (position) {

            case 0:
                Step1 step1 = new Step1();
                Bundle b1 = new Bundle();
                b1.putInt("CURRENT_STEP_POSITION_KEY", position);
                step1.setArguments(b1);
                step = step1;
                break;

            case 1:
                Step2 step2 = new Step2();
                Bundle b2 = new Bundle();
                b2.putInt("CURRENT_STEP_POSITION_KEY", position);
                step2.setArguments(b2);
                step = step2;
                break;

            case 2:
                Step3 step3 = new Step3();
                Bundle b3 = new Bundle();
                b3.putInt("CURRENT_STEP_POSITION_KEY", position);
                step3.setArguments(b3);
                step = step3;
                break;

            // A position outside 0 to 2 still gets a Step1 page instead of failing.
            default:
                Step1 stepDefault = new Step1();
                Bundle b4 = new Bundle();
                b4.putInt("CURRENT_STEP_POSITION_KEY", position);
                stepDefault.setArguments(b4);
                step = stepDefault;
                break;

        }

        return step;
    }

    @NonNull
    @Override
    public StepViewModel getViewModel(@IntRange(from = 0) int position) {
        // Uses the context kept by the parent adapter; the step1 title set here remains only for
        // position 0, since positions 1 and 2 set their own titles.
        StepViewModel.Builder builder = new StepViewModel.Builder(context).setTitle(R.string.step1);

        switch (position) {
            case 0:
                // The first page labels its back button as cancel and shows it explicitly.
                builder.setEndButtonLabel(R.string.next)
                        .setBackButtonLabel(mContext.getString(R.string.cancel))
                        .setBackButtonVisible(true)
                        .setBackButtonStartDrawableResId(R.drawable.ic_back)
                        .setNextButtonEndDrawableResId(R.drawable.ic_next)
                        .setBackButtonStartDrawableResId(-1)
                        .setSubtitle(R.string.inspection_info);
                break;

            case 1:
                builder.setEndButtonLabel(R.string.inspection_completed)
                        .setBackButtonLabel(mContext.getString(R.string.back))
                        .setBackButtonStartDrawableResId(R.drawable.ic_back)
                        .setNextButtonEndDrawableResId(R.drawable.ic_next)
                        .setTitle(R.string.step2)
                        .setSubtitle(R.string.do_inspection);
                break;

            case 2:
                builder.setBackButtonLabel(mContext.getString(R.string.back))
                        .setEndButtonLabel(R.string.generate)
                        .setBackButtonStartDrawableResId(R.drawable.ic_back)
                        .setNextButtonEndDrawableResId(R.drawable.ic_next)
                        .setTitle(R.string.step3)
                        .setSubtitle(R.string.summary);
                break;

            default:
                // Unlike createStep, an unknown position here throws, so getCount must stay in
                // step with the cases above.
                throw new IllegalArgumentException("Unsupported position: " + position);
        }

        return builder.create();
    }


    @Override
    public int getCount() {
        // Bounds the positions the stepper asks for to 0, 1 and 2.
        return 3;
    }

}
