/*
 * Single-method callback that receives an int position; implementers decide the action.
 */
package com.zaldara.cs.PDF.PDFListView;

/**
 *定义PDF下载完成后的回调接口
 *
 */
public interface EBookComplete {
	void doSomething(int pos);//参数为pos
}
