/*
 * Shared int codes: the LISTVIEW values select the load mode in loadingRecyclerView, plus three
 * TYPE codes.
 */
package com.cb.fragments;

public class Constants {
    /**
     * 常量参数定义
     */

    public static int LISTVIEW_REFRESH = 1;
    public static int LISTVIEW_DOWNLOAD = 2;
    public static int LISTVIEW_INIT = 0;

    public static int TYPE_ITEM = 1;
    public static int TYPE_FOOTER = 2;
    public static int TYPE_HEADER=3;
}
