/*
 * Plays the media items carried in its launching intent. onCreate builds an ExoPlayer, shows it in
 * a StyledPlayerView, loads the URIs decoded by IntentUtil and starts playback. onDestroy releases
 * the player.
 */
package tv.selronia.app.ui

import android.os.Bundle

import androidx.appcompat.app.AppCompatActivity

import com.google.android.exoplayer2.ExoPlayer
import com.google.android.exoplayer2.ui.StyledPlayerView

import tv.selronia.app.ui.exoplayer.IntentUtil

class PlayerActivity : AppCompatActivity() {

    private lateinit var player: ExoPlayer

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        player = ExoPlayer.Builder(this).build()
        setContentView(StyledPlayerView(this).also { it.player = player })

        player.setMediaItems(IntentUtil.createMediaItemsFromIntent(intent))
        player.prepare()
        player.play()
    }

    override fun onDestroy() {
        player.release()
        super.onDestroy()
    }
}
