/*
 * Plain data holder for one image folder: its path, its newest image and its image count.
 */
package com.zaldara.cs.imagescan;

public class ImageBean {
	public String folderName;  //文件夹路径  
	public String topImagePath;  //文件夹中最新的图片路径
	public int imageCounts;   //文件夹下的图片张数
}
