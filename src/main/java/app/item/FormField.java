/*
 * Parcelable so a form's fields can travel as the service_fields intent extra to PdfViewActivity
 * and on into FormDialog.
 */
package app.item;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One field of a service's form: key is its parameter name, label what FormDialog shows.
 */
public class FormField implements Parcelable {
    public String key;
    public String label;

    public FormField(String key, String label) {
        this.key = key;
        this.label = label;
    }

    protected FormField(Parcel in) {
        // Reads must follow writeToParcel's order, key then label; changing either side alone
        // would swap the two values.
        key = in.readString();
        label = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(key);
        dest.writeString(label);
    }

    @Override
    public int describeContents() {
        // Zero, because no file descriptors are written.
        return 0;
    }

    /**
     * Android finds this by the exact name CREATOR when unparceling, for example in
     * getParcelableArrayListExtra.
     */
    public static final Creator<FormField> CREATOR = new Creator<FormField>() {
        @Override
        public FormField createFromParcel(Parcel in) {
            return new FormField(in);
        }

        @Override
        public FormField[] newArray(int size) {
            return new FormField[size];
        }
    };
}
