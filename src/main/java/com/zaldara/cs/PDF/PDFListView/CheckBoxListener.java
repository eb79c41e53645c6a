/*
 * Callback a holder calls to delete an entry by its string key.
 */
package com.zaldara.cs.PDF.PDFListView;

public interface CheckBoxListener {
	void delete(String key);
}
