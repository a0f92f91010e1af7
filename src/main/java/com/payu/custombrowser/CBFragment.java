/*
 * Hosts a payment browser screen: it reads a parcelable config from its arguments, applies it to
 * screen protection, the shared progress view, action bar visibility and a BrowserUtils helper,
 * then adds a Bank fragment into main_frame with the same arguments. Back key presses on the root
 * view and snooze intents passed in through onNewIntent go to the Bank fragment, which holds the
 * transaction state. When the config is missing and a callback is registered, error 5001 is
 * reported and setup stops.
 */
package com.payu.custombrowser;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.payu.commonui.utils.CommonUIViewUtils;
import com.payu.custombrowser.bean.CustomBrowserConfig;
import com.payu.custombrowser.bean.CustomBrowserSingleton;
import com.payu.custombrowser.cbinterface.OnBackButtonListener;
import com.payu.custombrowser.util.BrowserUtils;

import org.json.JSONException;

public class CBFragment extends Fragment implements OnBackButtonListener {

    private RelativeLayout actionBar;
    private Bank bankFragment;
    BrowserUtils responseUtils;
    CustomBrowserConfig config;

    /**
     * Static, so one view is shared by every instance; it must be assigned before onViewCreated to
     * reach the config.
     */
    protected static View cbConfigProgressDialogView;

    public CBFragment() {}

    public static CBFragment newInstance(Bundle arguments) {
        CBFragment fragment = new CBFragment();
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // config is only assigned in onViewCreated, which runs after the first attach, so this
        // branch applies only when an instance that already has a view is reattached.
        if (config!= null) {
            CommonUIViewUtils.updateLayoutSecurity(requireActivity(), config.isProtectedScreen(requireActivity().getApplicationContext()));
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        bankFragment = new Bank();
        responseUtils = new BrowserUtils();
        actionBar = view.findViewById(R.id.cbActionBar);

        Bundle fragArgs = getArguments();
        if (fragArgs != null) {
            config = fragArgs.getParcelable("cb_config");

            if (config != null) {
                CommonUIViewUtils.updateLayoutSecurity(requireActivity(), config.isProtectedScreen(requireActivity().getApplicationContext()));
                config.setProgressDialogCustomView(cbConfigProgressDialogView);
                if (!config.isActionBarPresent()) {
                    actionBar.setVisibility(View.GONE);
                }

                responseUtils.setConfig(config);
            } else {
                // With no callback registered, setup continues and Bank receives arguments with no
                // config.
                if (CustomBrowserSingleton.SINGLETON.getPayuCustomBrowserCallback() != null) {
                    CustomBrowserSingleton.SINGLETON.getPayuCustomBrowserCallback().onCBErrorReceived(
                            5001,
                            getString(R.string.custombrowserconfig_is_null)
                    );
                    // Returning here skips adding Bank and installing the back key listener.
                    return;
                }
            }
        }

        // Bank is later added through the activity's fragment manager, not a child manager, so it
        // lives outside this fragment's lifecycle.
        bankFragment.setArguments(fragArgs);
        init();

        // The root view must be focusable and focused, or its OnKeyListener never receives the
        // back key.
        view.setFocusableInTouchMode(true);
        view.requestFocus();
        view.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only ACTION_UP is consumed, so one press triggers one call; the matching
                // ACTION_DOWN and other keys return false and are not consumed.
                if (event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_BACK) {
                    onBackButtonClicked();
                    return true;
                }
                return false;
            }
        });

        // Show the Bank fragment inside main_frame
        requireActivity().getSupportFragmentManager()
                .beginTransaction()
                .add(R.id.main_frame, bankFragment)
                .commit();
    }

    protected void onNewIntent(Intent intent) {
        // String.valueOf turns a missing sender extra into "null", so contentEquals gets a
        // non-null argument and the intent is ignored.
        if ((intent != null) && ("snoozeService".contentEquals(String.valueOf(intent.getStringExtra("sender"))))) {
            if (bankFragment != null) {
                // Snooze state is cleared before either branch, so a later snooze starts fresh.
                bankFragment.snoozeIntent = null;
                bankFragment.isSnoozeActive = false;

                if (intent.getExtras() != null && intent.getExtras().getBoolean("verificationMsgReceived")) {
                    try {
                        // A status of "1" counts as verified; any other value or null is logged as
                        // not verified.
                        String verifyApiStatus = this.responseUtils.getVerificationStatus(intent.getExtras().getString("payu_response"), getString(R.string.cb_snooze_verify_api_status));
                        if (verifyApiStatus != null && verifyApiStatus.equalsIgnoreCase("1")) {
                            bankFragment.addEventAnalytics("transaction_verified_notification_click", "-1");
                        } else {
                            bankFragment.addEventAnalytics("transaction_not_verified_notification_click", "-1");
                        }
                    } catch (JSONException e) {
                        // A parse failure records no analytics event, but the status dialog below
                        // is still shown.
                        Log.d(getClass().getSimpleName(), "Exception " + e.getMessage());
                    }
                    bankFragment.showTransactionStatusDialog(intent.getExtras().getString("payu_response"), true);
                } else {
                    // Without the verification flag, the intent is treated as an internet-restored
                    // notification and the transaction resumes from it.
                    bankFragment.addEventAnalytics("internet_restored_notification_click", "-1");
                    bankFragment.resumeTransaction(intent);
                }
            }
        }
    }

    private void init() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        return inflater.inflate(R.layout.cb_payments_fragment, container, false);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Protection is cleared on every detach, even if it was never enabled.
        CommonUIViewUtils.updateLayoutSecurity(requireActivity(), false);
    }

    @Override
    public void onBackButtonClicked() {
        // The dialog path needs both bank and config, and a disableBackButtonDialog value other
        // than 1; otherwise control falls to the direct handling below.
        if (bankFragment != null && config != null && config.getDisableBackButtonDialog() != 1) {
            if (bankFragment.isCbBottomSheetExpanded) {
                // An expanded bottom sheet that is attached takes the back press itself; if it is
                // not attached, the dialog is shown instead.
                if (bankFragment.bottomSheetFragment != null && bankFragment.bottomSheetFragment.isAdded()) {
                    bankFragment.bottomSheetFragment.backButton();
                    return;
                }
                bankFragment.addEventAnalytics("user_input", "payu_back_button".toLowerCase());
                bankFragment.showBackButtonDialog();
                return;
            }
            bankFragment.addEventAnalytics("user_input", "payu_back_button".toLowerCase());
            bankFragment.showBackButtonDialog();
            return;
        }

        if (bankFragment != null) {
            bankFragment.handleBackButton();
            bankFragment.addEventAnalytics("user_input", "m_back_button");
        }

        // The host is told of the back press with null even when bankFragment is null.
        if (CustomBrowserSingleton.SINGLETON.getPayuCustomBrowserCallback() != null) {
            CustomBrowserSingleton.SINGLETON.getPayuCustomBrowserCallback().onBackButton(null);
        }
    }
}
