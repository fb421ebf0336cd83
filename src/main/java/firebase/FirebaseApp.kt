package firebase

import com.google.firebase.FirebaseApp
import com.google.firebase.ktx.Firebase

/**
 * Returns the default [FirebaseApp] instance.
 */
val Firebase.app: FirebaseApp
    get() = FirebaseApp.getInstance()
