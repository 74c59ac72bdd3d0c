// Stand-in for the User Messaging Platform's consent information: the status lives in the app's
// SharedPreferences and starts UNKNOWN; an update turns UNKNOWN into REQUIRED and posts success.
package com.google.android.ump;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class ConsentInformation {
    static final String PREFS = "user_messaging_platform";
    static final String KEY_STATUS = "consentStatus";

    public static class ConsentStatus {
        public static final int UNKNOWN = 0;
        public static final int REQUIRED = 1;
        public static final int NOT_REQUIRED = 2;
        public static final int OBTAINED = 3;
    }

    public interface OnConsentInfoUpdateSuccessListener {
        void onConsentInfoUpdateSuccess();
    }

    public interface OnConsentInfoUpdateFailureListener {
        void onConsentInfoUpdateFailure(FormError formError);
    }

    private final Context context;

    ConsentInformation(Context context) {
        this.context = context.getApplicationContext();
    }

    public int getConsentStatus() {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getInt(KEY_STATUS, ConsentStatus.UNKNOWN);
    }

    void setConsentStatus(int status) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putInt(KEY_STATUS, status).commit();
    }

    /**
     * Always true here, even before or without any info update.
     */
    public boolean isConsentFormAvailable() {
        return true;
    }

    /**
     * Params and failureListener are ignored: an UNKNOWN status becomes REQUIRED and success is
     * always posted, whatever the user's region.
     */
    public void requestConsentInfoUpdate(Activity activity, ConsentRequestParameters params,
            OnConsentInfoUpdateSuccessListener successListener, OnConsentInfoUpdateFailureListener failureListener) {
        if (getConsentStatus() == ConsentStatus.UNKNOWN) {
            setConsentStatus(ConsentStatus.REQUIRED);
        }
        new Handler(Looper.getMainLooper()).post(successListener::onConsentInfoUpdateSuccess);
    }
}
