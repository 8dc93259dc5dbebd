// Stand-in for Stepstone material-stepper's Step (not served); only the members the app calls.
package com.stepstone.stepper;

/**
 * A page of a {@link StepperLayout}. The adapter's steps are support Fragments that implement this.
 */
public interface Step {

    /** Returns null when the stepper may move on, or the error that keeps it on this step. */
    VerificationError verifyStep();

    /** Called when this step becomes the shown one. */
    void onSelected();

    /** Called when {@link #verifyStep()} returned an error. */
    void onError(VerificationError error);
}
