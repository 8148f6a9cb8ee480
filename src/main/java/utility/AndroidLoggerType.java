package utility;

/**
 * The type parameter of AndroidLogger.log(AndroidLoggerType, String, String).
 */
public enum AndroidLoggerType {
}
