/*
 * Hosts the add-place wizard by inflating its layout and giving the StepperLayout a
 * MyStepperAdapter built on the support fragment manager, which supplies the step fragments.
 */
package com.quanotro.myerodecityy.addplace;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.quanotro.myerodecityy.R;
import com.stepstone.stepper.StepperLayout;

/**
 * Suggest a place: the three steps of MyStepperAdapter in a StepperLayout.
 */
public class AddPlaceActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_place);
        StepperLayout stepperLayout = findViewById(R.id.stepperLayout);
        stepperLayout.setAdapter(new MyStepperAdapter(getSupportFragmentManager(), this));
    }
}
