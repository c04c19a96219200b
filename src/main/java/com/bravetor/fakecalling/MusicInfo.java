/*
 * Holds one track's display title and file path, read from the media store and saved by Music.
 */
package com.bravetor.fakecalling;

import java.io.Serializable;

public class MusicInfo implements Serializable{
	
	private static final long serialVersionUID = 1L;
	String musicName;
	String musicData;
	public MusicInfo(String musicName, String musicData) {
		this.musicName = musicName;
		this.musicData = musicData;
	}	
}
