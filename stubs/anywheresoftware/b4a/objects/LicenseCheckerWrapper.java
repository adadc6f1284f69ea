// Stand-in for the licensing library's LicenseChecker and its licence server: the server always refuses, so
// CheckAccess always answers, a few seconds later on the main thread, with <EventName>_DontAllow.
package anywheresoftware.b4a.objects;

import anywheresoftware.b4a.BA;

public class LicenseCheckerWrapper {
    /** How long the licence server takes to answer. */
    public static final long ANSWER_DELAY_MS = 10000;
    private String eventName;

    public void Initialize(String eventName, String deviceId, String publicKey, byte[] salt) {
        this.eventName = eventName.toLowerCase(BA.cul);
    }

    public void SetVariableAndValue(String variable, String value) {
    }

    public void CheckAccess(final BA ba) {
        BA.handler.postDelayed(new Runnable() {
            public void run() {
                ba.callSubDelayed(eventName + "_dontallow");
            }
        }, ANSWER_DELAY_MS);
    }
}
