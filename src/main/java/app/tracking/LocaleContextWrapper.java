/*
 * Builds a Context whose resources use the language saved under "language" in the itap_sdk
 * preferences. Devices on API 24 and later set the locale on the Configuration; older ones also
 * push it into the app's Resources.
 */
package app.tracking;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;

import java.util.Locale;

public class LocaleContextWrapper extends ContextWrapper {
    public LocaleContextWrapper(Context base) {
        super(base);
    }

    @SuppressWarnings("deprecation")
    public static void setLocaleLegacy(Context context, Configuration config, Locale locale) {
        config.locale = locale;
        Resources resources = context.getResources();
        resources.updateConfiguration(config, resources.getDisplayMetrics());
    }

    @TargetApi(Build.VERSION_CODES.N)
    public static void setLocaleApi24(final Configuration config, final Locale locale) {
        config.setLocale(locale);
    }

    public static Context wrapContext(Context context) {
        String language = context.getSharedPreferences("itap_sdk", Context.MODE_PRIVATE)
                .getString("language", "default");

        // "default", which is also the result when nothing is saved, returns the given context
        // unwrapped. An empty string skips the locale change but still wraps the context.
        if (language.equals("default")) {
            return context;
        }

        Configuration configuration = context.getResources().getConfiguration();

        if (!language.equals("")) {
            Locale locale = new Locale(language);
            // Also changes the process-wide default Locale, which affects formatting outside these
            // resources.
            Locale.setDefault(locale);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
                setLocaleApi24(configuration, locale);
            else
                setLocaleLegacy(context, configuration, locale);
            // Derives right-to-left or left-to-right layout from the chosen locale.
            configuration.setLayoutDirection(locale);
            context = context.createConfigurationContext(configuration);
        }

        return new LocaleContextWrapper(context);
    }
}
