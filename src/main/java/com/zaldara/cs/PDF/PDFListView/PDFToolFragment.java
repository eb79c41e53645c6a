/*
 * Fragment base that keeps the local e-book list as JSON-like text records in a file on external
 * storage, and reconciles it with the PDF files on disk and with a server list. updateLocalList
 * reads the file, adds records for unlisted PDFs, drops records naming no existing PDF and parses
 * the rest into localList. getFinalData then merges localList with data, setting NEW, UPDATE or
 * OLD states, and eBooksToJsonString with write turns a list back into file text.
 */
package com.zaldara.cs.PDF.PDFListView;

import android.support.v4.app.Fragment;

import com.zaldara.cs.util.FileUtils;
import com.zaldara.cs.util.LogUtil;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

import org.apache.http.util.EncodingUtils;

public class PDFToolFragment extends Fragment {
	
	//内部存储卡
	protected static final String FILE_NAME = "/sdcard/CabinService/eBookPDF/ebook list.txt";//电子书列表文件
	ArrayList<EBookModel> localList = new ArrayList<EBookModel>();			//本地电子书列表
	ArrayList<EBookModel> data = new ArrayList<EBookModel>();				//网络返回的电子书列表
	
	/**
	 * 外部传入localList和data的setter方法
	 * @param localList
	 * @param data
	 */
	public void setLocalList(ArrayList<EBookModel> localList) {
		this.localList = localList;
	}
	public void setData(ArrayList<EBookModel> data) {
		this.data = data;
	}
	
	/**
	 * 更新本地localList，把旧版的加入txt列表
	 * 判断是否检查电子书文件夹下有无txt里没有，或者错误的文件
	 * 有遍历从txt中删除，
	 * 再调用txt转列表的方法
	 */
	protected synchronized void updateLocalList() {
		String list = read();
		// read returns null only when opening or reading failed; an empty file gives an empty
		// string and processing continues.
		if(list == null){
			return;
		}
		ArrayList<String> fileNames = FileUtils.getFileList("/sdcard/CabinService/eBookPDF/", "pdf");
		for(String name : fileNames){
			if(!list.contains("\"" + name + "\"")){
				// Appending to an empty file starts the text with a comma; the split below leaves
				// that comma at the front of a piece, where parsing skips past it.
				list += ",{\"bookName\":\"" + name + "\",\"id\":\"null\",\"upTime\":\"null\"}";  //不存在这本书的记录，默认添加
				LogUtil.i("Young", "向list里添加后，list为：" + list);
			}
		}
		// Each piece is one record without its closing brace, usually with the previous comma in
		// front; kept pieces get the brace back so the parser can strip exactly two trailing
		// characters.
		String[] infosFromList  = list.split("\\}");  //按照"}"进行分割，分割为一本电子书形式的字符串
		for(int i=0; i<infosFromList.length; i++){  //本地错误数据清理
			String s = infosFromList[i];
			boolean has = false;
			for(String name : fileNames){
				if(s.contains("\"" + name + "\"")){
					has = true;
					break;//存在则退出循环
				}
			}
			if(!has){
				infosFromList[i] = "";
			}else{
				infosFromList[i] = infosFromList[i] + "}";
			}
		}
		stringToEBookList(infosFromList);

	}

	/**
	 * 处理data前的数据处理，将new和update标志理清
	 */
	protected void getFinalData() {
		LogUtil.i("Young", "处理前data为：" + eBooksToJsonString(data));
		for(int i=0; i<localList.size(); i++){  //遍历本地的列表
			EBookModel localBook = localList.get(i);
			String s = localBook.getTitle();
			boolean exist = false;
			for(int j=0; j<data.size(); j++){     //和data里的列表对比
				EBookModel book = data.get(j);
				if(book.getTitle().equals(s)){
					// A local record with ID null came from a bare file, so the server entry
					// replaces it at the same index, which keeps the loop index and list size
					// valid.
					if(localBook.getID().equals("null")){ //本地id为null的为错误数据
						data.get(j).setAsNew();//设置为new
						localList.remove(i);
						localList.add(i, data.get(j));
						exist = true;
						break;
					}
					// The same upload time means unchanged and marks both entries NEW; a different
					// time marks both UPDATE.
					if(localBook.getUpTime().equals(book.getUpTime())){  //判断upTime是否更新
						exist = true;
						data.get(j).setAsNew();
						localList.get(i).setAsNew();
						break;
					}
					if(!localBook.getUpTime().equals(book.getUpTime())){
						exist = true;
						data.get(j).setAsUpdate();
						localList.get(i).setAsUpdate();
						break;
					}
				}
			}
			// A local book absent from the server list is marked OLD and appended to data.
			if(!exist){
				//表示这个电子书已被删除
				localList.get(i).setAsOld();
				data.add(localList.get(i));
			}
		}
	}
	
	
	/**
	 * 把传入的string列表整理到localList中
	 * @param infosFromList
	 */
	private void stringToEBookList(String[] infosFromList) {
		localList.clear();
		for(String s : infosFromList){
			if(!s.equals("")){
				// The offsets are the lengths of the fixed markers: 12 for "bookName":", 8 for
				// ","id":" and 12 for ","upTime":", and the last two characters are the closing
				// quote and brace. For example, {"bookName":"a.pdf","id":"7","upTime":"t"} gives
				// a.pdf, 7 and t.
				int begin = s.indexOf("\"bookName\":"+"\"");
				begin += 12;
				int end = s.indexOf("\",\"id\":\"");
				String name = s.substring(begin, end);
				begin = end + 8;
				end = s.indexOf("\",\"upTime\":\"");
				String id = s.substring(begin, end);
				begin = end + 12;
				end = s.length() - 2;
				String uptime = s.substring(begin, end);
				EBookModel book = createBook(id, name, uptime);
				localList.add(book);
			}
		}
	}


