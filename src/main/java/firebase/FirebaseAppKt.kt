package firebase

import firebase.FirebaseApp

/**
 * Returns the default [FirebaseApp] instance.
 */
val Firebase.app: FirebaseApp
    get() = FirebaseApp.getInstance()
