/*
 * Reads, writes, lists and deletes files in an InterviewNoter folder at the root of external
 * storage, and reports a file's modification date and paths. Every method resolves names against
 * the dir field, and only isCardReady creates that folder, so it should run before writing.
 */
package com.quanotix.interviewnoter;

import android.os.Environment;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

@SuppressWarnings("unused")
public class FileOperation {
    private String fileName;
    File root = Environment.getExternalStorageDirectory();
    File dir = new File (root.getAbsolutePath() + "/InterviewNoter");

    public boolean isCardReady()
    {
        if(!Environment.MEDIA_MOUNTED.equals
                (Environment.getExternalStorageState()))
            return false;
        else dir.mkdirs();
        return true;
    }

    /** Returns false when the file cannot be created or written. */
    public boolean writeEFile(String filename, String text) {
        File file = new File(dir, filename);
        // Without append the stream truncates, so a file of the same name is replaced; a null text
        // throws inside the try and also gives false.
        try (FileOutputStream f = new FileOutputStream(file)) {
            f.write(text.getBytes());
            f.flush();
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    public String readFileE(String file) {
        String text = null;
        File f = new File(dir, file);

        try (FileInputStream fIn = new FileInputStream(f);
             BufferedReader myReader = new BufferedReader(new InputStreamReader(fIn))) {
            String aDataRow = "";
            StringBuffer aBuffer = new StringBuffer();
            // readLine drops line endings, so each line gets one newline back, including the last;
            // null is returned if opening or reading fails.
            while ((aDataRow = myReader.readLine()) != null)
                aBuffer.append(aDataRow).append("\n");
            text = aBuffer.toString();

        }
        catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        catch (IOException e) {
            e.printStackTrace();
        }
        return text;
    }

    public File[] listFileE() {

        // Null if the folder does not exist.
        return dir.listFiles();
    }

    public void delFileE(String file) {
        File f = new File(dir, file);
        if (f.exists())
            f.delete();
    }

    public String getDate(String file, Locale locale){
        String time = "null";
        File f = new File(dir, file);
        if (f.exists()) {
            // Gives a two-digit day, the full month name in the given locale and a four-digit
            // year.
            time = new SimpleDateFormat("dd MMMM yyyy", locale).format(new Date(f.lastModified()));
        }
        return time;
    }

    public String getAbsPath(String file){
        // As in getDate, a missing file gives the text "null", not a null reference.
        String absPath = "null";
        File f = new File(dir, file);
        if (f.exists()) {
            absPath = f.getAbsolutePath();
        }
        return absPath;
    }

    public String getPath(String file){
        File f = new File(dir, file);
        return f.getParent();
    }
}
