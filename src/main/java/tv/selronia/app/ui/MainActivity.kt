/*
 * Shows the home screen and wires each button to a stream, link or page taken from the stored user
 * preferences. On creation one coroutine refreshes the stored preferences from the network while
 * another reads the first stored snapshot and attaches click listeners; the two run independently,
 * so the buttons may use the snapshot from before the refresh is saved. Video opens in
 * PlayerActivity through IntentUtil, Telegram links prefer an installed client, and other links go
 * to whatever app handles a view intent.
 */
package tv.selronia.app.ui

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.Toast

import androidx.annotation.IdRes
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope

import com.google.android.exoplayer2.MediaItem

import dagger.hilt.android.AndroidEntryPoint

import java.net.URI

import javax.inject.Inject

import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch

import tv.selronia.app.Application
import tv.selronia.app.R
import tv.selronia.app.network.IUserPreferencesService
import tv.selronia.app.ui.exoplayer.IntentUtil

@AndroidEntryPoint(AppCompatActivity::class)
class MainActivity : Hilt_MainActivity() {

    @Inject
    lateinit var app: Application

    @Inject
    lateinit var service: IUserPreferencesService

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)

        lifecycleScope.launch {
            // A failed fetch keeps the stored snapshot.
            try {
                app.dataStore.saveToDataStore(service.userPreferences())
            } catch (e: Exception) {
            }
        }

        lifecycleScope.launch {

            // first() suspends until one value is stored or read, so no button responds before
            // then, and the listeners keep this snapshot even if the stored preferences change
            // later.
            val preferences = app.dataStore.getFromDataStore().first()

            addOnClickListener<View>(R.id.play) {
                launchPlayer(preferences.stream)
            }

            addOnClickListener<View>(R.id.youtube) {
                viewUrlIntent(preferences.youtube)
            }

            addOnClickListener<View>(R.id.telegram) {
                // Both branches of telegramIntent build their data from Uri.parse, so dataString
                // is set and the not-null assertion holds.
                viewUrlIntent(telegramIntent(applicationContext, preferences.telegram).dataString!!)
            }

            addOnClickListener<View>(R.id.instagram) {
                viewUrlIntent(preferences.instagram)
            }

            addOnClickListener<View>(R.id.facebook) {
                viewUrlIntent(preferences.facebook)
            }

            addOnClickListener<View>(R.id.conductor) {
                viewUrlIntent(preferences.conductor)
            }

            addOnClickListener<View>(R.id.archive) {
                viewUrlIntent(preferences.archive)
            }

            addOnClickListener<View>(R.id.aboutus) {
                viewUrlIntent(preferences.aboutus)
            }

            addOnClickListener<View>(R.id.contactus) {
                viewUrlIntent(preferences.contactus)
            }

            addOnClickListener<View>(R.id.logo) {
                viewUrlIntent("https://portal.example/")
            }
        }
    }

    // Opens the channel in an installed Telegram client, otherwise falls back to the plain URL.
    fun telegramIntent(context: Context, url: String): Intent {
        // getPackageInfo throws when a package is not installed, so the nested catches turn two
        // package lookups into a fallback chain ending at the plain URL.
        try {
            context.packageManager.getPackageInfo("org.telegram.messenger", 0)
        } catch (e: Exception) {
            try {
                context.packageManager.getPackageInfo("org.thunderdog.challegram", 0)
            } catch (e: Exception) {
                return Intent(Intent.ACTION_VIEW, Uri.parse(url))
            }
        }

        return try {
            val path = URI(url).path
            val username = path.split("/").last()

            Intent(Intent.ACTION_VIEW, Uri.parse("tg://resolve?domain=$username"))
        } catch (e: Exception) {
            Intent(Intent.ACTION_VIEW, Uri.parse(url))
        }
    }

    override fun onResume() {
        super.onResume()
    }

    private fun launchWebview(url: String) {
        // The target address travels as the "URL" string extra.
        val intent = Intent(this, WebActivity::class.java).apply {
            putExtra("URL", url)
        }

        startActivity(intent)
    }

    private fun launchPlayer(url: String) {
        // IntentUtil takes a list, so the single stream URL is wrapped as a one-item playlist.
        val mediaItems = ArrayList<MediaItem>().apply {
            add(MediaItem.fromUri(url))
        }

        val intent = Intent(this, PlayerActivity::class.java)
        IntentUtil.addToIntent(mediaItems, intent)

        startActivity(intent)
    }

    /**
     * findViewById returns null for an id absent from the layout, and setOnClickListener would
     * then throw; the generic return hands back the view typed.
     */
    private fun <T : View> addOnClickListener(@IdRes id: Int, callback: () -> Unit): T {
        val view = findViewById<T>(id)
        view.setOnClickListener { callback() }

        return view
    }

    private fun viewUrlIntent(url: String) {
        try {
            // When no app can handle the URI, startActivity throws, and the catch shows a long
            // toast instead of crashing.
            startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
        } catch (e: Exception) {
            Toast.makeText(this, "برنامه برای نمایش پیدا نشد!", Toast.LENGTH_LONG).show()
        }
    }

}
