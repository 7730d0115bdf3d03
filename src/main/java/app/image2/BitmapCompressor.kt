/*
 * Shrinks an image read through a content Uri and writes it to a new file. compressToFile opens
 * the output file and calls decodeSampledBitmap. That method first reads only the image bounds,
 * then asks calculateInSampleSize for a power-of-two reduction and decodes the reduced bitmap. It
 * then rotates the bitmap by its EXIF orientation. The bitmap is encoded with the caller's format
 * and quality, and the absolute path of the file is returned.
 */
package app.image2

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Matrix
import android.net.Uri
import androidx.exifinterface.media.ExifInterface
import java.io.File
import java.io.FileOutputStream

object BitmapCompressor {

    /**
     * 压缩
     * 压缩图片：读取大小，确定缩放比例、图片质量。
     * [inJustDecodeBounds] 如果设置为true， decoder 将会返回null（没有 bitmap）， 但是能够返回bitmap 的原始高度 和宽度
     */

    fun compressToFile(
        imageFileUri: Uri,
        context: Context,
        maxWidth: Int,
        maxHeight: Int,
        compressFormat: Bitmap.CompressFormat,
        quality: Int,
        destinationDirectoryPath: String
    ): String {
        var fileOutputStream: FileOutputStream? = null
        val file = File(destinationDirectoryPath)
        if (!file.exists()) {
            file.mkdirs()
        }
        // The name is the current time in milliseconds, and FileOutputStream overwrites any
        // existing file with that name.
        val fileName = "${System.currentTimeMillis()}.jpg"
        val destinationFile = File(file, fileName)
        try {
            fileOutputStream = FileOutputStream(destinationFile)
            decodeSampledBitmap(imageFileUri, context, maxWidth, maxHeight).compress(
                compressFormat,
                quality,
                fileOutputStream
            )
        } finally {
            // This runs even when decoding or encoding throws, so the stream is closed either way.
            // The exception still propagates, and no path is returned.
            fileOutputStream?.let {
                it.flush()
                it.close()
            }
        }
        return destinationFile.absolutePath
    }

    fun decodeSampledBitmap(imageFileUri: Uri, context: Context, reqWidth: Int, reqHeight: Int): Bitmap {
        val options = BitmapFactory.Options()
        options.inJustDecodeBounds = true
        val pfd = context.contentResolver.openFileDescriptor(imageFileUri, "r")
        val fileDescriptor = pfd?.fileDescriptor
        // Because inJustDecodeBounds is set, this call only fills outWidth and outHeight, which
        // calculateInSampleSize reads next.
        BitmapFactory.decodeFileDescriptor(fileDescriptor, null, options)

        // Calculate inSampleSize
        options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight)
        // Decode bitmap with inSampleSize set
        options.inJustDecodeBounds = false


        var bitmap = BitmapFactory.decodeFileDescriptor(fileDescriptor, null, options)
        if (fileDescriptor != null) {
            // EXIF is read through a separate input stream, which use closes afterwards.
            val exif = context.contentResolver.openInputStream(imageFileUri)!!.use { ExifInterface(it) }
            val orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_UNDEFINED)
            val matrix = Matrix()
            when (orientation) {
                // A 90 or 270 degree rotation swaps the copy's width and height, so 2000x1500
                // becomes 1500x2000.
                ExifInterface.ORIENTATION_ROTATE_90 -> {
                    matrix.postRotate(90.0f)
                }
                ExifInterface.ORIENTATION_ROTATE_180 -> {
                    matrix.postRotate(180.0f)
                }
                ExifInterface.ORIENTATION_ROTATE_270 -> {
                    matrix.postRotate(270.0f)
                }
            }
            // Other orientation values leave the matrix as identity, so the copy
            // keeps its orientation. Passing true enables filtering.
            bitmap = Bitmap.createBitmap(
                bitmap,
                0,
                0,
                bitmap.width,
                bitmap.height,
                matrix,
                true
            )
        }
        pfd?.close()
        return bitmap
    }

    fun calculateInSampleSize(
        options: BitmapFactory.Options,
        reqWidth: Int,
        reqHeight: Int
    ): Int {
        // Raw height and width of image
        val height: Int = options.outHeight
        val width: Int = options.outWidth
        // The result stays 1 when the image already fits the requested size, or when the bounds
        // could not be read and the sizes are negative.
        var inSampleSize = 1

        // Example with 612 wide by 816 high requested: a 4000x3000 image gives halves of 2000 and
        // 1500, 1500/1 >= 816 doubles the size to 2, then 1500/2 = 750 < 816 stops the loop, so
        // the image decodes at 2000x1500. A 500x1000 image enters this branch, but 500/1 < 816, so
        // its size stays 1.
        if (height > reqHeight || width > reqWidth) {
            val halfHeight: Int = height / 2
            val halfWidth: Int = width / 2

            // Calculate the largest inSampleSize value that is a power of 2 and keeps both
            // height and width larger than the requested height and width.
            while (halfHeight / inSampleSize >= reqHeight
                && halfWidth / inSampleSize >= reqWidth
            ) {
                inSampleSize *= 2
            }
        }
        return inSampleSize
    }
}
