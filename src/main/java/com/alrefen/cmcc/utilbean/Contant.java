/*
 * Collects constants shared across the app: the preferences name, result flags, the music site's
 * base URL and path suffixes, local folders for lyrics and music, and a desktop browser user-agent
 * string.
 */
package com.alrefen.cmcc.utilbean;

/*常量类*/
public class Contant {
	/**
	 * Unlike the other constants, this one is not final, so it can be reassigned at runtime.
	 */
	public static String SP_NAME = "kuwo_music"; //sharedpreference的名字
	public static final int SUCCESS = 1;//成功标示
	public static final int FAILED = 2;  //失败标示
	public static final String BAIDU_URL = "http://music.baidu.com"; //baidumusic
	public static final String BAIDU_SEARCH = "/search/song"; //搜索地址的后缀
	public static final String BAIDU_DAYHOT = "/top/dayhot/?pst=shouyeTop"; //每日最热
	// 保存的文件夹
	public static final String DIR_LRC = "/kuwomusic/lrc";
	public static final String DIR_MUSIC = "/kuwomusic/music";
	
	public static final String USER_AGENT="Mozilla/5.0 (Windows NT 6.1; WOW64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/31.0.1650.63 Safari/537.36"; //模拟浏览器
}
