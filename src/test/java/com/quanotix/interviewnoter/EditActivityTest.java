/*
 * Robolectric tests that drive EditActivity through its own views: taps, recognizer callbacks
 * fired through the speech shadow, dialog buttons and the back key. They then check view text,
 * toasts, dialogs, started intents, the JSON list in SharedPreferences and the note files on
 * external storage. Each action helper idles the paused main looper, so posted work runs before
 * the asserts. A recognizer counts as restarted when it was destroyed by the test and no longer
 * reports destroyed after a wait. NotesActivityTest reuses the static helpers and the @Before
 * method.
 */
package com.quanotix.interviewnoter;

import static android.Manifest.permission.READ_EXTERNAL_STORAGE;
import static android.Manifest.permission.RECORD_AUDIO;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.speech.RecognizerIntent;
import android.speech.SpeechRecognizer;
import android.support.v7.app.AlertDialog;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowSpeechRecognizer;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class EditActivityTest {

    /**
     * Two digits, a colon and two digits, as in 09:41; used for the time in speaker headers and
     * titles.
     */
    static final String TIME = "\\d{2}:\\d{2}";

    @Before
    public void mountStorageAndGrant() {
        // The editor checks the storage state at start; one test sets it to removed after this
        // runs.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        shadowOf(RuntimeEnvironment.getApplication())
                .grantPermissions(RECORD_AUDIO, WRITE_EXTERNAL_STORAGE, READ_EXTERNAL_STORAGE);
    }

    /**
     * setup() runs create, start and resume. A null intent carries no extras, which gives a fresh
     * editor with no note loaded.
     */
    static EditActivity start(Intent intent) {
        EditActivity editor = Robolectric.buildActivity(EditActivity.class, intent).setup().get();
        idle();
        return editor;
    }

    static void idle() {
        // With a paused main looper, posted runnables wait until idled; this runs everything that
        // is due now.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void wait(int ms) {
        // Moves the clock forward by ms, so work posted with a delay inside that span runs. An int
        // argument selects this static method over Object.wait(long).
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    static void tap(View view) {
        // performClick runs the listener at once; idling then runs whatever it posted.
        view.performClick();
        idle();
    }

    static String text(View view) {
        return ((TextView) view).getText().toString();
    }

    /** The interviewee's recognizer, created first; the interviewer's is the latest one. */
    static SpeechRecognizer interviewee(EditActivity editor) throws Exception {
        // The name must match EditActivity's field; renaming it there makes this throw
        // NoSuchFieldException.
        Field field = EditActivity.class.getDeclaredField("mSpeechRecognizer");
        field.setAccessible(true);
        return (SpeechRecognizer) field.get(editor);
    }

    static Bundle heard(String words) {
        Bundle bundle = new Bundle();
        // One candidate under RESULTS_RECOGNITION, the form a RecognitionListener gets in both
        // full and partial results.
        bundle.putStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION,
                new ArrayList<>(Arrays.asList(words)));
        return bundle;
    }

    static void say(SpeechRecognizer recognizer, String words) {
        // Calls the listener that EditActivity registered on this recognizer.
        shadowOf(recognizer).triggerOnResults(heard(words));
        idle();
    }

    /** Whether the recognizer starts listening within the time given. */
    static boolean restarts(SpeechRecognizer recognizer, int ms) {
        // The tests call destroy() before firing a callback, so being alive afterwards means
        // EditActivity made it listen again. Waiting 400 ms and then 100 more pins a delay between
        // 400 and 500 ms.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
        return !shadowOf(recognizer).isDestroyed();
    }

    static AlertDialog dialog() {
        // Takes the most recently created dialog, cast to the AppCompat type the editor uses.
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    static String dialogTitle() {
        // alertTitle is the AppCompat dialog's own title view.
        return text(dialog().findViewById(R.id.alertTitle));
    }

    static void ok() {
        dialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
    }

    static List<EditText> fields(View view, List<EditText> found) {
        // Walks the view tree depth-first, so fields come in layout order; the tests read index 0
        // as the first field and index 1 as the second.
        if (view instanceof EditText) {
            found.add((EditText) view);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                fields(((ViewGroup) view).getChildAt(i), found);
            }
        }
        return found;
    }

    static List<EditText> dialogFields() {
        return fields(dialog().getWindow().getDecorView(), new ArrayList<EditText>());
    }

    static List<ListItem> stored() {
        // Uses the same preferences file and key the app saves to; "[]" turns a missing key into
        // an empty list.
        String json = RuntimeEnvironment.getApplication()
                .getSharedPreferences("pref_Notes", Context.MODE_PRIVATE).getString("notesDB", "[]");
        return new Gson().fromJson(json, new TypeToken<List<ListItem>>() {}.getType());
    }

    static File noteFile(String title) {
        // Note files sit in an InterviewNoter folder at the storage root, named by their title.
        return new File(Environment.getExternalStorageDirectory(), "InterviewNoter/" + title);
    }

    static void pressBack(EditActivity editor) {
        // Sends a full press, key down and then key up, as a hardware back key would.
        editor.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        editor.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        idle();
    }

    @Test
    public void newNoteGetsTimeTitleAndDateHeaderAndAsksWhenUnsaved() {
        // Nothing is open at first, so the first New needs no confirmation.
        EditActivity editor = start(null);
        tap(editor.findViewById(R.id.bt_new));

        Locale english = new Locale("en");
        // The title is a two-digit day, a capitalised three-letter month, a four-digit year, an
        // underscore, the time and .txt.
        assertTrue(text(editor.findViewById(R.id.tv_note_title))
                .matches("\\d{2}[A-Z][a-z]{2}\\d{4}_" + TIME + "\\.txt"));
        Date now = new Date();
        // The default language is English, so the header spells the weekday and month in English.
        assertEquals("Interview Noter : " + new SimpleDateFormat("EEEE", english).format(now) + " "
                        + new SimpleDateFormat("dd MMMM yyyy", english).format(now)
                        + "\r\n-------------------------\r\n",
                text(editor.findViewById(R.id.et_notepad)));
        assertTrue(editor.findViewById(R.id.bt_Save).isEnabled());
        assertTrue(editor.findViewById(R.id.bt_Share).isEnabled());

        // The body now holds unsaved text, so a second New asks first with the NEW dialog.
        tap(editor.findViewById(R.id.bt_new));
        assertTrue(dialog().isShowing());
        assertEquals("NEW", dialogTitle());
    }

    @Test
    public void intervieweeDictationWritesResultsAndKeepsListeningUntilTappedOff() throws Exception {
        EditActivity editor = start(null);
        View mic = editor.findViewById(R.id.fab_interviewee);
        // Before New there is no note, so the mic only shows a toast.
        tap(mic);
        assertEquals("-- Please tap button New --", ShadowToast.getTextOfLatestToast());

        tap(editor.findViewById(R.id.bt_new));
        tap(mic);
        SpeechRecognizer recognizer = interviewee(editor);
        // Partial results go only to the temporary line, not to the note body.
        shadowOf(recognizer).triggerOnPartialResults(heard("hello"));
        assertEquals("hello", text(editor.findViewById(R.id.tv_temp)));

        recognizer.destroy();
        say(recognizer, "hello there");
        // Final results get a header with the speaker and time, and both lines begin with U+200F,
        // the right-to-left mark used on interviewee lines.
        assertTrue(text(editor.findViewById(R.id.et_notepad))
                .matches("(?s).*\u200FInterviewee - " + TIME + "\r\n\u200Fhello there\r\n\r\n"));
        assertTrue(restarts(recognizer, 500));

        recognizer.destroy();
        // A no-match error, like a speech timeout, brings listening back within 500 ms.
        shadowOf(recognizer).triggerOnError(SpeechRecognizer.ERROR_NO_MATCH);
        assertTrue(restarts(recognizer, 500));

        recognizer.destroy();
        shadowOf(recognizer).triggerOnError(SpeechRecognizer.ERROR_SPEECH_TIMEOUT);
        assertTrue(restarts(recognizer, 500));

        // This tap turns the mic off, so the results that follow no longer restart it.
        tap(mic);
        recognizer.destroy();
        say(recognizer, "bye");
        assertFalse(restarts(recognizer, 500));

        // Turns the mic on again, so the network error is met while listening; it stops for good
        // and the mic turns grey.
        tap(mic);
        recognizer.destroy();
        shadowOf(recognizer).triggerOnError(SpeechRecognizer.ERROR_NETWORK);
        assertFalse(restarts(recognizer, 500));
        assertEquals(editor.getResources().getColor(android.R.color.darker_gray),
                mic.getBackgroundTintList().getDefaultColor());
    }

    @Test
    public void tappingInterviewerSwitchesMicsAfterHalfASecond() throws Exception {
        EditActivity editor = start(null);
        tap(editor.findViewById(R.id.bt_new));
        tap(editor.findViewById(R.id.fab_interviewee));
        SpeechRecognizer first = interviewee(editor);
        // The latest recognizer is the interviewer's one, created after the interviewee's.
        SpeechRecognizer second = ShadowSpeechRecognizer.getLatestSpeechRecognizer();
        second.destroy();

        tap(editor.findViewById(R.id.fab_interviewer));
        // Tapping the interviewer mic starts its recognizer between 400 and 500 ms later.
        assertFalse(restarts(second, 400));
        assertTrue(restarts(second, 100));
        first.destroy();
        // Words still arriving on the interviewee's recognizer are written under its header, but
        // that recognizer stays off.
        say(first, "late words");
        assertFalse(restarts(first, 500));

        say(second, "a question");
        // Interviewer lines use U+200E, the left-to-right mark, where interviewee lines use
        // U+200F.
        assertTrue(text(editor.findViewById(R.id.et_notepad)).matches("(?s).*\u200FInterviewee - "
                + TIME + "\r\n\u200Flate words\r\n\r\n\u200EInterviewer - " + TIME
                + "\r\n\u200Ea question\r\n\r\n"));
    }

    @Test
    public void chosenLanguageSetsRecognizerFlagDateAndNextDefault() {
        EditActivity editor = start(null);
        ((Spinner) editor.findViewById(R.id.sp_language)).setSelection(14);
        idle();
        tap(editor.findViewById(R.id.bt_new));
        tap(editor.findViewById(R.id.fab_interviewer));

        Intent listening =
                shadowOf(ShadowSpeechRecognizer.getLatestSpeechRecognizer()).getLastRecognizerIntent();
        assertEquals("fr-FR", listening.getStringExtra(RecognizerIntent.EXTRA_LANGUAGE));
        assertEquals(R.drawable.flag_fr, shadowOf(((ImageView)
                editor.findViewById(R.id.iv_flag)).getDrawable()).getCreatedFromResId());
        assertTrue(text(editor.findViewById(R.id.et_notepad)).startsWith("Interview Noter : "
                + new SimpleDateFormat("EEEE dd MMMM yyyy", new Locale("fr")).format(new Date())));

        // A new editor opens on the last chosen language.
        EditActivity next = start(null);
        assertEquals(14, ((Spinner) next.findViewById(R.id.sp_language)).getSelectedItemPosition());
    }

    @Test
    public void namesDialogSetsShortenedNamesAndNextDefaults() {
        EditActivity editor = start(null);
        tap(editor.findViewById(R.id.btNames));
        dialogFields().get(0).setText("Alice");
        // The first field fills the upper name and the second the lower. This 22-character name is
        // cut to its first 18 characters plus "..".
        dialogFields().get(1).setText("Bartholomew Montgomery");
        ok();

        assertEquals("Alice", text(editor.findViewById(R.id.tv_upper_name)));
        assertEquals("Bartholomew Montgo..", text(editor.findViewById(R.id.tv_below_name)));
        // Both names carry over to the next editor.
        EditActivity next = start(null);
        assertEquals("Alice", text(next.findViewById(R.id.tv_upper_name)));
        assertEquals("Bartholomew Montgo..", text(next.findViewById(R.id.tv_below_name)));
    }

    @Test
    public void renamedTitleIsWhatSaveUses() {
        EditActivity editor = start(null);
        tap(editor.findViewById(R.id.bt_new));
        // Tapping the title opens a rename dialog.
        tap(editor.findViewById(R.id.tv_note_title));
        assertEquals("Change File Name", dialogTitle());
        dialogFields().get(0).setText("meeting.txt");
        ok();
        // Save uses the renamed title for the file and for the stored entry.
        tap(editor.findViewById(R.id.bt_Save));

        assertEquals("meeting.txt", text(editor.findViewById(R.id.tv_note_title)));
        assertTrue(noteFile("meeting.txt").exists());
        assertEquals("meeting.txt", stored().get(0).getNtitle());
    }

    @Test
    public void saveWritesFileAndOneListEntryPerTitle() throws Exception {
        EditActivity editor = start(null);
        tap(editor.findViewById(R.id.bt_new));
        tap(editor.findViewById(R.id.fab_interviewee));
        say(interviewee(editor), "first answer");
        tap(editor.findViewById(R.id.bt_Save));

        String title = text(editor.findViewById(R.id.tv_note_title));
        assertEquals(title + " saved", ShadowToast.getTextOfLatestToast());
        assertEquals(text(editor.findViewById(R.id.et_notepad)),
                new String(Files.readAllBytes(noteFile(title).toPath())));
        ListItem note = stored().get(0);
        // Unset names fall back to "Interviewer" and "Interviewee", and the default language is
        // English (US), code 13; npath is the folder plus the title.
        assertEquals(Arrays.asList(title, "Interviewer", "Interviewee", "English (US)",
                        "InterviewNoter/" + title),
                Arrays.asList(note.getNtitle(), note.getNinterviewer(), note.getNinterviewee(),
                        note.getNlang(), note.getNpath()));
        assertEquals(13, note.getNlangCode());
        assertEquals(new SimpleDateFormat("dd MMMM yyyy", new Locale("en")).format(new Date()),
                note.getNdate());

        say(interviewee(editor), "second answer");
        tap(editor.findViewById(R.id.bt_Save));
        // A second save under the same title rewrites the file and keeps a single entry.
        assertEquals(1, stored().size());
        assertTrue(new String(Files.readAllBytes(noteFile(title).toPath())).contains("second answer"));

        say(interviewee(editor), "third answer");
        // Both deletes must succeed, file first and then the empty folder; with the folder gone
        // the next save reports "not saved".
        assertTrue(noteFile(title).delete() && noteFile(title).getParentFile().delete());
        tap(editor.findViewById(R.id.bt_Save));
        assertEquals(title + " not saved", ShadowToast.getTextOfLatestToast());
        pressBack(editor);
        // The body is still unsaved, so back asks with EXIT.
        assertEquals("EXIT", dialogTitle());
    }

    @Test
    public void withoutMountedStorageTheEditorSaysCardNotReady() {
        // Overrides the mount made in @Before before the editor starts.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
        start(null);
        assertEquals("External Card is Not Ready", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void shareSendsBodyBehindTheAppLine() {
        EditActivity editor = start(null);
        tap(editor.findViewById(R.id.bt_new));
        tap(editor.findViewById(R.id.bt_Share));

        Intent chooser = shadowOf(editor).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        // The shared text is the app line, a blank line and then the whole body, wrapped in a
        // chooser.
        assertEquals("Sent From Interview Noter Application \r\n\r\n"
                + text(editor.findViewById(R.id.et_notepad)), send.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void historyOpensNotesScreenAndAsksFirstWhenUnsaved() {
        EditActivity editor = start(null);
        // An empty editor goes straight to NotesActivity and finishes.
        tap(editor.findViewById(R.id.ib_history));
        assertEquals(NotesActivity.class.getName(),
                shadowOf(editor).getNextStartedActivity().getComponent().getClassName());
        assertTrue(editor.isFinishing());

        EditActivity writing = start(null);
        tap(writing.findViewById(R.id.bt_new));
        tap(writing.findViewById(R.id.ib_history));
        assertEquals("HISTORY", dialogTitle());
        // With unsaved text nothing starts until the dialog is confirmed.
        assertNull(shadowOf(writing).getNextStartedActivity());
        ok();
        assertEquals(NotesActivity.class.getName(),
                shadowOf(writing).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void backAsksForUnsavedWorkAndOtherwiseCloses() {
        EditActivity editor = start(null);
        tap(editor.findViewById(R.id.bt_new));
        pressBack(editor);
        assertEquals("EXIT", dialogTitle());
        assertFalse(editor.isFinishing());

        // The same extras MyAdapter sends when a row is tapped.
        Intent open = new Intent(RuntimeEnvironment.getApplication(), EditActivity.class)
                .putExtra("startStatus", 1).putExtra("intweeName", "Ann").putExtra("intwerName", "Bob")
                .putExtra("noteLang", 13).putExtra("noteTitle", "old.txt").putExtra("noteContent", "x");
        EditActivity opened = start(open);
        // Touching the body of an opened note is enough for back to ask "Exit Editor" instead of
        // EXIT.
        tap(opened.findViewById(R.id.et_notepad));
        pressBack(opened);
        assertEquals("Exit Editor", dialogTitle());
        assertFalse(opened.isFinishing());

        EditActivity idleEditor = start(null);
        // An editor with nothing open just finishes.
        pressBack(idleEditor);
        assertTrue(idleEditor.isFinishing());
    }

    @Test
    public void titleAndBodySurviveRecreation() throws Exception {
        ActivityController<EditActivity> controller =
                Robolectric.buildActivity(EditActivity.class).setup();
        idle();
        EditActivity editor = controller.get();
        tap(editor.findViewById(R.id.bt_new));
        tap(editor.findViewById(R.id.fab_interviewee));
        say(interviewee(editor), "kept words");
        String title = text(editor.findViewById(R.id.tv_note_title));
        String body = text(editor.findViewById(R.id.et_notepad));

        // recreate() tears the activity down and builds a new one; title and body must come back.
        EditActivity recreated = controller.recreate().get();
        idle();
        assertEquals(title, text(recreated.findViewById(R.id.tv_note_title)));
        assertEquals(body, text(recreated.findViewById(R.id.et_notepad)));
    }

    @Test
    public void withoutPermissionsTheEditorRequestsThem() {
        shadowOf(RuntimeEnvironment.getApplication())
                .denyPermissions(RECORD_AUDIO, WRITE_EXTERNAL_STORAGE, READ_EXTERNAL_STORAGE);
        EditActivity editor = start(null);
        // Asked in this order: write storage, record audio, read storage.
        assertArrayEquals(new String[] {WRITE_EXTERNAL_STORAGE, RECORD_AUDIO, READ_EXTERNAL_STORAGE},
                shadowOf(editor).getLastRequestedPermission().requestedPermissions);
    }
}
