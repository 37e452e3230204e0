/*
 * Declares a package-private class that has no fields or methods.
 */
package com.baidu.netdisk.play.director.ui.createmovie.pickimage;

class PickImageHelper {
}
