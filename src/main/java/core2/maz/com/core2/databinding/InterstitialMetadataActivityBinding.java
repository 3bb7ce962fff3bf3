/*
 * Binds the interstitial_metadata_activity layout, whose root is a ScrollView, to typed fields for
 * its toolbar, badges row, containers and a run of text views. The text views cover title,
 * subtitle, summary and a value view paired with a placeholder view for cast, country, director,
 * duration, episode, genre, maturity rating, season and year. Either inflate overload inflates the
 * layout and passes the root to bind. bind resolves each required child by id in declaration
 * order, stops at the first absent one and throws with its resource name. The root is exposed
 * twice, through getRoot() and nestedScrollView, and every field is final and non-null once
 * construction succeeds.
 */
package core2.maz.com.core2.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import core2.maz.com.core2.R;

public final class InterstitialMetadataActivityBinding implements ViewBinding {
  /**
   * Returned by getRoot(). It is the same instance stored in nestedScrollView.
   */
  @NonNull
  private final ScrollView rootView;

  /**
   * Looked up first in bind, so a layout lacking R.id.badgesLayout reports that id before any
   * other missing view.
   */
  @NonNull
  public final LinearLayout badgesLayout;

  @NonNull
  public final ConstraintLayout constraintLayout;

  @NonNull
  public final TextView doneText;

  /**
   * Not searched for: bind casts the root to ScrollView and stores it here, so this field and
   * rootView hold the same object.
   */
  @NonNull
  public final ScrollView nestedScrollView;

  /**
   * Typed as plain View, so a view of any class under R.id.tabBarShadowView is accepted without a
   * cast failure.
   */
  @NonNull
  public final View tabBarShadowView;

  /**
   * This is the AppCompat Toolbar, not android.widget.Toolbar. The view under R.id.toolbar must be
   * this class or a subclass, or the assignment in bind throws ClassCastException.
   */
  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final TextView tvCastActors;

  /**
   * Each value view such as tvCastActors has a placeholder partner, and both are required.
   * Removing either one from the layout makes bind throw rather than leave a field null.
   */
  @NonNull
  public final TextView tvCastPlaceholder;

  @NonNull
  public final TextView tvCountry;

  @NonNull
  public final TextView tvCountryPlaceholder;

  @NonNull
  public final TextView tvDetailSummary;

  @NonNull
  public final TextView tvDirectorName;

  @NonNull
  public final TextView tvDirectorPlaceholder;

  @NonNull
  public final TextView tvDuration;

  @NonNull
  public final TextView tvDurationPlaceholder;

  @NonNull
  public final TextView tvEpisode;

  @NonNull
  public final TextView tvEpisodePlaceholder;

  @NonNull
  public final TextView tvGenre;

  @NonNull
  public final TextView tvGenrePlaceholder;

  @NonNull
  public final TextView tvMaturityRating;

  @NonNull
  public final TextView tvMaturityRatingPlaceholder;

  @NonNull
  public final TextView tvSeason;

  @NonNull
  public final TextView tvSeasonPlaceholder;

  @NonNull
  public final TextView tvSubTitleText;

  @NonNull
  public final TextView tvSummaryPlaceholder;

  @NonNull
  public final TextView tvTitle;

  @NonNull
  public final TextView tvYear;

  @NonNull
  public final TextView tvYearPlaceholder;

  /**
   * Checked last in bind, so it is reported missing only when every earlier required view was
   * found.
   */
  @NonNull
  public final ConstraintLayout tvodLLDetailAndBottomViews;

