/*
 * Shows one phone number, passed to the constructor, in a TextView that is inflated and injected
 * once.
 */
package com.quabera.ui.homesick;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.base.application.FragmentBase;
import com.base.viewinject.ViewInject;
import com.base.viewinject.ViewUtils;
import com.privenor.niceplay.uhd.R;

public class FragmentPhone extends FragmentBase {

  private View mVRoot = null;
  @ViewInject(R.id.phone)
  private TextView mPhoneView = null;
  /**
   * Stays null with the no-argument constructor, and the TextView is then given null.
   */
  private String mPhone = null;

  public FragmentPhone() {
    super();
  }

  public FragmentPhone(String phone) {
    super();
    mPhone = phone;
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    if(null == mVRoot) {
      mVRoot = inflater.inflate(R.layout.demo_fragment_phone, null);
      // Fills mPhoneView from the new root; it must run before setText or the field would still be
      // null.
      ViewUtils.inject(this, mVRoot);

      mPhoneView.setText(mPhone);
    }
    return mVRoot;
  }
}
