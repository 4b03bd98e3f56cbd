/*
 * Defines one constant key string used to decide whether a list refreshes.
 */
package com.symevia.preference;

import java.io.Serializable;

public class PreferenceKeys implements Serializable {
    /**
     * 用于判断是否刷新列表
     */
    public static final String No_Refresh = "no_refresh";

}
