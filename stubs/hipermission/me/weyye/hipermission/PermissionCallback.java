/*
 * Stand-in for HiPermission's me.weyye.hipermission.PermissionCallback: onGuarantee/onDeny for each
 * permission asked (position = its index in the list given to HiPermission), then onFinish when all
 * are granted, onClose when some stay denied.
 */
package me.weyye.hipermission;

public interface PermissionCallback {

    void onClose();

    void onFinish();

    void onDeny(String permission, int position);

    void onGuarantee(String permission, int position);
}
