// Stand-in for Stepstone material-stepper's StepperLayout (not served); a working stepper View with the members the app calls.
package com.stepstone.stepper;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.stepstone.stepper.adapter.AbstractFragmentStepAdapter;
import com.stepstone.stepper.viewmodel.StepViewModel;

/**
 * A vertical layout: a header with the shown step's number, title and subtitle (or its error), the
 * shown step, and a bar with Back, Next and Complete buttons (tagged "back", "next", "complete").
 * The adapter's steps are support Fragments in the hosting FragmentActivity's support
 * FragmentManager. As in a ViewPager, steps within the offscreen page limit of the shown one stay
 * added (hidden), others are detached, and the shown one gets setUserVisibleHint(true). Next (and
 * Complete on the last step) first calls the shown step's verifyStep(); an error keeps the step and
 * goes to the step's and the listener's onError. Back on the first step calls the listener's onReturn.
 */
public class StepperLayout extends LinearLayout {

    public interface StepperListener {

        void onCompleted(View completeButton);

        void onError(VerificationError verificationError);

        void onStepSelected(int newStepPosition);

        void onReturn();
    }

    /** The id of the steps' container; fixed, so fragments restored after recreation find it. */
    private static final int CONTENT_ID = 0x00f5e9a1;

    private final TextView header;
    private final ColorStateList headerColors;
    private final Button backButton;
    private final Button nextButton;
    private final Button completeButton;

    private AbstractFragmentStepAdapter adapter;
    private StepperListener listener;
    private int currentStepPosition;
    private int offscreenPageLimit = 1;
    private boolean showErrorStateEnabled;
    private VerificationError shownError;
    private Fragment primary;

    public StepperLayout(Context context) {
        this(context, null);
    }

    /**
     * Takes no styling from attrs beyond what LinearLayout itself reads, unlike the library's
     * StepperLayout, which reads its own attributes such as the stepper type and button colours;
     * the header here is always plain text rather than the library's tabs, dots or progress bar.
     */
    public StepperLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        int pad = (int) (8 * getResources().getDisplayMetrics().density);

        header = new TextView(context);
        header.setPadding(2 * pad, pad, 2 * pad, pad);
        headerColors = header.getTextColors();
        addView(header, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        FrameLayout content = new FrameLayout(context);
        content.setId(CONTENT_ID);
        addView(content, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));

        LinearLayout bar = new LinearLayout(context);
        bar.setGravity(Gravity.CENTER_VERTICAL);
        bar.setPadding(pad, 0, pad, 0);
        backButton = button(bar, "back");
        bar.addView(new View(context), new LayoutParams(0, 0, 1f));
        nextButton = button(bar, "next");
        completeButton = button(bar, "complete");
        addView(bar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        backButton.setOnClickListener(v -> onBackClicked());
        nextButton.setOnClickListener(v -> onNextClicked());
        completeButton.setOnClickListener(v -> onNextClicked());
    }

