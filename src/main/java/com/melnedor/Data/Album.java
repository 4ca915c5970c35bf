/*
 * Holds one album entry: a row id, the album text and an album key, all boxed values that may be
 * null. The constructor routes each argument through its setter.
 */
package com.melnedor.Data;

public class Album {
    private Long id;
    private String album;
	private Long album_key;
	
    public Album(final Long id,final String album, final Long album_key) {
        this.setId(id);
        this.setAlbum(album);
        this.setAlbumKey(album_key);        
    }

	public Long getId() {
		return id;
	}

	public void setId(Long data) {
		this.id = data;
	}

	public String getAlbum() {
		return album;
	}

	public void setAlbum(String data) {
		this.album = data;
	}

	public Long getAlbumKey() {
		return this.album_key;
	}

	public void setAlbumKey(Long data) {
		this.album_key = data;
	}

}
