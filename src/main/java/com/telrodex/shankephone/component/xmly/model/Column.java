package com.telrodex.shankephone.component.xmly.model;

/**
 * One operation column. content_type tells whether its content is albums or tracks.
 */
public class Column {
    private long id;
    private String title;
    private String intro;
    private String cover_url_large;
    private String content_type;

    public long getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getIntro() {
        return intro;
    }

    public String getCover_url_large() {
        return cover_url_large;
    }

    public String getContent_type() {
        return content_type;
    }
}
