/*
 * Orders EBook records for sorting by a mode string fixed at construction: STATUS, READTIME,
 * UPTIME or DOWNLOADTIME, with any other mode leaving every pair equal. compare casts both
 * arguments to EBook. It first writes a fixed default timestamp into each book whose upTime is
 * null, empty or the text null, so sorting alters the books themselves.
 */
package com.zaldara.cs.PDF.PDFListView;

import com.zaldara.cs.domain.EBook;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Comparator;
import java.util.Date;

public class ComparatorEBook  implements Comparator  {

	private String sortType;
	/**
	 * SimpleDateFormat keeps parse state, so one comparator should not sort from several threads
	 * at once.
	 */
	private DateFormat format;
	
	public ComparatorEBook(String sortType) {
		super();
		this.sortType = sortType;
		format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	}
	@Override
	public int compare(Object lhs, Object rhs) {
		int flag = 0;
		EBook bookONE = (EBook) lhs;
		EBook bookTWO = (EBook) rhs;
		if(bookONE.getUpTime() == null || "".equals(bookONE.getUpTime()) || "null".equalsIgnoreCase(bookONE.getUpTime())){
			bookONE.setUpTime("2012-04-26 00:00:00");
		}
		if(bookTWO.getUpTime() == null || "".equals(bookTWO.getUpTime()) || "null".equalsIgnoreCase(bookTWO.getUpTime())){
			bookTWO.setUpTime("2012-04-26 00:00:00");
		}
		try {
			// Ascending by state code: with EBookModel's codes, a state 1 book comes before a
			// state 4 one.
			if ("STATUS".equals(sortType)) {
				if(bookONE.getState() > bookTWO.getState()){
					flag = 1;
				}else if(bookONE.getState()<bookTWO.getState()){
					flag = -1;
				}else{
					flag = 0;
				}
			} else if("READTIME".equals(sortType)){
				// A missing read time sorts after any present one, and two missing ones tie.
				if((bookONE.getReadTime()==null || "".equals(bookONE.getReadTime())) && (bookTWO.getReadTime()==null || "".equals(bookTWO.getReadTime()))){
					flag = 0;
				}else if((bookONE.getReadTime()==null || "".equals(bookONE.getReadTime())) && bookTWO.getReadTime()!=null){
					flag = 1;
				}else if((bookTWO.getReadTime()==null || "".equals(bookTWO.getReadTime())) && bookONE.getReadTime()!=null){
					flag = -1;
				}else{
					Date dateONE = format.parse(bookONE.getReadTime());
					Date dateTWO = format.parse(bookTWO.getReadTime());
					// The sense is reversed: the later time returns -1, so the newest comes first.
					if (dateONE.after(dateTWO)) {
						flag = -1;
					}else if(dateONE.before(dateTWO)){
						flag = 1;
					}else{
						flag = 0;
					}
				}
			} else if ("UPTIME".equals(sortType)) {
				// upTime is never blank here because of the defaults above, so only a malformed
				// string can fail to parse.
				Date dateONE = format.parse(bookONE.getUpTime());
				Date dateTWO = format.parse(bookTWO.getUpTime());
				if (dateONE.after(dateTWO)) {
					flag = -1;
				}else if(dateONE.before(dateTWO)){
					flag = 1;
				}else{
					flag = 0;
				}
			} else if("DOWNLOADTIME".equals(sortType)){
				if((bookONE.getDownLoadTime()==null || "".equals(bookONE.getDownLoadTime())) && (bookTWO.getDownLoadTime()==null || "".equals(bookTWO.getDownLoadTime()))){
					flag = 0;
				}else if((bookONE.getDownLoadTime()==null || "".equals(bookONE.getDownLoadTime())) && bookTWO.getDownLoadTime()!=null){
					flag = 1;
				}else if((bookTWO.getDownLoadTime()==null || "".equals(bookTWO.getDownLoadTime())) && bookONE.getDownLoadTime()!=null){
					flag = -1;
				}else{
					Date dateONE = format.parse(bookONE.getDownLoadTime());
					Date dateTWO = format.parse(bookTWO.getDownLoadTime());
					if (dateONE.after(dateTWO)) {
						flag = -1;
					}else if(dateONE.before(dateTWO)){
						flag = 1;
					}else{
						flag = 0;
					}
				}
			}
		} catch (ParseException e) {
			// A malformed time leaves flag at 0, because flag is only assigned after both parses,
			// so that pair counts as equal.
			e.printStackTrace();
		}
		return flag;
	}

}
