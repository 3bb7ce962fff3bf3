package core2.maz.com.core2.ui.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import core2.maz.com.core2.R;
import core2.maz.com.core2.constants.AppConstants;

/**
 * One print-subscriber login form (a tab of PrintSubActivity), chosen by the login type code:
 * 1 and 4 account number and zip, 2 email and zip, 3 name and address, 5 user and password, 6
 * email and password; the per-publisher variant 1 of type 1 has its own account form. The
 * activity reads the fields itself; "done" on the keyboard's last field sends "doneCalled", on
 * which the activity validates and submits the form.
 */
public class PrintSubLoginFragment extends Fragment {

    private static final String ARG_TYPE = "type";
    private static final String ARG_VARIANT = "variant";
    private static final String ARG_POSITION = "position";
    private static final String ARG_HEADER = "header";

    public static PrintSubLoginFragment newInstance(int type, int variant, int position, String headerTitle) {
        PrintSubLoginFragment fragment = new PrintSubLoginFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_TYPE, type);
        args.putInt(ARG_VARIANT, variant);
        args.putInt(ARG_POSITION, position);
        args.putString(ARG_HEADER, headerTitle);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        int type = getArguments() != null ? getArguments().getInt(ARG_TYPE, 1) : 1;
        int variant = getArguments() != null ? getArguments().getInt(ARG_VARIANT, 1) : 1;
        View root = inflater.inflate(getLayout(type, variant), container, false);
        EditText last = findLastEditText(root);
        if (last != null) {
            last.setImeOptions(EditorInfo.IME_ACTION_DONE);
            last.setOnEditorActionListener((TextView v, int actionId, android.view.KeyEvent event) -> {
                if (actionId == EditorInfo.IME_ACTION_DONE && getActivity() != null) {
                    LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(new Intent("doneCalled"));
                    return true;
                }
                return false;
            });
        }
        return root;
    }

    private static int getLayout(int type, int variant) {
        if (AppConstants.isBloomberg() && variant == 1 && type == 1) {
            return R.layout.print_sub_login_b;
        }
        switch (type) {
            case 2:
                return R.layout.print_sub_login_2;
            case 3:
                return R.layout.print_sub_login_3;
            case 5:
                return R.layout.print_sub_login_5;
            case 6:
                return R.layout.print_sub_login_6;
            default:
                return R.layout.print_sub_login_1;
        }
    }

    /** The last text field in layout order. */
    private static EditText findLastEditText(View view) {
        EditText last = view instanceof EditText ? (EditText) view : null;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                EditText found = findLastEditText(((ViewGroup) view).getChildAt(i));
                if (found != null) last = found;
            }
        }
        return last;
    }
}
