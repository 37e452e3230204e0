/*
 * Declares a package-private callback with a single no-argument method that returns nothing.
 */
package com.baidu.netdisk.widget;

interface ResetListener{
    void onReset();
}
