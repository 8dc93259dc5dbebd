package com.sylanex.hanson.acidental_report.create_acidental_report;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.sylanex.hanson.R;
import com.sylanex.hanson.util.BaseActivity;
import com.stepstone.stepper.StepperLayout;
import com.stepstone.stepper.VerificationError;

/**
 * Hosts the three-step incident report wizard. Generate on the last step starts the report and
 * closes the wizard; Cancel on the first step closes it too.
 */
public class CreateAcidentalActivity extends BaseActivity implements StepperLayout.StepperListener {

    StepperLayout mStepperLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.create_acidental);

        mStepperLayout = findViewById(R.id.stepperLayout);
        // All three steps stay alive, so their fields survive moving back and forth.
        mStepperLayout.setOffscreenPageLimit(4);
        mStepperLayout.setAdapter(new MyStepperAdapter(getSupportFragmentManager(), this));
        mStepperLayout.setListener(this);
    }

    @Override
    public void onCompleted(View completeButton) {
        finish();
    }

    @Override
    public void onError(VerificationError verificationError) {
        mStepperLayout.setShowErrorStateEnabled(true);
    }

    @Override
    public void onStepSelected(int newStepPosition) {
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The steps start the vehicle picker, the camera or gallery and the signature pad
        // themselves; super hands each result to the step that asked for it.
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onReturn() {
        finish();
    }
}