    private Button button(LinearLayout bar, String tag) {
        Button b = new Button(getContext(), null, android.R.attr.borderlessButtonStyle);
        b.setTag(tag);
        bar.addView(b, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        return b;
    }

    public void setAdapter(AbstractFragmentStepAdapter stepAdapter) {
        adapter = stepAdapter;
        primary = null;
        shownError = null;
        currentStepPosition = Math.max(0, Math.min(currentStepPosition, adapter.getCount() - 1));
        showStep();
    }

    public void setListener(StepperListener stepperListener) {
        listener = stepperListener;
    }

    /** How many steps on each side of the shown one stay added; at least 1, as in a ViewPager. */
    public void setOffscreenPageLimit(int limit) {
        offscreenPageLimit = Math.max(1, limit);
        if (adapter != null) {
            populate();
        }
    }

    /** Whether the header shows a verification error (in red) until the user moves on. */
    public void setShowErrorStateEnabled(boolean enabled) {
        showErrorStateEnabled = enabled;
        updateHeader();
    }

    public int getCurrentStepPosition() {
        return currentStepPosition;
    }

    /** Shows the step at the position without verifying the current one. */
    public void setCurrentStepPosition(int position) {
        currentStepPosition = position;
        shownError = null;
        if (adapter != null) {
            currentStepPosition = Math.max(0, Math.min(position, adapter.getCount() - 1));
            showStep();
        }
    }

    private void onNextClicked() {
        if (adapter == null) {
            return;
        }
        Step step = currentStep();
        VerificationError error = step == null ? null : step.verifyStep();
        if (error != null) {
            step.onError(error);
            if (listener != null) {
                listener.onError(error);
            }
            shownError = error;
            updateHeader();
            return;
        }
        shownError = null;
        if (currentStepPosition >= adapter.getCount() - 1) {
            updateHeader();
            if (listener != null) {
                listener.onCompleted(completeButton);
            }
            return;
        }
        currentStepPosition++;
        showStep();
    }

    private void onBackClicked() {
        if (adapter == null) {
            return;
        }
        shownError = null;
        if (currentStepPosition == 0) {
            updateHeader();
            if (listener != null) {
                listener.onReturn();
            }
            return;
        }
        currentStepPosition--;
        showStep();
    }

    private void showStep() {
        populate();
        updateHeader();
        updateButtons();
        Step step = currentStep();
        if (step != null) {
            step.onSelected();
        }
        if (listener != null) {
            listener.onStepSelected(currentStepPosition);
        }
    }

    /**
     * Adds, hides and detaches the step fragments itself in one transaction, where the library's
     * StepperLayout hands the adapter to an internal ViewPager that manages the pages.
     */
    private void populate() {
        FragmentManager fm = fragmentManager();
        FragmentTransaction tx = fm.beginTransaction();
        Fragment shown = null;
        for (int i = 0; i < adapter.getCount(); i++) {
            Fragment f = fm.findFragmentByTag(tag(i));
            if (Math.abs(i - currentStepPosition) > offscreenPageLimit) {
                if (f != null && !f.isDetached()) {
                    tx.detach(f);
                }
                continue;
            }
            if (f == null) {
                f = (Fragment) adapter.createStep(i);
                f.setMenuVisibility(false);
                f.setUserVisibleHint(false);
                tx.add(CONTENT_ID, f, tag(i));
            } else if (f.isDetached()) {
                tx.attach(f);
            }
            if (i == currentStepPosition) {
                tx.show(f);
                shown = f;
            } else {
                tx.hide(f);
            }
        }
        tx.commitNowAllowingStateLoss();
        if (shown != null && shown != primary) {
            if (primary != null) {
                primary.setMenuVisibility(false);
                primary.setUserVisibleHint(false);
            }
            shown.setMenuVisibility(true);
            shown.setUserVisibleHint(true);
            primary = shown;
        }
    }

    private void updateHeader() {
        if (adapter == null) {
            return;
        }
        StepViewModel model = adapter.getViewModel(currentStepPosition);
        StringBuilder text = new StringBuilder();
        text.append(currentStepPosition + 1).append('/').append(adapter.getCount());
        if (model.getTitle() != null) {
            text.append("  ").append(model.getTitle());
        }
        boolean error = showErrorStateEnabled && shownError != null;
        CharSequence second = error && !TextUtils.isEmpty(shownError.message) ? shownError.message : model.getSubtitle();
        if (second != null) {
            text.append('\n').append(second);
        }
        header.setText(text);
        if (error) {
            header.setTextColor(Color.RED);
        } else {
            header.setTextColor(headerColors);
        }
    }

    private void updateButtons() {
        StepViewModel model = adapter.getViewModel(currentStepPosition);
        boolean last = currentStepPosition == adapter.getCount() - 1;

        CharSequence back = model.getBackButtonLabel();
        backButton.setText(back != null ? back : "Back");
        backButton.setVisibility(model.isBackButtonVisible() ? VISIBLE : GONE);
        backButton.setCompoundDrawablesWithIntrinsicBounds(drawable(model.getBackButtonStartDrawableResId()), 0, 0, 0);

        Button forward = last ? completeButton : nextButton;
        Button other = last ? nextButton : completeButton;
        CharSequence label = model.getEndButtonLabel();
        forward.setText(label != null ? label : last ? "Complete" : "Next");
        forward.setCompoundDrawablesWithIntrinsicBounds(0, 0, drawable(model.getNextButtonEndDrawableResId()), 0);
        forward.setVisibility(VISIBLE);
        other.setVisibility(GONE);
    }

    private static int drawable(int resId) {
        return resId > 0 ? resId : 0;
    }

    private Step currentStep() {
        if (adapter == null) {
            return null;
        }
        return (Step) fragmentManager().findFragmentByTag(tag(currentStepPosition));
    }

    private String tag(int position) {
        return "stepper:" + getId() + ":" + position;
    }

    private FragmentManager fragmentManager() {
        Context c = getContext();
        while (!(c instanceof FragmentActivity) && c instanceof ContextWrapper) {
            c = ((ContextWrapper) c).getBaseContext();
        }
        if (!(c instanceof FragmentActivity)) {
            throw new IllegalStateException("StepperLayout must be hosted by a FragmentActivity");
        }
        return ((FragmentActivity) c).getSupportFragmentManager();
    }

    @Override
    protected Parcelable onSaveInstanceState() {
        Bundle state = new Bundle();
        state.putParcelable("superState", super.onSaveInstanceState());
        state.putInt("currentStepPosition", currentStepPosition);
        return state;
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        if (!(state instanceof Bundle)) {
            super.onRestoreInstanceState(state);
            return;
        }
        Bundle bundle = (Bundle) state;
        super.onRestoreInstanceState(bundle.getParcelable("superState"));
        int position = bundle.getInt("currentStepPosition");
        if (position != currentStepPosition) {
            setCurrentStepPosition(position);
        }
    }
}
