package com.dalnetro.skradio.data.dto;

/**
 * A hot search key (App164/app_keys). No caller reads its fields.
 */
public class SearchKey {

    public SearchKey() {
    }
}
