/*
 * Binds the activity's layout views to the fields of an ARActivity and later releases them. A
 * constructor looks up each view by id and casts it to the field's type. unbind then clears those
 * fields so the activity stops holding the views; it can run only once per binding object.
 */
package com.quanotro.myerodecityy.ar.rotation;

import android.view.SurfaceView;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.quanotro.myerodecityy.R;

public class ARActivity_ViewBinding implements Unbinder {
  private ARActivity target;

  /**
   * Uses the window's decor view as the search root, so every id below must exist somewhere in the
   * activity's whole view hierarchy.
   */
  public ARActivity_ViewBinding(ARActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public ARActivity_ViewBinding(ARActivity target, View source) {
    this.target = target;

    // Each lookup is required: a missing id or a view of another class makes the call throw, with
    // the quoted field name in the error message.
    target.infl = Utils.findRequiredViewAsType(source, R.id.infl, "field 'infl'", LinearLayout.class);
    target.acar = Utils.findRequiredViewAsType(source, R.id.activity_ar, "field 'acar'", FrameLayout.class);
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
    target.txtFilterDist = Utils.findRequiredViewAsType(source, R.id.txtDistanceFilter, "field 'txtFilterDist'", TextView.class);
    target.seekFilter = Utils.findRequiredViewAsType(source, R.id.filterDistance, "field 'seekFilter'", SeekBar.class);
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.progressBar, "field 'progressBar'", ProgressBar.class);
    target.btnUP = Utils.findRequiredViewAsType(source, R.id.btnUp, "field 'btnUP'", Button.class);
    target.btnDown = Utils.findRequiredViewAsType(source, R.id.btnDown, "field 'btnDown'", Button.class);
    target.surfaceView = Utils.findRequiredViewAsType(source, R.id.surface_view, "field 'surfaceView'", SurfaceView.class);
    target.cameraContainerLayout = Utils.findRequiredViewAsType(source, R.id.camera_container_layout, "field 'cameraContainerLayout'", FrameLayout.class);
    target.mDrawView = Utils.findRequiredViewAsType(source, R.id.drawSurfaceView, "field 'mDrawView'", DrawSurfaceView.class);
  }

  @Override
  public void unbind() {
    ARActivity target = this.target;
    // A second unbind finds target already null and throws rather than doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.infl = null;
    target.acar = null;
    target.mToolbar = null;
    target.txtFilterDist = null;
    target.seekFilter = null;
    target.progressBar = null;
    target.btnUP = null;
    target.btnDown = null;
    target.surfaceView = null;
    target.cameraContainerLayout = null;
    target.mDrawView = null;
  }
}
