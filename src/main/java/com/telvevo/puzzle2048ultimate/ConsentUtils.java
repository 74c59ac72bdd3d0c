/*
 * Runs the Google User Messaging Platform consent flow for non-premium users and decides whether
 * ads may be requested. checkConsent refreshes consent information asynchronously and, when a form
 * is available, calls loadForm, which shows the form only when consent is REQUIRED or when the
 * user opened it from ad preferences. After each update, and after each form dismissal, the code
 * calls back into the activity through setAdPrefsMenuVisibility. getAdRequest and
 * showAdPrefsRequired read the cached consent status, and every public method except the
 * constructor first checks isPremium.
 */
package com.telvevo.puzzle2048ultimate;

import com.google.android.gms.ads.AdRequest;
import com.google.android.ump.ConsentForm;
import com.google.android.ump.ConsentInformation;
import com.google.android.ump.ConsentRequestParameters;
import com.google.android.ump.FormError;
import com.google.android.ump.UserMessagingPlatform;

public class ConsentUtils {

    /**
     * Host activity used as the context for every consent call and as the target of the
     * menu-visibility callbacks.
     */
    MainActivity activity;

    public ConsentUtils(MainActivity activity) {
        this.activity = activity;
    }


    /**
     * Does nothing for premium users. Because the update is asynchronous, the success and failure
     * listeners both refresh the ad-preferences menu, so the menu is updated whatever the outcome.
     */
    public void checkConsent() {
        // Set tag for under age of consent. false means users are not under age
        // of consent.
        if (!activity.isPremium()) {

            ConsentRequestParameters params = new ConsentRequestParameters.Builder()
                    .setTagForUnderAgeOfConsent(false)
                    .build();

            ConsentInformation consentInformation = UserMessagingPlatform.getConsentInformation(activity);
            consentInformation.requestConsentInfoUpdate(
                    activity,
                    params,
                    new ConsentInformation.OnConsentInfoUpdateSuccessListener() {
                        @Override
                        public void onConsentInfoUpdateSuccess() {
                            // The consent information state was updated.
                            // You are now ready to check if a form is available.
                            if (consentInformation.isConsentFormAvailable()) {
                                // Passing false means the form is shown only if the refreshed
                                // status is REQUIRED.
                                loadForm(false);
                            }

                            activity.setAdPrefsMenuVisibility();
                        }
                    },
                    new ConsentInformation.OnConsentInfoUpdateFailureListener() {
                        @Override
                        public void onConsentInfoUpdateFailure(FormError formError) {
                            activity.setAdPrefsMenuVisibility();
                        }
                    });
        }
    }

    /**
     * When isFromAdPrefs is true, the form is shown even if consent was already given, which lets
     * the user change it. When it is false, the form appears only for REQUIRED status. A dismissal
     * with an error reloads with the same flag.
     */
    public void loadForm(boolean isFromAdPrefs) {
        // Loads a consent form.
        UserMessagingPlatform.loadConsentForm(
                activity,
                new UserMessagingPlatform.OnConsentFormLoadSuccessListener() {
                    @Override
                    public void onConsentFormLoadSuccess(ConsentForm consentForm) {
                        ConsentInformation consentInformation = UserMessagingPlatform.getConsentInformation(activity.getApplicationContext());
                        // For example, with status OBTAINED, the call from checkConsent (false)
                        // shows nothing, while the call from showRevokeDialog (true) shows the
                        // form.
                        if (isFromAdPrefs || consentInformation.getConsentStatus()==ConsentInformation.ConsentStatus.REQUIRED) {
                            consentForm.show(
                                    activity,
                                    new ConsentForm.OnConsentFormDismissedListener() {
                                        @Override
                                        public void onConsentFormDismissed(FormError formError) {
                                            // Reload the form if it was dismissed with an error.
                                            if (formError != null) {
                                                loadForm(isFromAdPrefs);
                                            }

                                            activity.setAdPrefsMenuVisibility();
                                        }
                                    }
                            );
                        }
                    }
                },
                new UserMessagingPlatform.OnConsentFormLoadFailureListener() {
                    // A load failure is ignored, so on this path setAdPrefsMenuVisibility is not
                    // called.
                    @Override
                    public void onConsentFormLoadFailure(FormError formError) {
                    }
                }
        );
    }

    /**
     * Returns true as soon as form loading has been started, not when the form has actually been
     * shown. Premium users get false and no form.
     */
    public boolean showRevokeDialog() {

        if (!activity.isPremium()) {
            loadForm(true);

            return true;
        } else {
            return false;
        }
    }

    /**
     * The premium check here uses the parameter, while adsPermitted checks the field. A null
     * result means no ad should be requested.
     */
    public AdRequest getAdRequest(MainActivity activity) {

        if (activity.isPremium()) {
            return null;
        }

        // Consent obtained in the previous session can be used to request ads.
        if (adsPermitted()) {
            return new AdRequest.Builder().build();
        } else
        {
            return null;
        }
    }

    /**
     * Only OBTAINED and NOT_REQUIRED permit ads, so both UNKNOWN and REQUIRED status give false.
     */
    private boolean adsPermitted() {

        if (activity.isPremium()) {
            return false;
        }

        boolean result = false;
        ConsentInformation consentInformation = UserMessagingPlatform.getConsentInformation(activity.getApplicationContext());
        if (consentInformation.getConsentStatus() == ConsentInformation.ConsentStatus.OBTAINED || consentInformation.getConsentStatus() == ConsentInformation.ConsentStatus.NOT_REQUIRED) {
            result = true;
        }

        return result;
    }

    /**
     * True for every non-premium status except NOT_REQUIRED. UNKNOWN, REQUIRED and OBTAINED all
     * return true, so users who have consented can still reach the preferences.
     */
    public boolean showAdPrefsRequired() {

        ConsentInformation consentInformation = UserMessagingPlatform.getConsentInformation(activity.getApplicationContext());
        return (!activity.isPremium() && consentInformation.getConsentStatus() != ConsentInformation.ConsentStatus.NOT_REQUIRED);
    }

}
