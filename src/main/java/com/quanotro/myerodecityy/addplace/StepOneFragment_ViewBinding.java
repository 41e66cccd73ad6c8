/*
 * Connects StepOneFragment's view fields to the views of its inflated layout and disconnects them
 * again. The constructor looks up each of the twelve views by id and checks its type, failing with
 * a message that names the field if a required view is missing. unbind clears the same fields and
 * can be called only once.
 */
package com.quanotro.myerodecityy.addplace;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.textfield.TextInputLayout;
import com.quanotro.myerodecityy.R;

public class StepOneFragment_ViewBinding implements Unbinder {
  /**
   * Fragment whose fields are bound; unbind sets this to null so that a second call can be
   * detected.
   */
  private StepOneFragment target;

  public StepOneFragment_ViewBinding(StepOneFragment target, View source) {
    this.target = target;

    target.photoUser = Utils.findRequiredViewAsType(source, R.id.photoUser, "field 'photoUser'", ImageView.class);
    target.btnImage = Utils.findRequiredViewAsType(source, R.id.btnImage, "field 'btnImage'", FloatingActionButton.class);
    target.txtPlaceName = Utils.findRequiredViewAsType(source, R.id.txtPlaceName, "field 'txtPlaceName'", EditText.class);
    target.wrappPlaceName = Utils.findRequiredViewAsType(source, R.id.wrappPlaceName, "field 'wrappPlaceName'", TextInputLayout.class);
    target.txtDescription = Utils.findRequiredViewAsType(source, R.id.txtDescription, "field 'txtDescription'", EditText.class);
    target.wrappDescription = Utils.findRequiredViewAsType(source, R.id.wrappDescription, "field 'wrappDescription'", TextInputLayout.class);
    target.txtFacilities = Utils.findRequiredViewAsType(source, R.id.txtFacilities, "field 'txtFacilities'", EditText.class);
    target.wrappFacilities = Utils.findRequiredViewAsType(source, R.id.wrappFacilities, "field 'wrappFacilities'", TextInputLayout.class);
    target.txtWebsite = Utils.findRequiredViewAsType(source, R.id.txtWebsite, "field 'txtWebsite'", EditText.class);
    target.wrappWebsite = Utils.findRequiredViewAsType(source, R.id.wrappWebsite, "field 'wrappWebsite'", TextInputLayout.class);
    target.txtPhoneNumber = Utils.findRequiredViewAsType(source, R.id.txtPhoneNumber, "field 'txtPhoneNumber'", EditText.class);
    target.wrappPhoneNumber = Utils.findRequiredViewAsType(source, R.id.wrappPhoneNumber, "field 'wrappPhoneNumber'", TextInputLayout.class);
  }

  @Override
  public void unbind() {
    StepOneFragment target = this.target;
    // A second unbind throws, because the first call already cleared the target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Every bound field is cleared so the fragment no longer refers to this layout's views.
    target.photoUser = null;
    target.btnImage = null;
    target.txtPlaceName = null;
    target.wrappPlaceName = null;
    target.txtDescription = null;
    target.wrappDescription = null;
    target.txtFacilities = null;
    target.wrappFacilities = null;
    target.txtWebsite = null;
    target.wrappWebsite = null;
    target.txtPhoneNumber = null;
    target.wrappPhoneNumber = null;
  }
}
