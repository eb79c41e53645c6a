package com.zaldara.cs.losegoodsmanage;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.Toast;

/**
 * 遗失物品输入框的字数限制：超过maxLen的部分被截掉并提示。
 * 一个实例被多个输入框共用，所以只处理afterTextChanged收到的Editable，不保存任何输入框的状态。
 */
public class LGMEditTextTextWatcher implements TextWatcher {
	private int maxLen;
	private Context context;

	public LGMEditTextTextWatcher(int maxLen, Context context) {
		this.maxLen = maxLen;
		this.context = context;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		if (s.length() > maxLen) {
			// delete再次触发afterTextChanged，此时长度已不超限
			s.delete(maxLen, s.length());
			Toast.makeText(context, "最多只能输入" + maxLen + "个字", Toast.LENGTH_SHORT).show();
		}
	}
}
