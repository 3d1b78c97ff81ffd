/*
 * Checks wrapContext in two cases: with no stored language it returns the same context it was
 * given, and with "language" set to vi in the itap_sdk preferences it returns a context whose
 * first locale is vi.
 */
package app.tracking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LocaleContextWrapperTest {

    @Test
    public void storedLanguageSetsTheScreensLocale() {
        Context context = RuntimeEnvironment.getApplication();
        assertSame(context, LocaleContextWrapper.wrapContext(context));

        context.getSharedPreferences("itap_sdk", Context.MODE_PRIVATE).edit().putString("language", "vi").commit();
        Context wrapped = LocaleContextWrapper.wrapContext(context);
        assertEquals("vi", wrapped.getResources().getConfiguration().getLocales().get(0).getLanguage());
    }
}
