/*
 * Connects LocationAty's annotated fields and click handler to real views and later disconnects
 * them. The constructor looks each id up in a source view, casts it to the field's type and
 * assigns it. It gives the two clickable views listeners that forward to onViewClicked. unbind
 * clears the fields and listeners so the activity is not held by its views.
 */
package com.talvobex.zdl.txdsportshuimin.home.aty;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.talvobex.zdl.txdsportshuimin.R;

public class LocationAty_ViewBinding implements Unbinder {
  /**
   * Set by the constructor and nulled by unbind; a null value marks the bindings as already
   * released.
   */
  private LocationAty target;

  /**
   * The clickable views are kept here only so that unbind can remove their listeners.
   */
  private View tvClickView;
  private View ivCloseClickView;

  @UiThread
  public LocationAty_ViewBinding(LocationAty target) {
    // Binds against the window's decor view, which holds the whole content hierarchy of the
    // activity.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public LocationAty_ViewBinding(final LocationAty target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the id is absent from the layout, so a layout missing tv fails at
    // bind time rather than later.
    view = Utils.findRequiredView(source, R.id.tv, "field 'tv' and method 'onViewClicked'");
    target.tv = Utils.castView(view, R.id.tv, "field 'tv'", TextView.class);
    tvClickView = view;
    // The debouncing listener drops further clicks that arrive before the current one has been
    // handled, so a double tap calls onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_close, "field 'ivClose' and method 'onViewClicked'");
    target.ivClose = Utils.castView(view, R.id.iv_close, "field 'ivClose'", ImageView.class);
    ivCloseClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    target.atyHomeLocationTv = Utils.findRequiredViewAsType(source, R.id.aty_home_location_tv, "field 'atyHomeLocationTv'", TextView.class);
    // Assigned without a cast because the field is declared as a plain View.
    target.atyHomeLocationTvband = Utils.findRequiredView(source, R.id.aty_home_location_tvband, "field 'atyHomeLocationTvband'");
    target.atyHomeLocationRcv = Utils.findRequiredViewAsType(source, R.id.aty_home_location_rcv, "field 'atyHomeLocationRcv'", RecyclerView.class);
    target.atyHomeLocationRcvSheng = Utils.findRequiredViewAsType(source, R.id.aty_home_location_rcv_sheng, "field 'atyHomeLocationRcvSheng'", RecyclerView.class);
    target.atyHomeLocationRcvCity = Utils.findRequiredViewAsType(source, R.id.aty_home_location_rcv_city, "field 'atyHomeLocationRcvCity'", RecyclerView.class);
    target.flContent = Utils.findRequiredViewAsType(source, R.id.fl_content, "field 'flContent'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    LocationAty target = this.target;
    // Calling unbind a second time throws instead of doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tv = null;
    target.ivClose = null;
    target.atyHomeLocationTv = null;
    target.atyHomeLocationTvband = null;
    target.atyHomeLocationRcv = null;
    target.atyHomeLocationRcvSheng = null;
    target.atyHomeLocationRcvCity = null;
    target.flContent = null;

    // Removing the listeners breaks the reference from the views back to the target.
    tvClickView.setOnClickListener(null);
    tvClickView = null;
    ivCloseClickView.setOnClickListener(null);
    ivCloseClickView = null;
  }
}
