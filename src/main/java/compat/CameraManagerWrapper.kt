/*
 * Wraps the system CameraManager. It rethrows CameraAccessException from the camera id lookup as
 * CameraAccessFailure, keeping the original as the cause.
 */
package compat

import android.content.Context
import android.hardware.camera2.CameraAccessException
import android.hardware.camera2.CameraManager

class CameraAccessFailure(cause: Throwable) : Exception(cause)

class CameraManagerWrapper(context: Context) {
    private val manager = context.getSystemService(CameraManager::class.java)!!

    fun getCameraIdList(): Array<String> = try {
        manager.cameraIdList
    } catch (e: CameraAccessException) {
        throw CameraAccessFailure(e)
    }
}
