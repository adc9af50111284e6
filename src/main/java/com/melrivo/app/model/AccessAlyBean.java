/*
 * Holds three strings, a security token, an access key id and an access key secret, each with a
 * getter and setter.
 */
package com.melrivo.app.model;

public class AccessAlyBean {
    private String SecurityToken;

    public String getSecurityToken() {
        return SecurityToken;
    }

    public void setSecurityToken(String securityToken) {
        SecurityToken = securityToken;
    }

    public String getAccessKeyId() {
        return AccessKeyId;
    }

    public void setAccessKeyId(String accessKeyId) {
        AccessKeyId = accessKeyId;
    }

    public String getAccessKeySecret() {
        return AccessKeySecret;
    }

    public void setAccessKeySecret(String accessKeySecret) {
        AccessKeySecret = accessKeySecret;
    }

    /**
     * Like SecurityToken, these fields stay null until their setters are called.
     */
    private String AccessKeyId;
    private String AccessKeySecret;
}
