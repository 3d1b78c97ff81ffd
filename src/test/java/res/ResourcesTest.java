/*
 * Checks resource ids in two ways. The numeric constants in StyleIds and DimenIds must resolve, by
 * type and entry name, to the expected resources. Every public field of LayoutIds must inflate
 * under AppTheme, and so must fragment_register, which is taken from R.
 */
package res;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Context;
import android.content.res.Resources;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import java.lang.reflect.Field;

import app.R;
import app.resid.DimenIds;
import app.resid.LayoutIds;
import app.resid.StyleIds;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The numeric ids the code holds land on the pinned resources, and every layout the screens use inflates. */
@RunWith(RobolectricTestRunner.class)
public class ResourcesTest {

    @Test
    public void numericIdsNameTheDialogStyleAndTheMargins() {
        Resources resources = RuntimeEnvironment.getApplication().getResources();
        assertEquals("style/message_dialog", name(resources, StyleIds.message_dialog));
        assertEquals("dimen/horizontalMargin", name(resources, DimenIds.horizontalMargin));
        assertEquals("dimen/verticalMargin", name(resources, DimenIds.verticalMargin));
    }

    private static String name(Resources resources, int id) {
        // Builds "type/entry", for example "dimen/verticalMargin", so a wrong id shows up as a
        // readable name.
        return resources.getResourceTypeName(id) + "/" + resources.getResourceEntryName(id);
    }

    @Test
    public void everyLayoutInflates() throws Exception {
        // Inflating under the app theme lets the theme attributes in the layouts resolve.
        Context context = new ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.AppTheme);
        LayoutInflater inflater = LayoutInflater.from(context);
        // getInt(null) needs each public field to be a static int; the field's name becomes the
        // failure message.
        for (Field f : LayoutIds.class.getFields()) {
            assertNotNull(f.getName(), inflater.inflate(f.getInt(null), new FrameLayout(context), false));
        }
        assertNotNull(inflater.inflate(R.layout.fragment_register, new FrameLayout(context), false));
    }
}
