package com.melrivo.app.model;

/**
 * A reply carrying the newest app version in data.
 */
public class UpdateVersionModel extends TResultMode {
    private Version data;

    public Version getData() {
        return data;
    }

    /** The newest app: its version code and name, what changed, where to get it, and whether it must be taken. */
    public static class Version {
        private int version_code;
        private String version;
        private String text;
        private String android_url;
        private int android_base_code;
        /**
         * An int, not a boolean. It is 0 when the reply leaves it out.
         */
        private int force;

        public int getVersion_code() {
            return version_code;
        }

        public String getVersion() {
            return version;
        }

        public String getText() {
            return text;
        }

        public String getAndroid_url() {
            return android_url;
        }

        public int getAndroid_base_code() {
            return android_base_code;
        }

        public int getForce() {
            return force;
        }
    }
}
