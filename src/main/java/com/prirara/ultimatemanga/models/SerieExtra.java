/*
 * Carries one selected serie as a Parcelable. writeToParcel and the Parcel constructor must keep
 * the same field order, or the fields read back shifted. CREATOR is what the platform uses to
 * rebuild an instance from a Parcel.
 */
package com.prirara.ultimatemanga.models;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The serie selected in SerieListFragment: its list position, id, name and url. Kept across
 * rotation as a Parcelable; the Parcel holds the fields in that order.
 */
public class SerieExtra implements Parcelable
{
    /**
     * Must be public, static and named CREATOR for the platform to find it when unparcelling.
     */
    public static final Parcelable.Creator<SerieExtra> CREATOR = new SerieExtraCreator();

    public int position;
    public int serieId;
    public String name;
    public String url;

    public SerieExtra(int position, int serieId, String name, String url)
    {
        this.position = position;
        this.serieId = serieId;
        this.name = name;
        this.url = url;
    }

    /**
     * Reads the fields in the order writeToParcel writes them.
     */
    SerieExtra(Parcel source)
    {
        position = source.readInt();
        serieId = source.readInt();
        name = source.readString();
        url = source.readString();
    }

    @Override
    public int describeContents()
    {
        // 0: the contents hold no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        dest.writeInt(position);
        dest.writeInt(serieId);
        dest.writeString(name);
        dest.writeString(url);
    }
}
