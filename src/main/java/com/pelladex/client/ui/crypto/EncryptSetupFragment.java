/*
 * Common base that lets the activity forward an error message to either setup fragment.
 */
package com.pelladex.client.ui.crypto;

import androidx.fragment.app.Fragment;

public abstract class EncryptSetupFragment extends Fragment {

    public abstract void showError(int messageId);

}
