/*
 * A class with no properties or members; its instances carry no data.
 */
package com.dalnetro.skradio.data

class EmptyParams()
{}
