/*
 * Immutable pair of a bank id and a description; toString returns the description, so list widgets
 * that call toString show the bank name.
 */
package com.wellelia.marcam;

public class Bancos
{
    private int mBancosID;
    private String mBanco;

    public Bancos(int iBancosID, String sBanco)
    {
        mBancosID = iBancosID;
        mBanco = sBanco;
    }

    public int bancosID()
    {
        return mBancosID;
    }

    public String bancoDesc()
    {
        return mBanco;
    }

    public String toString()
    {
        return mBanco;
    }
}
