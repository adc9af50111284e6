/*
 * A course reply whose Data holds the course's VideoDetail list, its FeatureInfo and whether it is
 * a favourite. Every nested type is Serializable, as Java serialization of the reply requires of
 * its fields.
 */
package com.melrivo.app.model;

import java.io.Serializable;

/**
 * A course (专栏/feature) with its videos.
 */
public class TResultZhuanlanDetails extends TResultMode implements Serializable {
    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data implements Serializable {
        /**
         * Stays null, not empty, when unset, so iterate only after a null check.
         */
        private VideoDetail[] video_list;
        private FeatureInfo feature_info;
        private boolean is_favorite;

        public VideoDetail[] getVideo_list() {
            return video_list;
        }

        public FeatureInfo getFeature_info() {
            return feature_info;
        }

        public boolean isIs_favorite() {
            return is_favorite;
        }
    }

    /**
     * Course header text: view count as a string, plus content, name and summary.
     */
    public static class FeatureInfo implements Serializable {
        private String view_count;
        private String org_content;
        private String name;
        private String summary;

        public String getView_count() {
            return view_count;
        }

        public String getOrg_content() {
            return org_content;
        }

        public String getName() {
            return name;
        }

        public String getSummary() {
            return summary;
        }
    }
}
