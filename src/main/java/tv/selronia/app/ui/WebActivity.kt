/*
 * Shows the page named by the intent's "URL" extra in a WebView; a missing extra throws.
 */
package tv.selronia.app.ui

import android.os.Bundle
import android.webkit.WebView

import androidx.appcompat.app.AppCompatActivity

class WebActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(WebView(this).apply { loadUrl(intent.getStringExtra("URL")!!) })
    }
}
