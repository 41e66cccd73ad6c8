/*
 * Finds the toolbar, scale image, delete button and coordinator layout of an ImageShowActivity
 * under a source view, stores them in the activity's fields, and routes delete-button clicks to
 * deleteFoto. unbind reverses all of this and may run only once per binding.
 */
package com.quanotro.myerodecityy.users;

import android.view.View;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.quanotro.myerodecityy.R;
import com.quanotro.myerodecityy.utils.ScaleImageView;

public class ImageShowActivity_ViewBinding implements Unbinder {
  private ImageShowActivity target;

  private View vBtnDeleteView;

  public ImageShowActivity_ViewBinding(ImageShowActivity target) {
    // The window's decor view is the lookup root, so the activity's layout must already be set or
    // the required-view lookups fail.
    this(target, target.getWindow().getDecorView());
  }

  public ImageShowActivity_ViewBinding(final ImageShowActivity target, View source) {
    this.target = target;

    View view;
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
    target.vScaleImage = Utils.findRequiredViewAsType(source, R.id.image, "field 'vScaleImage'", ScaleImageView.class);
    // The button is first fetched as a plain View so the same reference can fill the field and be
    // kept for clearing its listener in unbind.
    view = Utils.findRequiredView(source, R.id.buttonDelete, "field 'vBtnDelete' and method 'deleteFoto'");
    target.vBtnDelete = Utils.castView(view, R.id.buttonDelete, "field 'vBtnDelete'", FloatingActionButton.class);
    vBtnDeleteView = view;
    // Butter Knife's debouncing listener collapses rapid repeated taps, so deleteFoto is not
    // triggered several times at once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.deleteFoto();
      }
    });
    target.vCoordinatorLayout = Utils.findRequiredViewAsType(source, R.id.coordinator, "field 'vCoordinatorLayout'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    ImageShowActivity target = this.target;
    // target is nulled just below, so a second unbind call ends up here and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mToolbar = null;
    target.vScaleImage = null;
    target.vBtnDelete = null;
    target.vCoordinatorLayout = null;

    // Clearing the listener drops the anonymous class's reference to the activity.
    vBtnDeleteView.setOnClickListener(null);
    vBtnDeleteView = null;
  }
}
