/*
 * Tags a migration step with its target version and run order; runtime retention lets reflection
 * find it.
 */
package com.pelladex.client.data;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.RUNTIME)
public @interface OldDbUpdate {
  int oldVersion();
  int newVersion();
  int order();
}
