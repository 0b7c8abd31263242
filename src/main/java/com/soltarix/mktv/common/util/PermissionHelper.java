package com.soltarix.mktv.common.util;

/** The runtime permissions of {@link PermissionUtil} under this name (one set of waiting callbacks). */
public class PermissionHelper extends PermissionUtil {
}
