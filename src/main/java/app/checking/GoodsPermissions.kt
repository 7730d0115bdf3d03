/*
 * Gates CreateGoodsActivity's image picker behind the write-external-storage permission,
 * requesting it under request code 2 when missing and handling the result under that same code.
 */
package app.checking

import android.Manifest
import androidx.core.app.ActivityCompat
import com.ks.notes.repository.CreateGoodsActivity
import permissions.dispatcher.PermissionUtils

private val storagePermissions: Array<String> = arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE)

fun CreateGoodsActivity.needCameraPermissionsWithPermissionCheck() {
    if (PermissionUtils.hasSelfPermissions(this, *storagePermissions)) {
        openImagePicker()
    } else {
        ActivityCompat.requestPermissions(this, storagePermissions, 2)
    }
}

fun CreateGoodsActivity.onRequestPermissionsResult(requestCode: Int, grantResults: IntArray) {
    // Results for other request codes are ignored; a denied grant calls onStoragePermissionDenied.
    if (requestCode == 2) {
        if (PermissionUtils.verifyPermissions(*grantResults)) {
            openImagePicker()
        } else {
            onStoragePermissionDenied()
        }
    }
}
