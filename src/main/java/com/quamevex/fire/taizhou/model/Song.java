package com.quamevex.fire.taizhou.model;

import java.io.Serializable;

public class Song implements Serializable {
	public String song; // 歌曲的名字
	public String singer; // 歌手
	public String path; // 歌曲的路径
	public long size;  // 歌曲大小
	public int duration; // 时长
	}
