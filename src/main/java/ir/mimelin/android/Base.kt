package ir.mimelin.android

import android.app.Application
import com.google.firebase.FirebaseApp
import dagger.android.AndroidInjector
import dagger.android.DispatchingAndroidInjector
import dagger.android.HasAndroidInjector
import ir.mimelin.android.di.DaggerAppComponent
import javax.inject.Inject

/**
 * The application: builds the Dagger graph and is the injector of activities, fragments and
 * services that have no injector of their own. Models and views reach the context through get().
 */
open class Base : Application(), HasAndroidInjector {

    @Inject
    lateinit var androidInjector: DispatchingAndroidInjector<Any>

    override fun onCreate() {
        super.onCreate()
        instance = this
        // The default FirebaseApp (push, remote config) from the google_app_id settings; where the
        // library's init provider has run already, this returns the app it made.
        FirebaseApp.initializeApp(this)
        DaggerAppComponent.builder().application(this).build().inject(this)
    }

    override fun androidInjector(): AndroidInjector<Any> = androidInjector

    companion object {
        private lateinit var instance: Base

        @JvmStatic
        fun get(): Base = instance
    }
}
