/*
 * Lets the login activity reapply branding colors to its fragments.
 */
package com.pelladex.client.ui.auth;

public interface LoginFragment {
  void setViewColors();
}
