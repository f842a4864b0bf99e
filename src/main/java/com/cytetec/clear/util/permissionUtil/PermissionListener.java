package com.cytetec.clear.util.permissionUtil;

import java.util.List;

/**
 * 权限请求回调接口。
 *
 */
public interface PermissionListener {
    /**
     * 授权通过时调用。
     */
    void onGranted();

    /**
     * 授权被拒绝时调用。
     *
     * @param deniedPermissions 被拒绝的权限。
     */
    void onDenied(List<String> deniedPermissions);
}