	/**
	 * 把电子书列表转换为json格式的字符串
	 * @param eBookList
	 * @return
	 */
	protected String eBooksToJsonString(ArrayList<EBookModel> eBookList) {
		// Records are joined by commas with no enclosing brackets, the same shape updateLocalList
		// parses; an empty list gives an empty string.
		String json = "";
		StringBuffer buff = new StringBuffer();
		for(EBookModel book : eBookList){
			buff.append("{\"bookName\":\"" + book.getTitle() + "\",");
			buff.append("\"id\":\"" + book.getID() + "\",");
			buff.append("\"upTime\":\"" + book.getUpTime() + "\"},");
		}
		if (buff.length() > 0 && buff.charAt(buff.length()-1) == ','){
			buff.deleteCharAt(buff.length()-1);
		}
		json+=buff.toString();
		return json;
	}


	/**
	 * 创建一本电子书
	 * @param id
	 * @param name
	 * @param uptime
	 * @return 返回状态为new的电子书
	 */
	private EBookModel createBook(String id, String name, String uptime) {
		EBookModel book;
		// Either branch yields state NEW; only the record without an id keeps the literal null ID
		// and upTime.
		if(id.equals("null")){
			book = new EBookModel(name);
		}else{
			book = new EBookModel(id, name, uptime);
			book.setAsNew();
		}
		return book;
	}


	/**
	 * 把list写入sd卡
	 * @param list
	 */
	protected void write(String list) {
		LogUtil.i("Young", "往列表存入："+list);
		createFile();
		FileOutputStream fos = null;
		try {
			// FileOutputStream truncates the file, so each write replaces the whole list.
			fos = new FileOutputStream(FILE_NAME);
			fos.write(list.getBytes());
			fos.close();
			LogUtil.i("Young", "localList写入数据成功");
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			closeQuietly(fos);
		}
	}


	/**
	 * 创建相关文件
	 */
	private void createFile() {
		File file = new File("/sdcard/CabinService/eBookPDF/");      
		// When the directory is first created, PDFs from /sdcard/CabinServicePDF/ are moved in by
		// rename and that folder is deleted.
		if(!file.exists()){
			try {
				file.mkdirs(); 
				//对之前储存过的pdf电子书进行转移，
				File deleteFile = new File("/sdcard/CabinServicePDF/");
				if(file.exists()){
					ArrayList<String> nameList=FileUtils.getFileList("/sdcard/CabinServicePDF/","pdf");
					
					if(nameList.size()>0){
						for (String name : nameList) {
							//定义要粘贴到的文件
					        File desFile = new File("/sdcard/CabinService/eBookPDF/"+name);
							//定义需要转移的文件
					        File tmpFile = new File("/sdcard/CabinServicePDF/"+name);
					        tmpFile.renameTo(desFile);
						}
						FileUtils.deleteFile(deleteFile);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
				LogUtil.e("Young", "创建电子书目录失败");
			}
		}
		file = new File(FILE_NAME);
		if(!file.exists()){
			try {
				file.createNewFile();
			} catch (Exception e) {
				e.printStackTrace();
				LogUtil.e("Young", "创建电子书存储列表失败");
			}
		}
	}
	
	/**
	 * 读取文本
	 * @return
	 */
	private String read() {
		createFile();
		String res = null;
		FileInputStream fis = null;
		try {
			fis = new FileInputStream(FILE_NAME);
			// available() is taken as the full file size and a single read fills the buffer; the
			// bytes are decoded as UTF-8.
			int length = fis.available();
			byte[] buff = new byte[length];
			fis.read(buff);
			res = EncodingUtils.getString(buff, "UTF-8");
			fis.close();
		} catch (FileNotFoundException e) {
			LogUtil.e("Young", "电子书列表文件没有找到");
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			closeQuietly(fis);
		}
		return res;
	}

	private static void closeQuietly(Closeable c) {
		if (c == null) {
			return;
		}
		try {
			c.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 删除localList中的一条书目
	 * @param delBookName：传入删掉条目的书名
	 */
	public void deleteItemFormLocalList(String delBookName) {
		// Removes only the first entry with that title.
		for(int i=0; i<localList.size(); i++){
			EBookModel book = localList.get(i);
			if(book.getTitle().equals(delBookName)){
				localList.remove(i);
				break;
			}
		}
	}
	
	/**
	 * 删除localList中的一条书目
	 * @param i
	 */
	protected void deleteItemFormLocalList(int i) {
		localList.remove(i);
	}
	
	/**
	 * @Title: deletePDFFromSDCard 
	 * @Description: 从sdcard中删除pdf 
	 * @param delBookName 
	 * @return void
	 */
	public void deletePDFFromSDCard(String delBookName) {
		// The title is used directly as the file name inside the PDF folder.
		String path = "/sdcard/CabinService/eBookPDF/" + delBookName;
		File file = new File(path);
		FileUtils.deleteFile(file);
	}
}
