package app.core

import android.content.Context
import android.graphics.Typeface

object FontLoader {
    /**
     * createFromAsset throws if no asset exists at assetPath.
     */
    fun loadTypeface(context: Context, assetPath: String?): Typeface {
        return Typeface.createFromAsset(context.assets, assetPath)
    }

    /**
     * Returns its argument unchanged.
     */
    fun identity(text: String): String {
        return text
    }
}
