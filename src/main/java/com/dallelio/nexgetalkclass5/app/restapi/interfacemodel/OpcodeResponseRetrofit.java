/*
 * Holds the configuration answer read from JSON: status fields, two API base URLs, the SIP switch
 * and outbound proxy addresses, encryption settings, number and OTP lengths, brand details and
 * feature switches. It has no setters and no @SerializedName, so each field name must match its
 * JSON key exactly for the value to arrive, and callers only read the result through the getters.
 */
package com.dallelio.nexgetalkclass5.app.restapi.interfacemodel;

/**
 * Gson model of the opcode server's answer: status (and message on a failure), the API base URLs,
 * the SIP switch, encryption, phone number and OTP lengths, branding and feature flags. JSON names
 * are the field names.
 */
public class OpcodeResponseRetrofit {
    /**
     * status and statusCode are both text, so a check against a numeric code needs a string
     * comparison or a parse first.
     */
    private String status;
    private String statusCode;
    private String message;
    private String opCode;
    private String apiProxyBaseUrl;
    private String apiServerBaseUrl;
    private String webDomain;
    /**
     * The switch and outbound proxy ports arrive as text and stay Strings until a caller parses
     * them.
     */
    private String switchName;
    private String switchIp;
    private String switchPort;
    private String outBoundProxy;
    private String outBoundProxyPort;
    /**
     * The timeout is text with no unit stated here, so the caller decides how to read it.
     */
    private String networkTimeout;
    /**
     * key and initializationVector are kept exactly as received; nothing in this class decodes
     * them.
     */
    private String key;
    private String initializationVector;
    private String encryptionType;
    /**
     * The MSISDN length limits are Strings too, unlike otpLength.
     */
    private String msisdnMinLength;
    private String msisdnMaxLength;
    private String brandName;
    private String brandUrl;
    /**
     * otpLength is the only int, and no initializer sets it, so a missing otpLength stays 0.
     */
    private int otpLength;
    /**
     * Each boolean absent from the JSON keeps Java's default of false, so a feature switch left
     * out of the answer reads as off.
     */
    private boolean useOutboundProxy;
    private boolean encryption;
    private boolean showCDR;
    private boolean showTransferAmount;
    private boolean showRecharge;
    private boolean showBalance;
    private boolean cms;
    private boolean showMyAccount;
    private boolean callrecord;
    private boolean voicemail;

    public String getStatus() {
        return status;
    }

    public String getStatusCode() {
        return statusCode;
    }

    public String getOpCode() {
        return opCode;
    }

    public String getApiProxyBaseUrl() {
        return apiProxyBaseUrl;
    }

    public String getApiServerBaseUrl() {
        return apiServerBaseUrl;
    }

    public String getWebDomain() {
        return webDomain;
    }

    public String getSwitchName() {
        return switchName;
    }

    public String getSwitchIp() {
        return switchIp;
    }

    public String getSwitchPort() {
        return switchPort;
    }

    public String getOutBoundProxy() {
        return outBoundProxy;
    }

    public String getOutBoundProxyPort() {
        return outBoundProxyPort;
    }

    public String getNetworkTimeout() {
        return networkTimeout;
    }

    public String getKey() {
        return key;
    }

    public String getInitializationVector() {
        return initializationVector;
    }

    public String getEncryptionType() {
        return encryptionType;
    }

    public String getMsisdnMinLength() {
        return msisdnMinLength;
    }

    public String getMsisdnMaxLength() {
        return msisdnMaxLength;
    }

    public String getBrandName() {
        return brandName;
    }

    public String getBrandUrl() {
        return brandUrl;
    }

    public int getOtpLength() {
        return otpLength;
    }

    public boolean isUseOutboundProxy() {
        return useOutboundProxy;
    }

    public boolean isEncryption() {
        return encryption;
    }

    public boolean isShowCDR() {
        return showCDR;
    }

    public boolean isShowTransferAmount() {
        return showTransferAmount;
    }

    public boolean isShowRecharge() {
        return showRecharge;
    }

    public boolean isShowBalance() {
        return showBalance;
    }

    public boolean isCms() {
        return cms;
    }

    public boolean isShowMyAccount() {
        return showMyAccount;
    }

    public boolean isCallrecord() {
        return callrecord;
    }

    public boolean isVoicemail() {
        return voicemail;
    }
}
