/*
 * Inflates a single detection item layout and finds its four views by ID: three TextViews and one
 * plain View. Both inflate overloads end in bind. bind returns a fully populated instance or
 * throws on the first missing view, so every public field of an instance refers to a real view.
 * The references are set once in the private constructor.
 */
package com.taltavik.phishguard.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.taltavik.phishguard.R;

/**
 * A view binding class for the view defined in item_detection.xml.
 */
public final class ItemDetectionBinding implements ViewBinding {
  /**
   * The item's top-level view; bind's cast requires the layout's root to be a LinearLayout, or
   * ClassCastException is thrown.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView channelAndTime;

  @NonNull
  public final TextView labelBadge;

  /**
   * Plain View type, so without a cast only View methods such as background or visibility changes
   * are available.
   */
  @NonNull
  public final View resultIndicator;

  @NonNull
  public final TextView urlText;

  private ItemDetectionBinding(@NonNull LinearLayout rootView, @NonNull TextView channelAndTime,
      @NonNull TextView labelBadge, @NonNull View resultIndicator, @NonNull TextView urlText) {
    this.rootView = rootView;
    this.channelAndTime = channelAndTime;
    this.labelBadge = labelBadge;
    this.resultIndicator = resultIndicator;
    this.urlText = urlText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemDetectionBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemDetectionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // When a parent is given with attachToParent false, the root gets layout params built from
    // that parent but is not attached. The inflater is never asked to attach, since it would then
    // return the parent rather than the item root that bind needs.
    View root = inflater.inflate(R.layout.item_detection, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemDetectionBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its ID, which is named in the exception below.
    int id;
    // If both labelBadge and urlText are missing, the break happens at labelBadge, because the
    // lookups run in this fixed order and id is set before each one.
    missingId: {
      id = R.id.channelAndTime;
      TextView channelAndTime = ViewBindings.findChildViewById(rootView, id);
      if (channelAndTime == null) {
        break missingId;
      }

      id = R.id.labelBadge;
      TextView labelBadge = ViewBindings.findChildViewById(rootView, id);
      if (labelBadge == null) {
        break missingId;
      }

      id = R.id.resultIndicator;
      View resultIndicator = ViewBindings.findChildViewById(rootView, id);
      if (resultIndicator == null) {
        break missingId;
      }

      id = R.id.urlText;
      TextView urlText = ViewBindings.findChildViewById(rootView, id);
      if (urlText == null) {
        break missingId;
      }

      return new ItemDetectionBinding((LinearLayout) rootView, channelAndTime, labelBadge,
          resultIndicator, urlText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
