// Stand-in for Google's reCAPTCHA Enterprise client for Android (com.google.android.recaptcha),
// which no registry here serves. Only the members this app calls. It returns a token it makes
// itself for the site key and action asked.
package com.google.android.recaptcha;

import android.app.Application;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public final class Recaptcha {

    public static Task<RecaptchaTasksClient> fetchTaskClient(Application application, String siteKey) {
        return Tasks.forResult(new RecaptchaTasksClient(siteKey));
    }
}
