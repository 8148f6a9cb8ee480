/*
 * Holds build-time switches and fixed strings that other classes read to enable features and name
 * channels. Most fields are final. Primitive and String constants among them are compile-time
 * constants, which javac copies into every class that reads them, so changing one means
 * recompiling those readers. The non-final statics, such as REMOVE_USER_CREDENTIAL,
 * ENABLE_CALL_RECORDING and ENABLE_PASSWORD_ENCRYPTION, are read at run time, and a change to one
 * is seen by every class in the process. AlertClass reads REMOVE_USER_CREDENTIAL to pick its
 * logout path. DialerSupportService uses CHANNEL_ID1 and CHARACTER_SEQUENCE for its foreground
 * notification.
 */
package com.dallelio.nexgetalkclass5.app;

public class DialerProperties {
    public static final String UDP_KA_DATA = "Keep-alive-dialer";

    //customisation version  1.6.4
    public static final String VERSION_NUMBER = "1.6.4";
    public static final String PROJECT_ID = "class5-dialer";
    public static final String USER_AGENT = "Class5-Dialer";
    public static final String DEVICE_TYPE = "ANDROID";
    /**
     * Non-final so it can change at run time. AlertClass's logout branch reads it at click time:
     * true wipes preferences and database history, and false keeps them and only sets a logout
     * flag.
     */
    public static boolean REMOVE_USER_CREDENTIAL = true;
    public static boolean SHOW_DEBUG_FILE = false;


    public static final String HARD_CODED_OPCODE_NUMBER = "3002";

    public static final boolean ENABLE_HARD_CODED_OPCODE_SERVER = false;
    public static final boolean ENABLE_OTP_DIALER_WITH_FTTH = false;
    public static final boolean ENABLE_OTP_DIALER = false;


    /**
     * Variant switches. Each flag from here through SHOW_JPR is false in this build.
     */
    public static final boolean ENABLE_CLASS5_DIALER = false;
    public static final boolean SHOW_MALABARVOIZ = false;
    public static final boolean SHOW_CITYCOM = false;
    public static final boolean SHOW_YASHTEL = false;
    public static final boolean SHOW_ELDHOSE_GOLD = false;
    public static final boolean SHOW_ELDHOSE_PLATINUM = false;
    public static final boolean SHOW_FASTWAY = false;
    public static final boolean SHOW_ISHAN = false;
    public static final boolean SHOW_KCCL = false;
    public static final boolean SHOW_JPR = false;

    /**
     * This group mixes mutable statics, which can be switched at run time, with final constants
     * that are fixed when the class is compiled.
     */
    public static boolean SHOW_USER_ACCOUNT_DETAILS = false;
    public static boolean SHOW_PACKAGES = false;
    public static final boolean SHOW_SSH_NETWORK = false;
    public static final boolean SHOW_ANI = false;
    public static boolean ENABLE_CALL_RECORDING = false;
    public static boolean SHOW_DISPLAY_NAME = false;

    public static final boolean ENABLE_SPECIAL_CHARACTER_FOR_CALL = true;
    public static final boolean ENABLE_TCP = false;
    public static final boolean ENABLE_TLS = false;
    public static final boolean ENABLE_DTMF = true;
    public static final boolean ENABLE_HTTPS = true;
    /**
     * Left non-final, unlike most switches nearby, so code elsewhere may change it at run time,
     * and every reader then sees the new value.
     */
    public static boolean ENABLE_PASSWORD_ENCRYPTION = false;
    public static final boolean ENABLE_CRASH_REPORT = true;
    public static final boolean ENABLE_RANDOM_SIP_PORT = true;


    //do not modify this for pushnotification
    public static final boolean ENABLE_PUSH_NOTIFICATION = false;
    public static boolean SUPPORT_PUSH_NOTIFICATION_FROM_DIALER = false;

    public static final boolean ENABLE_ABOUT = true;
    public static final boolean ENABLE_REGISTRATION = false;

    public static final boolean ENABLE_INCOMING_CALL = true;
    public static final boolean ENABLE_CALL_MANAGEMENT_SERVICES = false;
    public static final boolean ENABLE_LOGOUT = true;

    public static final boolean ENABLE_AUTO_ANSWER = false;
    /**
     * Mutable int, unlike the final ENABLE_AUTO_ANSWER switch next to it.
     */
    public static int AUTO_ANSWER_TIME_DELAY = 3;
    public static final boolean ENABLE_PCMA = false;
    public static final boolean ENABLE_PCMU = false;
    public static final boolean ENABLE_G729 = true;

    public static final boolean ENABLE_PTIME = false;
    public static final boolean ENABLE_RANDOM_PTIME = false;
    public static final long PTIME = 20;
    public static final long KEEP_ALIVE_INTERVAL = 30;


    public static final boolean ENABLE_VOICE_MAIL = false;
    public static final boolean ENABLE_APPLICATION_LOG = false;

    public static final boolean REMOVE_SPECIAL_CHARACTER_FROM_CONTACT = true;
    public static final boolean SHOW_BRAND_NAME_AND_URI = true;
    public static final boolean SHOW_DALLELIO_IMAGES = true;


    public static final int ENABLE_STACK_LOG = 0;
    public static final int APPLICATION_LOG_LEVEL = 0;

    /**
     * Android stores a notification channel's user settings under its ID. Renaming an ID creates a
     * separate channel on devices that already have the old one. CHANNEL_ID1 and
     * CHARACTER_SEQUENCE are what DialerSupportService registers.
     */
    public static final String CHANNEL_ID = "Dialer_VOIP_channel";
    public static final String CHANNEL_ID1 = "Dialer_VOIP_Second_channel";
    public static final String CHARACTER_SEQUENCE = "Dialer VOIP Service";

    /**
     * A separate channel ID and visible name for message alerts, so users can tune them apart from
     * the service channel.
     */
    public static final String MESSAGE_CHANNEL_ID = "Dialer_Message_channel";
    public static final String MESSAGE_CHARACTER_SEQUENCE = "Message Alert";
    public static boolean SHOW_LAST_DIALED_NUMBER = false;

    public static boolean SHOW_PUSH_NOTIFICATION_RECEIVED = false;
}
