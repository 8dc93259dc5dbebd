// Stand-in for Stepstone material-stepper's StepViewModel (not served); the Builder setters the app calls, and the getters StepperLayout reads.
package com.stepstone.stepper.viewmodel;

import android.content.Context;

/**
 * Title, subtitle and button settings of one step. Texts given as resource ids are read when set.
 */
public class StepViewModel {

    /** A drawable id that means "no drawable". */
    public static final int NULL_DRAWABLE = -1;

    CharSequence title;
    CharSequence subtitle;
    CharSequence endButtonLabel;
    CharSequence backButtonLabel;
    boolean backButtonVisible = true;
    int backButtonStartDrawableResId = NULL_DRAWABLE;
    int nextButtonEndDrawableResId = NULL_DRAWABLE;

    StepViewModel() {
    }

    public CharSequence getTitle() { return title; }
    public CharSequence getSubtitle() { return subtitle; }
    /** The label of the forward button (Next, or Complete on the last step); null for the default. */
    public CharSequence getEndButtonLabel() { return endButtonLabel; }
    public CharSequence getBackButtonLabel() { return backButtonLabel; }
    public boolean isBackButtonVisible() { return backButtonVisible; }
    public int getBackButtonStartDrawableResId() { return backButtonStartDrawableResId; }
    public int getNextButtonEndDrawableResId() { return nextButtonEndDrawableResId; }

    public static class Builder {

        private final Context context;
        private final StepViewModel model = new StepViewModel();

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setTitle(int titleId) {
            model.title = context.getString(titleId);
            return this;
        }

        public Builder setSubtitle(int subtitleId) {
            model.subtitle = context.getString(subtitleId);
            return this;
        }

        public Builder setEndButtonLabel(int endButtonLabelId) {
            model.endButtonLabel = context.getString(endButtonLabelId);
            return this;
        }

        public Builder setBackButtonLabel(CharSequence backButtonLabel) {
            model.backButtonLabel = backButtonLabel;
            return this;
        }

        public Builder setBackButtonVisible(boolean visible) {
            model.backButtonVisible = visible;
            return this;
        }

        /** A drawable shown before the back label; {@link #NULL_DRAWABLE} (-1) for none. */
        public Builder setBackButtonStartDrawableResId(int drawableResId) {
            model.backButtonStartDrawableResId = drawableResId;
            return this;
        }

        /** A drawable shown after the forward label; {@link #NULL_DRAWABLE} (-1) for none. */
        public Builder setNextButtonEndDrawableResId(int drawableResId) {
            model.nextButtonEndDrawableResId = drawableResId;
            return this;
        }

        public StepViewModel create() {
            return model;
        }
    }
}
