/*
 * Inflates the link warning overlay layout and finds its eight child views by ID: an icon, title,
 * message and URL texts, a progress bar, a LinearLayout row, and primary and secondary buttons.
 * Both inflate overloads end in bind. bind either returns an instance whose public fields all
 * refer to found views or throws on the first missing one. The references are stored once in the
 * private constructor and never change, so one binding can serve every later update of those
 * views.
 */
package com.taltavik.phishguard.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.taltavik.phishguard.R;

/**
 * A view binding class for the view defined in overlay_link_warning.xml.
 */
public final class OverlayLinkWarningBinding implements ViewBinding {
  /**
   * The top-level FrameLayout returned by getRoot; bind's cast throws ClassCastException if the
   * inflated root has another type.
   */
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final LinearLayout overlayButtonRow;

  @NonNull
  public final ImageView overlayIcon;

  @NonNull
  public final TextView overlayMessage;

  @NonNull
  public final Button overlayPrimaryButton;

  @NonNull
  public final ProgressBar overlayProgress;

  @NonNull
  public final Button overlaySecondaryButton;

  @NonNull
  public final TextView overlayTitle;

  @NonNull
  public final TextView overlayUrl;

  private OverlayLinkWarningBinding(@NonNull FrameLayout rootView,
      @NonNull LinearLayout overlayButtonRow, @NonNull ImageView overlayIcon,
      @NonNull TextView overlayMessage, @NonNull Button overlayPrimaryButton,
      @NonNull ProgressBar overlayProgress, @NonNull Button overlaySecondaryButton,
      @NonNull TextView overlayTitle, @NonNull TextView overlayUrl) {
    this.rootView = rootView;
    this.overlayButtonRow = overlayButtonRow;
    this.overlayIcon = overlayIcon;
    this.overlayMessage = overlayMessage;
    this.overlayPrimaryButton = overlayPrimaryButton;
    this.overlayProgress = overlayProgress;
    this.overlaySecondaryButton = overlaySecondaryButton;
    this.overlayTitle = overlayTitle;
    this.overlayUrl = overlayUrl;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static OverlayLinkWarningBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root gets no layout params from a container and is not attached
    // anywhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static OverlayLinkWarningBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is never left to the inflater, because with attach true it returns the parent
    // instead of this layout's root. The root is added by hand afterwards, and attachToParent true
    // needs a non-null parent.
    View root = inflater.inflate(R.layout.overlay_link_warning, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static OverlayLinkWarningBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its ID, which is named in the exception below.
    int id;
    // The lookups follow a fixed order, and id is updated before each one, so only the first
    // missing view is reported. If overlayProgress and overlayUrl are both absent, the message
    // names overlayProgress.
    missingId: {
      id = R.id.overlayButtonRow;
      LinearLayout overlayButtonRow = ViewBindings.findChildViewById(rootView, id);
      if (overlayButtonRow == null) {
        break missingId;
      }

      id = R.id.overlayIcon;
      ImageView overlayIcon = ViewBindings.findChildViewById(rootView, id);
      if (overlayIcon == null) {
        break missingId;
      }

      id = R.id.overlayMessage;
      TextView overlayMessage = ViewBindings.findChildViewById(rootView, id);
      if (overlayMessage == null) {
        break missingId;
      }

      id = R.id.overlayPrimaryButton;
      Button overlayPrimaryButton = ViewBindings.findChildViewById(rootView, id);
      if (overlayPrimaryButton == null) {
        break missingId;
      }

      id = R.id.overlayProgress;
      ProgressBar overlayProgress = ViewBindings.findChildViewById(rootView, id);
      if (overlayProgress == null) {
        break missingId;
      }

      id = R.id.overlaySecondaryButton;
      Button overlaySecondaryButton = ViewBindings.findChildViewById(rootView, id);
      if (overlaySecondaryButton == null) {
        break missingId;
      }

      id = R.id.overlayTitle;
      TextView overlayTitle = ViewBindings.findChildViewById(rootView, id);
      if (overlayTitle == null) {
        break missingId;
      }

      id = R.id.overlayUrl;
      TextView overlayUrl = ViewBindings.findChildViewById(rootView, id);
      if (overlayUrl == null) {
        break missingId;
      }

      return new OverlayLinkWarningBinding((FrameLayout) rootView, overlayButtonRow, overlayIcon,
          overlayMessage, overlayPrimaryButton, overlayProgress, overlaySecondaryButton,
          overlayTitle, overlayUrl);
    }
    // getResourceName converts the numeric ID into a package:type/entry string, e.g. one ending in
    // id/overlayProgress, so the exception can be read without looking up the number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
