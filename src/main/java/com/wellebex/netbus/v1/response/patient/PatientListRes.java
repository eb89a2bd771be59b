/*
 * Patient list item that can be passed in an Intent through Android's Parcelable mechanism.
 */
package com.wellebex.netbus.v1.response.patient;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 就诊人列表项(可放入Intent)
 */
public class PatientListRes extends PatientBaseRes implements Parcelable {

    public PatientListRes() {
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them; any change to one side must
     * be mirrored on the other, or later fields read the wrong data.
     */
    protected PatientListRes(Parcel in) {
        setPatId(in.readLong());
        setPatName(in.readString());
        setIdCardNo(in.readString());
        setPhoneNo(in.readString());
        setRelation(in.readString());
        setDefaultPatFlag(in.readString());
        // Paired with writeValue, so a null sex survives the round trip; readInt could not
        // represent null.
        setSex((Integer) in.readValue(Integer.class.getClassLoader()));
        setPatCardName(in.readString());
        setPatCardNo(in.readString());
        setPcId(in.readLong());
        setPsvFlag(in.readString());
    }

    /**
     * Writes all eleven base fields, longs with writeLong and strings with writeString, which
     * accepts null.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(getPatId());
        dest.writeString(getPatName());
        dest.writeString(getIdCardNo());
        dest.writeString(getPhoneNo());
        dest.writeString(getRelation());
        dest.writeString(getDefaultPatFlag());
        // writeValue records a type marker before the value, so null can be written.
        dest.writeValue(getSex());
        dest.writeString(getPatCardName());
        dest.writeString(getPatCardNo());
        dest.writeLong(getPcId());
        dest.writeString(getPsvFlag());
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no flags are reported.
        return 0;
    }

    /**
     * Android looks this field up by name to rebuild instances from a Parcel.
     */
    public static final Creator<PatientListRes> CREATOR = new Creator<PatientListRes>() {
        @Override
        public PatientListRes createFromParcel(Parcel in) {
            return new PatientListRes(in);
        }

        @Override
        public PatientListRes[] newArray(int size) {
            return new PatientListRes[size];
        }
    };
}
