/*
 * Combines the album and music result pages, both non-null, into one Serializable value.
 */
package com.dalnetro.skradio.entity

import java.io.Serializable

data class SearchResult(var searchAlbums: SearchAlbums,
                        var musics: SearchMusics): Serializable
