/*
 * Looks the launcher activity up through the package manager instead of naming a class, starts it
 * and checks the editor's first state. English (US) is selected at position 13, with the flag
 * taken from the same index of the flags array. The names show their defaults, New is enabled, and
 * Save and Share stay disabled until a note exists.
 */
package com.quanotix.interviewnoter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Starts the app as a launcher does: the activity the manifest declares for MAIN/LAUNCHER. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void launcherOpensTheEditor() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // asSubclass throws ClassCastException if the launcher class is not an Activity.
        Class<? extends Activity> main =
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        Activity editor = Robolectric.buildActivity(main, launch).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        Spinner language = editor.findViewById(R.id.sp_language);
        ImageView flag = editor.findViewById(R.id.iv_flag);
        TextView interviewee = editor.findViewById(R.id.tv_upper_name);
        TextView interviewer = editor.findViewById(R.id.tv_below_name);
        Button btNew = editor.findViewById(R.id.bt_new);
        // Prints a summary for the test log; it asserts nothing.
        System.out.println("Started " + main.getSimpleName() + ": language "
                + language.getSelectedItem() + ", names " + interviewee.getText() + " / "
                + interviewer.getText());

        assertEquals(13, language.getSelectedItemPosition());
        // Reads the drawable from the flags array at index 13, so the check follows that array
        // instead of a fixed drawable; -1 is the fallback when the entry is not a resource.
        int flagId = editor.getResources().obtainTypedArray(R.array.flags).getResourceId(13, -1);
        assertEquals(flagId, shadowOf(flag.getDrawable()).getCreatedFromResId());
        assertEquals("Interviewee", interviewee.getText().toString());
        assertEquals("Interviewer", interviewer.getText().toString());
        assertTrue(btNew.isEnabled());
        // No note exists yet, so there is nothing to save or share.
        assertFalse(editor.findViewById(R.id.bt_Save).isEnabled());
        assertFalse(editor.findViewById(R.id.bt_Share).isEnabled());
    }
}
