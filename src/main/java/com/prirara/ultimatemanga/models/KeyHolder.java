/*
 * Holds a version counter and returns a fixed key string joined from four pieces.
 */
package com.prirara.ultimatemanga.models;

public class KeyHolder
{
    public static int version = 0;
    
    public static String getKey()
    {
        return "BAQEF" + "AAOCA" + "Q8AM" + "IIB";
    }
}
