/*
 * Supplies the three pages of a stepper. createStep builds a step fragment for each position and
 * stores that position in its arguments under CURRENT_STEP_POSITION_KEY. getViewModel sets each
 * page's title, subtitle, button labels and button icons. getCount fixes the number of pages at
 * three, so positions 0 to 2 are the expected range.
 */
package com.sylanex.hanson.acidental_report.create_acidental_report;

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

    /**
     * Kept alongside the context passed to the superclass so that getViewModel can turn back
     * button label resources into strings.
     */
    private Context mContext;

    MyStepperAdapter(FragmentManager fm, Context context) {
        super(fm, context);
        mContext = context;
    }

    @Override
    public Step createStep(int position) {
        // Each case creates a new fragment and stores its position in a fresh Bundle under
        // CURRENT_STEP_POSITION_KEY: position 0 gives Step1, 1 gives Step2 and 2 gives Step3.
        switch (position) {
            case 0:
                final Step1 step = new Step1();
                Bundle b = new Bundle();
                b.putInt("CURRENT_STEP_POSITION_KEY", position);
                step.setArguments(b);
                return step;
            case 1:
                final Step2 step2 = new Step2();
                Bundle b2 = new Bundle();
                b2.putInt("CURRENT_STEP_POSITION_KEY", position);
                step2.setArguments(b2);
                return step2;
            case 2:
                final Step3 step3 = new Step3();
                Bundle b3 = new Bundle();
                b3.putInt("CURRENT_STEP_POSITION_KEY", position);
                step3.setArguments(b3);
                return step3;
            // Any position outside 0 to 2 falls back to a Step1 that still records the requested
            // position. getViewModel throws for such positions instead.
            default:
                Step1 defaultstep = new Step1();
                Bundle defaultbundle = new Bundle();
                defaultbundle.putInt("CURRENT_STEP_POSITION_KEY", position);
                defaultstep.setArguments(defaultbundle);
                return defaultstep;
        }
    }

    @Override
    public int getCount() {
        // Must match the cases handled in createStep and getViewModel. Raising it without adding
        // cases there makes getViewModel throw for the new position.
        return 3;
    }

    @NonNull
    @Override
    public StepViewModel getViewModel(@IntRange(from = 0) int position) {
        // Starts from the step1 title as a base, and each case below then sets its own title.
        StepViewModel.Builder builder = new StepViewModel.Builder(context)
                .setTitle(R.string.step1);
        switch (position) {
            case 0:
                // First page: its back button shows the cancel text instead of back.
                builder
                        .setEndButtonLabel(R.string.next)
                        .setBackButtonLabel(mContext.getString(R.string.cancel))
                        .setBackButtonVisible(true)
                        .setTitle((R.string.step1))
                        .setBackButtonStartDrawableResId(R.drawable.ic_back)
                        .setNextButtonEndDrawableResId(R.drawable.ic_next)
                        .setBackButtonStartDrawableResId(-1)
                        .setSubtitle(R.string.incident_information);
                break;
            case 1:
                builder
                        .setEndButtonLabel(R.string.next)
                        .setBackButtonLabel(mContext.getString(R.string.back))
                        .setBackButtonStartDrawableResId(R.drawable.ic_back)
                        .setNextButtonEndDrawableResId(R.drawable.ic_next)
                        .setSubtitle(R.string.click_images)
                        .setTitle((R.string.step2));
                break;
            case 2:
                // Last page: the end button reads generate and carries a PDF icon in place of the
                // next arrow.
                builder
                        .setBackButtonLabel(mContext.getString(R.string.back))
                        .setEndButtonLabel(R.string.generate)
                        .setBackButtonStartDrawableResId(R.drawable.ic_back)
                        .setNextButtonEndDrawableResId(R.drawable.ic_picture_as_pdf_black_24dp)
                        .setTitle((R.string.step3))
                        .setSubtitle(R.string.summary);
                break;
            default:
                throw new IllegalArgumentException("Unsupported position: " + position);
        }

        return builder.create();
    }
}
