/*
 * Persists a UserPreferences snapshot in a preferences DataStore by flattening it with Gson: each
 * top-level field becomes one string entry named after the field. Reading rebuilds the object from
 * those entries. Nothing is read back until saveToDataStore has run once.
 */
package tv.selronia.app.data

import android.content.Context

import androidx.datastore.preferences.core.PreferenceDataStoreFactory
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.stringPreferencesKey
import androidx.datastore.preferences.preferencesDataStoreFile

import com.google.gson.Gson

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.map

// One string key a field of UserPreferences.
class UserPreferencesRepository(context: Context) {

    private val gson = Gson()

    private val dataStore = PreferenceDataStoreFactory.create {
        context.preferencesDataStoreFile("user_preferences")
    }

    // Emits nothing until a snapshot has been stored.
    fun getFromDataStore(): Flow<UserPreferences> = dataStore.data
        .filter { it.asMap().isNotEmpty() }
        .map { preferences ->
            val fields = preferences.asMap().mapKeys { (key) -> key.name }
            // Keys are turned into field names so that Gson can map each stored string back onto
            // the field of that name.
            gson.fromJson(gson.toJsonTree(fields), UserPreferences::class.java)
        }

    suspend fun saveToDataStore(userPreferences: UserPreferences) {
        dataStore.edit { preferences ->
            gson.toJsonTree(userPreferences).asJsonObject.entrySet().forEach { (name, value) ->
                preferences[stringPreferencesKey(name)] = value.asString
            }
        }
    }
}
