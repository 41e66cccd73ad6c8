// Stand-in for the Stepper library's Step: a page of a StepperLayout (the stand-in in this package).
package com.stepstone.stepper;

public interface Step {

    /** Null when the step may be left forward, else the error to show. */
    VerificationError verifyStep();

    /** Called each time the step is shown. */
    void onSelected();

    /** Called with the error that verifyStep returned. */
    void onError(VerificationError error);
}
