// Stand-in for Anko (org.jetbrains.anko:anko-commons 0.10.x, not served by Maven Central): only the members this app calls.
package org.jetbrains.anko

import android.content.Context
import android.view.WindowManager

val Context.windowManager: WindowManager
    get() = getSystemService(Context.WINDOW_SERVICE) as WindowManager
