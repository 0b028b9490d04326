package com.melderio.example.dao;

/** The server's plain answer: a code and a status message. */
public class GenericData {

    private int code;
    private String status;

    public int getCode() {
        return code;
    }

    public String getStatus() {
        return status;
    }
}
