package com.dalnetro.skradio.data.dto;

import java.io.Serializable;

/**
 * The title of a group of the home page.
 */
public class DataType implements Serializable {
    private String name;

    public DataType(String name) {
        this.name = name;
    }
}
