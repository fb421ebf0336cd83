// Stand-in for Firebase Remote Config's settings: Builder().build() makes the settings that
// AppConfig applies.
package com.google.firebase.remoteconfig

class FirebaseRemoteConfigSettings private constructor() {
    /**
     * Lacks Firebase's setters, such as setMinimumFetchIntervalInSeconds.
     */
    class Builder {
        fun build(): FirebaseRemoteConfigSettings = FirebaseRemoteConfigSettings()
    }
}
