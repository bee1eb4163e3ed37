package style.view.ext

import android.view.View
import androidx.core.content.ContextCompat

/** Gives the view the colour resource colorId as its background. */
fun View.applyTheme(colorId: Int) = setBackgroundColor(ContextCompat.getColor(context, colorId))
