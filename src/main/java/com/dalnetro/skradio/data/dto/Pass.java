/*
 * Empty Serializable base shared by live and preview records.
 */
package com.dalnetro.skradio.data.dto;

import java.io.Serializable;

public class Pass implements Serializable {
}
