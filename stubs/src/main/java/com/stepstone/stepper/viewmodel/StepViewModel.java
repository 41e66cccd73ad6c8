// Stand-in for the Stepper library's StepViewModel: how StepperLayout shows a step (its title).
package com.stepstone.stepper.viewmodel;

import android.content.Context;

public class StepViewModel {

    private final CharSequence title;

    private StepViewModel(CharSequence title) {
        this.title = title;
    }

    public CharSequence getTitle() {
        return title;
    }

    public static class Builder {

        private CharSequence title;

        /**
         * Builder ignores its context, unlike the library's, which resolves string resources.
         */
        public Builder(Context context) {
        }

        public Builder setTitle(CharSequence title) {
            this.title = title;
            return this;
        }

        public StepViewModel create() {
            return new StepViewModel(title);
        }
    }
}
