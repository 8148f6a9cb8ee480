package com.dallelio.nexgetalkclass5.app.vasservices;

/**
 * Value-added services bookkeeping. CallForwardActivity only declares a field of this type; no
 * member is used yet.
 */
public class VasManager {
}
