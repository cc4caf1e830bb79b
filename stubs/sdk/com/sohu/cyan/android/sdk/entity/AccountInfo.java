/*
 * Stand-in for the Changyan comment SDK (com.sohu.cyan.android.sdk): the signed-in user, as the
 * app fills it.
 */
package com.sohu.cyan.android.sdk.entity;

public class AccountInfo {
    /** The user's id in the app. */
    public String isv_refer_id;
    public String nickname;
    public String img_url;
}
