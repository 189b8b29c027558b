// Stand-in for XXPermissions (com.hjq.permissions), not served by the registries: the request outcome callback.
package com.hjq.permissions;

import java.util.List;

public interface OnPermissionCallback {
    /** all is true when every requested permission is granted. */
    void onGranted(List<String> permissions, boolean all);

    /** never is true when the user refused for good (the system will not ask again). */
    default void onDenied(List<String> permissions, boolean never) {
    }
}
