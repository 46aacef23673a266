/*
 * Builds a help-page address from the host app's supportCenter string resource, with appId, lang
 * and three role fields added as query parameters, and opens it on the UI thread in a
 * JavaScript-enabled WebView inside a full-screen dialog. appId and lang are shared singleton
 * state, read when showHelp runs, so they must be set first. Files the page offers go to a
 * DownloadManager made for each call, whose status codes are logged under this tag.
 */
package center.helps.sdk.android;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.webkit.URLUtil;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import center.helps.sdk.android.common.CommonUtil;
import center.helps.sdk.android.common.download.DownloadInfo;
import center.helps.sdk.android.common.download.DownloadManager;
import center.helps.sdk.android.widget.BaseDialog;

/**
 * Shows the help page for the app id, the language and the player's role, from the address in
 * the app's supportCenter setting, in a WebView dialog. Files the page offers are downloaded.
 */
public class HelpsCenter {
    private static final String TAG = "HelpsCenter";
    private static final HelpsCenter INSTANCE = new HelpsCenter();

    private String appId;
    private String lang;

    public interface HelpCallback {
        void onResult(int code, String msg);
    }

    public static HelpsCenter getInstance() {
        return INSTANCE;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setLang(String lang) {
        this.lang = lang;
    }

    /**
     * The callback gets 0 once the page is shown, or -1 when there is no activity to show it in.
     */
    public void showHelp(Activity activity, Bundle role, HelpCallback callback) {
        if (activity == null) {
            callback.onResult(-1, "no activity to show the help center in");
            return;
        }
        // The resource is found by name at run time, so the host app must define a string named
        // supportCenter.
        int id = activity.getResources().getIdentifier("supportCenter", "string", activity.getPackageName());
        // appendQueryParameter percent-encodes each value, so a role name containing "&" decodes
        // back whole as one roleName.
        String url = Uri.parse(activity.getString(id)).buildUpon()
                .appendQueryParameter("appId", appId)
                .appendQueryParameter("lang", lang)
                .appendQueryParameter("roleId", role.getString("roleId"))
                .appendQueryParameter("roleName", role.getString("roleName"))
                .appendQueryParameter("roleLevel", role.getString("roleLevel"))
                .build().toString();
        // The callback runs here, after show(), so 0 is reported only once the dialog is up.
        activity.runOnUiThread(() -> {
            // Each status is logged as "download <code> <msg>"; tests read these lines back.
            DownloadManager downloads = new DownloadManager(activity,
                    (code, msg) -> CommonUtil.logd(TAG, "download " + code + " " + msg));
            WebView webView = new WebView(activity);
            webView.getSettings().setJavaScriptEnabled(true);
            // A plain WebViewClient keeps the page's navigation inside this WebView.
            webView.setWebViewClient(new WebViewClient());
            // guessFileName uses the disposition, URL and MIME type, so a URL ending in
            // /files/guide.pdf with no disposition is saved as guide.pdf.
            webView.setDownloadListener((downloadUrl, userAgent, contentDisposition, mimeType, length) ->
                    downloads.download(new DownloadInfo(downloadUrl, URLUtil.guessFileName(downloadUrl, contentDisposition, mimeType))));
            webView.loadUrl(url);
            BaseDialog dialog = new BaseDialog(activity, android.R.style.Theme_Material_Light_NoActionBar);
            dialog.setContentView(webView);
            dialog.show();
            CommonUtil.logd(TAG, "showHelp " + url);
            callback.onResult(0, "success");
        });
    }
}
