package com.telrodex.shankephone.home;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.telrodex.shankephone.R;

/**
 * Error page of the card and order screens: shows the last error message and its code. setError
 * may come before the view exists; the view then shows it when it is created.
 */
public class ErrorFragment extends Fragment {

    private int errorCode;
    private String errorMessage;
    private TextView messageText;

    public static ErrorFragment newInstance() {
        return new ErrorFragment();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_error, container, false);
        messageText = (TextView) rootView.findViewById(R.id.tv_error_message);
        showMessage();
        return rootView;
    }

    public void setError(int errorCode, String errorMessage) {
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
        showMessage();
    }

    private void showMessage() {
        if (messageText != null) {
            messageText.setText(getString(R.string.home_error_message, errorMessage, String.valueOf(errorCode)));
        }
    }
}
