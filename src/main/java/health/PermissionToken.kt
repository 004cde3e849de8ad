/*
 * Holds the token service's context and the client callback's binder.
 */
package health

import android.content.Context
import android.os.IBinder

class PermissionTokenService(@JvmField val context: Context)

/** The client's IGetPermissionTokenCallback binder. */
class PermissionTokenCallbackProxy(@JvmField val remote: IBinder)
