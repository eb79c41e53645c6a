/*
 * Shows the locally stored e-books as a sectioned list, with favourites first and then the other
 * downloaded books, and supports search, sorting, opening and deletion. initData builds the list
 * from the database after importing any pending list file. Deleting, dismissing the sort popup and
 * returning from the reader all go through refreshListView, which rebuilds the list and copies the
 * flags into the adapter. The adapter's eBookStateAdapter is 1 in normal mode, where taps open
 * PDFs and long presses offer deletion. It is 2 in batch edit mode, where taps toggle selection
 * and the bottom bar's delete and cancel buttons act.
 */
package com.zaldara.cs.more.book;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.ActivityManager.RunningServiceInfo;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.ContextMenu;
import android.view.ContextMenu.ContextMenuInfo;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnCreateContextMenuListener;
import android.view.View.OnKeyListener;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.AdapterContextMenuInfo;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;
import android.widget.Toast;

import com.zaldara.cs.NavigationActivity;
import com.zaldara.cs.PDF.PDFListView.ComparatorEBook;
import com.zaldara.cs.PDF.PDFListView.EBookAutoDownloadUtil;
import com.zaldara.cs.PDF.PDFListView.EBookComplete;
import com.zaldara.cs.PDF.PDFListView.EbookIntentService;
import com.zaldara.cs.PDF.core.Activities;
import com.zaldara.cs.R;
import com.zaldara.cs.domain.EBook;
import com.zaldara.cs.handover.PopupWindowAdapter;
import com.zaldara.cs.util.AvatarManager;
import com.zaldara.cs.util.FileUtils;
import com.zaldara.cs.util.LogUtil;
import com.zaldara.cs.util.PDFOponUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class EBookFragment extends Fragment{
	
	/**
	 * Host activity, cast once in onCreateView; its rightButton and pushFragment are used to
	 * navigate to the store.
	 */
	private NavigationActivity activity;
	private final String MODE_LOCAL = "LOCAL";
	/**
	 * The list bound to the adapter: String headers, EBook rows and Integer drawable ids as
	 * empty-section placeholders. All tap and menu positions index this list, which search may
	 * replace.
	 */
	private ArrayList<Object> datas;
	/**
	 * Unfiltered snapshot taken by initData; search rebuilds datas from it.
	 */
	private ArrayList<Object> originalDatas;
	private EBookAdapter adapter;
//	状态栏的属性设置
//	EBOOKSTATE = 1 表示普通状态
//	EBOOKEDIT = 2 表示编辑状态
	private String sortType = "DOWNLOADTIME";
	/**
	 * Recomputed by every initData call and copied into the adapter. collected means a favourite
	 * exists, downloaded that the database holds any book, isShowDelete that a non-favourite is
	 * listed.
	 */
	private boolean collected = false;
	private boolean downloaded = false;
	/**
	 * Sort popup; its dismiss listener sets it back to null.
	 */
	private PopupWindow handoverWindow;
	private boolean isShowDelete = false;
	private LinearLayout ebook_buttom_view;
	private TextView ebook_button_delete;
	private TextView ebook_button_cancel;
	private EditText searchText;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View layout = inflater.inflate(R.layout.ebook, null);
		final ListView listView = (ListView) layout.findViewById(R.id.ebook_list);
		activity = (NavigationActivity) getActivity();
		
		//初始化右侧按钮
		getRightButton(activity);
		
		ebook_buttom_view = (LinearLayout) layout.findViewById(R.id.ebook_linearlayout_view);
		ebook_buttom_view.setVisibility(View.GONE);
		ebook_button_delete = (TextView) layout.findViewById(R.id.ebook_button_delete);
		ebook_button_cancel = (TextView) layout.findViewById(R.id.ebook_button_cancel);
		// initData must run before the adapter is built, since the adapter takes this list and the
		// flags it sets.
		datas = initData();
		
		// The adapter reports mode switches through EBookComplete; the fragment stores the new
		// mode and redraws.
		adapter = new EBookAdapter(datas, MODE_LOCAL, getActivity(),ebook_buttom_view,new EBookComplete(){
			@Override
			public void doSomething(int ebookStateTemp) {
				adapter.eBookStateAdapter = ebookStateTemp;
				adapter.notifyDataSetChanged();
			}
		});
		
		adapter.isShowDelete = isShowDelete;
		adapter.seteBookStateAdapter(1);
		adapter.setCollected(collected);
		adapter.setDownloaded(downloaded);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				
				// In mode 1 a tap on an EBook row opens its PDF; headers and placeholders ignore
				// taps.
				if(adapter.eBookStateAdapter == 1)
				{
					Object object = datas.get(position);
					if (object instanceof EBook) {
						EBook eBook = (EBook) object;
						openPDF(eBook.getTitle(),eBook.getBookID());
					}
				}
				else if(adapter.eBookStateAdapter == 2)
				{
					Object object = datas.get(position);
					if (object instanceof EBook) {
						EBook eBook = (EBook) object;
						String favoriteTemp = eBook.getFavorite();
						// Favourites cannot be selected for batch deletion, so mode-2 taps on them
						// do nothing.
						if(!"Y".equals(favoriteTemp))
						{
							//切换选中状态
							int batchDelete = eBook.getBatchDelete();
							// batchDelete 1 means selected, while 0 and 2 both count as
							// unselected. A tap therefore flips 0 or 2 to 1, and 1 back to 0.
							if(batchDelete == 0 || batchDelete == 2){
								eBook.setBatchDelete(1);
							}
							else if(batchDelete == 1){
								eBook.setBatchDelete(0);
							}
							int datasTemp_size = datas.size();
							boolean deleteSelect = false;
							// Scans the whole list for any selected book: the delete button turns
							// blue if one exists, else grey. For example, deselecting the only
							// selected book turns it grey.
							for(int i = 0 ; i<datasTemp_size;i++){
								Object subObject = datas.get(i);
								if(subObject instanceof EBook){
									EBook subeBook = (EBook) subObject;
									//判断是否存在已选状态
									batchDelete = subeBook.getBatchDelete();
									LogUtil.i("ebook", "book name "+subeBook.getTitle() + " batchDelete "+subeBook.getBatchDelete());
									if(batchDelete == 1){
										deleteSelect = true;
										break;
									}
								}
							}
							if(deleteSelect){
								ebook_button_delete.setTextColor(Color.parseColor("#00A8E8"));
							}else{
								ebook_button_delete.setTextColor(Color.parseColor("#AAAAAA"));
							}
						
							adapter.notifyDataSetChanged();
						}else{
							return;
						}
					}
				}
				
			}
		});
		// Adds a single delete entry, only in mode 1 and never for favourites, whose long press is
		// also consumed below.
		listView.setOnCreateContextMenuListener(new OnCreateContextMenuListener() {
			
			@Override
			public void onCreateContextMenu(ContextMenu menu, View v,
					ContextMenuInfo menuInfo) {
				AdapterContextMenuInfo info = (AdapterContextMenuInfo) menuInfo;
				Object object = datas.get(info.position);
				if (object instanceof EBook) {
					EBook eBook = (EBook) object;
					String favoriteTemp = eBook.getFavorite();
					if("Y".equals(favoriteTemp))
					{//Y 表示该电子书是收藏的
						return;
					}
				}
				if(adapter.eBookStateAdapter == 1)
				{
					menu.setHeaderView(null);
					menu.add(0,0,0,"删除");
				}
			}
		});
		
		
		
		Button ebook_sort = (Button) layout.findViewById(R.id.ebook_sort);
		ebook_sort.setOnClickListener(new OnClickListener() {


			@Override
			public void onClick(View v) {
				
				// Hides the search keyboard before the sort popup is anchored below this button.
				InputMethodManager inputMethodManager = (InputMethodManager) v.getContext().getSystemService(
						Context.INPUT_METHOD_SERVICE); // 得到InputMethodManager的实例
				inputMethodManager.hideSoftInputFromWindow(v.getWindowToken(),
						InputMethodManager.HIDE_NOT_ALWAYS);
				createPopupWindow(v);
			}
		});
		
		
		// Returning true for a favourite consumes the long press so no context menu opens; false
		// lets the ListView show it for other rows.
		listView.setOnItemLongClickListener(new OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					int position, long id) {
				Object object = datas.get(position);
				if (object instanceof EBook) {
					EBook eBook = (EBook) object;
					String favoriteTemp = eBook.getFavorite();
					if("Y".equals(favoriteTemp))
					{//Y 表示该电子书是收藏的
						return true;
					}
				}
				return false;
			}
		});
		
		//edit click
		searchText = (EditText) layout.findViewById(R.id.ebook_search);
		searchText.setOnKeyListener(new OnKeyListener() {
			
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// Enter only hides the keyboard; returning false leaves the key to the EditText's
				// own handling.
				if (keyCode == KeyEvent.KEYCODE_ENTER) {
					InputMethodManager inputMethodManager = (InputMethodManager) v.getContext().getSystemService(
							Context.INPUT_METHOD_SERVICE); // 得到InputMethodManager的实例
					if (inputMethodManager.isActive()) {
						inputMethodManager.hideSoftInputFromWindow(v
								.getApplicationWindowToken(), 0);
					}
				}
				return false;
			}
		});
		searchText.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				// Empty text restores a fresh copy of the unfiltered list, while other text
				// filters it. Either way the adapter receives the resulting list.
				if(s.toString().equals("")){
					datas = new ArrayList<Object>(originalDatas);
				}else{
					initSearchResult(s);
				}
				adapter.setData(datas);
				adapter.notifyDataSetChanged();
				
			}
		});
		boolean autoDownload = EBookAutoDownloadUtil.isAutoDownload();
		
		// Only a warning toast depends on the auto-download flag here.
		if(!autoDownload){
			Toast.makeText(activity, "手机存储空间小于100M，请删除不常阅读的电子书。", Toast.LENGTH_SHORT).show();
		}
		
		
		ebook_button_delete.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Deletes the PDF file and database row of every selected book, then reloads the
				// list from the database.
				int datasTemp_size = datas.size();
				boolean refresh = false;
				for(int i = 0 ; i<datasTemp_size;i++){
					Object subObject = datas.get(i);
					if(subObject instanceof EBook){
						EBook subeBook = (EBook) subObject;
						//判断是否存在已选状态
						if(subeBook.getBatchDelete() == 1){//表示以选中状态，需要执行删除操作
							deletePDF(subeBook.getTitle(),subeBook.getBookID());
							AvatarManager.getInstance(getActivity()).deleteEBook(subeBook.getBookID());
							refresh = true;
						}
					}
				}
				if(refresh){
					refreshListView();
					//修改下层按钮的状态
					int visibilityState = ebook_buttom_view.getVisibility();
					// Leaving edit mode, isShowDelete stays true only if a
					// non-favourite book remains. A favourite of null, "N" or "" counts as not a
					// favourite.
					if(visibilityState == View.VISIBLE){
						// refreshListView restored mode 2, so the mode is forced back to 1 here
						// and the bottom bar is hidden.
						int datasTemp_size_re = datas.size();
						boolean showDeleteSelect_temp = true;
						for(int i = 0 ; i<datasTemp_size_re;i++){
							Object subObject = datas.get(i);
							if(subObject instanceof EBook){
								EBook subeBook = (EBook) subObject;
								String favorite = subeBook.getFavorite();
								if(favorite == null || "N".equals(favorite) || "".equals(favorite)){//表示未收藏
									LogUtil.i("ebook", "book name "+subeBook.getTitle() + " batchDelete "+subeBook.getBatchDelete());
									showDeleteSelect_temp = false;
									break;
								}
								
							}
						}
						if(showDeleteSelect_temp){
							adapter.isShowDelete = false;
							
						}else{
							adapter.isShowDelete = true;
						}
						ebook_buttom_view.setVisibility(View.GONE);
						adapter.eBookStateAdapter = 1;
						adapter.seteBookStateAdapter(1);
						adapter.notifyDataSetChanged();
					}
				}
			}
		});
		
		ebook_button_cancel.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				//修改下层按钮的状态
				int visibilityState = ebook_buttom_view.getVisibility();
				
				if(visibilityState == View.VISIBLE){
					// Cancel leaves edit mode without deleting. It checks the current list, which
					// may be filtered by search, to decide isShowDelete.
					int datasTemp_size = datas.size();
					boolean showDeleteSelect_temp = true;
					for(int i = 0 ; i<datasTemp_size;i++){
						Object subObject = datas.get(i);
						if(subObject instanceof EBook){
							EBook subeBook = (EBook) subObject;
							String favorite = subeBook.getFavorite();
							if(favorite == null || "N".equals(favorite) || "".equals(favorite)){//表示未收藏
								LogUtil.i("ebook", "book name "+subeBook.getTitle() + " batchDelete "+subeBook.getBatchDelete());
								showDeleteSelect_temp = false;
								break;
							}
							
						}
					}
					if(showDeleteSelect_temp){
						adapter.isShowDelete = false;
						
					}else{
						adapter.isShowDelete = true;
					}
					ebook_buttom_view.setVisibility(View.GONE);
					adapter.eBookStateAdapter = 1;
					adapter.seteBookStateAdapter(1);
					adapter.notifyDataSetChanged();
				}
				
			}
		});
		
		
		//EbookIntentService结束标识
		boolean serviceRunning = isWorked();
		// When the service is found running, it is sent another start intent whose extra isRun is
		// false.
		if(serviceRunning){
			Intent bookintent = new Intent(activity,EbookIntentService.class);
			bookintent.putExtra("isRun", false);
			activity.startService(bookintent);
			LogUtil.i("ebook", "EBookFragment start stop EbookIntentService ..... " +serviceRunning);
		}
		
		
		return layout;
	}
	//判断Service服务是否正在运行
	public boolean isWorked() {  
        // Asks ActivityManager for at most 30 running services and matches EbookIntentService by
        // its fully qualified class name.
        ActivityManager myManager = (ActivityManager) getActivity()  
                .getSystemService(Context.ACTIVITY_SERVICE);  
        List<RunningServiceInfo> runningService = myManager  
                .getRunningServices(30);  
        for (int i = 0; i < runningService.size(); i++) {  
            if (runningService.get(i).service.getClassName().toString()  
                    .equals("com.zaldara.cs.PDF.PDFListView.EbookIntentService")) {  
                return true;  
            }  
        }  
        return false;  
    }

	/**
	 * Builds sections in a fixed order: favourites header, favourite books or a collect
	 * placeholder id, downloaded header, then non-favourite books or a download placeholder. For
	 * example, books A (favourite Y) and B (N) give [收藏, A, 已下载 , B] with all three flags true. An
	 * empty database gives both headers with both placeholder ids.
	 */
	public ArrayList<Object> initData(){
		
		//先对数据初始化
		isShowDelete = false;
		collected = false;
		downloaded = false;

		ArrayList<Object> data = new ArrayList<Object>();
		data.add("收藏");
		//先将本地的txt文件同步到数据库中
		synchronizeFileToSqlite();
		//从数据库中将电子书信息查询出来
		ArrayList<EBook> localData = AvatarManager.getInstance(getActivity()).queryEBookList();
		//数据排序
		sortEBookWithType(localData, sortType);
		if(localData!=null && localData.size()>0){
			for(EBook eBook : localData){
				if("Y".equals(eBook.getFavorite())){
					data.add(eBook);
					collected = true;
				}
			}
		}
		
		if(!collected){
			int iamgeId = R.drawable.collect_present;
			data.add(iamgeId);
		}

		data.add("已下载 ");
		if(localData!=null && localData.size()>0){
			// downloaded is true whenever any book exists. If every book is a favourite, this
			// section gets neither rows nor a placeholder.
			downloaded = true;
			for(EBook eBook : localData){
				if(!"Y".equals(eBook.getFavorite())){
					isShowDelete = true;
					data.add(eBook);
				}
			}
		}else{
			int imageId = R.drawable.download_present;
			isShowDelete = false;
			data.add(imageId);
		}
		originalDatas = new ArrayList<Object>(data);
		return data;
	}
	
	/**
	 * Imports a pending list file into the database and deletes it afterwards, so each file is
	 * imported once. The text is split on closing braces into one segment per book.
	 */
	private void synchronizeFileToSqlite() {
		String path = "/sdcard/CabinService/eBookPDF/ebook list.txt";
		File file = new File(path);
		if (file.exists()) {
			String content = FileUtils.getContent(path);
			String[] infosFromList = content.split("\\}");
			List<EBook> downList = stringToEBookList(infosFromList);
			LogUtil.d("mytag", "------synchronizeFileToSqlite "+downList.size());
			AvatarManager.getInstance(getActivity()).saveOrUpdateEBookList(downList);
			FileUtils.deleteFile(new File(path));
		}
	}

	/**
	 * Reads name, id and upTime as the text between the literal bookName, id and upTime markers.
	 * Each non-empty segment needs all three in that order, otherwise indexOf returns -1 and
	 * substring throws. The segment's last character is dropped, so ..."upTime":"x" yields x.
	 */
	private List<EBook> stringToEBookList(String[] infosFromList) {
		List<EBook> downList = new ArrayList<EBook>();
		for (String str : infosFromList) {
			if(!str.equals("")){
				EBook eBook = new EBook();
				int begin = str.indexOf("\"bookName\":\"");
				begin = begin + "\"bookName\":\"".length();
				int end = str.indexOf("\",\"id\":\"");
				String name = str.substring(begin, end);
				begin = end + "\",\"id\":\"".length();
				end = str.indexOf("\",\"upTime\":\"");
				String id = str.substring(begin, end);
				begin = end + "\",\"upTime\":\"".length();
				end = str.length() - 1;
				String uptime = str.substring(begin, end);
				eBook.setBookID(id);
				eBook.setTitle(name);
				// An empty upTime, or the text null in any case, is replaced by the fixed default
				// below.
				if(uptime!=null && !"".equals(uptime) && !"null".equalsIgnoreCase(uptime) ){
					
				}else{
					uptime = "2012-04-26 00:00:00";
				}
				eBook.setUpTime(uptime);
				// Imported books start as non-favourites with state 3, read flag Y and delete flag
				// I.
				eBook.setFavorite("N");
				eBook.setState(3);
				eBook.setIsRead("Y");
				eBook.setIsDelete("I");
				downList.add(eBook);
			}
		}
		return downList;
	}
	
	/**
	 * Refills datas in place from originalDatas. Headers and placeholders always stay, and books
	 * stay only if the title contains the typed text, case-sensitively. A section with no matches
	 * keeps its header without a placeholder.
	 */
	private void initSearchResult(Editable s){
		this.datas.clear();
		if(this.originalDatas!=null && originalDatas.size() > 0){
			for(Object object : originalDatas){
				if(object instanceof EBook){
					EBook eBook = (EBook) object;
					if(eBook.getTitle().contains(s)){
						datas.add(eBook);
					}
				}else{
					datas.add(object);
				}
			}
		}
	}
	
	/**
	 * Turns the activity's shared right button into the store entry; a tap hides the keyboard and
	 * pushes a new EBookStoreFragment.
	 */
	public Button getRightButton(final Context context) {
		
		Button btn_account = ((NavigationActivity)getActivity()).rightButton;
		btn_account.setVisibility(View.VISIBLE);
		btn_account.setText("书库");
		btn_account.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				EBookStoreFragment storeFragment = new EBookStoreFragment();
				InputMethodManager inputMethodManager = (InputMethodManager) v
						.getContext().getSystemService(
								Context.INPUT_METHOD_SERVICE); // 得到InputMethodManager的实例
				inputMethodManager.hideSoftInputFromWindow(v.getWindowToken(),
						InputMethodManager.HIDE_NOT_ALWAYS);
				((NavigationActivity) getActivity()).pushFragment(
						"书库", storeFragment);
			}
		});
		return btn_account;
		
	}
	
	
	
	/**
	 * Opens the file named by the title inside the fixed PDF folder; files of 1024 bytes or less
	 * show a failed-download toast.
	 */
	public void openPDF(String fileName,String bookID) {
		
		boolean pdf_open = false;
		String path = "/sdcard/CabinService/eBookPDF/"+ fileName;
		File file = new File(path);
		long fileLength = file.length();
		if (file.length() <= 1024) {
			Toast.makeText(activity,"文件下载失败，请重新下载！", Toast.LENGTH_SHORT).show();

		}
		// On one device model, files of at least 26214400 bytes (25 × 1024 × 1024) go to an
		// external app. With no app for application/pdf a toast asks for one; otherwise
		// PDFOponUtil's file intent starts.
		if (("GT-P1000".equals(Build.MODEL)) && (fileLength >= 26214400)) {

			int i_pdf = PDFOponUtil.getAppSize("application/pdf",activity);

				if (i_pdf == 0)// pdf未安装
					pdf_open = true;
				else
					pdf_open = false;

				if (pdf_open)
				{
					Toast.makeText(activity,"PDF文件过大，请您使用第三方打开pdf应用并安装!",
							Toast.LENGTH_LONG).show();
				}
				else// 调用第三方打开
				{

					Intent intent = PDFOponUtil.getFileIntent(file);
					startActivity(intent);
				}
			}
		else if (file != null) {
			Uri uri = Uri.fromFile(file);
			Intent PDFintent = new Intent("android.intent.action.VIEW", uri);
			Class<? extends Activity> activity = Activities.getByUri(uri);
			if (activity != null) {

				Bundle bundle = new Bundle(); 
				bundle.putString("TITLE",fileName);
				bundle.putString("TYPE", "EBOOk");
				bundle.putString("BOOKID", bookID);
				PDFintent.putExtras(bundle);
				markasRead(bookID);
				PDFintent.setClass(getActivity(), activity);
			}

			// Request code 110 is not checked on return; onActivityResult reloads the list for any
			// result.
			startActivityForResult(PDFintent, 110);
				}
			}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
			refreshListView();	
	}
	
	
	/**
	 * Removes only the file named after the title; callers delete the database row through
	 * AvatarManager.
	 */
	private void deletePDF(String bookName,String bookID){
		String path = "/sdcard/CabinService/eBookPDF/"+ bookName;
		File file = new File(path);
		FileUtils.deleteFile(file);
	}
	
	private void markasRead(String bookID){
		AvatarManager.getInstance(getActivity()).markAsRead(bookID);
	}
	
	
	/**
	 * The menu position indexes datas, so it matches the long-pressed row even while filtered.
	 * Non-book rows delete nothing but still refresh.
	 */
	@Override
	public boolean onContextItemSelected(MenuItem item) {
		
		AdapterContextMenuInfo info = (AdapterContextMenuInfo) item
				.getMenuInfo();
		Object object = datas.get(info.position);
		if (object instanceof EBook) {
			EBook eBook = (EBook) object;
			//删除文件及数据库中数据
			deletePDF(eBook.getTitle(),eBook.getBookID());
			AvatarManager.getInstance(getActivity()).deleteEBook(eBook.getBookID());
		}
		refreshListView();
		return super.onContextItemSelected(item);
	}
	
	/**
	 * Reloads from the database keeping only the adapter's mode, so all books show again even if
	 * the search box holds text. The old list is cleared first, leaving the adapter's reference
	 * empty until setData.
	 */
	private void refreshListView(){
		int eBookStateTemp = adapter.geteBookStateAdapter();
		this.datas.clear();
		this.datas = initData();
		adapter.isShowDelete = isShowDelete;
		adapter.setData(datas);
		adapter.setCollected(collected);
		adapter.setDownloaded(downloaded);
		adapter.seteBookStateAdapter(eBookStateTemp);
		adapter.notifyDataSetChanged();
	}




	// 创建筛选菜单
	private void createPopupWindow(View view) {
		// Popup width in pixels, default 300, chosen per device model when the window is created.
		int widthTemp_temp = 300;
		if (handoverWindow == null) {
			View view1 = ((LayoutInflater) getActivity().getSystemService(
					Context.LAYOUT_INFLATER_SERVICE)).inflate(
					R.layout.passenger_filter_pop_listview, null);
			
			ListView listview_popup = (ListView) view1.findViewById(R.id.listView_filter_pop);

			ArrayList<String> list = new ArrayList<String>();

			list.add("按下载时间排序");
			list.add("按查看时间排序");

			
			PopupWindowAdapter adapter = new PopupWindowAdapter(getActivity(),list,sortType);
			listview_popup.setDividerHeight(1);
			listview_popup.setAdapter(adapter);
			listview_popup.setItemsCanFocus(false);
			if ("GT-P6200".equals(Build.MODEL)) {
				
				widthTemp_temp = 220;
			}
			else if ("GT-P1000".equals(Build.MODEL)) {
				widthTemp_temp = 220;
			} else if ("GT-I9220".equals(Build.MODEL)) {
				widthTemp_temp = 360;

			} else if ("GT-N7100".equals(Build.MODEL)) {
				widthTemp_temp = 300;
			} else if (Build.MODEL.startsWith("SM-N90")
					|| Build.MODEL.startsWith("NX503A")) {
				widthTemp_temp = 420;
			} else {
				widthTemp_temp = 300;
			}
			
			handoverWindow = new PopupWindow(view1, widthTemp_temp,
					LayoutParams.WRAP_CONTENT);
			listview_popup.setOnItemClickListener(new OnItemClickListener() {

				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					// Position 0 sorts by download time, 1 by view time; the dismissal this
					// triggers performs the re-sorting refresh.
					if(position == 0){
						sortType = "DOWNLOADTIME";
					}
					else if(position == 1){
						sortType = "READTIME";
					}
						ebook_button_delete.setTextColor(Color.parseColor("#AAAAAA"));
						handoverWindow.dismiss();
				}
			});
		}else{
			// Reached only while an earlier window is still referenced; its content view's width
			// replaces the model-based value.
			widthTemp_temp = handoverWindow.getContentView().getWidth();
		}
		handoverWindow.setFocusable(true);
		handoverWindow.setOutsideTouchable(true);
		
		// 设置允许在外点击消失
		handoverWindow.setBackgroundDrawable(new BitmapDrawable());

		// Each dismissal, by choosing an option or touching outside, reloads the list with the
		// current sortType and drops the window, so the next tap builds a fresh one.
		handoverWindow.setOnDismissListener(new OnDismissListener() {

			@Override
			public void onDismiss() {
				refreshListView();
				handoverWindow = null;
			}

		});

		handoverWindow.update();
		handoverWindow.showAsDropDown(view);
		
		updateCursor(handoverWindow.getContentView(), widthTemp_temp);
	}
	
	/**
	 * Places imageView1 with a left margin of popup width minus 60, e.g. 300 gives 240 and 420
	 * gives 360.
	 */
	private void updateCursor(View view,int pop_width) {
		ImageView imageView = (ImageView) view.findViewById(R.id.imageView1);
		LayoutParams layoutParams = new LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		layoutParams.setMargins(pop_width - 60, 0, 0, 0);
		
		imageView.setLayoutParams(layoutParams);

	}
	/**
	 * Sorts in place, so initData's section order follows sortType.
	 */
	private void sortEBookWithType(List<EBook>eBooks,String type){
		ComparatorEBook comparator = new ComparatorEBook(type);
		Collections.sort(eBooks, comparator);
	}
	
	

}
