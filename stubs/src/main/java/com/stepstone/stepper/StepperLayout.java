// Stand-in for the Stepper library's StepperLayout: a small working stepper usable from layout
// XML or code. It shows one step fragment of its adapter at a time under that step's title, with
// Back, Next and, on the last step, Complete. Next and Complete first ask the step's verifyStep():
// an error goes to the step's onError; else a BlockingStep gets onNextClicked / onCompleteClicked
// with a callback, and any other step moves on at once. Back hands a BlockingStep a callback that
// moves back. Each step
// fragment is created once and kept (hidden while another is shown), so it keeps what was typed.
package com.stepstone.stepper;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.stepstone.stepper.adapter.AbstractFragmentStepAdapter;

public class StepperLayout extends LinearLayout {

    public class OnNextClickedCallback {

        OnNextClickedCallback() {
        }

        public void goToNextStep() {
            if (currentStepPosition < adapter.getCount() - 1) {
                showStep(currentStepPosition + 1);
            }
        }
    }

    public class OnCompleteClickedCallback {

        OnCompleteClickedCallback() {
        }
    }

    public class OnBackClickedCallback {

        OnBackClickedCallback() {
        }

        public void goToPrevStep() {
            if (currentStepPosition > 0) {
                showStep(currentStepPosition - 1);
            }
        }
    }

    private final TextView titleView;
    /** Holds the step fragments; its generated id is the fragments' container id. */
    private final FrameLayout container;
    private final Button backButton, nextButton, completeButton;
    private AbstractFragmentStepAdapter adapter;
    private int currentStepPosition;

    public StepperLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, getResources().getDisplayMetrics());

        titleView = new TextView(context);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        titleView.setPadding(padding, padding, padding, padding / 2);
        addView(titleView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        container = new FrameLayout(context);
        container.setId(View.generateViewId());
        addView(container, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));

        LinearLayout buttons = new LinearLayout(context);
        buttons.setPadding(padding / 2, 0, padding / 2, 0);
        backButton = addButton(buttons, "Back");
        buttons.addView(new View(context), new LayoutParams(0, 0, 1));
        nextButton = addButton(buttons, "Next");
        completeButton = addButton(buttons, "Complete");
        addView(buttons, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        backButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackClicked();
            }
        });
        OnClickListener proceed = new OnClickListener() {
            @Override
            public void onClick(View v) {
                proceed();
            }
        };
        nextButton.setOnClickListener(proceed);
        completeButton.setOnClickListener(proceed);
    }

    private static Button addButton(LinearLayout bar, String text) {
        Button button = new Button(bar.getContext());
        button.setText(text);
        bar.addView(button, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        return button;
    }

    /** Shows the adapter's first step. Call it once the layout is in the activity's view tree. */
    public void setAdapter(AbstractFragmentStepAdapter adapter) {
        this.adapter = adapter;
        showStep(0);
    }

    /** What Next (or Complete on the last step) does. */
    void proceed() {
        Step step = currentStep();
        VerificationError error = step.verifyStep();
        if (error != null) {
            step.onError(error);
        } else if (currentStepPosition == adapter.getCount() - 1) {
            if (step instanceof BlockingStep) {
                ((BlockingStep) step).onCompleteClicked(new OnCompleteClickedCallback());
            }
        } else {
            OnNextClickedCallback callback = new OnNextClickedCallback();
            if (step instanceof BlockingStep) {
                ((BlockingStep) step).onNextClicked(callback);
            } else {
                callback.goToNextStep();
            }
        }
    }

    /** What Back does. */
    void onBackClicked() {
        Step step = currentStep();
        OnBackClickedCallback callback = new OnBackClickedCallback();
        if (step instanceof BlockingStep) {
            ((BlockingStep) step).onBackClicked(callback);
        } else {
            callback.goToPrevStep();
        }
    }

    private Step currentStep() {
        return (Step) adapter.getFragmentManager().findFragmentByTag(tag(currentStepPosition));
    }

    private String tag(int position) {
        return "stepper:" + container.getId() + ":" + position;
    }

    private void showStep(int position) {
        FragmentManager fm = adapter.getFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        for (int i = 0; i < adapter.getCount(); i++) {
            Fragment step = fm.findFragmentByTag(tag(i));
            if (i == position) {
                if (step == null) {
                    transaction.add(container.getId(), (Fragment) adapter.createStep(i), tag(i));
                } else {
                    transaction.show(step);
                }
            } else if (step != null) {
                transaction.hide(step);
            }
        }
        transaction.commitNowAllowingStateLoss();
        currentStepPosition = position;

        boolean last = position == adapter.getCount() - 1;
        titleView.setText(adapter.getViewModel(position).getTitle());
        nextButton.setVisibility(last ? GONE : VISIBLE);
        completeButton.setVisibility(last ? VISIBLE : GONE);
        currentStep().onSelected();
    }
}
