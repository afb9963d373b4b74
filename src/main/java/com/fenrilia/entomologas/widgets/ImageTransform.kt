/*
 * This Picasso transformation returns a new square bitmap whose side is the source's shorter side.
 * It paints a circle in it, filled from the source through a shader.
 */
package com.fenrilia.entomologas.widgets

import android.graphics.Bitmap
import android.graphics.BitmapShader
import android.graphics.Canvas
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.Shader
import com.squareup.picasso.Transformation

/**
 * Crops the thumbnail to a circle taken from its centre.
 */
class ImageTransform : Transformation {
    override fun transform(source: Bitmap): Bitmap {
        val size = Math.min(source.width, source.height)
        val shift = Matrix()
        // The translation moves the source's centre onto the output's centre. A 300 by 200 bitmap
        // gives size 200 and an x shift of -50.
        shift.setTranslate(-(source.width - size) / 2f, -(source.height - size) / 2f)
        val shader = BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP)
        shader.setLocalMatrix(shift)
        val paint = Paint(Paint.ANTI_ALIAS_FLAG)
        paint.shader = shader

        val output = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888)
        Canvas(output).drawCircle(size / 2f, size / 2f, size / 2f, paint)
        // A transformation that returns a new bitmap must recycle the source, so the source must
        // not be used after this line.
        source.recycle()
        return output
    }

    /**
     * Picasso adds this key to its cache key for the transformed image.
     */
    override fun key(): String {
        return "circle"
    }
}
