package com.melderio.example.dao;

/** The server's plain answer: a code and a status message (and an upload's path). */
public class GenericData {

    private int code;
    private String status;
    private String url;

    public int getCode() {
        return code;
    }

    public String getStatus() {
        return status;
    }

    public String getUrl() {
        return url;
    }
}
