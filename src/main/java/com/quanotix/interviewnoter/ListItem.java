/*
 * Holds the details of one saved note: title, interviewer, interviewee, date, language name and
 * code, and file path. All are set once in the constructor and only read afterwards.
 */
package com.quanotix.interviewnoter;

public class ListItem {

    /**
     * Gson stores these under their field names in NotesActivity's saved JSON, so renaming a field
     * leaves that value null when older saved lists are read back.
     */
    private String ntitle;
    private String ninterviewer;
    private String ninterviewee;
    private String ndate;
    private String nlang;
    private int nlangCode;
    private String npath;

    public ListItem(String ntitle, String ninterviewer, String ninterviewee, String ndate, String nlang, int nlangCode, String npath) {
        this.ntitle = ntitle;
        this.ninterviewer = ninterviewer;
        this.ninterviewee = ninterviewee;
        this.ndate = ndate;
        this.nlang = nlang;
        this.nlangCode = nlangCode;
        this.npath = npath;
    }

    public String getNtitle() {
        return ntitle;
    }

    public String getNinterviewer() {
        return ninterviewer;
    }

    public String getNinterviewee() {
        return ninterviewee;
    }

    public String getNdate() {
        return ndate;
    }

    public String getNlang() {
        return nlang;
    }

    public int getNlangCode() {
        return nlangCode;
    }

    public String getNpath() {
        return npath;
    }
}
