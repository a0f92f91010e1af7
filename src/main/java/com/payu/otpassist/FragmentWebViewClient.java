/*
 * Hides the soft keyboard of the activity hosting an OtpAssistFragment whenever a page in the
 * WebView starts or finishes loading. Unlike the activity-bound client, it looks up the activity
 * at each event instead of storing it, because a fragment's host can change or be gone.
 */
package com.payu.otpassist;

import android.graphics.Bitmap;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.payu.otpassist.utils.OtpAssistUtils;

public final class FragmentWebViewClient extends WebViewClient {

    /**
     * Only the fragment is kept, so the current host activity is fetched fresh on every page
     * event.
     */
    public final OtpAssistFragment fragment;

    public FragmentWebViewClient(OtpAssistFragment otpAssistFragment) {
        this.fragment = otpAssistFragment;
    }

    @Override // android.webkit.WebViewClient
    public final void onPageFinished(WebView webView, String str) {
        super.onPageFinished(webView, str);
        // The activity is null if the fragment is detached when a page
        // event arrives.
        if (this.fragment.getActivity() != null) {
            OtpAssistUtils.hideKeyboard(this.fragment.getActivity());
        }
    }

    @Override // android.webkit.WebViewClient
    public final void onPageStarted(WebView webView, String str, Bitmap bitmap) {
        super.onPageStarted(webView, str, bitmap);
        // The same detach guard applies at page start, so a load that begins after the fragment
        // leaves its activity skips the keyboard call.
        if (this.fragment.getActivity() != null) {
            OtpAssistUtils.hideKeyboard(this.fragment.getActivity());
        }
    }
}
