/*
 * Song record that Gson fills from search results and from saved .json files; DownloadTask sets
 * albumLocalPath when it saves the cover.
 */
package com.evrelix.musicfree.songis.search

class Qq {
    var songmid: String? = null
    var songname: String? = null
    var albummid: String? = null
    var singer: List<Singer>? = null
    var albumLocalPath: String? = null

    class Singer {
        var name: String? = null
    }
}
