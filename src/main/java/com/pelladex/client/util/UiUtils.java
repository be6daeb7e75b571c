/*
 * Applies colors, tints, sizes and typefaces to Android views, bars, menus and widgets, and loads
 * images into ImageViews. Most setters return without effect on a null view, though setViewSize,
 * setViewBackgroundColor, the status bar setters and setDatePickerDialogHeaderBgColor do not
 * check. Tinting goes through tintDrawable, and each caller sets the returned drawable back on its
 * view because the wrapper may be a different object. Toolbar EditText styling reaches private
 * TextView and editor fields by reflection and only logs if any lookup fails.
 */
package com.pelladex.client.util;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.ActionBarContextView;
import androidx.appcompat.widget.Toolbar;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.core.view.ViewCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.pelladex.client.R;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.navigation.NavigationView;

import java.io.File;
import java.lang.reflect.Field;

public class UiUtils {

  /**
   * Tag for the error logged when reflective EditText styling fails.
   */
  private static final String LOG_TAG = "UiUtils";


  public static void setViewSize(View view, int width, int height) {

    // The view must already have layout params; they are changed in place and set again so the
    // view lays itself out anew.
    ViewGroup.LayoutParams params = view.getLayoutParams();

    params.width = width;
    params.height = height;

    view.setLayoutParams(params);
  }

  public static void setViewBackgroundColor(View view, int color) {

    // A view without a background gets a plain color one, while an existing background is tinted
    // instead so its shape and states are kept.
    if (view.getBackground() == null) {
      view.setBackgroundColor(color);
      return;
    }
    Drawable drawable = tintDrawable(view.getBackground(), color);
    view.setBackground(drawable);
  }

  public static void setStatusBarBgColor(AppCompatActivity activity, int color) {

    Window window = activity.getWindow();
    window.setStatusBarColor(color);
  }

  public static void setStatusBarBgTransparent(AppCompatActivity activity) {

    Window window = activity.getWindow();
    window.setStatusBarColor(Color.TRANSPARENT);
  }

