/*
 * Saves two notes through the real editor before each test, then starts NotesActivity and checks
 * its rows, what a row tap starts, deletion, and both ways back. Storage and preferences persist
 * across the activities within a test, so stored() lists entries in save order: first.txt, then
 * second.txt. Helpers and the storage setup come from EditActivityTest.
 */
package com.quanotix.interviewnoter;

import static com.quanotix.interviewnoter.EditActivityTest.idle;
import static com.quanotix.interviewnoter.EditActivityTest.interviewee;
import static com.quanotix.interviewnoter.EditActivityTest.say;
import static com.quanotix.interviewnoter.EditActivityTest.start;
import static com.quanotix.interviewnoter.EditActivityTest.stored;
import static com.quanotix.interviewnoter.EditActivityTest.tap;
import static com.quanotix.interviewnoter.EditActivityTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class NotesActivityTest {

    private NotesActivity notes;

    @Before
    public void twoNotesSavedFromTheEditor() throws Exception {
        // JUnit runs only this class's @Before, so the editor setup is called on a new instance.
        new EditActivityTest().mountStorageAndGrant();
        // Position 14 is French and 13 English (US), so the rows show different languages.
        saveNote("first.txt", 14, "alpha words");
        saveNote("second.txt", 13, "beta words");
        notes = Robolectric.buildActivity(NotesActivity.class).setup().get();
        idle();
    }

    private static void saveNote(String title, int language, String words) throws Exception {
        EditActivity editor = start(null);
        ((Spinner) editor.findViewById(R.id.sp_language)).setSelection(language);
        idle();
        tap(editor.findViewById(R.id.bt_new));
        ((TextView) editor.findViewById(R.id.tv_note_title)).setText(title);
        tap(editor.findViewById(R.id.fab_interviewee));
        say(interviewee(editor), words);
        tap(editor.findViewById(R.id.bt_Save));
    }

    private RecyclerView rows() {
        return notes.findViewById(R.id.rv_list);
    }

    private void delete(int row) {
        // getChildAt counts the rows currently shown, which here is every note.
        tap(rows().getChildAt(row).findViewById(R.id.bt_item_delete));
        // One second lets the removal finish, so the row detaches and the list is stored before
        // stored() is read.
        EditActivityTest.wait(1000);
    }

    @Test
    public void listsSavedNotes() {
        assertEquals("Saved Notes", text(notes.findViewById(R.id.tv_notes_history)));
        assertEquals(2, rows().getChildCount());
        assertEquals("first.txt", text(rows().getChildAt(0).findViewById(R.id.tv_item_title)));
        assertEquals("French", text(rows().getChildAt(0).findViewById(R.id.tv_item_lang)));
    }

    @Test
    public void tappingARowOpensItsNoteAndSavingUpdatesTheEntry() {
        // The row's intent is only recorded by the shadow; NotesActivity stays open.
        tap(rows().getChildAt(0));
        Intent open = shadowOf(notes).getNextStartedActivity();
        assertFalse(notes.isFinishing());

        // Feeding the recorded intent to a new editor opens the note as a user would.
        EditActivity editor = start(open);
        assertEquals("first.txt", text(editor.findViewById(R.id.tv_note_title)));
        // Both names were left at their defaults when saved.
        assertEquals("Interviewee", text(editor.findViewById(R.id.tv_upper_name)));
        assertEquals("Interviewer", text(editor.findViewById(R.id.tv_below_name)));
        assertEquals(14, ((Spinner) editor.findViewById(R.id.sp_language)).getSelectedItemPosition());
        assertTrue(text(editor.findViewById(R.id.et_notepad)).contains("alpha words"));

        ((TextView) editor.findViewById(R.id.et_notepad)).append("more");
        tap(editor.findViewById(R.id.bt_Save));
        // Saving an opened note updates its entry in place: still two entries, first.txt still
        // first.
        assertEquals(2, stored().size());
        assertEquals("first.txt", stored().get(0).getNtitle());
    }

    @Test
    public void deletingRemovesRowEntryAndFile() {
        delete(0);
        assertEquals(1, rows().getChildCount());
        assertEquals(1, stored().size());
        assertEquals("second.txt", stored().get(0).getNtitle());
        File folder = new File(Environment.getExternalStorageDirectory(), "InterviewNoter");
        // Only second.txt is left in the folder.
        assertEquals(1, folder.listFiles().length);

        delete(0);
        assertEquals(0, stored().size());
        // With no entries left the header switches to the empty message.
        assertEquals("You dont have any saved notes", text(notes.findViewById(R.id.tv_notes_history)));
    }

    @Test
    public void backButtonAndBackKeyOpenAFreshEditor() {
        tap(notes.findViewById(R.id.bt_hist_back));
        Intent editor = shadowOf(notes).getNextStartedActivity();
        assertEquals(EditActivity.class.getName(), editor.getComponent().getClassName());
        // A default of -1 makes a missing extra fail instead of passing as 0.
        assertEquals(0, editor.getIntExtra("startStatus", -1));
        // The back button finishes the list screen, and the back key also opens a fresh editor.
        assertTrue(notes.isFinishing());

        NotesActivity again = Robolectric.buildActivity(NotesActivity.class).setup().get();
        again.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        editor = shadowOf(again).getNextStartedActivity();
        assertEquals(EditActivity.class.getName(), editor.getComponent().getClassName());
        assertEquals(0, editor.getIntExtra("startStatus", -1));
    }
}
