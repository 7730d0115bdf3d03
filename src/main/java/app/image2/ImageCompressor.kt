/*
 * Wraps BitmapCompressor with editable default size, format, quality and output directory.
 */
package app.image2

import android.content.Context
import android.graphics.Bitmap
import android.net.Uri

class ImageCompressor constructor(val context: Context) {

    var maxWidth = 612
    var maxHeight = 816
    var format = Bitmap.CompressFormat.JPEG
    var quality = 80
    var destinationPath = context.cacheDir.absolutePath + "/compressor"

    /**
     * Each call reads the current field values, so set them before calling.
     */
    fun compress(imageFileUri: Uri): String {
        return BitmapCompressor.compressToFile(imageFileUri, context, maxWidth, maxHeight, format, quality, destinationPath)
    }
}
