/*
 * addToIntent and createMediaItemsFromIntent are a matched pair over one string-array extra.
 * Reading an intent without that extra throws.
 */
package tv.selronia.app.ui.exoplayer

import android.content.Intent

import com.google.android.exoplayer2.MediaItem

// Media items travel in the intent's extras as their URIs.
object IntentUtil {

    private const val URIS = "uris"

    fun addToIntent(mediaItems: List<MediaItem>, intent: Intent) {
        // Only the URI survives, and an item without a local configuration throws.
        intent.putExtra(URIS, mediaItems.map { it.localConfiguration!!.uri.toString() }.toTypedArray())
    }

    fun createMediaItemsFromIntent(intent: Intent): List<MediaItem> =
        intent.getStringArrayExtra(URIS)!!.map { MediaItem.fromUri(it) }
}
