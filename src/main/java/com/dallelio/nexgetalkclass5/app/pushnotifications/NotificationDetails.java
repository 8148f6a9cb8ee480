/*
 * Mutable holder for one notification entry: id, title, timestamp and message strings plus two
 * view flags, expanded and checked. All are set through plain setters, so every string starts null
 * and both flags start false until assigned.
 */
package com.dallelio.nexgetalkclass5.app.pushnotifications;

public class NotificationDetails {

    private String id;
    private String title;
    private String timeStamp;
    private String message;
    /**
     * isExpanded and checked hold display state only; NotificationRecords.CREATE_TABLE has no
     * column for either.
     */
    private boolean isExpanded;
    private boolean checked;

    public String getId() {
        return id;
    }

    public String getMessage() {
        return message;
    }

    public String getTimeStamp() {
        return timeStamp;
    }

    public String getTitle() {
        return title;
    }


    public boolean isChecked() {
        return checked;
    }

    public boolean isExpanded() {
        return isExpanded;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public void setExpanded(boolean expanded) {
        isExpanded = expanded;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setTimeStamp(String timeStamp) {
        this.timeStamp = timeStamp;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
