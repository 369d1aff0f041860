package com.yn.framework.system;

import com.yn.framework.R;

/**
 * Server base addresses: the system property yn.host when set, else the string resource yn_host.
 * Every index uses the same base, which ends in "/".
 */
public class BuildConfig {

    public static String getHost(int index) {
        String host = System.getProperty("yn.host");
        if (StringUtil.isEmpty(host)) {
            host = ContextManager.getContext().getString(R.string.yn_host);
        }
        return host.endsWith("/") ? host : host + "/";
    }
}
