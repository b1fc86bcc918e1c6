package com.raldera.frame.permission.inface;

/**
 * Answer to a permission request: granted when every permission is held.
 */
public interface PermissionInface {
    void granted();

    void denied();
}
