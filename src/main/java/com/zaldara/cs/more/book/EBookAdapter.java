/*
 * Adapts a list for two modes set at construction. In LOCAL mode the list mixes String group
 * headers, EBook rows and Integer drawable ids, each with its own layout. In STORE mode every item
 * is drawn as an EBook row with a download button. eBookStateAdapter decides what each row's state
 * image shows: an unread dot (1), a batch-delete check (2) or nothing (3). Tapping a header's
 * delete icon switches to 2 and tells EBookComplete. In STORE mode the button's tag records
 * whether the next click downloads or cancels through PDFDownloadListener, and the download
 * service's task map resets that tag on each bind.
 */
package com.zaldara.cs.more.book;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zaldara.cs.PDF.PDFListView.EBookComplete;
import com.zaldara.cs.PDF.PDFListView.PDFDownloadListener;
import com.zaldara.cs.PDF.PDFListView.PDFDownloadService;
import com.zaldara.cs.R;
import com.zaldara.cs.domain.EBook;
import com.zaldara.cs.network.PDFDownloadTask;
import com.zaldara.cs.util.LogUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class EBookAdapter extends BaseAdapter {

	// save all ebooks
	private ArrayList<Object> data = new ArrayList<Object>();

	private LayoutInflater mInflater;
	// the context
	private Context context;
	// image button for delete in the group item item.
	private ImageView ebookdelete;

	/**
	 * Button tags: "D" means the next click downloads, "C" means it cancels.
	 */
	private final String DOWNLOAD_TAG = "D";
	private final String CANCEL_TAG = "C";
	/**
	 * True until a header delete icon is tapped, after which download headers bind with the icon
	 * hidden.
	 */
	public boolean isShowDelete = true;
	/**
	 * Selects the state image mode read in getChildView: 1 unread dot, 2 batch-delete check, 3
	 * hidden.
	 */
	public int eBookStateAdapter = 1;
	private String mode;

	private LinearLayout ebook_buttom_view;
	private boolean collected;
	private boolean downloaded;
	private EBookComplete eBookComplete;

	// listener for click the download button
	private PDFDownloadListener listener;

	/**
	 * Used for header delete handling; it leaves the download listener null.
	 */
	public EBookAdapter(ArrayList<Object> data, String mode, Context context,
			LinearLayout ebook_buttom_view, EBookComplete ebookComplete) {
		super();
		this.data = data;
		this.mode = mode;
		this.context = context;
		this.mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.ebook_buttom_view = ebook_buttom_view;
		this.eBookComplete = ebookComplete;
	}

	/**
	 * Used for download buttons; it leaves the bottom view and the completion callback null.
	 */
	public EBookAdapter(ArrayList<Object> data, String mode, Context context,
			PDFDownloadListener listener) {
		super();
		this.data = data;
		this.mode = mode;
		this.context = context;
		this.listener = listener;
		this.mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	public void setData(ArrayList<Object> data) {
		this.data = data;
	}

	public List<Object> getData() {
		return data;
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

	/**
	 * In LOCAL mode: String is 0, EBook is 1, Integer is 2, and any other object stays 0. STORE
	 * mode always gives 1, and any other mode gives 0.
	 */
	@Override
	public int getItemViewType(int position) {
		int type = 0;
		if ("LOCAL".equals(mode)) {
			Object object = data.get(position);
			if (object instanceof String) {
				type = 0;
			} else if (object instanceof EBook) {
				type = 1;
			} else if (object instanceof Integer) {
				type = 2;
			}
		} else if ("STORE".equals(mode)) {
			type = 1;
		}
		return type;
	}

	@Override
	public int getViewTypeCount() {
		int viewType = 0;
		if ("LOCAL".equals(mode)) {
			viewType = 3;
		} else if ("STORE".equals(mode)) {
			viewType = 1;
		}
		return viewType;
	}

	@Override
	public boolean isEnabled(int position) {
		// Only EBook rows are clickable; headers, images and any other object are not.
		boolean enabled = false;
		Object object = data.get(position);
		if (object instanceof String) {
			enabled = false;
		} else if (object instanceof EBook) {
			enabled = true;
		} else if (object instanceof Integer) {
			enabled = false;
		}

		return enabled;
	}

	@Override
	public boolean areAllItemsEnabled() {
		// Returning false makes the list ask isEnabled for each position.
		return false;
	}

	@Override
	public View getView(int position, View convertView, final ViewGroup parent) {
		View view = null;
		Object object = data.get(position);
		// The type chooses both the layout to inflate and the binder, and the same switch runs
		// again for a reused view.
		int type = getItemViewType(position);
		if (convertView == null) {
			switch (type) {
			case 0:
				View view1 = mInflater.inflate(R.layout.ebook_group, null);
				String title = object.toString();
				view = getGroupView(title, view1);
				break;
			case 1:
				View view2 = mInflater.inflate(R.layout.ebookitem, null);
				EBook eBook = EBook.class.cast(object);
				view = getChildView(eBook, view2, position);
				break;
			case 2:
				View view3 = mInflater.inflate(
						R.layout.ebookitem_image_layout, null);
				int imageId = (Integer) object;
				view = getImageView(imageId, view3);
				break;
			}
		} else {
			switch (type) {
			case 0:
				String title = object.toString();
				view = getGroupView(title, convertView);
				break;
			case 1:
				EBook eBook = EBook.class.cast(object);
				view = getChildView(eBook, convertView, position);
				break;
			case 2:
				int imageId = (Integer) object;
				view = getImageView(imageId, convertView);
				break;
			}
		}

		return view;
	}

	private View getGroupView(String title, View view) {
		LogUtil.i("ebook", "title = " + title + " 已下载".equals(title) + " "
				+ title.contains("下载"));
		TextView titleView = (TextView) view
				.findViewById(R.id.tview1_psg_group);
		titleView.setText(title);
		ebookdelete = (ImageView) view.findViewById(R.id.ebook_delete_group);
		// Only headers whose title contains the literal checked here get the delete icon and its
		// click handler; the first display shows the icon.
		if (title.contains("下载")) {
			if (isShowDelete) {
				/* 第一次显示 */
				ebookdelete.setVisibility(View.VISIBLE);
			} else {
				ebookdelete.setVisibility(View.INVISIBLE);
			}
			ebookdelete.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Switching to mode 2 makes rows show checks on their next bind; the bottom
					// view is revealed and the owner is told with code 2.
					eBookStateAdapter = 2;
					isShowDelete = false;
					ebookdelete.setVisibility(View.INVISIBLE);
					ebook_buttom_view.setVisibility(View.VISIBLE);
					eBookComplete.doSomething(2);
				}
			});
		}
		// This check runs after the one above, so a title matching both literals ends with the
		// icon hidden.
		if (title.contains("收藏")) {
			ebookdelete.setVisibility(View.INVISIBLE);
		}
		return view;
	}

	private View getImageView(int imageId, View view) {
		ImageView imageView = (ImageView) view
				.findViewById(R.id.ebook_notice_image);
		imageView.setBackgroundResource(imageId);
		return view;
	}

	private View getChildView(EBook eBook, View view, final int position) {
		TextView titleView = (TextView) view.findViewById(R.id.ebook_name);
		TextView timeView = (TextView) view.findViewById(R.id.ebook_time);
		final ImageView downloadBtn = (ImageView) view
				.findViewById(R.id.ebook_button);
		final TextView sizeView = (TextView) view.findViewById(R.id.ebook_size);
		final ProgressBar progressBar = (ProgressBar) view
				.findViewById(R.id.ebook_probar);
		ImageView ebook_state = (ImageView) view
				.findViewById(R.id.ebook_state_image);

		// Progress widgets are cleared first because the view may be a recycled row.
		sizeView.setVisibility(View.GONE);
		progressBar.setVisibility(View.GONE);
		sizeView.setText("");
		progressBar.setProgress(0);

		titleView.setText(eBook.getTitle());

		String[] times = eBook.getUpTime().split(" ");
		if (times != null && times.length > 0) {
			timeView.setText(times[0]);
		}
		final int po = position;
		if (eBookStateAdapter == 1) {
			String isRead = eBook.getIsRead();
			if (isRead != null && isRead.equals("N")) {
				ebook_state.setBackgroundResource(R.drawable.dot);
				ebook_state.setVisibility(View.VISIBLE);
			} else {
				ebook_state.setVisibility(View.INVISIBLE);
			}
		} else if (eBookStateAdapter == 2) {
			// A batchDelete value of 0 shows the unchecked image and 1 the checked one; other
			// values leave the image as it was. A favorite marked "Y" hides it.
			int batchDelete = eBook.getBatchDelete();
			String favorite = eBook.getFavorite();
			if (batchDelete == 0) {
				ebook_state.setVisibility(View.VISIBLE);
				ebook_state.setBackgroundResource(R.drawable.ebook_uncheck);
			} else if (batchDelete == 1) {
				ebook_state.setVisibility(View.VISIBLE);
				ebook_state.setBackgroundResource(R.drawable.ebook_checked);
			}
			if ("Y".equals(favorite)) {
				ebook_state.setVisibility(View.INVISIBLE);
			}
		} else if (eBookStateAdapter == 3) {
			ebook_state.setVisibility(View.GONE);
		}

		// LOCAL rows never show the download button.
		if ("LOCAL".equals(mode)) {
			downloadBtn.setVisibility(View.GONE);
		} else if ("STORE".equals(mode)) {
			// The state is read once per bind and captured by the click handler, so a click acts
			// on the state at bind time until the row is rebound.
			final int status = eBook.getState();
			HashMap<String, PDFDownloadTask> downLoadTaskMap = PDFDownloadService
					.getInSingleton().getDownLoadTaskMap();
			if (downLoadTaskMap.get(eBook.getBookID()) != null) {
				sizeView.setVisibility(View.VISIBLE);
				progressBar.setVisibility(View.VISIBLE);
				downloadBtn.setBackgroundResource(R.drawable.ebook_btn_cancel);
			} else if (2 == status) {
				downloadBtn.setBackgroundResource(R.drawable.ebook_btn_download);
			} else if (1 == status) {
				downloadBtn.setBackgroundResource(R.drawable.ebook_btn_update);
			} else if (3 == status) {
				downloadBtn.setBackgroundResource(R.drawable.ebook_btn_same);
			} else if (4 == status) {
				downloadBtn.setBackgroundResource(R.drawable.ebook_btn_delete);
			}
			// The tag is reset on every bind to match whether a download is running.
			downloadBtn.setTag(downLoadTaskMap.get(eBook.getBookID()) != null ? CANCEL_TAG
					: DOWNLOAD_TAG);
			downloadBtn.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// State 2 toggles between starting and cancelling a download and keeps the
					// button tag and image in step with the call.
					if (2 == status) {
						if (DOWNLOAD_TAG.equals(downloadBtn.getTag())) {
							downloadBtn.setTag(CANCEL_TAG);
							downloadBtn
									.setBackgroundResource(R.drawable.ebook_btn_cancel);
							listener.pdfDownload(eBook.getTitle(),
									eBook.getBookID(), status, po);
						} else if (CANCEL_TAG.equals(downloadBtn.getTag())) {
							downloadBtn.setTag(DOWNLOAD_TAG);
							downloadBtn
									.setBackgroundResource(R.drawable.ebook_btn_download);
							listener.pdfCancelDownload(eBook.getTitle(),
									eBook.getBookID(), po, status);
						}
					} else if (1 == status) {
						if (DOWNLOAD_TAG.equals(downloadBtn.getTag())) {
							downloadBtn.setTag(CANCEL_TAG);
							downloadBtn
									.setBackgroundResource(R.drawable.ebook_btn_cancel);
							// The update path deletes the old PDF by title before requesting the
							// new download.
							listener.deletePdf(eBook.getTitle());
							listener.pdfDownload(eBook.getTitle(),
									eBook.getBookID(), status, po);
						} else if (CANCEL_TAG.equals(downloadBtn.getTag())) {
							downloadBtn.setTag(DOWNLOAD_TAG);
							downloadBtn
									.setBackgroundResource(R.drawable.ebook_btn_update);
							listener.pdfCancelDownload(eBook.getTitle(),
									eBook.getBookID(), po, status);
						}
					} else if (3 == status) {

					} else if (4 == status) {
						// State 3 clicks are ignored; state 4 asks the listener to confirm
						// deletion.
						listener.askDelete(eBook.getTitle(), eBook.getBookID(),
								po);
					}
				}
			});
		}
		return view;
	}

	public boolean isCollected() {
		return collected;
	}

	public void setCollected(boolean collected) {
		this.collected = collected;
	}

	public boolean isDownloaded() {
		return downloaded;
	}

	public void setDownloaded(boolean downloaded) {
		this.downloaded = downloaded;
	}

	/**
	 * Accessors for the state image mode; a new value takes effect only on rows bound after it is
	 * set.
	 */
	public int geteBookStateAdapter() {
		return eBookStateAdapter;
	}

	public void seteBookStateAdapter(int eBookStateAdapter) {
		this.eBookStateAdapter = eBookStateAdapter;
	}

}
