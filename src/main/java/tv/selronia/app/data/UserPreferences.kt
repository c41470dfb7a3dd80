/*
 * Groups the stored string settings into one immutable value that compares by content and can be
 * copied with single fields changed.
 */
package tv.selronia.app.data

data class UserPreferences(
    val stream: String,
    val telegram: String,
    val youtube: String,
    val instagram: String,
    val facebook: String,
    val conductor: String,
    val archive: String,
    val contactus: String,
    val aboutus: String,
    val tele: String,
    val version: String,
    val packagename: String,
)