  // If lightColored is 'false', the status bar text color is set to dark
  public static void setStatusBarTextColor(AppCompatActivity activity, boolean lightColored) {

    // for API >= 23
    if (!lightColored && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
      // On API 23 and later, this sets the light status bar flag alone and replaces every other
      // system UI flag, while the other branch clears only that flag and keeps the rest; below API
      // 23 nothing changes.
      Window window = activity.getWindow();
      window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
    }
    else if (lightColored && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
      View decorView = activity.getWindow().getDecorView();
      decorView.setSystemUiVisibility(
          decorView.getSystemUiVisibility() & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
    }
  }


  public static void setDrawerStatusBarBgColor(DrawerLayout drawerLayout, int color) {

    if (drawerLayout != null) {
      drawerLayout.setStatusBarBackgroundColor(color);
    }
  }

  public static void setDrawerToggleIconColor(ActionBarDrawerToggle toggle,
                                              int color) {

    if (toggle != null) {
      toggle.getDrawerArrowDrawable().setColor(color);
    }
  }

  public static void setDrawerHeaderBgColor(View drawerHeader, final int color) {

    if (drawerHeader != null) {
      drawerHeader.setBackgroundColor(color);
    }
  }

  public static void setDrawerHeaderIconTextColor(View drawerHeader,
                                                  int color) {

    if (drawerHeader == null) {
      return;
    }

    // The header layout must contain view_name and view_email, or findViewById returns null here.
    TextView viewName = drawerHeader.findViewById(R.id.view_name);
    viewName.setTextColor(color);

    TextView viewEmail = drawerHeader.findViewById(R.id.view_email);
    viewEmail.setTextColor(color);
  }

  public static void setDrawerNavIconTextColor(NavigationView drawerNav,
                                               int color) {

    if (drawerNav == null) {
      return;
    }

    // Sets the color for the icons
    int[][] states1 = new int[][] {
        new int[] { -android.R.attr.state_enabled }, // disabled
        new int[] { android.R.attr.state_checked }, // checked
        new int[] { }  // unchecked
    };

    // ColorStateList uses the first state set that matches, so disabled is tested before checked
    // and the empty set, which matches anything, must stay last; the colors line up with states1
    // by index.
    int[] colors1 = new int[] {
        0xDC000000,
        color,
        0x8A000000
    };

    ColorStateList csl1 = new ColorStateList(states1, colors1);
    drawerNav.setItemIconTintList(csl1);


    // Sets the color for the text
    int[][] states2 = new int[][] {
        new int[] { -android.R.attr.state_enabled }, // disabled
        new int[] { android.R.attr.state_checked }, // checked
        new int[] { }  // unchecked
    };
    // Same order as for icons, so only checked, enabled items show the given text color.
    int[] colors2 = new int[] {
        0xC6000000,
        color,
        0xDE000000
    };

    ColorStateList csl2 = new ColorStateList(states2, colors2);
    drawerNav.setItemTextColor(csl2);
  }

  public static void setToolbarBgColor(Toolbar toolbar, int color) {

    if (toolbar != null) {
      toolbar.setBackgroundColor(color);
    }
  }

  public static void setToolBarIconTextColor(Toolbar toolbar,
                                             int color) {

    if (toolbar == null) {
      return;
    }

    // Drawer indicator on the left
    Drawable navIcon = toolbar.getNavigationIcon();
    // Missing icons are skipped; the tinted wrapper is set back so the toolbar draws it instead of
    // the old drawable.
    if (navIcon != null) {
      navIcon = tintDrawable(navIcon, color);
      toolbar.setNavigationIcon(navIcon);
    }

    // Menu elements on the right
    Drawable overflowIcon = toolbar.getOverflowIcon();
    if (overflowIcon != null) {
      overflowIcon = tintDrawable(overflowIcon, color);
      toolbar.setOverflowIcon(overflowIcon);
    }

    toolbar.setTitleTextColor(color);
  }

  public static void setContextActionBarBgColor(ActionBarContextView actionBar,
                                                int color) {

    if (actionBar != null) {
      actionBar.setBackgroundColor(color);
    }
  }

  public static void setContextActionBarIconTextColor(ActionBarContextView actionBar,
      int color) {

    if (actionBar == null) {
      return;
    }

    // Close button
    ImageView closeButton = actionBar.findViewById(R.id.action_mode_close_button);
    // Both lookups use appcompat ids, and a view not present in this bar is skipped.
    if (closeButton != null) {
      Drawable closeDrawable = closeButton.getDrawable();
      closeDrawable = tintDrawable(closeDrawable, color);
      closeButton.setImageDrawable(closeDrawable);
    }

    // Title
    TextView title = actionBar.findViewById(R.id.action_bar_title);
    if (title != null) {
      title.setTextColor(color);
    }
  }

  public static void setToolBarViewBgColor(View view,
                                           int color) {
    if (view != null) {
      view.setBackgroundColor(color);
    }
  }

  public static void setToolbarMenuIconColor(Menu menu, int normalColor) {

    if (menu == null) {
      return;
    }

    // Enabled items get normalColor as is; disabled ones get a color derived from it by
    // ColorUtils, with factor 100 when ColorUtils judges it dark and 0.01 otherwise.
    boolean colorIsDark = ColorUtils.isDarkColor(normalColor);
    int disabledColor;
    if (colorIsDark) {
      disabledColor = ColorUtils.manipulateColor(normalColor, 100f);
    }
    else {
      disabledColor = ColorUtils.manipulateColor(normalColor, 0.01f);
    }

    for (int i = 0; i < menu.size(); i++) {
      MenuItem item = menu.getItem(i);
      tintMenuIcon(item, (item.isEnabled() ? normalColor : disabledColor));
    }
  }

  public static void setToolbarMenuItemIconColor(MenuItem item, int color) {

    if (item != null) {
      tintMenuIcon(item, color);
    }
  }

  private static void tintMenuIcon(MenuItem item, final int color) {

    if (item != null) {

      Drawable newIcon = item.getIcon();
      if (newIcon != null) {
        newIcon = tintDrawable(newIcon, color);
        item.setIcon(newIcon);
      }
    }
  }

  public static void setToolbarEditTextTextColor(EditText editText,
      int color) {

    if (editText == null) {
      return;
    }

    // Text and hint colors are set before the reflection block, so they stay applied even if the
    // reflective part fails.
    editText.setTextColor(color);
    editText.setHintTextColor(color);

    // Style cursor, selection handles and highlighting using reflection
    try {
      // Get cursor and selection handle drawables
      Drawable[] drawables = new Drawable[] {
        getEditTextDrawable(editText, "mCursorDrawableRes", color),
        getEditTextDrawable(editText, "mTextSelectHandleLeftRes", color),
        getEditTextDrawable(editText, "mTextSelectHandleRightRes", color)
      };

      // Set cursor, left and right selection handles
      Field mEditor = TextView.class.getDeclaredField("mEditor");
      // All three drawables were loaded above before any editor field is touched, so a missing
      // resource field aborts without changing the editor; the field names must exist in the
      // running platform's TextView and editor classes, else the exception is caught and logged.
      mEditor.setAccessible(true);
      Object editor = mEditor.get(editText);
      Field mCursorDrawable = editor.getClass().getDeclaredField("mCursorDrawable");
      mCursorDrawable.setAccessible(true);
      // mCursorDrawable takes a two-element array, filled here with two separately loaded cursor
      // drawables carrying the same tint rather than one shared instance.
      mCursorDrawable.set(editor, new Drawable[] {
        drawables[0],
        getEditTextDrawable(editText, "mCursorDrawableRes", color)
      });
      Field mSelectHandleLeft = editor.getClass().getDeclaredField("mSelectHandleLeft");
      mSelectHandleLeft.setAccessible(true);
      mSelectHandleLeft.set(editor, drawables[1]);
      Field mSelectHandleRight = editor.getClass().getDeclaredField("mSelectHandleRight");
      mSelectHandleRight.setAccessible(true);
      mSelectHandleRight.set(editor, drawables[2]);
    }
    catch (Exception e) {
      Log.e(LOG_TAG, "Styling of ToolBar EditText failed!", e);
    }
  }

  private static Drawable getEditTextDrawable(EditText editText, String fieldName, int color)
         throws Exception {
    Resources resources = editText.getContext().getResources();
    // Reads the resource id stored in a private TextView field, loads that drawable and applies an
    // SRC_IN filter, so the color replaces the drawable's own while its alpha outline stays; any
    // failure is thrown to the caller.
    Field field = TextView.class.getDeclaredField(fieldName);
    field.setAccessible(true);
    int resourceId = field.getInt(editText);
    Drawable drawable = resources.getDrawable(resourceId);
    drawable.setColorFilter(color, PorterDuff.Mode.SRC_IN);

    return drawable;
  }

  public static void setToolbarTextViewTextColor(TextView textView,
      int color) {

    if (textView != null) {
      textView.setTextColor(color);
    }
  }

  public static void setToolbarImageViewTintColor(ImageView imageView,
      int color) {

    if (imageView != null) {

      // The ImageView is expected to already hold a drawable, since it is passed straight to
      // tintDrawable.
      Drawable drawable = tintDrawable(imageView.getDrawable(), color);
      imageView.setImageDrawable(drawable);
    }
  }

  public static void setButtonBgColor(Button button, int color) {

    if (button != null) {
      // MULTIPLY scales each background pixel by the color, so white areas take the color exactly
      // and darker areas stay darker; the filter changes the existing drawable in place.
      button.getBackground().setColorFilter(color, PorterDuff.Mode.MULTIPLY);
    }
  }

  public static void setButtonTextColor(Button button,
                                        int color) {

    if (button != null) {
      button.setTextColor(color);
    }
  }

  public static void setTextViewTextColor(TextView textView,
                                          int color) {

    if (textView != null) {
      textView.setTextColor(color);
    }
  }

  public static void setTextViewTypeface(TextView textView, int typefaceStyle) {

    if (textView != null) {
      // Passing the current typeface keeps its family and changes only the style.
      textView.setTypeface(textView.getTypeface(), typefaceStyle);
    }
  }

  public static void setImageViewColor(ImageView imageView,
                                       int color) {

    if (imageView != null) {

      Drawable drawable = tintDrawable(imageView.getDrawable(), color);
      imageView.setImageDrawable(drawable);
    }
  }


  public static void setFabBgColor(FloatingActionButton fab, int color) {

    if (fab != null) {
      // One color for every state of the button.
      ColorStateList colorList = ColorStateList.valueOf(color);
      fab.setBackgroundTintList(colorList);
    }
  }

  public static void setEditTextBgColor(EditText editText,
                                        int color) {

    if (editText != null) {

      // Line state color
      int[][] states = new int[][] {
          new int[] { android.R.attr.state_focused }, // focused
          new int[] {} // default
      };

      // Line colors
      int[] colors = new int[] {
          color,
          0x8A000000
      };

      // The focused line takes the given color; every other state falls through to the empty set's
      // fixed color.
      ViewCompat.setBackgroundTintList(editText, new ColorStateList(states, colors));
    }
  }


  public static void setDatePickerDialogHeaderBgColor(DatePickerDialog picker, int color) {

    // The header id is looked up by name among platform resources at runtime; if no such view is
    // found, nothing changes.
    View header = picker.findViewById(Resources.getSystem().getIdentifier("date_picker_header", "id", "android"));
    if (header != null) {
      header.setBackgroundColor(color);
    }
  }

  public static void setSeekBarColor(SeekBar seekBar, int color) {

    if (seekBar == null) {
      return;
    }

    // SRC_ATOP paints the color over the drawable's opaque pixels and keeps its alpha; the same
    // filter instance is shared by the progress track and the thumb.
    PorterDuffColorFilter colorFilter = new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_ATOP);
    seekBar.getProgressDrawable().setColorFilter(colorFilter);
    seekBar.getThumb().setColorFilter(colorFilter);
  }


