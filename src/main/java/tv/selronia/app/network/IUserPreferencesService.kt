/*
 * Declares the one GET call that downloads the preferences JSON and decodes it into
 * UserPreferences.
 */
package tv.selronia.app.network

import retrofit2.http.GET

import tv.selronia.app.data.UserPreferences

interface IUserPreferencesService {

    @GET("selronia_new.json")
    suspend fun userPreferences(): UserPreferences

}
