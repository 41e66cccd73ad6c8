/*
 * Binds StepThreeFragment's three view fields by finding their ids in the inflated layout, failing
 * with the quoted field description when a view is missing or of another type; unbind nulls them
 * again.
 */
package com.quanotro.myerodecityy.addplace;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.quanotro.myerodecityy.R;
import com.quanotro.myerodecityy.materialchips.ChipsInput;

public class StepThreeFragment_ViewBinding implements Unbinder {
    /**
     * Non-null only between construction and unbind, which marks the bindings as cleared.
     */
    private StepThreeFragment target;

    @UiThread
    public StepThreeFragment_ViewBinding(StepThreeFragment target, View source) {
        this.target = target;

        target.chipsInput = Utils.findRequiredViewAsType(source, R.id.chips_input, "field 'chipsInput'", ChipsInput.class);
        target.progressBar = Utils.findRequiredViewAsType(source, R.id.progress_bar_view, "field 'progressBar'", RelativeLayout.class);
        target.txtCategories = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'txtCategories'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        StepThreeFragment target = this.target;
        // A second unbind throws because the target was already set to null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.chipsInput = null;
        target.progressBar = null;
        target.txtCategories = null;
    }
}
