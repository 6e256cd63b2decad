/*
 * Inflates the dashboard layout and finds its eight views by ID: two buttons, a RecyclerView, two
 * count texts, and a status card with a dot and a text. Each inflate overload ends in bind. bind
 * either returns an instance whose public fields all point at found views or throws, so callers
 * never see a partial binding. The private constructor only stores references, and no lookup
 * happens after construction.
 */
package com.taltavik.phishguard.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.taltavik.phishguard.R;

/**
 * A view binding class for the view defined in activity_main.xml.
 */
public final class ActivityMainBinding implements ViewBinding {
  /**
   * The root here is a NestedScrollView, not a LinearLayout. bind's cast throws ClassCastException
   * if the inflated root has another type.
   */
  @NonNull
  private final NestedScrollView rootView;

  @NonNull
  public final Button exitAppButton;

  @NonNull
  public final RecyclerView recentDetectionsRecycler;

  @NonNull
  public final TextView statPhishingCount;

  @NonNull
  public final TextView statScannedCount;

  @NonNull
  public final LinearLayout statusCard;

  /**
   * Typed as plain View, so without a cast only View methods are reachable, such as setting the
   * background or visibility.
   */
  @NonNull
  public final View statusDot;

  @NonNull
  public final TextView statusText;

  @NonNull
  public final Button viewHistoryButton;

  private ActivityMainBinding(@NonNull NestedScrollView rootView, @NonNull Button exitAppButton,
      @NonNull RecyclerView recentDetectionsRecycler, @NonNull TextView statPhishingCount,
      @NonNull TextView statScannedCount, @NonNull LinearLayout statusCard,
      @NonNull View statusDot, @NonNull TextView statusText, @NonNull Button viewHistoryButton) {
    this.rootView = rootView;
    this.exitAppButton = exitAppButton;
    this.recentDetectionsRecycler = recentDetectionsRecycler;
    this.statPhishingCount = statPhishingCount;
    this.statScannedCount = statScannedCount;
    this.statusCard = statusCard;
    this.statusDot = statusDot;
    this.statusText = statusText;
    this.viewHistoryButton = viewHistoryButton;
  }

  @Override
  @NonNull
  public NestedScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is passed, so the root gets no layout params from any container and is not
    // attached anywhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is never asked to attach: with attach true it would return the parent instead
    // of the layout root that bind needs. Adding the root afterwards gives the same tree, and
    // attachToParent true requires a non-null parent.
    View root = inflater.inflate(R.layout.activity_main, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityMainBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its ID, which is named in the exception below.
    int id;
    // Each step stores the ID before its lookup, so on a break id names the first view not found.
    // The order decides which view is reported when several are missing; for example, statusDot is
    // reported ahead of viewHistoryButton.
    missingId: {
      id = R.id.exitAppButton;
      Button exitAppButton = ViewBindings.findChildViewById(rootView, id);
      if (exitAppButton == null) {
        break missingId;
      }

      id = R.id.recentDetectionsRecycler;
      RecyclerView recentDetectionsRecycler = ViewBindings.findChildViewById(rootView, id);
      if (recentDetectionsRecycler == null) {
        break missingId;
      }

      id = R.id.statPhishingCount;
      TextView statPhishingCount = ViewBindings.findChildViewById(rootView, id);
      if (statPhishingCount == null) {
        break missingId;
      }

      id = R.id.statScannedCount;
      TextView statScannedCount = ViewBindings.findChildViewById(rootView, id);
      if (statScannedCount == null) {
        break missingId;
      }

      id = R.id.statusCard;
      LinearLayout statusCard = ViewBindings.findChildViewById(rootView, id);
      if (statusCard == null) {
        break missingId;
      }

      id = R.id.statusDot;
      View statusDot = ViewBindings.findChildViewById(rootView, id);
      if (statusDot == null) {
        break missingId;
      }

      id = R.id.statusText;
      TextView statusText = ViewBindings.findChildViewById(rootView, id);
      if (statusText == null) {
        break missingId;
      }

      id = R.id.viewHistoryButton;
      Button viewHistoryButton = ViewBindings.findChildViewById(rootView, id);
      if (viewHistoryButton == null) {
        break missingId;
      }

      return new ActivityMainBinding((NestedScrollView) rootView, exitAppButton,
          recentDetectionsRecycler, statPhishingCount, statScannedCount, statusCard, statusDot,
          statusText, viewHistoryButton);
    }
    // getResourceName yields a readable package:type/entry name for the message, e.g. one ending
    // in id/statusDot.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
