/*
 * Hosts the inspection stepper, wiring MyStepperAdapter's three pages into the layout and reacting
 * to stepper events. It hides the keyboard when the page changes, forwards activity results to its
 * fragments, and closes on return or back.
 */
package com.sylanex.hanson.new_inspection;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.sylanex.hanson.R;
import com.sylanex.hanson.util.BaseActivity;
import com.stepstone.stepper.StepperLayout;
import com.stepstone.stepper.VerificationError;

public class NewInspectionActivity extends BaseActivity implements StepperLayout.StepperListener {

    StepperLayout mStepperLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.new_inspection);

        mStepperLayout = findViewById(R.id.stepperLayout);
        // A limit of 4 is above the three pages, so every step fragment is kept alive while moving
        // between pages.
        mStepperLayout.setOffscreenPageLimit(4);
        mStepperLayout.setAdapter(new MyStepperAdapter(getSupportFragmentManager(), this));
        mStepperLayout.setListener(this);
    }

    @Override
    public void onCompleted(View completeButton) {
    }

    @Override
    public void onError(VerificationError verificationError) {
        mStepperLayout.setShowErrorStateEnabled(true);
    }

    @Override
    public void onStepSelected(int newStepPosition) {
        try {
            InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            // getCurrentFocus can return null when no view has focus; the catch ignores the
            // resulting exception.
            inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        } catch (Exception e) {
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwarding lets each attached fragment, such as Step2, see results of activities started
        // from this activity.
        for (Fragment fragment : getSupportFragmentManager().getFragments()) {
            fragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onReturn() {

        finish();

    }

    @Override
    public void onBackPressed() {
        finish();
    }
}
