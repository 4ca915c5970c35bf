/*
 * Mutable holder for one ringtone's id, title, artist, album, storage type and Uri, filled through
 * setters since only the default constructor exists.
 */
package com.melnedor.Data;

import android.net.Uri;

public class Ringtone {
	
	private Long id;
	private String title;
	private String artist;
	private String album;
	/**
	 * Plain int with no check: the setter stores any value, not only INTERNAL or EXTERNAL, and an
	 * unset field reads 0.
	 */
	private int dataType;
	private Uri uri;
	
	public static final int INTERNAL = 1;
	public static final int EXTERNAL = 2;
	
	public Long getId() {
		return id;
	}
	public void setId(Long data) {
		this.id = data;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String data) {
		this.title = data;
	}
	public String getArtist() {
		return artist;
	}
	public void setArtist(String data) {
		this.artist = data;
	}
	public String getAlbum() {
		return album;
	}
	public void setAlbum(String data) {
		this.album = data;
	}
	public int getDataType() {
		return dataType;
	}
	public void setDataType(int data) {
		this.dataType = data;
	}
	public Uri getUri() {
		return uri;
	}
	public void setUri(Uri data) {
		this.uri = data;
	}
	
}
