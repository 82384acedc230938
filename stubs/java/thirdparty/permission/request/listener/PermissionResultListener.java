// Stand-in for the permission-request library's result listener (served by no package registry; implemented in
// HomePage, LoginActivity and UtilityServices).
package thirdparty.permission.request.listener;

import java.util.ArrayList;

public interface PermissionResultListener {

    /** Every requested permission is granted. */
    default void onAllPermissionsGranted(int requestCode) {
    }

    /**
     * The request ended (its timeout ran out) without every permission granted; {@code permissions} are the
     * ones still refused.
     */
    void onPermissionsDenied(int requestCode, ArrayList<String> permissions);
}
