/*
 * Inflates the consent layout and finds its one button by ID, returning both as typed references.
 * Both inflate overloads end in bind, and the private constructor leaves bind as the only way to
 * get an instance, so every instance holds a button that was actually found.
 */
package com.taltavik.phishguard.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.taltavik.phishguard.R;

/**
 * A view binding class for the view defined in activity_consent.xml.
 */
public final class ActivityConsentBinding implements ViewBinding {
  /**
   * Returned by getRoot; bind casts the given view to LinearLayout, so a root of another type
   * throws ClassCastException.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button enableProtectionButton;

  private ActivityConsentBinding(@NonNull LinearLayout rootView,
      @NonNull Button enableProtectionButton) {
    this.rootView = rootView;
    this.enableProtectionButton = enableProtectionButton;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityConsentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityConsentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is told not to attach even when a parent is given: it still builds layout
    // params from that parent, but with attach true it would return the parent instead of the root
    // that bind needs. The root is added by hand below, so attachToParent true requires a non-null
    // parent.
    View root = inflater.inflate(R.layout.activity_consent, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityConsentBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its ID, which is named in the exception below.
    int id;
    missingId: {
      id = R.id.enableProtectionButton;
      Button enableProtectionButton = ViewBindings.findChildViewById(rootView, id);
      if (enableProtectionButton == null) {
        break missingId;
      }

      return new ActivityConsentBinding((LinearLayout) rootView, enableProtectionButton);
    }
    // getResourceName gives a readable package:type/entry name, e.g. one ending in
    // id/enableProtectionButton, instead of a bare number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
