package com.zaldara.cs.beforeCollaboration;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaldara.cs.R;
import com.zaldara.cs.domain.BCAnnex;
import com.zaldara.cs.util.CharValidator;

import java.util.ArrayList;

/**
 * 附件对话框的列表：每行显示附件名，已下载（savepath 有值）的附件带下载完成图标
 */
public class AnnexAdapter extends BaseAdapter {
	public ArrayList<BCAnnex> data = new ArrayList<BCAnnex>();
	private LayoutInflater inflater;

	public AnnexAdapter(Context context) {
		this.inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Object getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.bc_dialog_item, parent, false);
		}
		BCAnnex annex = data.get(position);
		((TextView) convertView.findViewById(R.id.bc_dialog_item_textview)).setText(annex.accName);
		((ImageView) convertView.findViewById(R.id.bc_dialog_item_imageview)).setImageResource(
				CharValidator.isValidate(annex.savepath) ? R.drawable.svc_download_finish : R.drawable.bc_dialog_empty);
		return convertView;
	}
}
