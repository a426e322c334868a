// Library internals R8 merged into AnimatorUpdateDispatcher; kept out of the build, the library's own copy serves.
import androidx.core.graphics.ColorUtils
import androidx.drawerlayout.widget.DrawerLayout
import app.backdrop.BackdropAnimateDelegate
import com.google.android.material.internal.ClippableRoundedCornerLayout
            /**
             * The single animated float drives two things at once: the overlay's integer alpha and
             * the delegate's stored fade fraction, so both stay in step on every frame.
             */
            4 -> {
                val delegate = target as BackdropAnimateDelegate
                val f = animation.animatedValue as Float
                // Scales the float to the 0..255 alpha range; toInt truncates toward zero, so 0.5f
                // gives 127, not 128.
                delegate.overlay.setAlpha((255.0f * f).toInt())
                delegate.fadeFraction = f
                return
            }
            5 -> {
                val layout = target as ClippableRoundedCornerLayout
                val v = animation.animatedValue as Float
                // The layout's own current edges are passed back as the bounds, so from frame to
                // frame only the last argument, the animated value, changes.
                layout.updateClipBoundsAndCornerRadius(layout.left.toFloat(), layout.top.toFloat(), layout.right.toFloat(), layout.bottom.toFloat(), v)
                return
            }
            /**
             * setAlphaComponent keeps the RGB of the constant colour and replaces only its alpha,
             * which here comes from the animation's fraction rather than its animated value.
             */
            6 -> { (target as DrawerLayout).setScrimColor(ColorUtils.setAlphaComponent(-1728053248, O1.a_2.c(k2.a_2.a, animation.animatedFraction, 0))); return }
            /**
             * The drawable is written and invalidated only when the value actually differs, so
             * repeated equal frames cause no redraw.
             */
            7 -> { val drawable = target as m.a_2; val v = animation.animatedValue as Float; if (drawable.i != v) { drawable.i = v; drawable.invalidateSelf() }; return }
            8 -> { (target as h2.g_2).a(animation.animatedValue as Float); return }
            else -> { val delegate = target as w2.i_2; val v = animation.animatedValue as Float; delegate.d.setAlpha(v); return }