  public static void setProgressBarColor(ProgressBar progressBar, boolean horizontal, final int color) {

    if (progressBar == null) {
      return;
    }

    PorterDuffColorFilter colorFilter = new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_ATOP);
    // The indeterminate drawable is always filtered, the progress drawable only for horizontal
    // bars.
    progressBar.getIndeterminateDrawable().setColorFilter(colorFilter);

    if (horizontal) {
      progressBar.getProgressDrawable().setColorFilter(colorFilter);
    }
  }

  public static void setProgressSpinnerColor(ProgressBar progressBar,
                                             int color) {

    if (progressBar == null) {
      return;
    }

    // Unlike setProgressBarColor, this replaces both drawables with tinted wrappers rather than
    // filtering them in place.
    progressBar.setIndeterminateDrawable(tintDrawable(progressBar.getIndeterminateDrawable(), color));
    progressBar.setProgressDrawable(tintDrawable(progressBar.getProgressDrawable(), color));
  }


  public static void loadImage(ImageView imageView, File file) {

    if (imageView == null || file == null) {
      return;
    }

    // Decodes at full size on the calling thread; decodeFile returns null for a file it cannot
    // decode, which clears the view.
    imageView.setImageBitmap(BitmapFactory.decodeFile(file.getAbsolutePath()));
  }

  public static void loadImage(ImageView imageView, Bitmap bitmap) {

    if (imageView == null || bitmap == null) {
      return;
    }

    imageView.setImageBitmap(bitmap);
  }

  public static void loadImage(ImageView imageView, Drawable drawable) {

    if (imageView == null || drawable == null) {
      return;
    }

    imageView.setImageDrawable(drawable);
  }

  public static void unloadImage(ImageView imageView) {

    if (imageView == null) {
      return;
    }

    imageView.setImageDrawable(null);
  }



  private static Drawable tintDrawable(Drawable drawable, int color) {

    // wrap may return a new object, and the tint is set on that wrapper, so callers must use the
    // returned drawable.
    drawable = DrawableCompat.wrap(drawable);
    DrawableCompat.setTint(drawable, color);

    return drawable;
  }

  public static int convertDpsToPxs(Context context, int dps) {

    final float density = context.getResources().getDisplayMetrics().density;

    // Adding 0.5 before truncation rounds to nearest for positive values: 10 dp at density 2.75
    // gives 27.5 + 0.5 = 28 px.
    return (int) (dps * density + 0.5f);
  }

}
