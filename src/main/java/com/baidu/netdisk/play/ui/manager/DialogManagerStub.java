/*
 * Declares an empty package-private class that has no members or behavior.
 */
package com.baidu.netdisk.play.ui.manager;

class DialogManagerStub {
}
