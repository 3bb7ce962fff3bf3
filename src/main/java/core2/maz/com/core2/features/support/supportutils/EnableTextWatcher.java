package core2.maz.com.core2.features.support.supportutils;

import android.text.Editable;
import android.text.TextWatcher;

import core2.maz.com.core2.features.support.presenter.AppHelpPresenter;
import core2.maz.com.core2.features.support.presenter.SubscriptionHelpPresenter;

/**
 * Re-checks a help form after every edit of one of its text fields, so the send button follows
 * what is typed.
 */
public class EnableTextWatcher implements TextWatcher {

    private final Runnable validate;

    public EnableTextWatcher(AppHelpPresenter presenter) {
        this.validate = presenter::validate;
    }

    public EnableTextWatcher(SubscriptionHelpPresenter presenter) {
        this.validate = presenter::validate;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        validate.run();
    }
}
