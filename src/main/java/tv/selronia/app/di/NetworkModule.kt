/*
 * Builds the singleton Retrofit service used to fetch user preferences over HTTP, decoding JSON
 * responses with a default Gson instance.
 */
package tv.selronia.app.di

import com.google.gson.GsonBuilder

import dagger.Module
import dagger.Provides
import dagger.hilt.InstallIn
import dagger.hilt.components.SingletonComponent

import javax.inject.Singleton

import okhttp3.OkHttpClient

import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

import tv.selronia.app.network.IUserPreferencesService

@Module
@InstallIn(SingletonComponent::class)
object NetworkModule {

    @Provides
    @Singleton
    fun provideUserPreferenceService(): IUserPreferencesService {
        // A default client, so no custom timeouts or interceptors apply.
        val okHttpClient = OkHttpClient.Builder().build()

        return Retrofit.Builder()
            .baseUrl(System.getProperty("cdn.url", "https://stream.example/cdn/"))
            .addConverterFactory(
                GsonConverterFactory.create(
                    GsonBuilder().create()
                )
            )
            .client(okHttpClient)
            .build()
            .create(IUserPreferencesService::class.java)
    }
}
