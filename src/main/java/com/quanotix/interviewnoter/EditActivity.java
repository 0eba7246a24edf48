/*
 * Runs an interview note editor in which two speech recognizers, one per speaker button, turn
 * speech into lines that rangkai appends to the notepad with the speaker's name and the time,
 * while partial results show live in tvTemp. onCreate builds the views, recognizers and listeners,
 * then getPrefs picks new-note or edit mode from the start intent, and getFList loads the
 * saved-notes list. Save appends or replaces an entry in that list, stored as JSON under "notesDB"
 * in shared preferences. The saved flag is written to the "saved_status" preference on each change
 * because onKeyDown reads the preference, not the field. In new-note mode nothing can be dictated
 * or saved until New runs newNote, which sets inputable.
 */
package com.quanotix.interviewnoter;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.speech.RecognitionListener;
import android.speech.RecognizerIntent;
import android.speech.SpeechRecognizer;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.text.InputType;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListPopupWindow;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Field;
import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import static android.Manifest.permission.READ_EXTERNAL_STORAGE;
import static android.Manifest.permission.RECORD_AUDIO;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;

/**
 * Implements View.OnClickListener so one onClick switch serves history, New, Save, Share, Names,
 * the title and the notepad; the two microphone buttons have their own listeners set in onCreate.
 */
public class EditActivity extends AppCompatActivity implements View.OnClickListener {
    private ImageButton ibHistory;
    private ImageView ivFlag;
    private Spinner spLanguage;
    private Button btNew , btSave , btShare , btNames;
    private TextView tvNoteTitle;
    private FileOperation fo;
    private EditText etNotepad;
    private ScrollView svNotepad;
    private ArrayAdapter<CharSequence> adapter;

    /**
     * mSpeechRecognizer serves the interviewee button (mic1) and mSpeechRecognizer2 the
     * interviewer button (mic2); both start with the same mSpeechRecognizerIntent, so a language
     * change reaches both at their next start.
     */
    private SpeechRecognizer mSpeechRecognizer;
    private SpeechRecognizer mSpeechRecognizer2;
    private Intent mSpeechRecognizerIntent;

    private TextView tvInterviewee, tvInterviewer, tvTemp;
    private FloatingActionButton fabInterviewee , fabInterviewer;

    /**
     * Recognizer language tag taken from the vr array at the spinner position and rewritten into
     * the intent on each selection.
     */
    private String Language ;
    /**
     * Latest top hypothesis, shared by the partial and final callbacks of both recognizers.
     */
    private String teks ;
    private String jam ;
    private String hari, tanggal;
    private String intervieweesName;
    private String interviewersName;

    /**
     * These flags mean "keep listening": micOff clears them and micOn and reactivate check them,
     * so clearing a flag during a pending 500 ms restart makes that restart do nothing.
     */
    private boolean isMic1Active;
    private boolean isMic2Active;
    /**
     * Built from the locales array at the spinner position and used for the date header and title
     * in newNote and for the date passed along on Save.
     */
    private Locale locale;
    /**
     * False in new-note mode until New is tapped and true when opened on an existing note; the mic
     * buttons only toast while it is false.
     */
    private boolean inputable = false;
    private boolean cardready = false;
    /**
     * Mirrored to the "saved_status" preference at most changes, since onKeyDown decides whether
     * to warn from the preference.
     */
    private boolean saved;

