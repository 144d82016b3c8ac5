package com.alrefen.cmcc.utilbean;

import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;

import com.torvanix.htyyo.R;

import java.io.InputStream;
import java.util.ArrayList;

/**
 * Reads the device's music from the media store.
 */
public class MediaUtils {
	private static final Uri ALBUM_ART = Uri.parse("content://media/external/audio/albumart");

	/** The device's music, ordered by title, so the list, the service and delete share one order. */
	public static ArrayList<Mp3Info> getMp3Infos(Context context) {
		ArrayList<Mp3Info> mp3Infos = new ArrayList<Mp3Info>();
		Cursor cursor = context.getContentResolver().query(
				MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
				new String[] { MediaStore.Audio.Media._ID, MediaStore.Audio.Media.TITLE,
						MediaStore.Audio.Media.ARTIST, MediaStore.Audio.Media.ALBUM_ID,
						MediaStore.Audio.Media.DURATION, MediaStore.Audio.Media.DATA },
				MediaStore.Audio.Media.IS_MUSIC + "!=0", null,
				MediaStore.Audio.Media.TITLE + "," + MediaStore.Audio.Media._ID);
		// With no cursor, the result is an empty list, never null.
		if (cursor == null) {
			return mp3Infos;
		}
		while (cursor.moveToNext()) {
			// The column indexes follow the projection order above.
			mp3Infos.add(new Mp3Info(cursor.getLong(0), cursor.getString(1), cursor.getString(2),
					cursor.getLong(3), cursor.getLong(4), cursor.getString(5)));
		}
		cursor.close();
		return mp3Infos;
	}

	/**
	 * The album's art, scaled down when small; the default image where there is none and
	 * allowDefault is set, else null.
	 */
	public static Bitmap getArtwork(Context context, long songId, long albumId,
			boolean allowDefault, boolean small) {
		// A negative album id falls back to the art stored with the song itself.
		Uri uri = albumId < 0 ? Uri.parse("content://media/external/audio/media/" + songId + "/albumart")
				: ContentUris.withAppendedId(ALBUM_ART, albumId);
		BitmapFactory.Options options = new BitmapFactory.Options();
		// A sample size of 4 decodes a quarter of the width and height, 1/16 of the pixels.
		options.inSampleSize = small ? 4 : 1;
		Bitmap bitmap = null;
		try (InputStream in = context.getContentResolver().openInputStream(uri)) {
			bitmap = BitmapFactory.decodeStream(in, null, options);
		} catch (Exception e) {
			// no art for this song
		}
		if (bitmap == null && allowDefault) {
			bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.list_cd);
		}
		return bitmap;
	}

	/** Milliseconds as m:ss, e.g. 185000 as 3:05. */
	public static String formatTime(long time) {
		// Part seconds are dropped and minutes are not capped. For example, 999 shows as 0:00 and
		// 3725000 as 62:05.
		long seconds = time / 1000;
		return String.format("%d:%02d", seconds / 60, seconds % 60);
	}
}
