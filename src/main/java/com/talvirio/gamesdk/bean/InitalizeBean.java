/*
 * The SDK's init configuration from /init/sdk/init: verify status, login style, float window,
 * share and ad switches, force update, agreement and customer-service URLs, and the optional
 * update, ad and share sections.
 */
package com.talvirio.gamesdk.bean;

/**
 * A plain holder filled through setters. Every int field starts at 0 and every String and section
 * field starts at null until set. An unset verifiedStatus therefore reads as 0, which is the value
 * of XhhdType.VerifyStatus.NO_VERIFY.
 */
public class InitalizeBean {

    /**
     * Holds one of the XhhdType.VerifyStatus values, 0 to 5, as a raw int. Nothing here checks the
     * range, so callers compare it with VerifyStatus.getValue(). For example, 3 equals
     * LOGIN_PAY_VERIFY.
     */
    private int verifiedStatus;
    /**
     * A raw int flag that this class stores without interpreting.
     */
    private int update_force;
    private int floatingWindowStatus;
    /**
     * A raw int id for the login style; no value range is enforced here.
     */
    private int login_stencil_id;
    private int share_status;
    /**
     * 0 when the setter has never run.
     */
    private int adStatus;
    /**
     * Both URLs are kept as the strings given, and are null when unset.
     */
    private String agreementUrl;
    private String customerUrl;
    /**
     * Each of the three sections may be null when the reply carries none. Check before reading,
     * for example getUpdateData() before getDownload_url().
     */
    private UpdateData updateData;
    private AdDataBean adDataBean;
    private ShareDataBean shareDataBean;

    public int getVerifiedStatus() {
        return verifiedStatus;
    }

    public void setVerifiedStatus(int verifiedStatus) {
        this.verifiedStatus = verifiedStatus;
    }

    public int getUpdate_force() {
        return update_force;
    }

    public void setUpdate_force(int update_force) {
        this.update_force = update_force;
    }

    public void setFloatingWindowStatus(int floatingWindowStatus) {
        this.floatingWindowStatus = floatingWindowStatus;
    }

    public int getLogin_stencil_id() {
        return login_stencil_id;
    }

    public void setLogin_stencil_id(int login_stencil_id) {
        this.login_stencil_id = login_stencil_id;
    }

    public void setShare_status(int share_status) {
        this.share_status = share_status;
    }

    public int getAdStatus() {
        return adStatus;
    }

    public void setAdStatus(int adStatus) {
        this.adStatus = adStatus;
    }

    public void setAgreementUrl(String agreementUrl) {
        this.agreementUrl = agreementUrl;
    }

    public String getCustomerUrl() {
        return customerUrl;
    }

    public void setCustomerUrl(String customerUrl) {
        this.customerUrl = customerUrl;
    }

    /**
     * Returns the stored section object itself, not a copy, so changes made through it show in
     * this bean.
     */
    public UpdateData getUpdateData() {
        return updateData;
    }

    public void setUpdateData(UpdateData updateData) {
        this.updateData = updateData;
    }

    public AdDataBean getAdDataBean() {
        return adDataBean;
    }

    public void setAdDataBean(AdDataBean adDataBean) {
        this.adDataBean = adDataBean;
    }

    public void setShareDataBean(ShareDataBean shareDataBean) {
        this.shareDataBean = shareDataBean;
    }

    /**
     * The update section: versions, download URL, file size and update log.
     */
    public static class UpdateData {
        /**
         * The versions and the file size are kept as strings, not parsed. Any comparison or
         * conversion happens at the caller.
         */
        private String game_version;
        private String sdk_version;
        private String download_url;
        private String file_size;
        private String update_log;

        public void setGame_version(String game_version) {
            this.game_version = game_version;
        }

        public void setSdk_version(String sdk_version) {
            this.sdk_version = sdk_version;
        }

        public String getDownload_url() {
            return download_url;
        }

        public void setDownload_url(String download_url) {
            this.download_url = download_url;
        }

        public void setFile_size(String file_size) {
            this.file_size = file_size;
        }

        public String getUpdate_log() {
            return update_log;
        }

        public void setUpdate_log(String update_log) {
            this.update_log = update_log;
        }
    }

    /**
     * The ad section: title, type, image URL and the page the image opens.
     */
    public static class AdDataBean {
        /**
         * Each field is null until its setter runs; ad_type is stored as a string.
         */
        private String ad_title;
        private String ad_type;
        private String ad_url;
        private String ad_jump_url;

        public String getAd_title() {
            return ad_title;
        }

        public void setAd_title(String ad_title) {
            this.ad_title = ad_title;
        }

        public void setAd_type(String ad_type) {
            this.ad_type = ad_type;
        }

        public String getAd_url() {
            return ad_url;
        }

        public void setAd_url(String ad_url) {
            this.ad_url = ad_url;
        }

        public String getAd_jump_url() {
            return ad_jump_url;
        }

        public void setAd_jump_url(String ad_jump_url) {
            this.ad_jump_url = ad_jump_url;
        }
    }

    /**
     * The share section: title, link and image of the share.
     */
    public static class ShareDataBean {
        /**
         * The share fields are written through setters only in this class.
         */
        private String weixin_title;
        private String weixin_url;
        private String weixin_img;

        public void setWeixin_title(String weixin_title) {
            this.weixin_title = weixin_title;
        }

        public void setWeixin_url(String weixin_url) {
            this.weixin_url = weixin_url;
        }

        public void setWeixin_img(String weixin_img) {
            this.weixin_img = weixin_img;
        }
    }
}
