/*
 * Holds the permission name string for the GetuiService, suffixed with this app's package name.
 */
package com.telrodex.shankephone;

public final class ManifestConstants {
  // permission
  public static final class GetuiPermissions {
    public static final String GETUI_SERVICE_PERMISSION = "getui.permission.GetuiService.com.telrodex.shankephone";
  }
}
