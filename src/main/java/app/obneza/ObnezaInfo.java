/*
 * Immutable, parcelable value holding a user identifier, a serial number, two sequence counters
 * and a time shift. It can be built from a SessionInfo, from explicit values, or from a Parcel
 * through CREATOR. writeToParcel writes the fields in the order the Parcel constructor reads them
 * back, and equals, hashCode and toString cover all five fields.
 */
package app.obneza;

import android.os.Parcel;
import android.os.Parcelable;

import app.credentials.SessionInfo;

import kotlin.jvm.internal.Intrinsics;

public final class ObnezaInfo implements Parcelable {
    private final int sequenceNumberBiometry;
    private final int sequenceNumberPin;
    private final String serialNumber;
    private final long timeShift;
    private final String userId;

    /**
     * Maps SessionInfo onto this class: the token becomes the user id, the message becomes the
     * serial number, attempts becomes the PIN sequence number, code becomes the biometry sequence
     * number and expiry becomes the time shift. Both strings are checked to be non-null.
     */
    public ObnezaInfo(SessionInfo userInfo) {
        Intrinsics.checkParameterIsNotNull(userInfo, "userInfo");
        String identifier = userInfo.getToken();
        Intrinsics.checkExpressionValueIsNotNull(identifier, "userInfo.userIdentifier");
        String serial = userInfo.getMessage();
        Intrinsics.checkExpressionValueIsNotNull(serial, "userInfo.obnezaSerialNumber");
        this.userId = identifier;
        this.serialNumber = serial;
        this.sequenceNumberPin = userInfo.getAttempts();
        this.sequenceNumberBiometry = userInfo.getCode();
        this.timeShift = userInfo.getExpiry();
    }

    public ObnezaInfo(String userId, String serialNumber, int sequenceNumberPin, int sequenceNumberBiometry, long timeShift) {
        Intrinsics.checkParameterIsNotNull(userId, "userId");
        Intrinsics.checkParameterIsNotNull(serialNumber, "serialNumber");
        this.userId = userId;
        this.serialNumber = serialNumber;
        this.sequenceNumberPin = sequenceNumberPin;
        this.sequenceNumberBiometry = sequenceNumberBiometry;
        this.timeShift = timeShift;
    }

    public final String getUserId() {
        return this.userId;
    }

    public final String getSerialNumber() {
        return this.serialNumber;
    }

    public final int getSequenceNumberPin() {
        return this.sequenceNumberPin;
    }

    public final int getSequenceNumberBiometry() {
        return this.sequenceNumberBiometry;
    }

    public final long getTimeShift() {
        return this.timeShift;
    }

    @Override
    public int describeContents() {
        // Zero because only strings and numbers are written, with no file descriptors.
        return 0;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (other instanceof ObnezaInfo) {
            ObnezaInfo obnezaInfo = (ObnezaInfo) other;
            return Intrinsics.areEqual(this.userId, obnezaInfo.userId)
                    && Intrinsics.areEqual(this.serialNumber, obnezaInfo.serialNumber)
                    && this.sequenceNumberPin == obnezaInfo.sequenceNumberPin
                    && this.sequenceNumberBiometry == obnezaInfo.sequenceNumberBiometry
                    && this.timeShift == obnezaInfo.timeShift;
        }
        return false;
    }

    @Override
    public int hashCode() {
        String str = this.userId;
        // Combines the fields in order with the usual multiplier of 31. Long's hashCode folds the
        // high and low halves with XOR, so objects that are equal under equals get equal hashes.
        int result = ((str != null ? str.hashCode() : 0) * 31) + (this.serialNumber != null ? this.serialNumber.hashCode() : 0);
        return (((((result * 31) + this.sequenceNumberPin) * 31) + this.sequenceNumberBiometry) * 31) + Long.valueOf(this.timeShift).hashCode();
    }

    @Override
    public String toString() {
        return "ObnezaInfo(userId=" + this.userId + ", serialNumber=" + this.serialNumber + ", sequenceNumberPin=" + this.sequenceNumberPin + ", sequenceNumberBiometry=" + this.sequenceNumberBiometry + ", timeShift=" + this.timeShift + ")";
    }

    /**
     * The flags in arg1 are not used, and a null parcel makes every write a no-op.
     */
    @Override
    public void writeToParcel(Parcel parcel, int arg1) {
        // Written in the same order as read by ObnezaInfo(Parcel)
        if (parcel != null) {
            parcel.writeString(this.userId);
        }
        if (parcel != null) {
            parcel.writeString(this.serialNumber);
        }
        if (parcel != null) {
            parcel.writeInt(this.sequenceNumberPin);
        }
        if (parcel != null) {
            parcel.writeInt(this.sequenceNumberBiometry);
        }
        if (parcel != null) {
            parcel.writeLong(this.timeShift);
        }
    }

    /**
     * Reads two strings, two ints and a long, matching the write order. A null string read back
     * becomes "unknown", so both string fields stay non-null.
     */
    public ObnezaInfo(Parcel parcel) {
        Intrinsics.checkParameterIsNotNull(parcel, "parcel");
        String readString = parcel.readString();
        this.userId = readString != null ? readString : "unknown";
        String readString2 = parcel.readString();
        this.serialNumber = readString2 != null ? readString2 : "unknown";
        this.sequenceNumberPin = parcel.readInt();
        this.sequenceNumberBiometry = parcel.readInt();
        this.timeShift = parcel.readLong();
    }

    /**
     * The framework uses this to rebuild instances from a Parcel. newArray returns an array of the
     * requested size with every slot null.
     */
    public static final class Creator implements Parcelable.Creator<ObnezaInfo> {
        private Creator() {
        }

        @Override // android.os.Parcelable.Creator
        public ObnezaInfo createFromParcel(Parcel parcel) {
            Intrinsics.checkParameterIsNotNull(parcel, "parcel");
            return new ObnezaInfo(parcel);
        }

        @Override // android.os.Parcelable.Creator
        public ObnezaInfo[] newArray(int size) {
            return new ObnezaInfo[size];
        }
    }

    /**
     * Parcelable requires a public static field with exactly this name; the framework looks it up
     * by name.
     */
    public static final Creator CREATOR = new Creator();
}
