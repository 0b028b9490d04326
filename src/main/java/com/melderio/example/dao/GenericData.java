package com.melderio.example.dao;

/**
 * The server's plain answer: a code and a status message (and an upload's path, or the account
 * details for paying offline).
 */
public class GenericData {

    /**
     * Gson leaves fields that are missing from the answer at 0 or null. Subclasses inherit code
     * and status from here.
     */
    private int code;
    private String status;
    /**
     * Set only by uploads. Other answers leave url null.
     */
    private String url;
    private String phone_number;
    private String details;

    public int getCode() {
        return code;
    }

    public String getStatus() {
        return status;
    }

    public String getUrl() {
        return url;
    }

    public String getPhone_number() {
        return phone_number;
    }

    public String getDetails() {
        return details;
    }
}
