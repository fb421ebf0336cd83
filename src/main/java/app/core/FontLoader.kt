package app.core

import android.content.Context
import android.graphics.Typeface

object FontLoader {
    /**
     * typeFace is an asset path, and createFromAsset throws if no such asset exists.
     */
    fun loadTypeface(context: Context, typeFace: String?): Typeface {
        return Typeface.createFromAsset(context.assets, typeFace)
    }

    /**
     * Returns its argument unchanged.
     */
    fun identity(boardSetting: String): String {
        return boardSetting
    }
}
