// Stand-in for the Zhima (Sesame) credit SDK entry (com.android.moblie.zmxy.antgroup.creditsdk.app.CreditApp).
// There is no credit authorization service here: the result that its pages return to the calling
// screen is kept and handed to the listener waiting for it, if any.
package com.android.moblie.zmxy.antgroup.creditsdk.app;

import android.content.Intent;
import android.os.Bundle;

public class CreditApp {

    /** Told of the outcome of an authorization page. */
    public interface ICreditListener {
        void onComplete(Bundle result);

        void onError(Bundle result);

        void onCancel();
    }

    private static ICreditListener listener;
    private static int lastResultCode;

    public static void setCreditListener(ICreditListener creditListener) {
        listener = creditListener;
    }

    public static int getLastResultCode() {
        return lastResultCode;
    }

    /** Hands the result of an authorization page to the waiting listener. */
    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
        lastResultCode = resultCode;
        ICreditListener l = listener;
        if (l == null) {
            return;
        }
        listener = null;
        Bundle extras = data == null ? null : data.getExtras();
        if (resultCode == android.app.Activity.RESULT_OK) {
            l.onComplete(extras);
        } else if (resultCode == android.app.Activity.RESULT_CANCELED) {
            l.onCancel();
        } else {
            l.onError(extras);
        }
    }
}
