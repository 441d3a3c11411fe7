/*
 * Plain serializable bean for a popup: a response code and message, a popStatus, and a nested
 * DataBean with the popup's content and settings. Every field has a getter and setter and nothing
 * is validated, so unset ints read as 0 and unset strings as null.
 */
package com.game.sdk.domain;

import java.io.Serializable;

/**
 * 登录/退出弹窗信息，由 ResultCode.loginPopup 填充
 */
public class PushBean implements Serializable {

    private int code;
    private String message;
    private int popStatus;
    /**
     * Null until setData is called, so callers must check it before reading popup fields.
     */
    private DataBean data;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public int getPopStatus() {
        return popStatus;
    }

    public void setPopStatus(int popStatus) {
        this.popStatus = popStatus;
    }

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    /**
     * Static nested, so it holds no PushBean reference and can be created and serialized on its
     * own.
     */
    public static class DataBean implements Serializable {

        /**
         * closeable, popType, pushFrequency and linkType are plain ints with no range checks;
         * whatever value the filler sets is kept as is.
         */
        private int closeable;
        private int id;
        private String icon;
        /**
         * linkUrl, icon and popImg are stored exactly as given, with no format check.
         */
        private String linkUrl;
        private String popImg;
        private String popTitle;
        private int popType;
        private String popContent;
        private int pushFrequency;
        private int linkType;

        public int getCloseable() {
            return closeable;
        }

        public void setCloseable(int closeable) {
            this.closeable = closeable;
        }

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getIcon() {
            return icon;
        }

        public void setIcon(String icon) {
            this.icon = icon;
        }

        public String getLinkUrl() {
            return linkUrl;
        }

        public void setLinkUrl(String linkUrl) {
            this.linkUrl = linkUrl;
        }

        public String getPopImg() {
            return popImg;
        }

        public void setPopImg(String popImg) {
            this.popImg = popImg;
        }

        public String getPopTitle() {
            return popTitle;
        }

        public void setPopTitle(String popTitle) {
            this.popTitle = popTitle;
        }

        public int getPopType() {
            return popType;
        }

        public void setPopType(int popType) {
            this.popType = popType;
        }

        public String getPopContent() {
            return popContent;
        }

        public void setPopContent(String popContent) {
            this.popContent = popContent;
        }

        public int getPushFrequency() {
            return pushFrequency;
        }

        public void setPushFrequency(int pushFrequency) {
            this.pushFrequency = pushFrequency;
        }

        public int getLinkType() {
            return linkType;
        }

        public void setLinkType(int linkType) {
            this.linkType = linkType;
        }
    }
}
