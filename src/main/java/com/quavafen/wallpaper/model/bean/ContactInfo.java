/*
 * A Parcelable record of one contact phone number, so lists of contacts can travel through
 * Parcels. Everything but the selected flag is fixed at construction. SystemUtils.getContacts
 * builds these, and WallpaperUtils.applyTheme reads the number and the contact id.
 */
package com.quavafen.wallpaper.model.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A phone number of a contact, with the letter of its index group and whether the user picked it.
 */
public class ContactInfo implements Parcelable {

    /**
     * Several instances share one contactId when the contact has more than one number.
     */
    private final long contactId;
    private final String name;
    private final String number;
    private final String indexLetter;
    private boolean selected;

    public ContactInfo(long contactId, String name, String number, String indexLetter) {
        this.contactId = contactId;
        this.name = name;
        this.number = number;
        this.indexLetter = indexLetter;
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them; changing one side alone
     * scrambles the values.
     */
    protected ContactInfo(Parcel in) {
        contactId = in.readLong();
        name = in.readString();
        number = in.readString();
        indexLetter = in.readString();
        selected = in.readByte() != 0;
    }

    public long getContactId() {
        return contactId;
    }

    public String getName() {
        return name;
    }

    public String getNumber() {
        return number;
    }

    public String getIndexLetter() {
        return indexLetter;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(contactId);
        dest.writeString(name);
        dest.writeString(number);
        dest.writeString(indexLetter);
        // The flag travels as one byte: 1 for selected, 0 otherwise.
        dest.writeByte((byte) (selected ? 1 : 0));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<ContactInfo> CREATOR = new Creator<ContactInfo>() {
        @Override
        public ContactInfo createFromParcel(Parcel in) {
            return new ContactInfo(in);
        }

        @Override
        public ContactInfo[] newArray(int size) {
            return new ContactInfo[size];
        }
    };
}
