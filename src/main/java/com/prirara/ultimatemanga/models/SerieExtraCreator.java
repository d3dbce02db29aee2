/*
 * Parcelable creator for SerieExtra. createFromParcel builds an instance through SerieExtra's
 * Parcel constructor, and newArray returns an array of the given size with every entry null, each
 * through a named helper.
 */
package com.prirara.ultimatemanga.models;

import android.os.Parcel;
import android.os.Parcelable;

final class SerieExtraCreator implements Parcelable.Creator<SerieExtra>
{
    public SerieExtra createSerieExtra(Parcel source)
    {
        return new SerieExtra(source);
    }

    public SerieExtra[] newSerieExtraArray(int size)
    {
        return new SerieExtra[size];
    }

    @Override
    public SerieExtra createFromParcel(Parcel source)
    {
        return createSerieExtra(source);
    }

    @Override
    public SerieExtra[] newArray(int size)
    {
        return newSerieExtraArray(size);
    }
}
