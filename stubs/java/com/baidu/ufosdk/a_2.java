// Stand-in for the feedback SDK (com.baidu.ufosdk), which no Maven registry serves. Its entry class
// comes obfuscated, so its setters are known only by letter; the stand-in keeps each value and
// uses those whose meaning its callers show (b: the background colour, g: the text colour, as
// NetDiskPlayApplication passes them). No feedback leaves the device.
package com.baidu.ufosdk;

import android.content.Context;
import android.content.Intent;

public final class a_2 {

    static volatile Context context;

    static volatile int a;
    static volatile int b;
    static volatile int c;
    static volatile int d;
    static volatile int e;
    static volatile int f;
    static volatile int g;
    static volatile int h;
    static volatile int i;

    private a_2() {
    }

    /** Init: keeps the application context. */
    public static void a(Context context) {
        a_2.context = context.getApplicationContext();
    }

    public static void a(int value) {
        a = value;
    }

    public static void b(int value) {
        b = value;
    }

    public static void c(int value) {
        c = value;
    }

    public static void d(int value) {
        d = value;
    }

    public static void e(int value) {
        e = value;
    }

    public static void f(int value) {
        f = value;
    }

    public static void g(int value) {
        g = value;
    }

    public static void h(int value) {
        h = value;
    }

    public static void i(int value) {
        i = value;
    }

    /** The intent that opens the feedback screen. */
    public static Intent c(Context context) {
        return new Intent(context, FeedbackActivity.class);
    }
}
