/*
 * Data class: banner id, image URL and detail image URL list.
 */
package com.dalnetro.skradio.data

import java.util.ArrayList

data class Banner(
    var bannerId: String,
    var imageUrl: String,
    var detailImageUrls: ArrayList<String>
) {
}
