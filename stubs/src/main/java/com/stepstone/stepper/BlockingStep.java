// Stand-in for the Stepper library's BlockingStep: a Step that decides itself when StepperLayout
// moves on, by calling the callback it is handed (for example after an upload finished).
package com.stepstone.stepper;

public interface BlockingStep extends Step {

    /** Next was pressed and verifyStep passed; callback.goToNextStep() moves on. */
    void onNextClicked(StepperLayout.OnNextClickedCallback callback);

    /** Complete was pressed on the last step and verifyStep passed. */
    void onCompleteClicked(StepperLayout.OnCompleteClickedCallback callback);

    /** Back was pressed; callback.goToPrevStep() moves back. */
    void onBackClicked(StepperLayout.OnBackClickedCallback callback);
}