    private SharedPreferences sharedPref;
    private Gson gson;
    /**
     * Kept in a field so the registered listener stays referenced; its callback does nothing.
     */
    private SharedPreferences.OnSharedPreferenceChangeListener
            spChanged = new SharedPreferences.OnSharedPreferenceChangeListener() {
                @Override
                public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String s) {
                }
            };

    /**
     * Preference key holding the JSON array of saved-note entries.
     */
    private String noteskey = "notesDB";
    private String json;
    /**
     * Reloaded by getFList before each Save, so each save works on the stored list.
     */
    private List<ListItem> listItems;
    /**
     * 0, the default when the extra is missing, means a new note; any other value means the intent
     * carries an existing note to edit.
     */
    private int startStatus;

    private InterstitialAd intAd;



    /**
     * Order matters: the recognizers and the spinner listener are set before getPrefs selects the
     * stored language, so that selection fills Language, locale and the flag image.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit);

        // keep screen on
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // check permission
        if (!CheckPermission()){
            // The request is asynchronous; onCreate carries on without waiting for the user's
            // answer.
            RequestPermission();
        }

        // new instance interstitial ad
        intAd = new InterstitialAd(this);
        intAd.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");
        intAd.loadAd(new AdRequest.Builder().build());
        intAd.setAdListener(new AdListener(){
            @Override
            public void onAdClosed(){
                super.onAdClosed();
                // Loads a fresh ad after each close, so isLoaded can be true again for the next
                // show.
                intAd.loadAd(new AdRequest.Builder().build());
            }
        });

        // get SharedPref
        sharedPref = getApplicationContext().
                getSharedPreferences("pref_Notes", MODE_PRIVATE);

        // preferences change listener
        sharedPref.registerOnSharedPreferenceChangeListener(spChanged);

        // create new instance which id on activity
        ibHistory = findViewById(R.id.ib_history);
        spLanguage = findViewById(R.id.sp_language);
        btNew = findViewById(R.id.bt_new);
        btSave = findViewById(R.id.bt_Save);
        btShare = findViewById(R.id.bt_Share);
        btNames = findViewById(R.id.btNames);

        // Starts as saved so leaving before any change asks nothing.
        saved = true;


        // This is Title of file
        tvNoteTitle = findViewById(R.id.tv_note_title);

        // This is Flag
        ivFlag = findViewById(R.id.iv_flag);

        // This is The MainNotes
        etNotepad = findViewById(R.id.et_notepad);
        tvTemp = findViewById(R.id.tv_temp);

        tvInterviewee = findViewById(R.id.tv_upper_name);
        tvInterviewer = findViewById(R.id.tv_below_name);

        isMic1Active = false;
        isMic2Active = false;
        fo = new FileOperation();

        svNotepad = findViewById(R.id.sv_notepad);

        fabInterviewee = findViewById(R.id.fab_interviewee);
        fabInterviewer = findViewById(R.id.fab_interviewer);


        // Scrolling
        etNotepad.setMaxWidth(etNotepad.getWidth());
        // A raw text input type without the multi-line flag gives the keyboard a Done key; the
        // editor action listener below hides the cursor on it.
        etNotepad.setImeOptions(EditorInfo.IME_ACTION_DONE);
        etNotepad.setRawInputType(InputType.TYPE_CLASS_TEXT);

        // Create Function of UI/UX application
        ibHistory.setOnClickListener(this);
        btNew.setOnClickListener(this);
        btSave.setOnClickListener(this);
        btShare.setOnClickListener(this);
        btNames.setOnClickListener(this);
        tvNoteTitle.setOnClickListener(this);
        etNotepad.setOnClickListener(this);


        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        // Returning false lets the default handling of the action run after the cursor is hidden.
        etNotepad.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                etNotepad.setCursorVisible(false);
                return false;
            }
        });



        // ini adalah sebuah fungsi untuk memeriksa value dari lange dan display names
        // checker value language from recognizer language and display names
        final String[] vr = getResources().getStringArray(R.array.vr);
        // select locales (to set time & date)
        final String[] locales = getResources().getStringArray(R.array.locales);

        // Held for the activity's life because the spinner callback reads a flag resource id by
        // position on every selection.
        final TypedArray flag = getResources().obtainTypedArray(R.array.flags);


        // ini adalah sebuah fungsi untuk set ukuran dropdown language
        // set size of dropdown language menu
        try{
            // Reaches Spinner's private popup field to cap the dropdown at 500 pixels; if the
            // field is missing or holds another type, the exception is caught and the default
            // height stays.
            Field popup = Spinner.class.getDeclaredField("mPopup");
            popup.setAccessible(true);
            ListPopupWindow popupWindow =  (ListPopupWindow) popup.get(spLanguage);
            popupWindow.setHeight(500);
        }catch (NoClassDefFoundError | ClassCastException| NoSuchFieldException | IllegalAccessException e){
            //silent
        }

// This is Value of Spinner
        adapter = ArrayAdapter.createFromResource(
                this, R.array.languages, R.layout.spinner_item);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spLanguage.setAdapter(adapter);

        mSpeechRecognizer = SpeechRecognizer.createSpeechRecognizer(this);
        mSpeechRecognizer2 = SpeechRecognizer.createSpeechRecognizer(this);

        // Recog Language by Speech, cara lunak dia baca
        mSpeechRecognizerIntent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);

        // free form language model
        mSpeechRecognizerIntent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL,
                RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);

        // The spinner listener rewrites this extra on each selection, so the value in effect is
        // the one present when startListening is called.
        mSpeechRecognizerIntent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, Language);

        // deliver partial results
        mSpeechRecognizerIntent.putExtra(RecognizerIntent.EXTRA_PARTIAL_RESULTS, true);

        // dictation mode
        mSpeechRecognizerIntent.putExtra("android.speech.extra.DICTATION_MODE",true);


        // SetRecognitionListener on Mic1 - an process
        mSpeechRecognizer.setRecognitionListener(new RecognitionListener() {
            @Override
            public void onReadyForSpeech(Bundle bundle) {

            }

            @Override
            public void onBeginningOfSpeech() {

            }

            @Override
            public void onRmsChanged(float v) {

            }

            @Override
            public void onBufferReceived(byte[] bytes) {

            }

            @Override
            public void onEndOfSpeech() {

            }

            @Override
            public void onError(int errcode) {
                // NO_MATCH or SPEECH_TIMEOUT ends a session when nothing is recognized. For a mic
                // that is still active, listening restarts after 500 ms, so silence does not
                // switch the mic off. Any other error ends dictation, so the mic is shown off.
                if((errcode == SpeechRecognizer.ERROR_NO_MATCH
                        || errcode == SpeechRecognizer.ERROR_SPEECH_TIMEOUT) && isMic1Active){
                    mSpeechRecognizer.stopListening();
                    reactivate();
                }
                else if(isMic1Active)
                    micOff(1);
            }

            // Takes the top hypothesis, appends it through rangkai, clears the preview, restarts
            // if mic1 is still wanted, and records the note as unsaved.
            @Override
            public void onResults(Bundle bundle) {
                ArrayList<String> Rslt = bundle.
                        getStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION);
                if(Rslt != null){
                    teks = Rslt.get(0);
                    // This recognizer hears the interviewee, even when its result arrives after
                    // a switch to mic2. mic2 passes 2 directly.
                    rangkai(1, teks);
                }
                // set and reset tvTemp
                tvTemp.setText("");
                // Each listening session ends after a final result, so continuous dictation needs
                // this restart; reactivate checks the flag again before starting.
                if(isMic1Active)
                    reactivate();

                tvTemp.setBackgroundColor(Color.TRANSPARENT);
                // Committed to preferences because onKeyDown reads "saved_status" rather than this
                // field.
                saved = false;
                SharedPreferences.Editor editor = sharedPref.edit();
                editor.putBoolean("saved_status",saved);
                editor.commit();
            }

            // Shows the current top hypothesis in tvTemp only; nothing is appended until
            // onResults.
            @Override
            public void onPartialResults(Bundle bundle) {
                ArrayList<String> Rslt = bundle.
                        getStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION);
                if(Rslt != null){
                    teks = Rslt.get(0);
                    tvTemp.setText(teks);
                }
            }

            @Override
            public void onEvent(int i, Bundle bundle) {

            }
        });

        // SetRecognitionListener on Mic2 - an process
        mSpeechRecognizer2.setRecognitionListener(new RecognitionListener() {
            @Override
            public void onReadyForSpeech(Bundle bundle) {

            }

            @Override
            public void onBeginningOfSpeech() {

            }

            @Override
            public void onRmsChanged(float v) {

            }

            @Override
            public void onBufferReceived(byte[] bytes) {

            }

            @Override
            public void onEndOfSpeech() {

            }

            @Override
            public void onError(int errcode) {
                // Same restart-on-silence rule as mic1: an active mic2 restarts after NO_MATCH or
                // SPEECH_TIMEOUT, and any other error turns it off.
                if((errcode == SpeechRecognizer.ERROR_NO_MATCH
                        || errcode == SpeechRecognizer.ERROR_SPEECH_TIMEOUT) && isMic2Active){
                    mSpeechRecognizer2.stopListening();
                    reactivate2();
                }
                else if(isMic2Active)
                    micOff(2);
            }

            // Mirrors mic1's onResults, but lines are written as the interviewer's through
            // rangkai(2).
            @Override
            public void onResults(Bundle bundle) {
                ArrayList<String> Rslt = bundle.
                        getStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION);
                if(Rslt != null){
                    teks = Rslt.get(0);
                    rangkai(2 , teks);
                }
                // set and reset tvTemp
                tvTemp.setText("");
                if(isMic2Active)
                    reactivate2();

                tvTemp.setBackgroundColor(Color.TRANSPARENT);
                saved = false;
                SharedPreferences.Editor editor = sharedPref.edit();
                editor.putBoolean("saved_status",saved);
                editor.commit();
            }

            @Override
            public void onPartialResults(Bundle bundle) {
                ArrayList<String> Rslt = bundle.
                        getStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION);
                if(Rslt != null){
                    teks = Rslt.get(0);
                    tvTemp.setText(teks);
                }
            }

            @Override
            public void onEvent(int i, Bundle bundle) {

            }
        });



        // This Code will be change when Item on The Spinner Selected
        spLanguage.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            // One position indexes locales, vr and flags together; the default 13 from getPrefs
            // picks entry 13 of each array. The position is stored under pref_language so the next
            // new note starts with it.
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long l) {
                // The locales entry is used as a language code for the Locale constructor.
                locale = new Locale(locales[position]);
                Language = vr[position];
                mSpeechRecognizerIntent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, Language);
                // Falls back to -1 when the flags entry has no resource id.
                ivFlag.setImageResource(flag.getResourceId(position,-1));
                saved = false;
                // Store value Key: pref_language
                SharedPreferences.Editor editor = sharedPref.edit();
                editor.putInt("pref_language", position);
                editor.commit();
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });


// Code for Btn Inteviewee Click
        fabInterviewee.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Action when status is inputable
                if(inputable){
                    /*if Mic2 is active switch to mic1
                    immediately close if mic1 is active*/
                    if(isMic2Active){
                        // micOff clears isMic2Active and stops recognizer2 before mic1 is flagged
                        // and started inside the delayed runnable.
                        micOff(2);
                        // delay proses mic2 to mic1
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                isMic1Active = true;
                                micOn(1);
                            }
                        },500);
                    }
                    else if(isMic1Active){
                        isMic1Active = false;
                        micOff(1);
                    }
                    else{
                        isMic1Active = true;
                        micOn(1);
                    }
                }
                else{
                    // warning input if you will
                    Toast toast = Toast.makeText(getApplicationContext(),
                            "-- Please tap button New --", Toast.LENGTH_SHORT);
                    toast.show();
                }
            }
        });

        // Code for Btn Inteviewer Click
        fabInterviewer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Action when status is inputable
                if(inputable){
                    /*if Mic1 is active switch to mic2
                    immediately close if mic2 is active*/
                    if(isMic1Active) {
                        micOff(1);
                        // delay process between mic1 to mic2
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                isMic2Active = true;
                                micOn(2);
                            }
                        },500);
                    }
                    else if(isMic2Active){
                        isMic2Active = false;
                        micOff(2);
                    }
                    else{
                        isMic2Active = true;
                        micOn(2);
                    }
                }
                else{
                    // warning input if you will
                    Toast toast = Toast.makeText(getApplicationContext(),
                            "-- Please tap button New --", Toast.LENGTH_SHORT);
                    toast.show();
                }
            }
        });


        // Check external storage state
        cardready = fo.isCardReady();
        if(!cardready){
            Toast.makeText(getApplicationContext(), "External Card is Not Ready",
                    Toast.LENGTH_SHORT).show();
            btSave.setEnabled(false);
        }
        // getPrefs sets the names, the mode and the spinner; getFList then loads the saved-note
        // list used by Save.
        getPrefs();
        getFList();
    }

    /**
     * Reads the JSON under noteskey; "none" is the default for a missing key and gives an empty
     * list, otherwise Gson rebuilds the list.
     */
    private void getFList(){
        Gson gson = new Gson();
        // get listItem from sharedPreference and convert again to Array_
        //load data and assign it to listItem
        String json = sharedPref.getString(noteskey,"none");
        if(json.contentEquals("none")){
            listItems = new ArrayList<>();
        } else {
            // retrieve the data using token
            Type type = new TypeToken<List<ListItem>>() {}.getType();
            listItems = gson.fromJson(json, type);
        }
    }

    /**
     * With startStatus 0, names and language come from preferences with the defaults
     * "Interviewee", "Interviewer" and 13, and the editor stays locked until New. Otherwise the
     * title, text, names and language come from the intent extras, the editor is unlocked, and New
     * and history are disabled.
     */
    public void getPrefs(){
        int language ;
        String interviewee , interviewer ;
        startStatus = getIntent().getIntExtra("startStatus",0);
        // check for startStatus new editor or use exist note
        if (startStatus == 0){
            // # New
            interviewee = sharedPref.getString("pref_interviewees_name","Interviewee");
            interviewer = sharedPref.getString("pref_interviewers_name","Interviewer");
            language = sharedPref.getInt("pref_language",13);
            // inputable status
            inputable = false;
            tvNoteTitle.setEnabled(false);
            etNotepad.setEnabled(false);
            btNew.setEnabled(true);
            btSave.setEnabled(false);
            btShare.setEnabled(false);

        } else {
            // # Edit
            // get values from notesActivity
            interviewee = getIntent().getStringExtra("intweeName");
            interviewer = getIntent().getStringExtra("intwerName");
            // Same default language position 13 as in new-note mode when the extra is absent.
            language = getIntent().getIntExtra("noteLang",13);
            tvNoteTitle.setText(getIntent().getStringExtra("noteTitle"));
            etNotepad.setText(getIntent().getStringExtra("noteContent"));
            // inputable status
            tvNoteTitle.setEnabled(true);
            etNotepad.setEnabled(true);
            btNew.setEnabled(false);
            ibHistory.setEnabled(false);
            btSave.setEnabled(true);
            btShare.setEnabled(true);
            inputable = true;
        }

        // Full names are kept in fields for rangkai and the names dialog, while checkName only
        // sets the shortened labels.
        intervieweesName = interviewee;
        interviewersName = interviewer;
        // checkName
        checkName(intervieweesName,interviewersName);

        // setSelection spinner
        spLanguage.setSelection(language);
    }

    /**
     * Serializes the whole list and replaces the stored string, so the preference always holds
     * every entry, not only the changed one.
     */
    private void putlist() {
        // convert listItem to json and save it to sharedPreference_
        gson = new Gson();
        json = gson.toJson(listItems);

        SharedPreferences.Editor editor = sharedPref.edit();
        editor.remove(noteskey).commit();
        editor.putString(noteskey,json);
        editor.commit();
    }