  /**
   * Private, so instances come only from bind, which passes only references it has already checked
   * for null. The constructor therefore stores them without further checks.
   */
  private InterstitialMetadataActivityBinding(@NonNull ScrollView rootView,
      @NonNull LinearLayout badgesLayout, @NonNull ConstraintLayout constraintLayout,
      @NonNull TextView doneText, @NonNull ScrollView nestedScrollView,
      @NonNull View tabBarShadowView, @NonNull Toolbar toolbar, @NonNull TextView tvCastActors,
      @NonNull TextView tvCastPlaceholder, @NonNull TextView tvCountry,
      @NonNull TextView tvCountryPlaceholder, @NonNull TextView tvDetailSummary,
      @NonNull TextView tvDirectorName, @NonNull TextView tvDirectorPlaceholder,
      @NonNull TextView tvDuration, @NonNull TextView tvDurationPlaceholder,
      @NonNull TextView tvEpisode, @NonNull TextView tvEpisodePlaceholder,
      @NonNull TextView tvGenre, @NonNull TextView tvGenrePlaceholder,
      @NonNull TextView tvMaturityRating, @NonNull TextView tvMaturityRatingPlaceholder,
      @NonNull TextView tvSeason, @NonNull TextView tvSeasonPlaceholder,
      @NonNull TextView tvSubTitleText, @NonNull TextView tvSummaryPlaceholder,
      @NonNull TextView tvTitle, @NonNull TextView tvYear, @NonNull TextView tvYearPlaceholder,
      @NonNull ConstraintLayout tvodLLDetailAndBottomViews) {
    this.rootView = rootView;
    this.badgesLayout = badgesLayout;
    this.constraintLayout = constraintLayout;
    this.doneText = doneText;
    this.nestedScrollView = nestedScrollView;
    this.tabBarShadowView = tabBarShadowView;
    this.toolbar = toolbar;
    this.tvCastActors = tvCastActors;
    this.tvCastPlaceholder = tvCastPlaceholder;
    this.tvCountry = tvCountry;
    this.tvCountryPlaceholder = tvCountryPlaceholder;
    this.tvDetailSummary = tvDetailSummary;
    this.tvDirectorName = tvDirectorName;
    this.tvDirectorPlaceholder = tvDirectorPlaceholder;
    this.tvDuration = tvDuration;
    this.tvDurationPlaceholder = tvDurationPlaceholder;
    this.tvEpisode = tvEpisode;
    this.tvEpisodePlaceholder = tvEpisodePlaceholder;
    this.tvGenre = tvGenre;
    this.tvGenrePlaceholder = tvGenrePlaceholder;
    this.tvMaturityRating = tvMaturityRating;
    this.tvMaturityRatingPlaceholder = tvMaturityRatingPlaceholder;
    this.tvSeason = tvSeason;
    this.tvSeasonPlaceholder = tvSeasonPlaceholder;
    this.tvSubTitleText = tvSubTitleText;
    this.tvSummaryPlaceholder = tvSummaryPlaceholder;
    this.tvTitle = tvTitle;
    this.tvYear = tvYear;
    this.tvYearPlaceholder = tvYearPlaceholder;
    this.tvodLLDetailAndBottomViews = tvodLLDetailAndBottomViews;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static InterstitialMetadataActivityBinding inflate(@NonNull LayoutInflater inflater) {
    // Convenience overload with no parent. Without a parent, the inflater builds no layout params
    // for the root from its XML attributes until the root is added to a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static InterstitialMetadataActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here, so inflate returns the inflated ScrollView itself, which
    // bind needs, rather than the parent. A given parent still supplies layout params for the
    // root.
    View root = inflater.inflate(R.layout.interstitial_metadata_activity, parent, false);
    if (attachToParent) {
      // Runs only on request and dereferences parent, so attachToParent true requires a non-null
      // parent.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static InterstitialMetadataActivityBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    missingId: {
      id = R.id.badgesLayout;
      // findChildViewById searches the descendants of the root, not the root itself, so every id
      // looked up here must belong to a child at some depth.
      LinearLayout badgesLayout = ViewBindings.findChildViewById(rootView, id);
      if (badgesLayout == null) {
        break missingId;
      }

      id = R.id.constraintLayout;
      ConstraintLayout constraintLayout = ViewBindings.findChildViewById(rootView, id);
      if (constraintLayout == null) {
        break missingId;
      }

      id = R.id.doneText;
      TextView doneText = ViewBindings.findChildViewById(rootView, id);
      if (doneText == null) {
        break missingId;
      }

      // The root is taken by cast instead of lookup. A root that is not a ScrollView throws
      // ClassCastException here, before any later lookup runs.
      ScrollView nestedScrollView = (ScrollView) rootView;

      id = R.id.tabBarShadowView;
      View tabBarShadowView = ViewBindings.findChildViewById(rootView, id);
      if (tabBarShadowView == null) {
        break missingId;
      }

      id = R.id.toolbar;
      // The lookups that follow run in the same order as the constructor parameters, so the order
      // of failures matches the field order.
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.tvCastActors;
      TextView tvCastActors = ViewBindings.findChildViewById(rootView, id);
      if (tvCastActors == null) {
        break missingId;
      }

      id = R.id.tvCastPlaceholder;
      TextView tvCastPlaceholder = ViewBindings.findChildViewById(rootView, id);
      if (tvCastPlaceholder == null) {
        break missingId;
      }

      id = R.id.tvCountry;
      TextView tvCountry = ViewBindings.findChildViewById(rootView, id);
      if (tvCountry == null) {
        break missingId;
      }

      id = R.id.tvCountryPlaceholder;
      TextView tvCountryPlaceholder = ViewBindings.findChildViewById(rootView, id);
      if (tvCountryPlaceholder == null) {
        break missingId;
      }

      id = R.id.tvDetailSummary;
      TextView tvDetailSummary = ViewBindings.findChildViewById(rootView, id);
      if (tvDetailSummary == null) {
        break missingId;
      }

      id = R.id.tvDirectorName;
      TextView tvDirectorName = ViewBindings.findChildViewById(rootView, id);
      if (tvDirectorName == null) {
        break missingId;
      }

      id = R.id.tvDirectorPlaceholder;
      TextView tvDirectorPlaceholder = ViewBindings.findChildViewById(rootView, id);
      if (tvDirectorPlaceholder == null) {
        break missingId;
      }

      id = R.id.tvDuration;
      TextView tvDuration = ViewBindings.findChildViewById(rootView, id);
      if (tvDuration == null) {
        break missingId;
      }

      id = R.id.tvDurationPlaceholder;
      TextView tvDurationPlaceholder = ViewBindings.findChildViewById(rootView, id);
      if (tvDurationPlaceholder == null) {
        break missingId;
      }

      id = R.id.tvEpisode;
      TextView tvEpisode = ViewBindings.findChildViewById(rootView, id);
      if (tvEpisode == null) {
        break missingId;
      }

      id = R.id.tvEpisodePlaceholder;
      TextView tvEpisodePlaceholder = ViewBindings.findChildViewById(rootView, id);
      if (tvEpisodePlaceholder == null) {
        break missingId;
      }

      id = R.id.tvGenre;
      TextView tvGenre = ViewBindings.findChildViewById(rootView, id);
      if (tvGenre == null) {
        break missingId;
      }

      id = R.id.tvGenrePlaceholder;
      TextView tvGenrePlaceholder = ViewBindings.findChildViewById(rootView, id);
      if (tvGenrePlaceholder == null) {
        break missingId;
      }

      id = R.id.tvMaturityRating;
      TextView tvMaturityRating = ViewBindings.findChildViewById(rootView, id);
      if (tvMaturityRating == null) {
        break missingId;
      }

      id = R.id.tvMaturityRatingPlaceholder;
      TextView tvMaturityRatingPlaceholder = ViewBindings.findChildViewById(rootView, id);
      if (tvMaturityRatingPlaceholder == null) {
        break missingId;
      }

      id = R.id.tvSeason;
      TextView tvSeason = ViewBindings.findChildViewById(rootView, id);
      if (tvSeason == null) {
        break missingId;
      }

      id = R.id.tvSeasonPlaceholder;
      TextView tvSeasonPlaceholder = ViewBindings.findChildViewById(rootView, id);
      if (tvSeasonPlaceholder == null) {
        break missingId;
      }

      id = R.id.tvSubTitleText;
      TextView tvSubTitleText = ViewBindings.findChildViewById(rootView, id);
      if (tvSubTitleText == null) {
        break missingId;
      }

      id = R.id.tvSummaryPlaceholder;
      TextView tvSummaryPlaceholder = ViewBindings.findChildViewById(rootView, id);
      if (tvSummaryPlaceholder == null) {
        break missingId;
      }

      id = R.id.tvTitle;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      id = R.id.tvYear;
      TextView tvYear = ViewBindings.findChildViewById(rootView, id);
      if (tvYear == null) {
        break missingId;
      }

      id = R.id.tvYearPlaceholder;
      TextView tvYearPlaceholder = ViewBindings.findChildViewById(rootView, id);
      if (tvYearPlaceholder == null) {
        break missingId;
      }

      id = R.id.tvodLLDetailAndBottomViews;
      ConstraintLayout tvodLLDetailAndBottomViews = ViewBindings.findChildViewById(rootView, id);
      if (tvodLLDetailAndBottomViews == null) {
        break missingId;
      }

      // The root is cast again for the rootView parameter, which gives the same object already
      // held in nestedScrollView.
      return new InterstitialMetadataActivityBinding((ScrollView) rootView, badgesLayout,
          constraintLayout, doneText, nestedScrollView, tabBarShadowView, toolbar, tvCastActors,
          tvCastPlaceholder, tvCountry, tvCountryPlaceholder, tvDetailSummary, tvDirectorName,
          tvDirectorPlaceholder, tvDuration, tvDurationPlaceholder, tvEpisode, tvEpisodePlaceholder,
          tvGenre, tvGenrePlaceholder, tvMaturityRating, tvMaturityRatingPlaceholder, tvSeason,
          tvSeasonPlaceholder, tvSubTitleText, tvSummaryPlaceholder, tvTitle, tvYear,
          tvYearPlaceholder, tvodLLDetailAndBottomViews);
    }
    // Example: if tvCountry is absent but every view checked before it exists, id holds
    // R.id.tvCountry at the break, and the message carries that id's resource name.
    String missingId = rootView.getResources().getResourceName(id);
    // A missing child is reported as a thrown NullPointerException, so bind never returns null or
    // a partly filled binding.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
