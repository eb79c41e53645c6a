/*
 * Binds a list of EBook entries to store rows and lets each row's button start, cancel, update or
 * delete that book's PDF through the EBookStoreFragment. getView reuses row widgets through
 * ViewHolder and draws progress from the lengths stored on the EBook. It picks the button image
 * from the download service's task map when a task exists for the book, and from the book's state
 * otherwise. Each bind attaches a new DownLoadListener. Its Handler receives download messages,
 * writes progress into the EBook and refreshes the list, so the next bind can redraw progress from
 * the model alone.
 */
package com.zaldara.cs.more.book;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zaldara.cs.R;
import com.zaldara.cs.domain.EBook;
import com.zaldara.cs.util.AvatarManager;
import com.zaldara.cs.util.LogUtil;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class BookStoreAdapter extends BaseAdapter{

	// save all ebooks
	private ArrayList<Object> data = new ArrayList<Object>();
	private LayoutInflater mInflater;
	// the context
	private Context context;
	/**
	 * The fragment that carries out downloads, cancels and deletes, and supplies the sort type and
	 * visibility used by the message handler.
	 */
	private EBookStoreFragment listener;
	// date format
	private DateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	// the downLoadTaskMap from PDFStoreDownloadService
	public HashMap<String, PDFStoreDownloadTask> downLoadTaskMap ;
	
	public BookStoreAdapter(ArrayList<Object> data, Context context,
			EBookStoreFragment listener) {
		super();
		this.data = data;
		this.context = context;
		this.listener = listener;
		this.mInflater = LayoutInflater.from(context);
		// The map is fetched once here; any non-null entry under a book id is treated as a running
		// download for that book.
		downLoadTaskMap = PDFStoreDownloadService.getInSingleton().getDownLoadTaskMap();
	}
	
	/**
	 * Only swaps the list reference; the list is redrawn only after notifyDataSetChanged.
	 */
	public void setData(ArrayList<Object> data) {
		this.data = data;
	}

	public List<Object> getData() {
		return data;
	}
	
	@Override
	public boolean isEnabled(int position) {
		Object object = data.get(position);
		// Every element is cast to EBook, so a list holding any other type throws
		// ClassCastException here and in getView.
		EBook eBook = EBook.class.cast(object);
		int status = eBook.getState();
		// State 2 rows are reported as disabled, so the list does not treat them as clickable
		// items; their download button still works.
		if(2 == status) {
			return false;
		}
		return true;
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
		// The id is the position, so it changes whenever the list is re-sorted.
		return position;
	}

	/**
	 * Caches the row's widget lookups and is stored as the row view's tag, so a recycled row skips
	 * findViewById.
	 */
	class ViewHolder {
		
		TextView titleView;
		TextView timeView;
		ImageView downloadBtn;
		TextView sizeView;
		ProgressBar progressBar;
		ImageView ebook_state;
	}
	
	// PDFDownLoadTask notify the adapter to change the layout
	class DownLoadListener implements View.OnClickListener {

		private ProgressBar progressBar;
		private TextView sizeView;
		private ImageView downloadBtn;
		private EBook eBook;
		private int position;
		
		public DownLoadListener(ProgressBar progressBar, TextView sizeView,
				ImageView downloadBtn, EBook eBook, int position) {
			super();
			this.progressBar = progressBar;
			this.sizeView = sizeView;
			this.downloadBtn = downloadBtn;
			this.eBook = eBook;
			this.position = position;
		}

		// handle the message 
		Handler handler = new Handler() {

			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				if(msg.what == EBookStaticVariables.DOWN_BEGIN) {
					String bookId = msg.getData().getString("bookId");
					// Each message carries the book id under "bookId", used to look up the live
					// task; a missing or cancelled task means the message is ignored for display.
					PDFStoreDownloadTask task = downLoadTaskMap.get(bookId);
					// Lengths are zeroed so a rebind before the first update keeps the progress
					// hidden.
					eBook.setCurrentLength(0);
					eBook.setSumLength(0);
					if(task != null && !task.isTaskCancelled() && !task.isCancelled()) {
						progressBar.setVisibility(View.VISIBLE);
						sizeView.setVisibility(View.VISIBLE);
						// Progress is kept as a percentage, so the bar's maximum is 100.
						progressBar.setMax(100);
					} 
				} else if(msg.what == EBookStaticVariables.DOWN_UPDATE) {
					String bookId = msg.getData().getString("bookId");
					PDFStoreDownloadTask task = downLoadTaskMap.get(bookId);
					if(task != null && !task.isTaskCancelled() && !task.isCancelled()) {
						progressBar.setVisibility(View.VISIBLE);
						sizeView.setVisibility(View.VISIBLE);
						int currentLength = msg.getData().getInt("progress");
						int sumLength = msg.getData().getInt("sum");
						// Bytes become megabytes with two decimals; 1572864 / 1024 / 1024 gives
						// "1.50M".
						String currentLengthStr = String.format("%.2fM", currentLength/1024f/1024f);   
						String sumLengthStr = String.format("%.2fM", sumLength/1024f/1024f);
						// Storing the lengths on the EBook lets getView redraw the same progress
						// after the row is recycled.
						eBook.setCurrentLength(currentLength);
						eBook.setSumLength(sumLength);
						// Percent done, truncated to an int; 1572864 of 6291456 bytes gives 25.0,
						// so the bar shows 25.
						float pro = currentLength * 100f / sumLength;
						progressBar.setProgress((int)pro);
						sizeView.setText(currentLengthStr + "/" + sumLengthStr);
						notifyDataSetChanged();
					}
				} else if(msg.what == EBookStaticVariables.DOWN_FINISH) {
					eBook.setCurrentLength(0);
					eBook.setSumLength(0);
					// Marks the book as state 3, unread and not deleted, stamps the time with the
					// yyyy-MM-dd HH:mm:ss format, then saves it as a one-element list.
					eBook.setState(3);
					eBook.setIsRead("N");
					eBook.setIsDelete("N");
					eBook.setDownLoadTime(format.format(new Date()));
					List<EBook> list = new ArrayList<EBook>();
					list.add(eBook);
					AvatarManager.getInstance(context).saveOrUpdateEBookList(list);
					downloadBtn.setBackgroundResource(R.drawable.ebook_btn_same);
					// Re-sorts with the fragment's current sort type before the refresh, because
					// the book's state has just changed.
					EBookUtil.sortWithType(listener.sortType, data);
					BookStoreAdapter.this.setData(data);
					progressBar.setVisibility(View.GONE);
					sizeView.setVisibility(View.GONE);
					notifyDataSetChanged();
				} else if(msg.what == EBookStaticVariables.DOWN_FIALED) {
					// Resetting the flag to "D" makes the next click start a download again.
					eBook.setDownload_flag("D");
					eBook.setCurrentLength(0);
					eBook.setSumLength(0);
					progressBar.setVisibility(View.GONE);
					sizeView.setVisibility(View.GONE);
					// The status picks the same button images getView uses for states 1 to 4; any
					// other value leaves the id 0, and background resource 0 clears the
					// background.
					int status = msg.getData().getInt("status");
					int imageID = 0;
					switch (status) {
					case 1:
						imageID = R.drawable.ebook_btn_update;
						break;
					case 2:
						imageID = R.drawable.ebook_btn_download;
						break;
					case 3:
						imageID = R.drawable.ebook_btn_same;
						break;
					case 4:
						imageID = R.drawable.ebook_btn_delete;
						break;
					}
					downloadBtn.setBackgroundResource(imageID);
					
					String bookId = msg.getData().getString("bookId");
					PDFStoreDownloadTask task = downLoadTaskMap.get(bookId);
					// The failure dialog appears only while the task is still in the map, not
					// cancelled, and the fragment is visible; its OK button does nothing beyond
					// the dialog's default dismissal.
					if(task != null && !task.isCancelled() && listener.isVisible()) {
						AlertDialog.Builder builder = new AlertDialog.Builder(context);  
				        builder.setTitle("提示");  
				        builder.setMessage("下载失败，请在网络良好的环境下下载");
				        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {  
					        public void onClick(DialogInterface dialog, int whichButton) {  
					        }  
				        });  
				        builder.create().show();
					}
					notifyDataSetChanged();
				} else if(msg.what == EBookStaticVariables.DOWN_CANCEL) {
					eBook.setCurrentLength(0);
					eBook.setSumLength(0);
					progressBar.setVisibility(View.GONE);
					sizeView.setVisibility(View.GONE);
					progressBar.setProgress(0);
					sizeView.setText("");
					int status = msg.getData().getInt("status");
					// The switch has only a default branch, so every cancel status just triggers a
					// refresh.
					switch (status) {
					default :
						notifyDataSetChanged();
						break;
					}
				}
			}
		};
		
		@Override
		public void onClick(View v) {
			// The flag acts as a toggle: "D" means this click starts a download, "C" means it
			// cancels one, and each branch flips the flag and the button image before calling the
			// fragment.
			int status = eBook.getState();
			//status:  2:未下载  1:有新版可更新  3:已是最新版无需下载  4:可删除
			if(2 == status) {
				LogUtil.i("ebook", "position " + position + " " + eBook.getTitle() + " " + eBook.getDownload_flag());
				if("D".equals(eBook.getDownload_flag())){
					eBook.setDownload_flag("C");
					downloadBtn.setBackgroundResource(R.drawable.ebook_btn_cancel);
					listener.pdfDownload(eBook,position,progressBar,sizeView,downloadBtn,handler);
				} else if("C".equals(eBook.getDownload_flag())){
					eBook.setDownload_flag("D");
					downloadBtn.setBackgroundResource(R.drawable.ebook_btn_download);
					listener.pdfCancelDownload(eBook,position,progressBar,sizeView,downloadBtn,handler);
				}
			} else if(1 == status) {
				if("D".equals(eBook.getDownload_flag())){
					eBook.setDownload_flag("C");
					downloadBtn.setBackgroundResource(R.drawable.ebook_btn_cancel);
					// The update path removes the existing PDF by title before downloading the new
					// one.
					listener.deletePdf(eBook.getTitle());
					listener.pdfDownload(eBook,position,progressBar,sizeView,downloadBtn,handler);
				} else if("C".equals(eBook.getDownload_flag())){
					eBook.setDownload_flag("D");
					downloadBtn.setBackgroundResource(R.drawable.ebook_btn_update);
					listener.pdfCancelDownload(eBook,position,progressBar,sizeView,downloadBtn,handler);
				}
			} else if(3 == status) {
				
			} else if(4 == status) {
				// State 3 clicks do nothing; state 4 asks the fragment to confirm a delete for
				// this title, id and position.
				listener.askDelete(eBook.getTitle(), eBook.getBookID(),position);
			} 
		}
		
	}
	
	/**
	 * Rebinds a possibly recycled row, so every widget whose look depends on the book is set on
	 * both branches.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.ebookitem, parent, false);
			holder.titleView = (TextView)convertView.findViewById(R.id.ebook_name);
			holder.timeView = (TextView)convertView.findViewById(R.id.ebook_time);
			holder.downloadBtn = (ImageView)convertView.findViewById(R.id.ebook_button);
			holder.sizeView = (TextView)convertView.findViewById(R.id.ebook_size);
			holder.progressBar = (ProgressBar)convertView.findViewById(R.id.ebook_probar);
			holder.ebook_state = (ImageView)convertView.findViewById(R.id.ebook_state_image);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		Object object = data.get(position);
		EBook eBook = EBook.class.cast(object);
		// Progress shows only when both lengths are positive; otherwise it is cleared, because a
		// recycled row may still show another book's progress.
		if(eBook.getCurrentLength() > 0 && eBook.getSumLength() > 0) {
			LogUtil.i("ebook", "---- position " + position + " " + eBook.getTitle() + " ");
			holder.sizeView.setVisibility(View.VISIBLE);
			holder.progressBar.setVisibility(View.VISIBLE);
			int currentLength = eBook.getCurrentLength();
			int sumLength = eBook.getSumLength();
			String currentLengthStr = String.format("%.2fM", currentLength/1024f/1024f);   
			String sumLengthStr = String.format("%.2fM", sumLength/1024f/1024f);
			float pro = currentLength * 100f / sumLength;
			holder.progressBar.setProgress((int)pro);
			holder.sizeView.setText(currentLengthStr + "/" + sumLengthStr);
		} else {
			holder.sizeView.setVisibility(View.GONE);
			holder.progressBar.setVisibility(View.GONE);
			holder.sizeView.setText("");
			holder.progressBar.setProgress(0);
		}
		
		holder.titleView.setText(eBook.getTitle());
		
		// Only the text before the first space is shown, so an up-time in the adapter's date-time
		// format shows just its date part.
		String[] times = eBook.getUpTime().split(" ");
		if(times != null && times.length > 0) {
			holder.timeView.setText(times[0]);
		}
		holder.ebook_state.setVisibility(View.GONE);
		int status = eBook.getState();
		// A running task overrides the state image with the cancel image and shows the progress
		// widgets.
		if(downLoadTaskMap.get(eBook.getBookID()) != null) {
			holder.sizeView.setVisibility(View.VISIBLE);
			holder.progressBar.setVisibility(View.VISIBLE);
			holder.downloadBtn.setBackgroundResource(R.drawable.ebook_btn_cancel);
		} else if(2 == status) {
			holder.downloadBtn.setBackgroundResource(R.drawable.ebook_btn_download);
		} else if(1 == status) {
			holder.downloadBtn.setBackgroundResource(R.drawable.ebook_btn_update);
		} else if(3 == status) {
			holder.downloadBtn.setBackgroundResource(R.drawable.ebook_btn_same);
		} else if(4 == status) {
			holder.downloadBtn.setBackgroundResource(R.drawable.ebook_btn_delete);
		} 
		
		// A new listener replaces the previous one on each bind, so clicks act on the book now at
		// this position.
		holder.downloadBtn.setOnClickListener(new DownLoadListener(holder.progressBar, holder.sizeView, holder.downloadBtn, eBook, position));
		return convertView;
	}
	
}
