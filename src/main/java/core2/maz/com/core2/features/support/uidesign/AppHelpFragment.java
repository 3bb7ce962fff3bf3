/*
 * Shows the general app-help form: six single-choice trouble options, a free-text message, and a
 * send button. A click on an option goes to AppHelpPresenter together with all six rows. Text
 * changes in the message field and the "Other" field reach the same presenter through
 * EnableTextWatcher, and the presenter answers through AppHelpView to enable or disable the button
 * or set the error. On send, the selected option and the message go into EmailData and are passed
 * to HelpUtils.sendEmail.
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
import core2.maz.com.core2.databinding.FragmentAppHelpBinding;
import core2.maz.com.core2.features.support.model.EmailData;
import core2.maz.com.core2.features.support.presenter.AppHelpPresenter;
import core2.maz.com.core2.features.support.supportutils.EnableTextWatcher;
import core2.maz.com.core2.features.support.supportutils.HelpUtils;
import core2.maz.com.core2.features.support.view.AppHelpView;
import core2.maz.com.core2.utills.GenericUtilsKt;

public class AppHelpFragment extends Fragment implements AppHelpView, View.OnClickListener {

    /**
     * Assigned in onCreateView and used by every later method, so no method here may run before
     * the view is inflated.
     */
    private FragmentAppHelpBinding binding;
    private AppHelpPresenter appHelpPresenter;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        binding = FragmentAppHelpBinding.inflate(inflater, container, false);
        return binding.getRoot();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The presenter must exist before initializeView, because setTextWatcherListener gives it
        // to each EnableTextWatcher.
        appHelpPresenter = new AppHelpPresenter(this);
        initializeView();
        GenericUtilsKt.setLayoutDirection(binding.scrollViewAppHelpParent);
    }

    private void initializeView() {
        // The first option starts selected, so getWhatTroubleMessage has a value even if the user
        // never taps an option.
        binding.crInAppPurchases.binding.radioButton.setChecked(true);

        binding.crInAppPurchases.setOnClickListener(this);
        binding.crkAppStore.setOnClickListener(this);
        binding.crSaveDownload.setOnClickListener(this);
        binding.crSharingContent.setOnClickListener(this);
        binding.crGeneralFeedback.setOnClickListener(this);
        binding.crOther.setOnClickListener(this);
        binding.sendEmailButton.setOnClickListener(this);

        makeEditTextScrollable();
        setTextWatcherListener();
        // The button starts disabled and is only enabled later through the presenter's callbacks.
        disableSendEmailButton();
    }

    private void makeEditTextScrollable(){
        // While a finger is on the message field, the parent is told not to intercept touches, so
        // a drag scrolls the text and not the surrounding scroll view. Returning false lets the
        // EditText still handle the event.
        binding.edtMessage.setOnTouchListener((v, event)->{
            v.getParent().requestDisallowInterceptTouchEvent(true);
            // Masking with ACTION_MASK removes the pointer-index bits before comparing with
            // ACTION_UP.
            if ((event.getAction() & MotionEvent.ACTION_MASK)
                    == MotionEvent.ACTION_UP) {
                v.getParent().requestDisallowInterceptTouchEvent(false);
            }
            return false;
        });
    }

    private void setTextWatcherListener() {
        //set Text Change Listener
        binding.crOther.binding.edtHelpOption.addTextChangedListener(new EnableTextWatcher(appHelpPresenter));
        binding.edtMessage.addTextChangedListener(new EnableTextWatcher(appHelpPresenter));
    }

    @Override
    public void setErrorMessage(boolean hasError) {
        if (hasError) {
            binding.crOther.binding.edtHelpOption.setError(getString(R.string.txt_enter_other_type_support));
        } else {
            binding.crOther.binding.edtHelpOption.setError(null);
        }
    }

    @Override
    public void disableSendEmailButton() {
        // When the fragment is detached, getActivity() is null and the call does nothing.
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
    public String getWhatTroubleMessage() {
        // The rows are checked in a fixed order and the first checked one wins. If none is
        // checked, the result is "". For "Other" the typed text is returned, not the row's label.
        String WhatTroubleMessage = "";
        if (binding.crInAppPurchases != null && binding.crInAppPurchases.binding.radioButton.isChecked()) {
            WhatTroubleMessage = binding.crInAppPurchases.binding.tvHelpOption.getText().toString();
        } else if (binding.crkAppStore != null && binding.crkAppStore.binding.radioButton.isChecked()) {
            WhatTroubleMessage = binding.crkAppStore.binding.tvHelpOption.getText().toString();
        } else if (binding.crSaveDownload != null && binding.crSaveDownload.binding.radioButton.isChecked()) {
            WhatTroubleMessage = binding.crSaveDownload.binding.tvHelpOption.getText().toString();
        } else if (binding.crSharingContent != null && binding.crSharingContent.binding.radioButton.isChecked()) {
            WhatTroubleMessage = binding.crSharingContent.binding.tvHelpOption.getText().toString();
        } else if (binding.crGeneralFeedback != null && binding.crGeneralFeedback.binding.radioButton.isChecked()) {
            WhatTroubleMessage = binding.crGeneralFeedback.binding.tvHelpOption.getText().toString();
        } else if (binding.crOther != null && binding.crOther.binding.radioButton.isChecked()) {
            WhatTroubleMessage = binding.crOther.binding.edtHelpOption.getText().toString();
        }

        return WhatTroubleMessage;
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
       // Any of the six option rows goes to the presenter with all six rows plus the clicked view.
       if (id == R.id.crkAppStore ||
                id == R.id.crInAppPurchases ||
                id == R.id.crSaveDownload ||
                id == R.id.crSharingContent ||
                id == R.id.crGeneralFeedback ||
                id == R.id.crOther) {
            appHelpPresenter.handleWhatTroubleRadioGroup(
                    binding.crInAppPurchases,
                    binding.crkAppStore,
                    binding.crSaveDownload,
                    binding.crSharingContent,
                    binding.crGeneralFeedback,
                    binding.crOther,
                    view
            );
        } else if (id == R.id.sendEmailButton) {
            // Sending is skipped while the button is disabled or the fragment is detached.
            if (binding.sendEmailButton.isEnabled() && getActivity() != null) {
                // The arguments are subject, message, first header, selected option, and an empty
                // second header and message, so HelpUtils leaves out the second section.
                EmailData emailData = new EmailData(
                        getString(R.string.kAppHelp),
                        getMessage(),
                        getString(R.string.kWhatTroubleText),
                        getWhatTroubleMessage(),
                        "",
                        ""
                );
                HelpUtils.sendEmail(getActivity(), emailData, AppConfig.FEEDBACK_EMAIL);
            }
        }
    }
}
