package com.utils

import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.drawable.Drawable
import android.text.style.ImageSpan

/**
 * Description: 与文字垂直居中对齐的图片（标题、价格前的平台图标）
 *
 * The drawable must have its bounds set; its height decides the line height when it is taller
 * than the text.
 */
class MyImageSpan(drawable: Drawable) : ImageSpan(drawable) {

    override fun getSize(paint: Paint, text: CharSequence?, start: Int, end: Int, fm: Paint.FontMetricsInt?): Int {
        val rect = drawable.bounds
        if (fm != null) {
            val pfm = paint.fontMetricsInt
            val drHeight = rect.bottom - rect.top
            val fontHeight = pfm.descent - pfm.ascent
            // The line keeps the text's metrics unless the icon is taller; then it grows evenly
            // above and below the text centre.
            if (drHeight > fontHeight) {
                // For example, ascent -30 and descent 8 give height 38 and centre -11. A 50 px
                // icon then gives ascent -36 and descent 14.
                val centerY = pfm.ascent + fontHeight / 2
                fm.ascent = centerY - drHeight / 2
                fm.descent = fm.ascent + drHeight
                fm.top = fm.ascent
                fm.bottom = fm.descent
            } else {
                fm.ascent = pfm.ascent
                fm.descent = pfm.descent
                fm.top = pfm.top
                fm.bottom = pfm.bottom
            }
        }
        // The width is the right edge, so the bounds are expected to start at left 0.
        return rect.right
    }

    override fun draw(
        canvas: Canvas, text: CharSequence?, start: Int, end: Int,
        x: Float, top: Int, y: Int, bottom: Int, paint: Paint
    ) {
        val d = drawable
        val fm = paint.fontMetricsInt
        // y is the baseline; the text centre sits halfway between ascent and descent.
        val textCenterY = y + (fm.descent + fm.ascent) / 2
        // Subtracting bounds.top cancels the icon's own top offset, so its middle lands on the
        // text centre.
        val transY = textCenterY - (d.bounds.bottom - d.bounds.top) / 2 - d.bounds.top
        canvas.save()
        canvas.translate(x, transY.toFloat())
        d.draw(canvas)
        canvas.restore()
    }
}
