/*
 * Provides the Application and the preferences repository it holds as singletons, so every
 * injected class shares one dataStore instance.
 */
package tv.selronia.app.di

import android.content.Context

import dagger.Module
import dagger.Provides
import dagger.hilt.InstallIn
import dagger.hilt.android.qualifiers.ApplicationContext
import dagger.hilt.components.SingletonComponent

import javax.inject.Singleton

import tv.selronia.app.Application
import tv.selronia.app.data.UserPreferencesRepository

@Module
@InstallIn(SingletonComponent::class)
object ApplicationModule {

    @Provides
    @Singleton
    fun provideApplication(@ApplicationContext app: Context) = app as Application

    @Provides
    @Singleton
    fun provideUserPreferencesRepository(app: Application): UserPreferencesRepository = app.dataStore

}
