/*
 * Provides the app-wide services. Gson, the preference store, the card repository, the HTTP
 * client, the Retrofit ApiService and DataManager each exist once per AppComponent, and the client
 * and DataManager read the same preference instance. Context, the PreferenceHelper view and
 * CompositeDisposable are unscoped, so each request for one of them runs its method again.
 */
package ir.mimelin.android.di

import android.content.Context
import app.api.service.ApiService
import app.card.db.CardRepository
import app.card.db.DebitCardRepository
import app.data.prefs.AppPreferenceHelper
import app.data.prefs.PreferenceHelper
import app.data.repository.AppDataManager
import app.data.repository.DataManager
import app.model.version.VersionResponse
import com.google.gson.Gson
import dagger.Module
import dagger.Provides
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import ir.mimelin.android.Base
import ir.mimelin.android.R
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory
import javax.inject.Singleton

@Module
class AppModule {
    @Provides
    fun provideContext(app: Base): Context = app

    @Provides
    @Singleton
    fun provideGson(): Gson = Gson()

    @Provides
    @Singleton
    fun providePreferenceHelper(context: Context): AppPreferenceHelper = AppPreferenceHelper(context, "mimelin_pref")

    /**
     * This binding is unscoped, but it returns the singleton above, so AppPreferenceHelper and
     * PreferenceHelper both reach one instance.
     */
    @Provides
    fun bindPreferenceHelper(helper: AppPreferenceHelper): PreferenceHelper = helper

    @Provides
    @Singleton
    fun provideCardRepository(context: Context): CardRepository = DebitCardRepository(context, "mimelin.db")

    /**
     * Every request carries the app's headers, and the session's Authorization header while
     * a token is stored.
     */
    @Provides
    @Singleton
    fun provideOkHttpClient(prefs: AppPreferenceHelper): OkHttpClient = OkHttpClient.Builder()
        .addInterceptor { chain ->
            val request = chain.request().newBuilder()
            // header() replaces any header of the same name, so these values override what a call
            // set itself; if this list held an Authorization entry, the next line would overwrite
            // it while a token is stored.
            VersionResponse.buildHeaders().forEach { (name, value) -> request.header(name, value) }
            // The token is read on every request, so a login or logout takes effect on the next
            // call without rebuilding this singleton client; with a blank token the request keeps
            // whatever Authorization header it already had.
            if (prefs.getAccessToken().isNotBlank()) request.header("Authorization", prefs.getAuthorizationHeader())
            chain.proceed(request.build())
        }
        .build()

    /**
     * The backend's address is the api_base_url setting; the mimelin.api.url system property,
     * where set, points a run or a test at another server.
     */
    @Provides
    @Singleton
    fun provideApiService(context: Context, client: OkHttpClient, gson: Gson): ApiService = Retrofit.Builder()
        .baseUrl(System.getProperty("mimelin.api.url") ?: context.getString(R.string.api_base_url))
        .client(client)
        .addCallAdapterFactory(RxJava2CallAdapterFactory.createWithScheduler(Schedulers.io()))
        .addConverterFactory(GsonConverterFactory.create(gson))
        .build()
        .create(ApiService::class.java)

    @Provides
    @Singleton
    fun provideDataManager(context: Context, prefs: PreferenceHelper, api: ApiService, cards: CardRepository): DataManager =
        AppDataManager(context, prefs, api, cards)

    /**
     * Unscoped, so every presenter gets its own instance, and clearing one never disposes another
     * presenter's calls.
     */
    @Provides
    fun provideCompositeDisposable(): CompositeDisposable = CompositeDisposable()
}
