/*
 * Carries one app upgrade request: an update type of UPDATESELF or UPDATEOTHER, the download URL,
 * the context and activity, plus result constants for prompt-install, success, failure and ignore.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;

/**
 * 应用升级信息
 * 
 */
public final class AppUpdateInfo {
    public static final int RESULTCODE_PROMPINSTALL = 100;
    /**
     * 自己升级
     */
    public static final int UPDATESELF = 1;
    /**
     * 其他升级
     */
    public static final int UPDATEOTHER = 2;

    public static final int CODE_SUCCESS = 11;
    public static final int CODE_FAILED = 12;
    public static final int CODE_IGNORE = 13;

    public int updateType;// 是自己升级还是去其它地方升级，UPDATESELF UPDATEOTHER 两种类型
    public Context context;
    public String downloadUrl;
    public Activity activity;
}
