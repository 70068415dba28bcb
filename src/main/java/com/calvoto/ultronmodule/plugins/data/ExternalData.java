/*
 * Keeps one shared map of named values in a static field; class initialization creates the single
 * instance, whose constructor creates that map.
 */
package com.calvoto.ultronmodule.plugins.data;

import java.util.HashMap;

public class ExternalData
{
    public static HashMap<String, Object> mDataMap;
    
    private static ExternalData instance = new ExternalData();
    public static ExternalData getInstance()
    {
        if (instance == null)
        {
            instance = new ExternalData();
        }
        return instance;
    }
    
    private ExternalData()
    {
        mDataMap = new HashMap<String, Object>();
    }
}
