/*
 * Connects the description screen's views and click handlers to a DescriptionActivity under
 * ButterKnife's Unbinder contract. The constructor looks up each required view by resource id
 * inside a root view, checks it against the field's declared type, and stores it in the activity's
 * fields. Seven of those views also get debounced click listeners that call activity methods. This
 * class keeps its own references to those seven views so that unbind, called at most once after
 * construction, can detach the listeners and null every field it filled.
 */
package com.quanotro.myerodecityy.description;

import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.android.gms.ads.AdView;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.quanotro.myerodecityy.R;

public class DescriptionActivity_ViewBinding implements Unbinder {
  /**
   * The activity being filled. It becomes null on unbind, and that null is how a second unbind is
   * detected.
   */
  private DescriptionActivity target;

  /**
   * This and the six View fields below are kept only so unbind can remove the click listener set
   * on each clickable view.
   */
  private View btnGetDirView;

  private View btnUploadView;

  private View btnShowMapView;

  private View btnShowGaleriView;

  private View addStarBtnView;

  private View showAllCommentsView;

  private View btnReportView;

  /**
   * Uses the window's decor view as the root, so lookups search the whole window. The activity's
   * content view must already be set, or the required lookups below throw.
   */
  public DescriptionActivity_ViewBinding(DescriptionActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  /**
   * Each required lookup throws an IllegalStateException naming the field if the id is absent or
   * the view has a different type. A layout edit that drops or retypes any of these views
   * therefore fails here, during binding, rather than later.
   */
  public DescriptionActivity_ViewBinding(final DescriptionActivity target, View source) {
    this.target = target;

    // Scratch variable reused for each clickable view, holding the untyped view before its cast.
    View view;
    target.noreview = Utils.findRequiredViewAsType(source, R.id.noreview, "field 'noreview'", TextView.class);
    target.nogallery = Utils.findRequiredViewAsType(source, R.id.nogallery, "field 'nogallery'", TextView.class);
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    // The field name and the id differ here: backdrop is read from R.id.image.
    target.backdrop = Utils.findRequiredViewAsType(source, R.id.image, "field 'backdrop'", ImageView.class);
    target.tvAddress = Utils.findRequiredViewAsType(source, R.id.tvAddress, "field 'tvAddress'", TextView.class);
    target.tvCategory = Utils.findRequiredViewAsType(source, R.id.tvCategory, "field 'tvCategory'", TextView.class);
    target.tvInfor = Utils.findRequiredViewAsType(source, R.id.tvInfor, "field 'tvInfor'", TextView.class);
    target.tvPhone = Utils.findRequiredViewAsType(source, R.id.tvPhone, "field 'tvPhone'", TextView.class);
    target.tvDescription = Utils.findRequiredViewAsType(source, R.id.tvDescription, "field 'tvDescription'", WebView.class);
    // tvFacilities is read from the id spelled tvFasilities.
    target.tvFacilities = Utils.findRequiredViewAsType(source, R.id.tvFasilities, "field 'tvFacilities'", TextView.class);
    target.ratNum = Utils.findRequiredViewAsType(source, R.id.rateNum, "field 'ratNum'", TextView.class);
    target.totalRate = Utils.findRequiredViewAsType(source, R.id.totalRate, "field 'totalRate'", TextView.class);
    // Clickable views are fetched untyped first so the same reference can be cast into the field
    // and also kept in btnGetDirView. The description string names both the field and the method
    // so a failure message points at each.
    view = Utils.findRequiredView(source, R.id.buttonGet, "field 'btnGetDir' and method 'showJalur'");
    target.btnGetDir = Utils.castView(view, R.id.buttonGet, "field 'btnGetDir'", Button.class);
    this.btnGetDirView = view;
    // The debouncing listener ignores further clicks until a posted re-enable runs, so a rapid
    // double tap calls showJalur once instead of twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        // Calls through the final constructor parameter, not this.target. The call can't happen
        // after unbind only because unbind removes this listener.
        target.showJalur();
      }
    });
    view = Utils.findRequiredView(source, R.id.btnUpload, "field 'btnUpload' and method 'uploadButton'");
    target.btnUpload = Utils.castView(view, R.id.btnUpload, "field 'btnUpload'", Button.class);
    this.btnUploadView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.uploadButton();
      }
    });
    view = Utils.findRequiredView(source, R.id.buttonShow, "field 'btnShowMap' and method 'showMap'");
    target.btnShowMap = Utils.castView(view, R.id.buttonShow, "field 'btnShowMap'", Button.class);
    this.btnShowMapView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.showMap();
      }
    });
    view = Utils.findRequiredView(source, R.id.btnShowGaleri, "field 'btnShowGaleri' and method 'showGallery'");
    target.btnShowGaleri = Utils.castView(view, R.id.btnShowGaleri, "field 'btnShowGaleri'", Button.class);
    this.btnShowGaleriView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.showGallery();
      }
    });
    // The rating bar is bound as a plain field with no click handler.
    target.rb = Utils.findRequiredViewAsType(source, R.id.ratingBar, "field 'rb'", RatingBar.class);
    view = Utils.findRequiredView(source, R.id.addStarBtn, "field 'addStarBtn' and method 'addStarClick'");
    target.addStarBtn = Utils.castView(view, R.id.addStarBtn, "field 'addStarBtn'", FloatingActionButton.class);
    this.addStarBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.addStarClick();
      }
    });
    // The cast is checked against RelativeLayout, so the view with this id must be a
    // RelativeLayout despite the field's name.
    target.coordinatorLayout = Utils.findRequiredViewAsType(source, R.id.coordinatorLayout, "field 'coordinatorLayout'", RelativeLayout.class);
    target.progressView = Utils.findRequiredViewAsType(source, R.id.progress_view, "field 'progressView'", ProgressBar.class);
    target.recyclerViewComments = Utils.findRequiredViewAsType(source, R.id.recycleComments, "field 'recyclerViewComments'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.showAllRev, "field 'showAllComments' and method 'showAllReview'");
    target.showAllComments = Utils.castView(view, R.id.showAllRev, "field 'showAllComments'", Button.class);
    this.showAllCommentsView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.showAllReview();
      }
    });
    target.collapsingToolbar = Utils.findRequiredViewAsType(source, R.id.collapsing_tool, "field 'collapsingToolbar'", CollapsingToolbarLayout.class);
    target.tvDistance = Utils.findRequiredViewAsType(source, R.id.distance, "field 'tvDistance'", TextView.class);
    target.mAdView = Utils.findRequiredViewAsType(source, R.id.adViewList, "field 'mAdView'", AdView.class);
    target.tvPlaceName = Utils.findRequiredViewAsType(source, R.id.txtPlaceName, "field 'tvPlaceName'", TextView.class);
    target.txtFeatured = Utils.findRequiredViewAsType(source, R.id.txtFeatured, "field 'txtFeatured'", TextView.class);
    target.relDesk = Utils.findRequiredViewAsType(source, R.id.relDesk, "field 'relDesk'", RelativeLayout.class);
    target.relInfo = Utils.findRequiredViewAsType(source, R.id.relInfo, "field 'relInfo'", RelativeLayout.class);
    target.txtAdr = Utils.findRequiredViewAsType(source, R.id.txtAdr, "field 'txtAdr'", TextView.class);
    // txtInfor and txtPhone on the next line are read from ids named relInfor and relPhone.
    target.txtInfor = Utils.findRequiredViewAsType(source, R.id.relInfor, "field 'txtInfor'", TextView.class);
    target.txtPhone = Utils.findRequiredViewAsType(source, R.id.relPhone, "field 'txtPhone'", TextView.class);
    target.txtFas = Utils.findRequiredViewAsType(source, R.id.txtFas, "field 'txtFas'", TextView.class);
    // Last of the seven clickable views. Its reference, like the others, is cleared and its
    // listener removed in unbind.
    view = Utils.findRequiredView(source, R.id.btnReport, "field 'btnReport' and method 'onBtnReportClick'");
    target.btnReport = Utils.castView(view, R.id.btnReport, "field 'btnReport'", Button.class);
    this.btnReportView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onBtnReportClick();
      }
    });
    target.recyclerViewGallery = Utils.findRequiredViewAsType(source, R.id.recycleGallery, "field 'recyclerViewGallery'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    // The target is copied to a local and this.target is nulled before anything else, so a second
    // call throws at once instead of clearing fields twice.
    DescriptionActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling every bound field drops the activity's references to its views, so the hierarchy can
    // be garbage-collected. Any activity code that reads these fields after unbind gets null.
    target.noreview = null;
    target.nogallery = null;
    target.toolbar = null;
    target.backdrop = null;
    target.tvAddress = null;
    target.tvCategory = null;
    target.tvInfor = null;
    target.tvPhone = null;
    target.tvDescription = null;
    target.tvFacilities = null;
    target.ratNum = null;
    target.totalRate = null;
    target.btnGetDir = null;
    target.btnUpload = null;
    target.btnShowMap = null;
    target.btnShowGaleri = null;
    target.rb = null;
    target.addStarBtn = null;
    target.coordinatorLayout = null;
    target.progressView = null;
    target.recyclerViewComments = null;
    target.showAllComments = null;
    target.collapsingToolbar = null;
    target.tvDistance = null;
    target.mAdView = null;
    target.tvPlaceName = null;
    target.txtFeatured = null;
    target.relDesk = null;
    target.relInfo = null;
    target.txtAdr = null;
    target.txtInfor = null;
    target.txtPhone = null;
    target.txtFas = null;
    target.btnReport = null;
    target.recyclerViewGallery = null;

    // Each listener holds the activity, so removing it stops a detached view from keeping the
    // activity alive or calling its methods after unbind.
    this.btnGetDirView.setOnClickListener(null);
    this.btnGetDirView = null;
    this.btnUploadView.setOnClickListener(null);
    this.btnUploadView = null;
    this.btnShowMapView.setOnClickListener(null);
    this.btnShowMapView = null;
    this.btnShowGaleriView.setOnClickListener(null);
    this.btnShowGaleriView = null;
    this.addStarBtnView.setOnClickListener(null);
    this.addStarBtnView = null;
    this.showAllCommentsView.setOnClickListener(null);
    this.showAllCommentsView = null;
    this.btnReportView.setOnClickListener(null);
    this.btnReportView = null;
  }
}
