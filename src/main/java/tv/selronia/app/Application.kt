/*
 * Builds one preferences repository when the app process starts and keeps it on the application
 * object.
 */
package tv.selronia.app

import dagger.hilt.android.HiltAndroidApp
import tv.selronia.app.data.UserPreferencesRepository

@HiltAndroidApp(android.app.Application::class)
class Application : Hilt_Application() {
    /**
     * Unset until onCreate runs; reading it earlier throws.
     */
    lateinit var dataStore: UserPreferencesRepository
    override fun onCreate() {
        super.onCreate()
        dataStore = UserPreferencesRepository(this)
    }
}
