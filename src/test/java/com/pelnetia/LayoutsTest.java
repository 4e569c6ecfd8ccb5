/*
 * Inflates every file in the app's layout folder, read from disk relative to the working
 * directory, under AppTheme in Robolectric, and fails with the layout's name when it has no
 * resource id or throws.
 */
package com.pelnetia;

import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class LayoutsTest {

    @Test
    public void everyLayoutOfTheAppInflatesUnderTheAppTheme() {
        Context app = RuntimeEnvironment.getApplication();
        Context themed = new ContextThemeWrapper(app, R.style.AppTheme);
        String[] files = new File("src/main/res/layout").list();
        assertNotNull(files);
        // With 60 files or fewer the test fails, so a wrong working directory cannot pass with
        // nothing checked.
        assertTrue(files.length > 60);
        for (String file : files) {
            String name = file.replace(".xml", "");
            int id = app.getResources().getIdentifier(name, "layout", app.getPackageName());
            // An id of 0 means no layout resource has that name.
            assertNotEquals(name, 0, id);
            try {
                // The FrameLayout parent lets the root tag's layout attributes resolve, and
                // attachToRoot false keeps the view detached from it.
                assertNotNull(name, LayoutInflater.from(themed).inflate(id, new FrameLayout(themed), false));
            } catch (RuntimeException e) {
                throw new AssertionError("layout " + name + " does not inflate", e);
            }
        }
    }
}
