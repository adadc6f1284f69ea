// Stand-in for Martin Pearman's WebViewExtras: runs JavaScript in a WebView, and gives its pages an object
// whose CallSub(sub, callUIThread, arg) raises the sub on the given BA.
package uk.co.martinpearman.b4a.webviewextras;

import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import anywheresoftware.b4a.BA;

public class WebViewExtras {
    public static void executeJavascript(WebView webView, String javascript) {
        webView.evaluateJavascript(javascript, null);
    }

    public static void addJavascriptInterface(BA ba, WebView webView, String interfaceName) {
        webView.addJavascriptInterface(new SubCaller(ba), interfaceName);
    }

    public static class SubCaller {
        private final BA ba;

        SubCaller(BA ba) {
            this.ba = ba;
        }

        @JavascriptInterface
        public void CallSub(final String sub, boolean callUIThread, final String arg) {
            Runnable call = new Runnable() {
                public void run() {
                    ba.raiseEvent(null, sub, arg);
                }
            };
            if (callUIThread)
                BA.handler.post(call);
            else
                call.run();
        }
    }
}
