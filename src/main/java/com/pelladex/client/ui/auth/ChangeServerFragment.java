/*
 * Shows an editable server URL, pre-filled from the fragment arguments, and enables its button
 * only while the text is a non-empty valid server URL. It gets the presenter and branding from its
 * host LoginActivity, so it must be attached to that activity. That activity creates its presenter
 * before any fragment is created. Tapping the button passes the URL to the presenter's server
 * version check, with the scheme and host lowercased. Colors are reapplied on every start.
 */
package com.pelladex.client.ui.auth;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import java.util.Locale;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.pelladex.client.BrandingHelper;
import com.pelladex.client.R;
import com.pelladex.client.util.UiUtils;
import com.pelladex.client.util.ValidationUtils;

public class ChangeServerFragment extends Fragment implements LoginFragment, TextWatcher {

  public static final String BUNDLE_KEY_SERVER_URL = "server_url";

  private LoginActivity mActivity;
  private LoginContract.Presenter mPresenter;
  private BrandingHelper mBrandingHelper;
  private EditText mServerNameView;
  private Button mChangeServerButton;

  @Override
  public void onAttach(@NonNull final Context context) {
    super.onAttach(context);

    try {
      // The host must be a LoginActivity because onCreate reads the presenter from it; any other
      // host gets a ClassCastException naming the required class.
      mActivity = (LoginActivity) context;
    } catch (ClassCastException e) {
      throw new ClassCastException(
          context.toString() + " must implement " + LoginActivity.class.getName());
    }
  }

  @Override
  public void onCreate(@Nullable final Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    // Runs after onAttach, so mActivity is already set here.
    mPresenter = mActivity.getPresenter();
    mBrandingHelper = mPresenter.getBrandingHelper();
  }

  @Override
  public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
      final Bundle savedInstanceState) {
    Bundle arguments = getArguments();
    if (arguments == null) {
      throw new IllegalStateException("Arguments missing!");
    }

    String serverName = arguments.getString(BUNDLE_KEY_SERVER_URL);
    View layout = inflater.inflate(R.layout.fragment_change_server, container, false);

    // setup views
    mServerNameView = layout.findViewById(R.id.view_server_name);
    // The listener is added before the pre-fill below, so setText triggers afterTextChanged and
    // the button state matches the initial URL at once.
    mServerNameView.addTextChangedListener(this);
    mChangeServerButton = layout.findViewById(R.id.button_change_server_name);
    mChangeServerButton.setOnClickListener(v -> mPresenter.executeCheckServerVersion(getServerName()));

    // On recreation the EditText restores its own text, so the pre-fill and focus happen only on
    // first creation.
    if (savedInstanceState == null) {
      // Pre-fill server name
      mServerNameView.requestFocus();
      mServerNameView.setText(serverName);
      // Puts the cursor after the pre-filled text.
      mServerNameView.setSelection(serverName.length());
    }

    return layout;
  }

  @Override
  public void onStart() {
    super.onStart();

    setViewColors();
  }

  @Override
  public void beforeTextChanged(final CharSequence s, final int start, final int count,
      final int after) {}

  @Override
  public void onTextChanged(final CharSequence s, final int start, final int before,
      final int count) {}

  @Override
  public void afterTextChanged(final Editable editable) {
    String serverName = editable.toString();

    // An empty field disables the button but shows no error, unlike an invalid URL.
    if (serverName.length() == 0) {
      mChangeServerButton.setEnabled(false);
    } else {
      if (!ValidationUtils.checkIsValidServerUrl(serverName)) {
        mServerNameView.setError(getResources().getString(R.string.message_e_server_url_invalid));
        mChangeServerButton.setEnabled(false);
      } else {
        mChangeServerButton.setEnabled(true);
      }
    }
  }

  @Override
  public void setViewColors() {
    // Load branding
    int accentColor = mBrandingHelper.getAccentColor();

    // setup views
    UiUtils.setEditTextBgColor(mServerNameView, accentColor);
  }

  private String getServerName() {
    // The scheme and host of the URL are lowercased before it is handed to the presenter.
    String url = mServerNameView.getText().toString();
    String rest = url.replaceFirst("^([^/?#]*//)?[^/?#]*", "");
    return url.substring(0, url.length() - rest.length()).toLowerCase(Locale.ROOT) + rest;
  }
}
