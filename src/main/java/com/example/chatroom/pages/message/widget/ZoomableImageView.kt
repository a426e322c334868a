/*
 * Draws a drawable through an image matrix that starts fitted and centred in the view, and lets
 * one finger pan it once it is zoomed past that fitted scale. onSizeChanged records the view size
 * and calls fitImage, which resets imageMatrix, minScale and currentScale. Every touch event goes
 * first to the pinch and tap detectors and then to the drag logic in onTouchEvent. After each drag
 * step, clampTranslation corrects the offsets in imageMatrix, and only then is the matrix passed
 * to setImageMatrix.
 */
package com.example.chatroom.pages.message.widget

import android.content.Context
import android.graphics.Matrix
import android.graphics.PointF
import android.util.AttributeSet
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.ScaleGestureDetector
import android.widget.ImageView
import androidx.appcompat.widget.AppCompatImageView
import app.animation.PinchScaleListener
import app.animation.TapGestureListener
import kotlin.math.min

/**
 * 支持缩放拖动的图片查看控件。
 */
class ZoomableImageView(
    context: Context,
    attrs: AttributeSet?
) : AppCompatImageView(context, attrs) {

    var onSingleTap: (() -> Any?)? = null
    var onLongPress: (() -> Any?)? = null

    @JvmField
    val matrixValues = FloatArray(9)

    @JvmField
    var imageWidth = 0f
    @JvmField
    var imageHeight = 0f
    @JvmField
    var viewWidth = 0
    @JvmField
    var viewHeight = 0
    @JvmField
    val imageMatrix = Matrix()
    @JvmField
    val lastPoint = PointF()
    @JvmField
    val startPoint = PointF()

    @JvmField
    var minScale = 1f
    @JvmField
    val maxScale = 4f
    @JvmField
    var currentScale = 1f
    @JvmField
    var touchMode = 0

    @JvmField
    val scaleDetector: ScaleGestureDetector = ScaleGestureDetector(
        context,
        PinchScaleListener(0, this)
    )

    @JvmField
    val gestureDetector: GestureDetector = GestureDetector(
        context,
        TapGestureListener(0, this)
    )

    init {
        // The MATRIX scale type makes the view draw with the matrix given through setImageMatrix
        // instead of fitting the image itself.
        scaleType = ImageView.ScaleType.MATRIX
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        viewWidth = w
        viewHeight = h
        fitImage()
    }

    /**
     * Fits the whole image inside the view and centres it. For example, a 2160x1080 image in a
     * 1080x1920 view gives min(0.5, 1.78) = 0.5, a scaled height of 540 and dy = (1920 - 540) / 2
     * = 690. It returns unchanged while there is no drawable, no view size yet or no intrinsic
     * size.
     */
    fun fitImage() {
        val drawable = drawable ?: return
        if (viewWidth == 0 || viewHeight == 0) return
        imageWidth = drawable.intrinsicWidth.toFloat()
        imageHeight = drawable.intrinsicHeight.toFloat()
        if (imageWidth <= 0 || imageHeight <= 0) return
        val scaleX = viewWidth / imageWidth
        val scaleY = viewHeight / imageHeight
        minScale = min(scaleX, scaleY)
        imageMatrix.reset()
        imageMatrix.postScale(minScale, minScale)
        val dx = (viewWidth - imageWidth * minScale) / 2f
        val dy = (viewHeight - imageHeight * minScale) / 2f
        imageMatrix.postTranslate(dx, dy)
        currentScale = minScale
        setImageMatrix(imageMatrix)
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        scaleDetector.onTouchEvent(event)
        gestureDetector.onTouchEvent(event)
        val currentPoint = PointF(event.x, event.y)
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                lastPoint.set(currentPoint)
                startPoint.set(lastPoint)
                touchMode = 1
            }
            MotionEvent.ACTION_MOVE -> {
                // Dragging moves the image only during an active touch, while no pinch is running
                // and while the image is zoomed beyond the fitted scale, so a fitted image stays
                // in place.
                if (touchMode == 1 && !scaleDetector.isInProgress && currentScale > minScale) {
                    val deltaX = currentPoint.x - lastPoint.x
                    val deltaY = currentPoint.y - lastPoint.y
                    imageMatrix.postTranslate(deltaX, deltaY)
                    clampTranslation()
                    setImageMatrix(imageMatrix)
                    lastPoint.set(currentPoint)
                }
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_POINTER_UP -> {
                touchMode = 0
            }
        }
        // Returning true keeps the rest of each gesture coming to this view.
        return true
    }

    /** 限制平移范围：图片比控件大时不露出空白，比控件小时居中。 */
    fun clampTranslation() {
        // transX and transY end up as corrections to add, not final positions. With a 1000-wide
        // view, a 1500-wide image and transX -600, the right edge sits at 900, so the correction
        // is 100 and the image ends at -500; at transX 50 the correction is -50. Only MSCALE_X is
        // read, which matches the uniform scale fitImage applies. Callers must call setImageMatrix
        // afterwards.
        imageMatrix.getValues(matrixValues)
        var transX = matrixValues[Matrix.MTRANS_X]
        var transY = matrixValues[Matrix.MTRANS_Y]
        val scale = matrixValues[Matrix.MSCALE_X]
        val scaledWidth = imageWidth * scale
        val scaledHeight = imageHeight * scale

        if (scaledWidth >= viewWidth) {
            if (transX > 0) transX = -transX
            else if (transX + scaledWidth < viewWidth) transX = viewWidth - (transX + scaledWidth)
            else transX = 0f
        } else {
            transX = (viewWidth - scaledWidth) / 2 - transX
        }

        if (scaledHeight >= viewHeight) {
            if (transY > 0) transY = -transY
            else if (transY + scaledHeight < viewHeight) transY = viewHeight - (transY + scaledHeight)
            else transY = 0f
        } else {
            transY = (viewHeight - scaledHeight) / 2 - transY
        }

        imageMatrix.postTranslate(transX, transY)
    }
}
