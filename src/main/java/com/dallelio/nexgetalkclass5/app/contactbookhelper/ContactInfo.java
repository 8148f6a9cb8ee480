package com.dallelio.nexgetalkclass5.app.contactbookhelper;

/**
 * A number's contact as the address book has it. name is "Unknown" and photoUri "noPhotoURI"
 * when there is no such contact or photo; phoneNumber is the number that was looked up.
 */
public class ContactInfo {

    private String name;
    private String phoneNumber;
    private String photoUri;

    public ContactInfo(String name, String phoneNumber, String photoUri) {
        this.name = name;
        this.phoneNumber = phoneNumber;
        this.photoUri = photoUri;
    }

    public String getName() {
        return name;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public String getPhotoUri() {
        return photoUri;
    }
}
