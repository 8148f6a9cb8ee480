package com.dallelio.nexgetalkclass5.app.callpage;

/**
 * How the call list of the call screen is drawn. The ordinal is the list view type.
 */
public enum CallListItemType {
    showSingleCall,
    showMoreThanOneCall,
    showCallConferenceHeader,
    showCallConferenceWithCalleeDetails
}
