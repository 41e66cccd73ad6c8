/*
 * Fills the five view fields of ProfileFragment from an inflated layout and clears them again on
 * unbind. The constructor looks up each view by id and type, and unbind nulls both those fields
 * and its own target reference.
 */
package com.quanotro.myerodecityy.profile;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.material.tabs.TabLayout;
import com.quanotro.myerodecityy.R;

public class ProfileFragment_ViewBinding implements Unbinder {
  private ProfileFragment target;

  public ProfileFragment_ViewBinding(ProfileFragment target, View source) {
    this.target = target;

    // Each lookup fails with an error naming the quoted field if the id is missing or the view has
    // another type.
    target.imageUser = Utils.findRequiredViewAsType(source, R.id.imageUser, "field 'imageUser'", ImageView.class);
    target.userName = Utils.findRequiredViewAsType(source, R.id.userName, "field 'userName'", TextView.class);
    target.userEmail = Utils.findRequiredViewAsType(source, R.id.userEmail, "field 'userEmail'", TextView.class);
    target.viewPager = Utils.findRequiredViewAsType(source, R.id.viewpager, "field 'viewPager'", ViewPager.class);
    target.tabLayout = Utils.findRequiredViewAsType(source, R.id.tabs, "field 'tabLayout'", TabLayout.class);
  }

  @Override
  public void unbind() {
    ProfileFragment target = this.target;
    // Because target is cleared before the fields, a second unbind throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.imageUser = null;
    target.userName = null;
    target.userEmail = null;
    target.viewPager = null;
    target.tabLayout = null;
  }
}
