// Stand-in for Firebase's KTX entry object, which `Firebase.analytics` and `Firebase.app` extend.
package com.google.firebase.ktx

object Firebase
