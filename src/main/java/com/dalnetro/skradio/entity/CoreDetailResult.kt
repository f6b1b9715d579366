/*
 * Wraps a single core course item, which may be null.
 */
package com.dalnetro.skradio.entity

data class CoreDetailResult(var item: CoreListItem?)
