/*
 * Binds views from a MapsActivity layout to that activity's fields and routes taps on the
 * direction button to directionClick, using ButterKnife's lookup helpers. Each lookup is required
 * and fails if its id is absent, so the constructor must run after the layout is set; unbind then
 * nulls every bound field and detaches the listener, and works only once.
 */
package com.quanotro.myerodecityy.maps.online;

import android.view.View;
import android.widget.ProgressBar;

import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.android.gms.ads.AdView;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.quanotro.myerodecityy.R;

public class MapsActivity_ViewBinding implements Unbinder {
    private MapsActivity target;

    private View btnDirView;

    public MapsActivity_ViewBinding(MapsActivity activity) {
        // Searches from the window's decor view, so the activity's content view must already be
        // set.
        this(activity, activity.getWindow().getDecorView());
    }

    public MapsActivity_ViewBinding(final MapsActivity target, View source) {
        this.target = target;

        target.mProgressBar = Utils.findRequiredViewAsType(source, R.id.progress_view, "field 'mProgressBar'", ProgressBar.class);
        View view = Utils.findRequiredView(source, R.id.fabDirection, "field 'btnDir' and method 'directionClick'");
        target.btnDir = Utils.castView(view, R.id.fabDirection, "field 'btnDir'", FloatingActionButton.class);
        // Kept as a separate reference so unbind can still remove the listener after the btnDir
        // field is cleared.
        btnDirView = view;
        // The debouncing listener ignores repeat clicks until the current one is processed.
        view.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View clickedView) {
                target.directionClick();
            }
        });
        target.vCoordinatorLayout = Utils.findRequiredViewAsType(source, R.id.coordinatorLayout,
                "field 'vCoordinatorLayout'", CoordinatorLayout.class);
        target.mAdView = Utils.findRequiredViewAsType(source, R.id.adView, "field 'mAdView'",
                AdView.class);
        target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'",
                Toolbar.class);
    }

    @Override
    public void unbind() {
        MapsActivity target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // Cleared first so that a second unbind call hits the guard above.
        this.target = null;

        target.mProgressBar = null;
        target.btnDir = null;
        target.vCoordinatorLayout = null;
        target.mAdView = null;
        target.toolbar = null;

        // Removing the listener lets go of the anonymous class's hold on the activity.
        btnDirView.setOnClickListener(null);
        btnDirView = null;
    }
}
