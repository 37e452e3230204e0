/*
 * Abstract base whose subclasses supply process(); it also nests an empty listener interface.
 */
package com.baidu.netdisk.transfer.base;

public abstract class Processor {

    public interface OnAddTaskListener {
    }
    
    /**
     * 处理数据
     */
    public abstract void process();
}
