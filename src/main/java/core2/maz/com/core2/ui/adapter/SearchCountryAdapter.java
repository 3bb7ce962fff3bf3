/*
 * Shows a searchable list of countries and returns the one the user picks to the calling activity.
 * The full list stays in countryList, while filteredCountryList holds what the RecyclerView
 * displays. The Filter builds a case-insensitive prefix match, and publishResults swaps the
 * displayed list and refreshes. Tapping a row hides the soft keyboard and asks for confirmation.
 * On confirming, the activity's result is set to the country's name and alpha-2 code and the
 * activity finishes.
 */
package core2.maz.com.core2.ui.adapter;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import core2.maz.com.core2.R;
import core2.maz.com.core2.data.model.Country;
import core2.maz.com.core2.databinding.SearchCountryItemLayoutBinding;
import core2.maz.com.core2.utills.AppUtils;
import core2.maz.com.core2.utills.GenericUtilsKt;

import java.util.ArrayList;
import java.util.List;

public class SearchCountryAdapter extends RecyclerView.Adapter<SearchCountryAdapter.SearchCountryViewHolder> implements Filterable {

    private final LayoutInflater inflater;
    private List<Country> countryList;
    private List<Country> filteredCountryList;
    private Activity context;
    private EditText searchEditText;

    public SearchCountryAdapter(Activity context, List<Country> countries, EditText searchEditText) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.countryList = countries;
        // Both fields start as the same list, so the unfiltered view shows every country.
        this.filteredCountryList = countries;
        this.searchEditText = searchEditText;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // Each position gets its own view type, so a holder is only reused for the position it was
        // created for.
        return position;
    }


    @NonNull
    @Override
    public SearchCountryViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        SearchCountryItemLayoutBinding binding = SearchCountryItemLayoutBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false);
        return new SearchCountryViewHolder(binding);
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            //Automatic on background thread
            @Override
            protected FilterResults performFiltering(CharSequence charSequence) {
                FilterResults filterResults = new FilterResults();
                List<Country> tempList = new ArrayList<>();
                if (countryList == null) {
                    countryList = new ArrayList<>(filteredCountryList);
                }
                // An empty or null query restores the full list instead of filtering.
                if (charSequence == null || charSequence.length() == 0) {
                    filterResults.count = countryList.size();
                    filterResults.values = countryList;
                } else {
                    String searchChar = charSequence.toString().toLowerCase();

                    for (int i = 0; i < countryList.size(); i++) {
                        // Keeps countries whose lowercased name starts with the lowercased query,
                        // e.g. "ca" matches "Canada" and "Cameroon" but not "Africa".
                        if (countryList.get(i).getName().toLowerCase().startsWith(searchChar)) {
                            tempList.add(countryList.get(i));
                        }
                    }
                    filterResults.count = tempList.size();
                    filterResults.values = tempList;
                }
                return filterResults;
            }

            //Automatic on UI thread
            @Override
            protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
                // Replaces the displayed list wholesale, so positions afterwards refer to the
                // filtered results.
                filteredCountryList = (ArrayList<Country>) filterResults.values;
                notifyDataSetChanged();
            }
        };
    }

    @Override
    public int getItemCount() {
        // Counts the filtered list, not the full one, and reports zero when AppUtils.isEmpty finds
        // it empty.
        if (!AppUtils.isEmpty(filteredCountryList) && filteredCountryList.size() > 0) {
            return filteredCountryList.size();
        }
        return 0;
    }

    @Override
    public void onBindViewHolder(@NonNull SearchCountryViewHolder holder, int position) {
        final Country country = filteredCountryList.get(position);
        holder.bind(country);
    }

    /**
     * The country comes from the tag that bind set on the tapped row. The confirm button returns
     * it under "Country" and "alpha2" with RESULT_OK, then finishes the activity. Dismiss closes
     * the dialog without a result.
     */
    private void locationChangeConfirmationDialog(final Activity context, final View view) {
        GenericUtilsKt.getAlertDialogBuilder(context)
                .setTitle(context.getResources().getString(R.string.reset_location_confirmation_title))
                .setMessage(context.getString(R.string.reset_location_confirmation_message))
                .setPositiveButton(context.getResources().getString(R.string.reset_location_confirmation_success_btn_text), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {

                        Intent intent = new Intent();
                        intent.putExtra("Country", ((Country) view.getTag()).getName());
                        intent.putExtra("alpha2", ((Country) view.getTag()).getAlpha_2());
                        context.setResult(Activity.RESULT_OK, intent);
                        context.finish();
                    }
                }).setNegativeButton(context.getResources().getString(R.string.kDismiss), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
            }
        }).show();
    }

    /**
     * Despite its name, this hides the soft keyboard from whatever view has focus, and does
     * nothing when there is no focused view or no input service.
     */
    private void showSoftKeyboard() {

        if (context != null) {
            if (context.getCurrentFocus() != null) {
                InputMethodManager imm = (InputMethodManager) context.getSystemService(Activity.INPUT_METHOD_SERVICE);
                if (imm != null) {
                    imm.hideSoftInputFromWindow(context.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                }
            }
        }
    }

    class SearchCountryViewHolder extends RecyclerView.ViewHolder {
        TextView tv_countryName;
        LinearLayout linLay_country;

        public SearchCountryViewHolder(SearchCountryItemLayoutBinding binding) {
            super(binding.getRoot());
            linLay_country = binding.linLayCountry;
            tv_countryName = binding.tvCountryName;


        }

        public void bind(Country country) {

            this.tv_countryName.setText(country.getName());
            // The tag carries the Country to the click handler, which reads it back from the view
            // it receives.
            this.linLay_country.setTag(country);
            this.linLay_country.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // Hides the keyboard before showing the dialog so it does not cover the
                    // confirmation.
                    showSoftKeyboard();
                    locationChangeConfirmationDialog(context, view);
                }
            });

        }

    }


}
