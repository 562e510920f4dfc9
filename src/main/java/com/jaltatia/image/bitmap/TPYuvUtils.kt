/*
 * Turns YUV image planes held in ByteBuffers into an RGBA Bitmap. yuvByteBuffersToRgbaBitmap joins
 * the planes into one array, swaps the chroma byte pairs in place, then passes the result to a
 * RenderScript YUV-to-RGB intrinsic that fills a Bitmap of the given size. Each call creates and
 * destroys its own RenderScript context and allocations.
 */
package com.jaltatia.image.bitmap

import android.content.Context
import android.graphics.Bitmap
import android.renderscript.Allocation
import android.renderscript.Element
import android.renderscript.RenderScript
import android.renderscript.ScriptIntrinsicYuvToRGB
import android.renderscript.Type
import java.nio.ByteBuffer

object TPYuvUtils {

    /**
     * Concatenates the remaining bytes of all non-null buffers into one array
     * */
    fun getByteArrayFromByteBufferArray(byteBuffers: Array<ByteBuffer?>) : ByteArray {
        // Each += allocates a new array with the old bytes plus the next buffer's bytes, so null
        // entries are skipped and plane order is kept.
        var byteResult = ByteArray(0)
        byteBuffers.forEach { byteBuffer ->
            byteBuffer?.let { transformByteBuffer2ByteArray(it) }?.let { byteResult += it }
        }
        return byteResult
    }

    /**
     * Convert nv12 byteArray to nv21 byteArray
     * */
    fun nv12ToNv21(nv21Array : ByteArray) : ByteArray{
        // Chroma starts two thirds in, because luma fills two thirds of a 4:2:0 frame: for a 4x2
        // frame of 12 bytes, i starts at 8 and swaps bytes 8/9, then 10/11. The input array itself
        // is changed and returned.
        for (i in (nv21Array.size * 2 / 3) until nv21Array.size step 2){
            nv21Array[i].also { nv12ByteArray ->
                nv21Array[i] = nv21Array[i+1]
                nv21Array[i+1] = nv12ByteArray
            }
        }

        return nv21Array
    }

    /**
     * Copies the remaining bytes of the buffer into a new array
     * */
    fun transformByteBuffer2ByteArray(byteBuffer:ByteBuffer) : ByteArray{
         // Reading moves the buffer's position up to its limit, so a second call on the same
         // buffer returns an empty array.
         val byteArray = ByteArray(byteBuffer.remaining())
         byteBuffer.get(byteArray,0,byteArray.size)
         return byteArray
     }

    /**
     * Note :
     *
     *  YUV byte array to RGBA Bitmap
     *
     * */
    fun yuvByteArrayToRgbaBitmap(
        context: Context, data: ByteArray, imageWidth: Int,
        imageHeight: Int): Bitmap{
        val rs = RenderScript.create(context)
        val yuvToRgbIntrinsic = ScriptIntrinsicYuvToRGB.create(rs, Element.U8_4(rs))

        val yuvType = Type.Builder(rs, Element.U8(rs)).setX(data.size)
        val `in` = Allocation.createTyped(rs, yuvType.create(), Allocation.USAGE_SCRIPT)

        val rgbaType = Type.Builder(rs, Element.RGBA_8888(rs)).setX(imageWidth).setY(imageHeight)
        val out = Allocation.createTyped(rs, rgbaType.create(), Allocation.USAGE_SCRIPT)

        `in`.copyFrom(data)

        yuvToRgbIntrinsic.setInput(`in`)
        yuvToRgbIntrinsic.forEach(out)

        val bmpout = Bitmap.createBitmap(imageWidth, imageHeight,
            Bitmap.Config.ARGB_8888)
        out.copyTo(bmpout)
        `in`.destroy()
        out.destroy()
        yuvToRgbIntrinsic.destroy()
        rs.destroy()
        return bmpout
    }

    fun yuvByteBuffersToRgbaBitmap(context: Context, data: Array<ByteBuffer?>, width : Int, height: Int)
    : Bitmap{
       return yuvByteArrayToRgbaBitmap(context,nv12ToNv21(getByteArrayFromByteBufferArray(data)),width,height)
    }

}
