/*
 * Robolectric tests for coroutine service providers and for the XML-driven rounded layout. The
 * first test expects exactly one exception handler, of class AndroidExceptionPreHandler, and one
 * main dispatcher factory. Its dispatcher must post coroutine bodies to the main looper rather
 * than run them inline. The second test builds RoundConstraintLayout from an attribute set and
 * checks that the colour, radius, square sizing and half-height radius take effect.
 */
package com.cq.clear.Inkstone

import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.os.Looper
import android.view.View.MeasureSpec
import com.ui.widget.layout.RoundConstraintLayout
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.InternalCoroutinesApi
import kotlinx.coroutines.internal.MainDispatcherFactory
import kotlinx.coroutines.launch
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import unnamed.ServiceProviders

@RunWith(RobolectricTestRunner::class)
class ProvidersAndShapeTest {

    @OptIn(InternalCoroutinesApi::class)
    @Test
    fun providersGivePreHandlerAndMainLooperDispatcher() {
        val h = ServiceProviders.coroutineExceptionHandlers()
        assertEquals("AndroidExceptionPreHandler", (h.next() as CoroutineExceptionHandler).javaClass.simpleName)
        val f = ServiceProviders.mainDispatcherFactories()
        val d = (f.next() as MainDispatcherFactory).createDispatcher(emptyList())
        // Each iterator held exactly one provider.
        assertFalse(h.hasNext() || f.hasNext())
        var looper: Looper? = null
        CoroutineScope(d).launch { looper = Looper.myLooper() }
        // The body has not run yet because it waits on the main looper until idle().
        assertNull(looper)
        idle()
        assertSame(Looper.getMainLooper(), looper)
    }

    private fun shape(vararg a: Pair<Int, String>) = RoundConstraintLayout(RuntimeEnvironment.getApplication(),
        Robolectric.buildAttributeSet().apply { a.forEach { addAttribute(it.first, it.second) } }.build())

    private fun RoundConstraintLayout.lay(w: Int, h: Int) {
        measure(MeasureSpec.makeMeasureSpec(w, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(h, MeasureSpec.EXACTLY))
        layout(0, 0, w, h)
    }

    @Test
    fun roundLayoutTakesRadiusColourAndSquareFromXml() {
        val v = shape(R.attr.shape_radius to "8dp", R.attr.shape_solidColor to "#ff0000", R.attr.shape_fixSize to "true")
        val g = v.background as GradientDrawable
        v.lay(200, 100)
        assertEquals(Color.RED, g.color!!.defaultColor)
        // 8dp is converted to pixels by the display density.
        assertEquals(8f * v.resources.displayMetrics.density, g.cornerRadius)
        v.requestLayout()
        v.lay(200, 100)
        // After laying out again, fixSize makes the view square on the smaller side, so 200x100
        // becomes 100x100.
        assertEquals(listOf(100, 100), listOf(v.measuredWidth, v.measuredHeight))
        val r = shape(R.attr.shape_radius to "8dp", R.attr.shape_halfRadius to "true")
        r.lay(300, 80)
        // halfRadius overrides the 8dp value with half the height: 80 / 2 = 40.
        assertEquals(listOf(300, 80, 40f), listOf(r.measuredWidth, r.measuredHeight, (r.background as GradientDrawable).cornerRadius))
    }
}
