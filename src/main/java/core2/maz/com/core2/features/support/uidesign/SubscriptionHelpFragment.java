/*
 * Shows the subscription-help form, which has two separate single-choice groups plus a message
 * field. The "how can we help" group has three fixed rows. The "where bought" group has website,
 * app, and "Other" with a text field. A click on a row goes to SubscriptionHelpPresenter for its
 * own group, and text changes in the message and "Other" fields reach the same presenter through
 * EnableTextWatcher. The presenter enables or disables the send button and sets the error through
 * SubscriptionHelpView, and on send both selections go into EmailData for HelpUtils.sendEmail.
 */
package core2.maz.com.core2.features.support.uidesign;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import core2.maz.com.core2.R;
import core2.maz.com.core2.constants.AppConfig;
import core2.maz.com.core2.databinding.FragmentSubHelpBinding;
import core2.maz.com.core2.features.support.model.EmailData;
import core2.maz.com.core2.features.support.presenter.SubscriptionHelpPresenter;
import core2.maz.com.core2.features.support.supportutils.EnableTextWatcher;
import core2.maz.com.core2.features.support.supportutils.HelpUtils;
import core2.maz.com.core2.features.support.view.SubscriptionHelpView;

public class SubscriptionHelpFragment extends Fragment implements SubscriptionHelpView, View.OnClickListener {
    private FragmentSubHelpBinding binding;
    /**
     * Created in onActivityCreated, before setTextWatcherListener hands it to the watchers.
     */
    private SubscriptionHelpPresenter subscriptionPresenter;
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        binding = FragmentSubHelpBinding.inflate(inflater, container, false);
        return binding.getRoot();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        subscriptionPresenter = new SubscriptionHelpPresenter(this);

        initializeView();
    }

    private void initializeView() {
        // Each group gets its own default, so both getHowHelpMessage and getWhereBuyMessage have a
        // value without any tap.
        binding.crCannotAccessLocked.binding.radioButton.setChecked(true);
        binding.crWebsite.binding.radioButton.setChecked(true);

        //Add onClick Listener
        binding.crCannotAccessLocked.setOnClickListener(this);
        binding.crForgotCredentials.setOnClickListener(this);
        binding.crCancelSubscription.setOnClickListener(this);
        binding.crWebsite.setOnClickListener(this);
        binding.crApp.setOnClickListener(this);
        binding.crOther.setOnClickListener(this);
        binding.sendEmailButton.setOnClickListener(this);

        makeEditTextScrollable();
        setTextWatcherListener();
        disableSendEmailButton();
    }

    private void makeEditTextScrollable(){
        // Same touch handling as the app-help form: the parent scroll view is blocked from taking
        // the drag until the finger lifts.
        binding.edtMessage.setOnTouchListener((v, event)->{
            v.getParent().requestDisallowInterceptTouchEvent(true);
            if ((event.getAction() & MotionEvent.ACTION_MASK)
                    == MotionEvent.ACTION_UP) {
                v.getParent().requestDisallowInterceptTouchEvent(false);
            }
            return false;
        });
    }
    private void setTextWatcherListener() {
        //set Text Change Listener
        binding.crOther.binding.edtHelpOption.addTextChangedListener(new EnableTextWatcher(subscriptionPresenter));
        binding.edtMessage.addTextChangedListener(new EnableTextWatcher(subscriptionPresenter));
    }

    @Override
    public void setErrorMessage(boolean hasError) {
        if (hasError) {
            // The error is shown on the "Other" where-bought field and asks where the subscription
            // was purchased.
            binding.crOther.binding.edtHelpOption.setError(getString(R.string.txt_enter_where_purchased));
        } else {
            binding.crOther.binding.edtHelpOption.setError(null);
        }
    }

    @Override
    public void disableSendEmailButton() {
        if (getActivity() != null)
            HelpUtils.disableSendEmailBtn(binding.sendEmailButton, getActivity());
    }

    @Override
    public void enableSendEmailButton() {
        if (getActivity() != null)
            HelpUtils.enableSendEmailBtn(binding.sendEmailButton, getActivity());
    }

    @Override
    public String getMessage() {
        return binding.edtMessage.getText().toString();
    }

    @Override
    public String getHowHelpMessage() {
        // Only the three how-help rows are checked, first checked wins, and "" is returned if none
        // is checked. This group has no free-text option.
        String howHelpMessage = "";
        if (binding.crCannotAccessLocked != null && binding.crCannotAccessLocked.binding.radioButton.isChecked()) {
            howHelpMessage = binding.crCannotAccessLocked.binding.tvHelpOption.getText().toString();
        }
        else if (binding.crForgotCredentials != null && binding.crForgotCredentials.binding.radioButton.isChecked()) {
            howHelpMessage = binding.crForgotCredentials.binding.tvHelpOption.getText().toString();
        } else if (binding.crCancelSubscription != null && binding.crCancelSubscription.binding.radioButton.isChecked()) {
            howHelpMessage = binding.crCancelSubscription.binding.tvHelpOption.getText().toString();
        }
        return howHelpMessage;
    }

    @Override
    public String getWhereBuyMessage() {
        // The where-bought rows are checked in order. For "Other" the typed text is returned, so
        // an empty field gives "".
        String whereBuyMessage = "";
        if (binding.crWebsite != null && binding.crWebsite.binding.radioButton.isChecked()) {
            whereBuyMessage = binding.crWebsite.binding.tvHelpOption.getText().toString();
        } else if (binding.crApp != null && binding.crApp.binding.radioButton.isChecked()) {
            whereBuyMessage = binding.crApp.binding.tvHelpOption.getText().toString();
        } else if (binding.crOther != null && binding.crOther.binding.radioButton.isChecked()) {
            whereBuyMessage = binding.crOther.binding.edtHelpOption.getText().toString();
        }
        return whereBuyMessage;
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        // Each group's ids go to that group's presenter method, and each call passes only that
        // group's three rows and the clicked view.
        if (id == R.id.crCannotAccessLocked
                || id == R.id.crForgotCredentials
                || id == R.id.crCancelSubscription) {
            subscriptionPresenter.handleHowHelpRadioGroup(
                    binding.crCannotAccessLocked,
                    binding.crForgotCredentials,
                    binding.crCancelSubscription,
                    view
            );
        } else if (id == R.id.crWebsite || id == R.id.crApp ||
                id == R.id.crOther) {
            subscriptionPresenter.handleWhereBuyRadioGroup(
                    binding.crWebsite,
                    binding.crApp,
                    binding.crOther,
                    view
            );

        } else if (id == R.id.sendEmailButton) {
            if (binding.sendEmailButton.isEnabled() && getActivity() != null) {
                // Unlike the app-help form, the second section gets the where-bought header and
                // answer, so HelpUtils adds it whenever that header string is non-empty.
                EmailData emailData = new EmailData(
                        getString(R.string.kSubscriptionsHelp),
                        getMessage(),
                        getString(R.string.kHowHelpText),
                        getHowHelpMessage(),
                        getString(R.string.kWhereBuySubscription),
                        getWhereBuyMessage()
                );
                HelpUtils.sendEmail(getActivity(), emailData, AppConfig.FEEDBACK_EMAIL);
            }
        }
    }
}
