/*
 * Wraps the app version data from a response in a nested bean of string fields: the prompt and
 * update flags, the version and build to update to, the update notes, and several file names,
 * paths and URLs. It only stores these values and leaves all decisions to callers.
 */
package com.velmenia.seller.bean;

public class GetAppVersionBean extends BaseBean {

    /**
     * Stays null until set, so callers must check for null before reading the nested data.
     */
    private AppVersionDataBean appVersionData;

    public AppVersionDataBean getAppVersionData() {
        return appVersionData;
    }

    public void setAppVersionData(AppVersionDataBean appVersionData) {
        this.appVersionData = appVersionData;
    }

    /**
     * Every field is a String and the bean has no toString. It does not parse, compare or check
     * any of these values.
     */
    public static class AppVersionDataBean {

        private String latestFile;
        /**
         * The prompt and update flags are text, not booleans, so callers must compare the string
         * values themselves.
         */
        private String isPrompt;
        private String isUpdate;
        /**
         * The build and version number are kept as text, and no comparison with the installed
         * version happens here.
         */
        private String buildToUpdate;
        private String qiniuFileUrl;
        private String versionNumToUpdate;
        /**
         * Several file names, paths and URLs are stored side by side, and nothing here decides
         * which one to use.
         */
        private String localhostFileNameToUpdate;
        private String downloadPathToUpdate;
        private String appFileUrl;
        private String versionContentToUpdate;

        public String getIsUpdate() {
            return isUpdate;
        }

        public void setIsUpdate(String isUpdate) {
            this.isUpdate = isUpdate;
        }

        public String getIsPrompt() {
            return isPrompt;
        }

        public void setIsPrompt(String isPrompt) {
            this.isPrompt = isPrompt;
        }

        public String getVersionNumToUpdate() {
            return versionNumToUpdate;
        }

        public void setVersionNumToUpdate(String versionNumToUpdate) {
            this.versionNumToUpdate = versionNumToUpdate;
        }

        public String getBuildToUpdate() {
            return buildToUpdate;
        }

        public void setBuildToUpdate(String buildToUpdate) {
            this.buildToUpdate = buildToUpdate;
        }

        public String getVersionContentToUpdate() {
            return versionContentToUpdate;
        }

        public void setVersionContentToUpdate(String versionContentToUpdate) {
            this.versionContentToUpdate = versionContentToUpdate;
        }

        public String getDownloadPathToUpdate() {
            return downloadPathToUpdate;
        }

        public void setDownloadPathToUpdate(String downloadPathToUpdate) {
            this.downloadPathToUpdate = downloadPathToUpdate;
        }

        public String getLocalhostFileNameToUpdate() {
            return localhostFileNameToUpdate;
        }

        public void setLocalhostFileNameToUpdate(String localhostFileNameToUpdate) {
            this.localhostFileNameToUpdate = localhostFileNameToUpdate;
        }

        public String getAppFileUrl() {
            return appFileUrl;
        }

        public void setAppFileUrl(String appFileUrl) {
            this.appFileUrl = appFileUrl;
        }

        public String getLatestFile() {
            return latestFile;
        }

        public void setLatestFile(String latestFile) {
            this.latestFile = latestFile;
        }

        public String getQiniuFileUrl() {
            return qiniuFileUrl;
        }

        public void setQiniuFileUrl(String qiniuFileUrl) {
            this.qiniuFileUrl = qiniuFileUrl;
        }
    }
}
