/*
 * Serializable wrapper around a single name set by the constructor; FieldNasmoCCResult fills its
 * list with these.
 */
package com.calvoto.android.feed.model;

import java.io.Serializable;

public class FeedFieldNasmoCCData implements Serializable{
    public String name;

    public FeedFieldNasmoCCData(String name) {
        super();
        this.name = name;
    }

}
