/*
 * Provides a fragment that inflates a fixed layout and offers subclasses a reusable progress
 * dialog. Two optional strings travel from newInstance to onCreate through the fragment's
 * arguments Bundle and are copied into fields there.
 */
package com.telrodex.shankephone.component.xmly.ui.fragment;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.telrodex.shankephone.component.xmly.R;

public class BaseFragment extends Fragment {

    protected ProgressDialog progressDialog;
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    private String paramOne;
    private String paramTwo;

    /**
     * The values go into the arguments Bundle rather than the constructor so they come back when
     * the system recreates the fragment.
     */
    public static BaseFragment newInstance(String param1, String param2) {
        BaseFragment fragment = new BaseFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * The system needs an empty public constructor to recreate the fragment.
     */
    public BaseFragment() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments, both fields stay null.
        if (getArguments() != null) {
            paramOne = getArguments().getString(ARG_PARAM1);
            paramTwo = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.xmly_fragment_base,container,false);
        return view;
    }

    /**
     * The dialog is built once from getActivity(), so the fragment must be attached; it cannot be
     * dismissed by touching outside it.
     */
    protected void showProgress() {
        if (this.progressDialog == null) {
            this.progressDialog = new ProgressDialog(getActivity());
        }
        this.progressDialog.setCanceledOnTouchOutside(false);
        this.progressDialog.show();
    }

    protected void hideProgress() {
        if ((this.progressDialog != null) && (this.progressDialog.isShowing()))
            this.progressDialog.dismiss();
    }
}
