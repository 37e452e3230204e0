package com.baidu.netdisk.transfer.base;

/**
 * Subclasses must implement process(), which takes no arguments and returns nothing.
 */
public abstract class Processor {
    
    /**
     * 处理数据
     */
    public abstract void process();
}
