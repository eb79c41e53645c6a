/*
 * Callback that takes an index, run to update the screen when ordering completes.
 */
package com.zaldara.cs.foodAndWine;

public interface EMealComplete {

	/**完成点餐对界面进行处理 */
	public void doSomething(int index);
}
