// Stand-in for the B4A runtime's WebView: raises PageFinished (url) when a page has loaded.
package anywheresoftware.b4a.objects;

import android.webkit.WebView;
import android.webkit.WebViewClient;

import anywheresoftware.b4a.BA;

public class WebViewWrapper extends ViewWrapper<WebView> {
    public void Initialize(final BA ba, final String eventName) {
        // JavaScript stays off here; B4A's WebView enables it by default.
        setObject(new WebView(ba.context));
        getObject().setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                ba.raiseEvent(view, eventName + "_pagefinished", url);
            }
        });
    }

    public void setJavaScriptEnabled(boolean enabled) {
        getObject().getSettings().setJavaScriptEnabled(enabled);
    }

    public void LoadUrl(String url) {
        getObject().loadUrl(url);
    }
}
