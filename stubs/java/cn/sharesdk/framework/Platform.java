/*
 * Stand-in for ShareSDK's share platform (cn.sharesdk.framework.Platform): a named platform, and
 * the parameters of one share.
 */
package cn.sharesdk.framework;

import java.util.HashMap;

public abstract class Platform {

    public abstract String getName();

    /**
     * The fields of one share, by name.
     */
    public static class ShareParams {
        private final HashMap<String, Object> params;

        public ShareParams() {
            this(new HashMap<String, Object>());
        }

        public ShareParams(HashMap<String, Object> params) {
            this.params = params;
        }

        @Override
        public String toString() {
            return params.toString();
        }
    }
}
