/*
 * Pairs user search words with hot search words, and either list may be null.
 */
package com.dalnetro.skradio.entity

data class SearchHistoryResult(var words: ArrayList<UserSearchWord>?,
                               var hot: ArrayList<HotSearchWord>?)
