package com.bravimex.hub.shellapp.model;

import java.io.Serializable;

/**
 * A configuration file entry: its name and where its data is downloaded from.
 */
public class Configuration implements Serializable {
    /**
     * Holds only the download address, and is null until set.
     */
    private String url1;

    public String getUrl1() {
        return url1;
    }

    public void setUrl1(String url1) {
        this.url1 = url1;
    }
}
