/*
 * Plain holder for the views of one downloadable scenic row (photo, name, progress bar and an
 * overlay image) plus the scenic id that row stands for. It has only getters and setters and no
 * logic of its own.
 */
package com.torderex.mobile.happyvalley.sh.activity.listAdapt.vo;

import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

public class DownloadViewHolder {
	
	/**
	 * Lets a row's views be matched to the scenic item whose download they show.
	 */
	private String scenicId;
	private ImageView scenicPhoto;
	private TextView scenceName;
	private ProgressBar downloadProgress;
	private ImageView grayLayer;
	
	public String getScenicId() {
		return scenicId;
	}
	public void setScenicId(String scenicId) {
		this.scenicId = scenicId;
	}
	public ImageView getScenicPhoto() {
		return scenicPhoto;
	}
	public void setScenicPhoto(ImageView scenicPhoto) {
		this.scenicPhoto = scenicPhoto;
	}
	public TextView getScenceName() {
		return scenceName;
	}
	public void setScenceName(TextView scenceName) {
		this.scenceName = scenceName;
	}
	public ProgressBar getDownloadProgress() {
		return downloadProgress;
	}
	public void setDownloadProgress(ProgressBar downloadProgress) {
		this.downloadProgress = downloadProgress;
	}
	public ImageView getGrayLayer() {
		return grayLayer;
	}
	public void setGrayLayer(ImageView grayLayer) {
		this.grayLayer = grayLayer;
	}

}
