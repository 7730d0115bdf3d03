/*
 * Extension functions on AddGartenActivity that open the image picker only once
 * WRITE_EXTERNAL_STORAGE is held, requesting it with code 0 otherwise. The activity must forward
 * its permission result here; a grant then opens the picker.
 */
package app.garten

import android.Manifest
import androidx.core.app.ActivityCompat
import com.ks.notes.main.AddGartenActivity
import permissions.dispatcher.PermissionUtils

/**
 * 权限助手类 - 用于AddGartenActivity的权限请求处理
 */
private val WRITE_PERMISSIONS = arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE)

/**
 * 带权限检查的选择图片
 */
fun AddGartenActivity.choiceImageWithPermissionCheck() {
    if (PermissionUtils.hasSelfPermissions(this, *WRITE_PERMISSIONS)) {
        openImagePicker()
    } else {
        ActivityCompat.requestPermissions(this, WRITE_PERMISSIONS, 0)
    }
}

/**
 * 权限请求结果处理
 */
fun AddGartenActivity.onRequestPermissionsResult(requestCode: Int, grantResults: IntArray) {
    // Results for any request code other than 0 belong to other requests and are ignored.
    if (requestCode != 0) return

    if (PermissionUtils.verifyPermissions(*grantResults)) {
        openImagePicker()
    } else {
        // On denial noOp is called instead of opening the picker.
        noOp()
    }
}
