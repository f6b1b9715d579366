package com.dalnetro.skradio.utils.cloopen.encoder;

import java.io.IOException;

public class CEFormatException extends IOException {
    /**
     * Constructs a <code>CEFormatException</code> with the specified detail message.
     * 
     * @param s
     *            the detail message.
     */
    public CEFormatException(String s) {
        super(s);
    }
}
