/*
 * Immutable value holding a month name and a date string, both required to be non-null, which can
 * be written to and rebuilt from an Android Parcel. writeToParcel writes monthName and then date,
 * and the Parcel constructor reads them back in that order, so the two must change together.
 * Equality and hash code depend on both strings.
 */
package com.solvinia.pathmile.model.calendar;

import android.os.Parcel;
import android.os.Parcelable;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class Months implements Parcelable {

    private final String monthName;
    private final String date;

    public Months(String monthName, String date) {
        // Intrinsics.checkNotNullParameter throws right away on a null argument, so a null never gets into a field.
        Intrinsics.checkNotNullParameter(monthName, "monthName");
        Intrinsics.checkNotNullParameter(date, "date");
        this.monthName = monthName;
        this.date = date;
    }

    public final String getDate() {
        return date;
    }

    public final String getMonthName() {
        return monthName;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        Intrinsics.checkNotNullParameter(parcel, "parcel");
        parcel.writeString(this.monthName);
        parcel.writeString(this.date);
    }

    public Months(Parcel parcel) {
        // Reads the two strings in the order writeToParcel wrote them; a null from readString
        // fails checkNotNull and throws instead of creating a Months with a null field.
        Intrinsics.checkNotNullParameter(parcel, "parcel");
        String readString = parcel.readString();
        Intrinsics.checkNotNull(readString);
        Intrinsics.checkNotNullExpressionValue(readString, "parcel.readString()!!");
        String readString2 = parcel.readString();
        Intrinsics.checkNotNull(readString2);
        Intrinsics.checkNotNullExpressionValue(readString2, "parcel.readString()!!");
        this.monthName = readString;
        this.date = readString2;
    }

    @Override
    public int describeContents() {
        // Returning 0 declares that the parcel carries no file descriptors.
        return 0;
    }

    /**
     * Android uses this creator, through the static CREATOR field, to rebuild a Months from a
     * Parcel or to allocate a typed array.
     */
    public static final class MonthsCreator implements Parcelable.Creator<Months> {
        private MonthsCreator() {
        }

        @Override
        public Months createFromParcel(Parcel parcel) {
            Intrinsics.checkNotNullParameter(parcel, "parcel");
            return new Months(parcel);
        }

        @Override
        public Months[] newArray(int i) {
            return new Months[i];
        }

        /**
         * The marker argument is ignored; this constructor only delegates to the private one.
         */
        public MonthsCreator(DefaultConstructorMarker marker) {
            this();
        }
    }

    @Override
    public boolean equals(Object o) {
        if (this != o) {
            if (o instanceof Months) {
                Months months = (Months) o;
                if (Intrinsics.areEqual(this.monthName, months.monthName) && Intrinsics.areEqual(this.date, months.date)) {
                    return true;
                }
            }
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        String str = this.monthName;
        int i = 0;
        // The hash is monthName's hash times 31 plus date's hash: for "a" and "b" it is 97 * 31 +
        // 98 = 3105.
        int hashCode = (str != null ? str.hashCode() : 0) * 31;
        String str2 = this.date;
        if (str2 != null) {
            i = str2.hashCode();
        }
        return hashCode + i;
    }

    @Override
    public String toString() {
        return "Months(monthName=" + this.monthName + ", date=" + this.date + ")";
    }

    /**
     * Android looks this field up by name when reading a Parcelable, so renaming it breaks
     * rebuilding Months from a Parcel.
     */
    public static final MonthsCreator CREATOR = new MonthsCreator((DefaultConstructorMarker) null);
}
