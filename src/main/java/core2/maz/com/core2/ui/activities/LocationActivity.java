package core2.maz.com.core2.ui.activities;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import core2.maz.com.core2.R;
import core2.maz.com.core2.data.cache.ApplicationCache;
import core2.maz.com.core2.data.model.Country;
import core2.maz.com.core2.ui.adapter.SearchCountryAdapter;
import core2.maz.com.core2.utills.AppUtils;
import core2.maz.com.core2.utills.BConnectPreference;

import java.util.ArrayList;

/**
 * Picks the user's country (settings, request 9867) from the country list the application loaded,
 * filtered by what is typed. The list asks for confirmation and closes this screen with the chosen
 * country; the choice is kept as the default country, set by the user rather than the device.
 */
public class LocationActivity extends AppCompatActivity {

    private Country touchedCountry;
    private boolean closedByBack;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.kLocationText);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        int padding = Math.round(AppUtils.dipToPixels(this, 16));
        EditText searchEditText = new EditText(this);
        searchEditText.setHint(R.string.kLocationText);
        searchEditText.setSingleLine(true);
        root.addView(searchEditText, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        RecyclerView recyclerView = new RecyclerView(this);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        root.addView(recyclerView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
        root.setPadding(padding, padding, padding, 0);
        setContentView(root);

        ArrayList<Country> countries = ApplicationCache.getInstance().getCountryList() != null
                ? new ArrayList<>(ApplicationCache.getInstance().getCountryList()) : new ArrayList<>();
        SearchCountryAdapter adapter = new SearchCountryAdapter(this, countries, searchEditText);
        recyclerView.setAdapter(adapter);
        // The list row carries its Country as tag; the one touched last is the one confirmed.
        recyclerView.addOnItemTouchListener(new RecyclerView.SimpleOnItemTouchListener() {
            @Override
            public boolean onInterceptTouchEvent(@NonNull RecyclerView rv, @NonNull MotionEvent e) {
                View row = rv.findChildViewUnder(e.getX(), e.getY());
                if (row != null && row.getTag() instanceof Country) touchedCountry = (Country) row.getTag();
                return false;
            }
        });
        searchEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                adapter.getFilter().filter(s);
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    @Override
    public void onBackPressed() {
        closedByBack = true;
        super.onBackPressed();
    }

    @Override
    public void finish() {
        if (!closedByBack && touchedCountry != null) {
            BConnectPreference preference = BConnectPreference.get();
            preference.setDefaultCountry(touchedCountry.getName());
            preference.setDefaultCountryAlpha(touchedCountry.getAlpha_2());
            preference.setIsSetAutomatic(false);
        }
        super.finish();
    }
}
