/*
 * Shows the fingerprint prompt inside AppLockActivity and drives that activity's fingerprint
 * session: resume starts it, pause stops it, and tapping the icon only shows a hint. It keeps its
 * host as an AppLockActivity from onAttach onward.
 */
package com.pelladex.client.ui.applock;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.pelladex.client.R;

public class FingerprintFragment extends Fragment {

    private AppLockActivity mActivity;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        try {
            mActivity = (AppLockActivity) context;
        } catch (ClassCastException e) {
            // A host of any other type is reported by a ClassCastException naming the required
            // class.
            throw new ClassCastException(context.toString() + " must implement " + AppLockActivity.class.getName());
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_fingerprint, container, false);

        // Handle user's action
        ViewGroup containerIcon = view.findViewById(R.id.container_icon);
        containerIcon.setOnClickListener(v -> {
            mActivity.onFingerprintIconClicked();
        });

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Paired with onPause, so listening starts again after a pause that never stopped the
        // fragment.
        mActivity.onStartFingerprintAuthentication();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops the session whenever the fragment leaves the foreground, including when PIN entry
        // replaces it.
        mActivity.onStopFingerprintAuthentication();
    }
}
