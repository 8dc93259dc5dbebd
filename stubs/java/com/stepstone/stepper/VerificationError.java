// Stand-in for Stepstone material-stepper's VerificationError (not served); only the members the app calls.
package com.stepstone.stepper;

/**
 * The reason a step refused to let the stepper move on.
 */
public class VerificationError {

    final String message;

    public VerificationError(String errorMessage) {
        this.message = errorMessage;
    }
}
