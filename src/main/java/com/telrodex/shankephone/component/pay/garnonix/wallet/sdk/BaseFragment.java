/*
 * Fragment base that fails at attach time unless its host is a BaseActionBarActivity, then keeps
 * that host in activity for subclasses.
 */
package com.telrodex.shankephone.component.pay.garnonix.wallet.sdk;

import android.app.Activity;
import android.support.v4.app.Fragment;

import com.telrodex.shankephone.component.pay.garnonix.wallet.util.LogUtils;

public class BaseFragment extends Fragment {

	protected final String className = getClass().getSimpleName();
	protected BaseActionBarActivity activity;

	@Override
	public void onAttach(Activity x) {
		LogUtils.info(className, "onAttach");
		super.onAttach(x);

		// The check runs after super.onAttach so getActivity already returns the host; any other
		// host throws IllegalStateException.
		if (!(getActivity() instanceof BaseActionBarActivity)) {
			throw new IllegalStateException("must to be onAttach on BaseActionBarActivity");
		}
		activity = (BaseActionBarActivity) getActivity();
	}

}
