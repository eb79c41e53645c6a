/*
 * Reads a raw resource, decodes its bytes as UTF-8 text and parses it with JDOM into MyFrame
 * objects. Each frame carries MyButton entries built from its button children. The frames are
 * ordered by index with MyFrameCompare before being returned. convertStreamToString is a static
 * helper that reads a stream byte by byte into a growable buffer and decodes the result with the
 * given charset.
 */
package com.zaldara.cs.recommend.util;

import android.content.Context;

import com.zaldara.cs.recommend.model.MyButton;
import com.zaldara.cs.recommend.model.MyFrame;
import com.zaldara.cs.util.LogUtil;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.apache.http.util.ByteArrayBuffer;
import org.apache.http.util.EncodingUtils;
import org.jdom.Element;
import org.jdom.input.SAXBuilder;
import org.xml.sax.InputSource;

/**
 * 用于获取静态资源
 */
public class GetResourceUtil {
	Context context;
	MyFrameCompare myFrameCompare;

	public GetResourceUtil(Context context) {
		this.context = context;
		myFrameCompare = new MyFrameCompare();
	}

	// xml 转Frame集合
	public List<MyFrame> XMLToFrame(int resourseId) {
		// Opened outside the try, so a missing resource id throws to the caller; after this, the
		// finally block closes the stream on every path.
		InputStream is = context.getResources().openRawResource(resourseId);
		List<MyFrame> myFrames = null;

		try {
			myFrames = new ArrayList<MyFrame>();

			// 转换流为String,自定义方法
			String XMLString = convertStreamToString(is, "UTF-8");
			LogUtil.i("xml ",XMLString);
			StringReader stringReader = new StringReader(XMLString);
			// 封装字符串
			InputSource inputSource = new InputSource(stringReader);

			// jdom
			Element rootElement = new SAXBuilder().build(inputSource)
					.getRootElement();
			// Only direct frame children of the root are read, and other elements are ignored. A
			// missing or non-numeric index, x or y makes Integer.valueOf throw; the catch then
			// ends parsing, and the frames added so far are returned.
			for (Element element : (List<Element>) rootElement
					.getChildren("frame")) {
				MyFrame tmpfFrame = new MyFrame();

				Integer index = Integer
						.valueOf(element.getAttributeValue("index"));
				String image = element.getAttributeValue("image");

				tmpfFrame.index = index;
				tmpfFrame.image = image;

				for (Element subElement : (List<Element>) element
						.getChildren("button")) {
					String buttonImage = subElement.getAttributeValue("image");
					Integer x = Integer.valueOf(subElement
							.getAttributeValue("x"));
					Integer y = Integer.valueOf(subElement
							.getAttributeValue("y"));
					String action = subElement.getAttributeValue("action");
					tmpfFrame.myButtons.add(new MyButton(buttonImage, x, y, action));
				}

				myFrames.add(tmpfFrame);

				// 集合排序
				Collections.sort(myFrames, myFrameCompare);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				is.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return myFrames;
	}

	// 将流转换为字符串
	public static String convertStreamToString(InputStream is,
			String strInCharacterEncoding) throws IOException {
		BufferedInputStream bis = new BufferedInputStream(is);
		ByteArrayBuffer buf = new ByteArrayBuffer(32);
		int result;
		while ((result = bis.read()) != -1) {
			byte b = (byte) result;
			buf.append(b);
		}
		return EncodingUtils
				.getString(buf.toByteArray(), strInCharacterEncoding);
	}
}
