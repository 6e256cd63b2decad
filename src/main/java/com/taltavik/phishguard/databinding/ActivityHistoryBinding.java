/*
 * Inflates the history layout and finds seven views by ID: a back control, a radio group with four
 * filter buttons, and a RecyclerView. Both inflate overloads end in bind. bind either returns an
 * instance whose public fields all refer to found views or throws on the first absent one, so
 * callers never receive a partly filled binding. The private constructor only stores the
 * references, which never change afterwards.
 */
package com.taltavik.phishguard.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.taltavik.phishguard.R;

/**
 * A view binding class for the view defined in activity_history.xml.
 */
public final class ActivityHistoryBinding implements ViewBinding {
  /**
   * Returned by getRoot; bind casts the passed view to LinearLayout, so a root of another type
   * throws ClassCastException.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView backButton;

  @NonNull
  public final RadioGroup channelFilterGroup;

  @NonNull
  public final RadioButton filterAll;

  @NonNull
  public final RadioButton filterEmail;

  @NonNull
  public final RadioButton filterMessenger;

  @NonNull
  public final RadioButton filterSms;

  @NonNull
  public final RecyclerView historyRecycler;

  private ActivityHistoryBinding(@NonNull LinearLayout rootView, @NonNull TextView backButton,
      @NonNull RadioGroup channelFilterGroup, @NonNull RadioButton filterAll,
      @NonNull RadioButton filterEmail, @NonNull RadioButton filterMessenger,
      @NonNull RadioButton filterSms, @NonNull RecyclerView historyRecycler) {
    this.rootView = rootView;
    this.backButton = backButton;
    this.channelFilterGroup = channelFilterGroup;
    this.filterAll = filterAll;
    this.filterEmail = filterEmail;
    this.filterMessenger = filterMessenger;
    this.filterSms = filterSms;
    this.historyRecycler = historyRecycler;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityHistoryBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the inflater has no container to derive the root's layout params from, and
    // nothing is attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityHistoryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach stays false here even when attachToParent is true, because the inflater would then
    // return the parent rather than the layout root that bind expects. The root is added by hand
    // instead, so attachToParent true requires a non-null parent.
    View root = inflater.inflate(R.layout.activity_history, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityHistoryBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its ID, which is named in the exception below.
    int id;
    // The lookups run in a fixed order, and id is set before each one, so only the first missing
    // view is reported. For example, if filterEmail and historyRecycler are both absent, id still
    // holds filterEmail when the break happens.
    missingId: {
      id = R.id.backButton;
      TextView backButton = ViewBindings.findChildViewById(rootView, id);
      if (backButton == null) {
        break missingId;
      }

      id = R.id.channelFilterGroup;
      RadioGroup channelFilterGroup = ViewBindings.findChildViewById(rootView, id);
      if (channelFilterGroup == null) {
        break missingId;
      }

      id = R.id.filterAll;
      RadioButton filterAll = ViewBindings.findChildViewById(rootView, id);
      if (filterAll == null) {
        break missingId;
      }

      id = R.id.filterEmail;
      RadioButton filterEmail = ViewBindings.findChildViewById(rootView, id);
      if (filterEmail == null) {
        break missingId;
      }

      id = R.id.filterMessenger;
      RadioButton filterMessenger = ViewBindings.findChildViewById(rootView, id);
      if (filterMessenger == null) {
        break missingId;
      }

      id = R.id.filterSms;
      RadioButton filterSms = ViewBindings.findChildViewById(rootView, id);
      if (filterSms == null) {
        break missingId;
      }

      id = R.id.historyRecycler;
      RecyclerView historyRecycler = ViewBindings.findChildViewById(rootView, id);
      if (historyRecycler == null) {
        break missingId;
      }

      return new ActivityHistoryBinding((LinearLayout) rootView, backButton, channelFilterGroup,
          filterAll, filterEmail, filterMessenger, filterSms, historyRecycler);
    }
    // getResourceName turns the numeric ID into a package:type/entry string, so the message names
    // the view rather than showing a number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