//Code for check permission
    private boolean CheckPermission(){
        int FirstPermissionResult = ContextCompat.checkSelfPermission(
                getApplicationContext(), WRITE_EXTERNAL_STORAGE);
        int SecondPermissionResult = ContextCompat.checkSelfPermission(
                getApplicationContext(),RECORD_AUDIO);
        int ThirdPermissionResult = ContextCompat.checkSelfPermission(
                getApplicationContext(), READ_EXTERNAL_STORAGE);
        return FirstPermissionResult == PackageManager.PERMISSION_GRANTED &&
                SecondPermissionResult == PackageManager.PERMISSION_GRANTED &&
                ThirdPermissionResult == PackageManager.PERMISSION_GRANTED;
    }

    //Code for Request permission : RequestPermissionCode
    private void RequestPermission(){
        // Request code 7 tags the answer delivered to onRequestPermissionsResult.
        ActivityCompat.requestPermissions(EditActivity.this,
                new String[] {
                        WRITE_EXTERNAL_STORAGE,RECORD_AUDIO,READ_EXTERNAL_STORAGE
                },RequestPermissionCode);
    }

    //Code for Request Permission
    public static final int RequestPermissionCode = 7;
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode){
            case  RequestPermissionCode:
                if (grantResults.length> 0){
                    int FirstPermissionResult = grantResults[0];
                    int SecondPermissionResult = grantResults[1];
                    int ThirdPermissionResults = grantResults[2];
                }
                break;
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState){
        super.onSaveInstanceState(outState);
        outState.putString("judul",tvNoteTitle.getText().toString());
        outState.putString("catatan",etNotepad.getText().toString());
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState){
        super.onRestoreInstanceState(savedInstanceState);
        tvNoteTitle.setText(savedInstanceState.getString("judul"));
        etNotepad.setText(savedInstanceState.getString("catatan"));
    }

    @Override
    protected void onDestroy() {
        // Releases both recognizers' service connections; onCreate makes new ones.
        mSpeechRecognizer.destroy();
        mSpeechRecognizer2.destroy();
        super.onDestroy();
    }

    @Override
    protected  void onResume(){
        getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        super.onResume();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.ib_history:
                // Check status button
                if (inputable && !saved){
                    // Showing Alert Confirmation Yes or Not
                    AlertDialog.Builder builder = new AlertDialog.Builder(
                            EditActivity.this,R.style.AlertDialogTheme);
                    builder.setTitle("HISTORY");
                    builder.setMessage("You haven't saved your current note ! \nAre you sure to leave ?");
                    builder.setNegativeButton("CANCEL", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            dialogInterface.dismiss();
                        }
                    });
                    builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            // Go to NotesActivity.class
                            Intent notes = new Intent(EditActivity.this,NotesActivity.class);
                            startActivity(notes);
                            // Finishing leaves the notes screen in place of this editor rather
                            // than on top of it.
                            finish();
                        }
                    });
                    AlertDialog dialog = builder.create();
                    dialog.show();
                }
                else {
                    Intent notes = new Intent(this, NotesActivity.class);
                    startActivity(notes);
                    finish();
                }
                break;

            case R.id.bt_new:
                // check if notepad is inputable and saved
                if(inputable && !saved) {
                    // Showing Alert Confirmation Yes or Not
                    AlertDialog.Builder builder = new AlertDialog.Builder(
                            EditActivity.this,R.style.AlertDialogTheme);
                    builder.setTitle("NEW");
                    builder.setMessage("You haven't saved your current note ! \nAre you sure to open new note ?");
                    builder.setNegativeButton("CANCEL", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            dialogInterface.dismiss();
                        }
                    });
                    builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            newNote();
                        }
                    });
                    AlertDialog dialog = builder.create();
                    dialog.show();
                }
                else {
                    newNote();
                }
                break;

            // Set interviewee and interviewer names
            case R.id.btNames:
                // Set status
                saved = false;
                SharedPreferences.Editor editor = sharedPref.edit();
                editor.putBoolean("saved_status",saved);
                editor.commit();
                // Showing Alert Confirmation Yes or Not
                AlertDialog.Builder builder = new AlertDialog.Builder(
                        EditActivity.this,R.style.AlertDialogTheme);
                builder.setTitle("Change Names");

                // Cara ini adalah sebuah fungsi untuk membuat linearlayout interviewee, interviewer
                // this is a function to create linearlayout interviewee, interviewer
                final LinearLayout linearLayout = new LinearLayout(EditActivity.this);

                // Cara - Set your padding
                linearLayout.setPadding(16, 0, 16, 0);

                // Cara - Set your orientation: horizontal or vertical
                linearLayout.setOrientation(LinearLayout.VERTICAL);

                final EditText interviewee = new EditText(EditActivity.this);
                interviewee.setHighlightColor(Color.parseColor("#f8f6f7"));

                // Cara - Set these as required
                interviewee.setSingleLine(true);
                interviewee.setImeOptions(EditorInfo.IME_ACTION_DONE);
                interviewee.setGravity(Gravity.RIGHT);
                interviewee.setTextSize(18);
                interviewee.requestFocus();
                // Cara - If empty set default
                if(tvInterviewee.getText().toString().isEmpty()){
                    interviewee.setText("Interviewee's Name");
                }
                else{
                    interviewee.setText(intervieweesName);
                }
                // Cara - Add your EditText to your LinearLayout
                linearLayout.addView(interviewee);

                final EditText interviewer = new EditText(EditActivity.this);
                interviewer.setSingleLine(true);
                interviewer.setImeOptions(EditorInfo.IME_ACTION_DONE);
                interviewer.setGravity(Gravity.LEFT);
                interviewer.setHighlightColor(Color.parseColor("#f8f6f7"));
                interviewer.setTextSize(18);
                // Cara - If empty set default
                if(tvInterviewer.getText().toString().isEmpty()){
                    interviewer.setText("Interviewer's Name");
                }
                else{
                    interviewer.setText(interviewersName);
                }

                // Cara - Add your EditText to your LinearLayout
                linearLayout.addView(interviewer);
                builder.setView(linearLayout);
                // OK
                builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        // New names apply only to lines appended from now on; lines already in the
                        // notepad keep the old names. They are also stored for the next new note.
                        intervieweesName = interviewee.getText().toString();
                        interviewersName = interviewer.getText().toString();
                        // show the new names
                        checkName(intervieweesName,interviewersName);
                        SharedPreferences.Editor editor = sharedPref.edit();
                        editor.putString("pref_interviewees_name",intervieweesName);
                        editor.putString("pref_interviewers_name",interviewersName);
                        editor.commit();
                        // Show Ads
                        if(intAd.isLoaded()){
                            intAd.show();
                        }
                    }
                });
                // CANCEL
                builder.setNegativeButton("CANCEL", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                    }
                });
                AlertDialog dialog = builder.create();
                dialog.show();
                break;

            // When btSave clicked
            case R.id.bt_Save:
                // Reload list
                getFList();
                // get all values
                String t = tvNoteTitle.getText().toString();
                String c = etNotepad.getText().toString();
                // write value to file; a failed write leaves the note unsaved and unlisted
                if(!fo.writeEFile(t, c)){
                    Toast.makeText(getApplicationContext(),
                            t + " not saved", Toast.LENGTH_SHORT).show();
                    break;
                }
                // get date modified
                String dt = fo.getDate(t,locale);
                // get spinner selected value
                int l = spLanguage.getSelectedItemPosition();
                // get language Item
                String li = adapter.getItem(l).toString();
                String location = "InterviewNoter/"+t;
                // Fallback index from the intent, defaulting to 0; it is only used when a title
                // match sets edited.
                int pos = getIntent().getIntExtra("pos",0);
                boolean edited = false;
                // if title is already exist
                for (int k = 0; k < listItems.size(); k++) {
                    if(t.contentEquals(listItems.get(k).getNtitle())){
                        edited = true;
                        pos = k;
                    }
                }
                if(edited){
                    listItems.set(pos, new ListItem(t,interviewersName,intervieweesName,dt,li,l,location));
                    putlist(); // save listItem
                } else {
                    // add new additemList
                    listItems.add(new ListItem(t,interviewersName,intervieweesName,dt,li,l,location));
                    // save listItem
                    putlist();
                }
                // write status is saved
                saved = true;
                // Persisted so onKeyDown sees the note as saved.
                SharedPreferences.Editor editSaved = sharedPref.edit();
                editSaved.putBoolean("saved_status",saved);
                editSaved.commit();
                Toast.makeText(getApplicationContext(),
                        t + " saved", Toast.LENGTH_SHORT).show();
                // Show Ads
                if(intAd.isLoaded()){
                    intAd.show();
                }
                break;

            // Share notes when pressed
            case R.id.bt_Share:
                // Sends the notepad text as plain text, preceded by a header line and a blank
                // line, through the system chooser.
                Intent intentShare = new Intent();
                intentShare.setAction(Intent.ACTION_SEND);
                intentShare.setType("text/plain");
                intentShare.putExtra(Intent.EXTRA_TEXT,"Sent From Interview Noter Application " +
                        "\r\n\r\n"+etNotepad.getText().toString());
                startActivity(Intent.createChooser(intentShare,"Share using : "));
                break;

            // Set change filetitle
            case R.id.tv_note_title:
                // Set status
                saved = false;
                SharedPreferences.Editor editSave = sharedPref.edit();
                editSave.putBoolean("saved_status",saved);
                editSave.commit();
                // Showing Alert Confirmation Yes or Not
                AlertDialog.Builder alertDialog = new AlertDialog.Builder(
                        EditActivity.this,R.style.AlertDialogTheme);
                alertDialog.setTitle("Change File Name");
                // Create linearLayout EditActivity.tvTitle
                final LinearLayout llayout = new LinearLayout(EditActivity.this);
                llayout.setOrientation(LinearLayout.VERTICAL);
                // Set your padding
                llayout.setPadding(8, 0, 8, 10);
                // Set input
                final EditText note_title = new EditText(EditActivity.this);
                // Set these as required
                note_title.setSingleLine(true);
                note_title.setHighlightColor(Color.parseColor("#f8f6f7"));
                note_title.setCursorVisible(true);
                note_title.setTextSize(18);
                note_title.setGravity(Gravity.CENTER);

                // Set file title
                note_title.setText(tvNoteTitle.getText().toString());
                llayout.addView(note_title);
                alertDialog.setView(llayout);
                alertDialog.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        // Only the label changes; because Save finds entries by title, saving
                        // after a rename adds a new entry and leaves the old one in the list.
                        tvNoteTitle.setText(note_title.getText().toString());
                        // Show Ads
                        if(intAd.isLoaded()){
                            intAd.show();
                        }
                    }
                });
                alertDialog.setNegativeButton("CANCEL", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                    }
                });
                AlertDialog Dialog = alertDialog.create();
                Dialog.show();
                break;

            // Set status notepad is editable
            case R.id.et_notepad:
                // Set status
                etNotepad.setCursorVisible(true);
                saved = false;
                SharedPreferences.Editor editEt = sharedPref.edit();
                editEt.putBoolean("saved_status",saved);
                editEt.commit();
                break;
        }
    }

    /**
     * Clears both mic flags before stopping the recognizers, so any late result or error does not
     * restart them.
     */
    private void newNote() {
        // Mic is deactivated , layout is to default
        inputable = true;
        isMic1Active = false;
        isMic2Active = false;
        mSpeechRecognizer.stopListening();
        mSpeechRecognizer2.stopListening();
        fabInterviewee.setImageResource(android.R.drawable.ic_btn_speak_now);
        fabInterviewer.setImageResource(android.R.drawable.ic_btn_speak_now);
        fabInterviewee.setBackgroundTintList(
                ColorStateList.valueOf(getResources().getColor(R.color.colorNotepad)));
        fabInterviewer.setBackgroundTintList(
                ColorStateList.valueOf(getResources().getColor(R.color.colorNotepad)));
        // get time and date
        hari = new SimpleDateFormat("EEEE", locale).format(new Date());
        tanggal = new SimpleDateFormat("dd MMMM yyyy", locale).format(new Date());
        String record = new SimpleDateFormat("ddMMMyyyy_HH:mm", locale).format(new Date());
        jam = new SimpleDateFormat("HH:mm", locale).format(new Date());
        // set filetitle
        tvNoteTitle.setEnabled(true);
        tvNoteTitle.setText(record+".txt");
        etNotepad.setEnabled(true);
        etNotepad.setText("");
        // Set time and date on notepad
        etNotepad.setText("Interview Noter : "+hari+" "+tanggal);
        etNotepad.append("\r\n-------------------------\r\n");
        etNotepad.setCursorVisible(false);
        // Read before Save is enabled: true only when the editor held no note yet.
        boolean firstNote = !btSave.isEnabled();
        btSave.setEnabled(true);
        btShare.setEnabled(true);
        saved = false;
        SharedPreferences.Editor editNew = sharedPref.edit();
        editNew.putBoolean("saved_status",saved);
        editNew.commit();
        // Show Ads while create new notes instance
        if(firstNote && intAd.isLoaded()){
            intAd.show();
        }
    }

    // checkName shows the names, shortened when too long
    private void checkName(String intervieweeName, String interviewerName){
        // for intervieweeName
        if(intervieweeName.length()>=20){
            tvInterviewee.setText(intervieweeName.substring(0,18)+"..");
        }
        else{
            tvInterviewee.setText(intervieweeName);
        }
        // for interviewerName
        if(interviewerName.length()>=20){
            tvInterviewer.setText(interviewerName.substring(0,18)+"..");
        }
        else{
            tvInterviewer.setText(interviewerName);
        }

    }

    // rangkai TEXTS AND TIME
    private void rangkai(int who, String teks){
        // if who 1 - interviewee
        if(who == 1){
            jam = new SimpleDateFormat("hh:mm", Locale.getDefault()).format(new Date());
            etNotepad.append("\u200F"+intervieweesName+" - "+jam+"\r\n");
            // avoid the words change because of automatically rearange bi-direction by system
            etNotepad.append("\u200F"+teks+"\r\n\r\n");
            tvTemp.setText(" ");
        }
        // if who 2 - interviewer
        else if(who == 2){
            jam = new SimpleDateFormat("hh:mm", Locale.getDefault()).format(new Date());
            etNotepad.append("\u200E"+interviewersName+" - "+jam+"\r\n");
            etNotepad.append("\u200E"+teks+"\r\n\r\n");
            tvTemp.setText(" ");
        }
        // auto scrolling notesedittext
        svNotepad.post(new Runnable() {
            @Override
            public void run() {
                svNotepad.fullScroll(View.FOCUS_DOWN);
            }
        });
    }

    /**
     * Waits 500 ms, then micOn(1) checks the flag again, so a stop during the wait cancels the
     * restart.
     */
    public void reactivate(){
        if(isMic1Active){
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    micOn(1);
                }
            },500);
        }
    }

    public void reactivate2(){
        if(isMic2Active){
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    micOn(2);
                }
            },500);
        }
    }

    /**
     * After this, a result that still arrives is appended by onResults without a restart, because
     * the flag is already false.
     */
    public void micOff(int mic){
        if (mic==1){
            isMic1Active = false;
            fabInterviewee.setImageResource(android.R.drawable.ic_btn_speak_now);
            fabInterviewee.setBackgroundTintList(ColorStateList.valueOf(
                    getResources().getColor(android.R.color.darker_gray)));
            mSpeechRecognizer.stopListening();
        }
        else if (mic==2){
            isMic2Active = false;
            fabInterviewer.setImageResource(android.R.drawable.ic_btn_speak_now);
            fabInterviewer.setBackgroundTintList(ColorStateList.valueOf(
                    getResources().getColor(android.R.color.darker_gray)));
            mSpeechRecognizer2.stopListening();
        }
    }

    /**
     * Starts only while the mic's flag is set, so a delayed call after a stop does nothing; it
     * starts with the shared intent and the language in effect at that moment.
     */
    public void micOn(int mic){
        if(mic==1) {
            if (isMic1Active) {
                fabInterviewee.setImageResource(android.R.drawable.presence_audio_online);
                fabInterviewee.setBackgroundTintList(ColorStateList
                        .valueOf(getResources().getColor(android.R.color.holo_green_light)));
                mSpeechRecognizer.startListening(mSpeechRecognizerIntent);
            }
        }else if(mic==2) {
            if(isMic2Active) {
                fabInterviewer.setImageResource(android.R.drawable.presence_audio_online);
                fabInterviewer.setBackgroundTintList(ColorStateList
                        .valueOf(getResources().getColor(android.R.color.holo_green_light)));
                mSpeechRecognizer2.startListening(mSpeechRecognizerIntent);
            }
        }
    }

    // onKeyDown is a function to listener press button
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event){
        // Reads "saved_status" from preferences, which each change commits; a missing key counts
        // as saved.
        startStatus = getIntent().getIntExtra("startStatus",0);
        saved = sharedPref.getBoolean("saved_status",true);
        // Check Back Button
        if(keyCode==KeyEvent.KEYCODE_BACK){
            // check if notepad is inputable and saved
            if(startStatus == 0 && !saved && btSave.isEnabled())
            {
                // Showing Alert Confirmation Yes or Not
                AlertDialog.Builder builder = new AlertDialog.Builder(
                        EditActivity.this,R.style.AlertDialogTheme);
                builder.setTitle("EXIT");
                builder.setMessage("You haven't saved your note ! \nAre you sure to exit application?");
                builder.setNegativeButton("CANCEL", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                    }
                });
                builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        finish();
                    }
                });
                AlertDialog dialog = builder.create();
                dialog.show();
            }
            else if(startStatus != 0 && !saved && btSave.isEnabled())
            {
                // Showing Alert Confirmation Yes or Not
                AlertDialog.Builder builder = new AlertDialog.Builder(
                        EditActivity.this,R.style.AlertDialogTheme);
                builder.setTitle("Exit Editor");
                builder.setMessage("You haven't saved your changes ! \nAre you sure to close editor ?");
                builder.setNegativeButton("CANCEL", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                    }
                });
                builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        finish();
                    }
                });
                AlertDialog dialog = builder.create();
                dialog.show();
            }
    else
    {
    // With nothing unsaved, Back closes right away.
    finish();
    }
    // Back is handled here, so the default handling does not close the editor behind a dialog.
    return true;
    }
        // Keys other than Back get the default handling.
        return super.onKeyDown(keyCode, event);
    }
}
