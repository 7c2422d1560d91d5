/*
 * Butter Knife binding for MainActivity that looks up each of its six annotated views by id in a
 * source view and assigns them to its fields. By default the source view is the window's decor
 * view. unbind clears the target and nulls those fields, and calling it a second time throws.
 */
package com.talvobex.zdl.txdsportshuimin;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class MainActivity_ViewBinding implements Unbinder {
  private MainActivity target;

  @UiThread
  public MainActivity_ViewBinding(MainActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MainActivity_ViewBinding(MainActivity target, View source) {
    this.target = target;

    // The required lookup fails with the quoted field name if the id is absent or the view has the
    // wrong type.
    target.aty_main_rg = Utils.findRequiredViewAsType(source, R.id.aty_main_rg, "field 'aty_main_rg'", RadioGroup.class);
    target.aty_main_home_rb = Utils.findRequiredViewAsType(source, R.id.aty_main_home_rb, "field 'aty_main_home_rb'", RadioButton.class);
    target.aty_main_stadium_rb = Utils.findRequiredViewAsType(source, R.id.aty_main_stadium_rb, "field 'aty_main_stadium_rb'", RadioButton.class);
    target.aty_main_active_rb = Utils.findRequiredViewAsType(source, R.id.aty_main_active_rb, "field 'aty_main_active_rb'", RadioButton.class);
    target.aty_main_my_rb = Utils.findRequiredViewAsType(source, R.id.aty_main_my_rb, "field 'aty_main_my_rb'", RadioButton.class);
    target.viewPager = Utils.findRequiredViewAsType(source, R.id.viewPager, "field 'viewPager'", ViewPager.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MainActivity target = this.target;
    // A cleared target marks the bindings as already released, so double unbinding is rejected.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.aty_main_rg = null;
    target.aty_main_home_rb = null;
    target.aty_main_stadium_rb = null;
    target.aty_main_active_rb = null;
    target.aty_main_my_rb = null;
    target.viewPager = null;
  }
}
