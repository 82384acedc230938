// Stand-in for the permission-request library's permission groups (served by no package registry): each type
// names the Android permissions it stands for.
package thirdparty.permission.request.types;

import android.Manifest;

public enum PermissionType {
    LOCATION(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);

    private final String[] permissions;

    PermissionType(String... permissions) {
        this.permissions = permissions;
    }

    public String[] getPermissions() {
        return permissions.clone();
    }
}
