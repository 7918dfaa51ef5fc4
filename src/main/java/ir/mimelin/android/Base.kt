package ir.mimelin.android

import android.app.Application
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
        DaggerAppComponent.builder().application(this).build().inject(this)
    }

    override fun androidInjector(): AndroidInjector<Any> = androidInjector

    companion object {
        private lateinit var instance: Base

        @JvmStatic
        fun get(): Base = instance
    }
}
