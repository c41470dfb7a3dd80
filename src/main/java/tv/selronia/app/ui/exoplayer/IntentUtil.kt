package tv.selronia.app.ui.exoplayer

import android.content.Intent

import com.google.android.exoplayer2.MediaItem

// Hands media items to another activity as their URIs in the intent's extras.
object IntentUtil {

    private const val URIS = "uris"

    fun addToIntent(mediaItems: List<MediaItem>, intent: Intent) {
        intent.putExtra(URIS, mediaItems.map { it.localConfiguration!!.uri.toString() }.toTypedArray())
    }

    fun createMediaItemsFromIntent(intent: Intent): List<MediaItem> =
        intent.getStringArrayExtra(URIS)!!.map { MediaItem.fromUri(it) }
}
