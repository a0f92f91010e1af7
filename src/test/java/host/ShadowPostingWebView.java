package host;

import android.webkit.WebView;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowWebView;

/** Robolectric's WebView, which also keeps what was posted (postUrl has no shadow of its own). */
@Implements(WebView.class)
public class ShadowPostingWebView extends ShadowWebView {
    public String lastPostUrl;
    public byte[] lastPostData;

    @Implementation
    protected void postUrl(String url, byte[] postData) {
        lastPostUrl = url;
        lastPostData = postData;
        loadUrl(url);
    }
}
