package com.zaldara.cs.util;

/**
 * 执行接口
 */
public interface Executable {

    /**
     * Run 带参数
     */
    void execute(String showMessage);

    /**
     * Run 带参数
     */
    void execute(String okMessage, String failedMessage, String errorMessage);

}
