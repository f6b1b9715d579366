package com.dalnetro.skradio.utils.cloopen.encoder;

import java.io.IOException;

/**
 * 
 * @ClassName: CEStreamExhausted
 * @Description: Exception thrown when there is no more data in the input stream.
 * 
 */
public class CEStreamExhausted extends IOException {}
