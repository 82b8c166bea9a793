/*
 * Holds a single permission name string, exposed as Manifest.permission.C2D_MESSAGE.
 */
package com.bilibili.ests.cn.baidu;

public final class Manifest {

    public static final class permission {
        public static final String C2D_MESSAGE = "com.FY.ESTS.gcm.permission.C2D_MESSAGE";
    }

}
