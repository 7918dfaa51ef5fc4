package ir.mimelin.android.ui.base.view

import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings

/**
 * Function object, so it can be passed wherever a (FirebaseRemoteConfigSettings.Builder) -> Unit is expected.
 */
object BaseActivityConfigurer : (FirebaseRemoteConfigSettings.Builder) -> Unit {
    override operator fun invoke(config: FirebaseRemoteConfigSettings.Builder) {
        config.apply {
            setMinimumFetchIntervalInSeconds(3L)
        }
    }
}
