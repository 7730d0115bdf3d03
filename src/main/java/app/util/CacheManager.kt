/*
 * Reports and clears the app's cached data. The cache directory is always covered, and when
 * external storage is mounted, so are the external cache directory and the app's external Pictures
 * folder. getCacheSize adds up file lengths with getDirSize and turns the total into a short label
 * with formatSize. clearCache removes the same directories with deleteRecursively, so the size
 * shown matches what clearing removes.
 */
package app.util

import android.content.Context
import android.os.Environment
import java.io.File
import java.math.BigDecimal

object CacheManager {
    /**
     * 清除app缓存
     */
    fun clearCache(context: Context) {
        //清除系统缓存
        deleteRecursively(context.cacheDir)

        //清楚数据文件
        if (Environment.getExternalStorageState() == Environment.MEDIA_MOUNTED) {
            // These two directories are only touched when external storage is mounted; either
            // getter can still give null, and deleteRecursively then returns false without
            // deleting anything.
            deleteRecursively(context.externalCacheDir)
            deleteRecursively(context.getExternalFilesDir(Environment.DIRECTORY_PICTURES))
        }

    }


    /**
     * 获取cache大小
     */
    fun getCacheSize(context: Context): String {
        var cacheSize = getDirSize(context.cacheDir)
        if (Environment.getExternalStorageState() == Environment.MEDIA_MOUNTED) {
            // let skips a null directory, so an absent external location adds 0 instead of
            // failing.
            context.externalCacheDir?.let { cacheSize += getDirSize(it) }
            context.getExternalFilesDir(Environment.DIRECTORY_PICTURES)?.let { cacheSize += getDirSize(it) }
        }
        return formatSize(cacheSize.toDouble())
    }

    /**
     * 递归删除缓存
     */
    fun deleteRecursively(dir: File?): Boolean {
        // Children are deleted depth-first before their parent, because a directory that still
        // holds entries cannot be deleted.
        if (dir != null && dir.isDirectory) {
            val children = dir.list()
            for (i in children.indices) {
                val success = deleteRecursively(File(dir, children[i]))
                if (!success) {
                    // The first child that fails to delete stops the walk, so later siblings and
                    // the parent directory stay in place.
                    return false
                }
            }
        }

        // The directory itself is deleted too, not just its contents; a plain file is deleted
        // directly, and null gives false.
        return dir?.delete() ?: false
    }


    /**
     * 获取目录文件大小
     */
    fun getDirSize(file: File): Long {
        var dirSize: Long = 0
        try {
            // Any exception, such as a directory that cannot be listed, ends the walk and returns
            // the bytes counted so far instead of throwing.
            for (child in file.listFiles()) {
                if (child.isDirectory) {
                    dirSize += getDirSize(child)
                } else {
                    dirSize += child.length()
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

        return dirSize
    }

    /**
     * 格式化单位
     */
    fun formatSize(size: Double): String {
        // Sizes under 1024 bytes show as "0K". Otherwise the value is divided by 1024 until it is
        // under 1024 and given two decimals: 1536 bytes gives 1.5 K, shown as "1.50K"; 3145728
        // bytes gives 3 M, shown as "3.00M".
        val kiloByte = size / 1024
        if (kiloByte < 1) {
            return "0K"
        }

        val megaByte = kiloByte / 1024
        if (megaByte < 1) {
            // kiloByte goes through its decimal string so that setScale rounds the printed value
            // half-up.
            val result = BigDecimal(kiloByte.toString())
            return result.setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "K"
        }

        val gigaByte = megaByte / 1024
        if (gigaByte < 1) {
            val result = BigDecimal(megaByte.toString())
            return result.setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "M"
        }

        val teraBytes = gigaByte / 1024
        if (teraBytes < 1) {
            val result = BigDecimal(gigaByte.toString())
            return result.setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "GB"
        }

        val result = BigDecimal(teraBytes)
        return result.setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "TB"
    }
}
