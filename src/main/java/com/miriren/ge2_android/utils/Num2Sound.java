/*
 * Turns an integer into a list of asset audio file names and plays them one after another with a
 * MediaPlayer. trans builds the character sequence, getVedio maps each character to a file name,
 * and play steps through the list using the static index iNum shared by all calls.
 */
package com.miriren.ge2_android.utils;

import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;
import android.text.TextUtils;

import com.miriren.ge2_android.application.MyApplication;

import java.util.List;

public class Num2Sound {

	private static int iNum = 0;
	/**
	 * Reads the five lowest decimal digits, inserts unit markers from base and a single '0' for
	 * skipped zeros, then reverses the buffer. Example: 105 becomes "1b05", and 0 gives an empty
	 * buffer.
	 */
	public static StringBuffer trans(int num) {
		char[] nums = { '0', '1', '2', '3', '4', '5', '6', '7', '8', '9' };
		char base[] = { ' ', 's', 'b', 'q', 'w' };
		StringBuffer ret = new StringBuffer("");
		boolean zero = false;

		for (int i = 0; i < base.length; i++) {
			int digit = num % 10;
			num /= 10;
			if (digit != 0) {
				// Zeros between non-zero digits collapse into one '0'; trailing zeros are dropped
				// because zero is set only after ret has content.
				if (zero) {
					ret.append("" + nums[0]);
					zero = false;
				}
				if (i != 0)
					ret.append("" + base[i]);
				ret.append("" + nums[digit]);
			} else {
				if (ret.length() != 0)
					zero = true;
			}
		}
		ret.reverse();
		return ret;
	}

	// 2.获取对应的音频文件名
	public static List<String> getVedio(StringBuffer sb, List<String> strList) {
		// Appends to the caller's list and returns that same list. "1b05" adds "_1.mp3", "_b.mp3",
		// "_0.mp3" and "_5.mp3".
		for (int i = 0; i < sb.length(); i++) {
			strList.add("_" + sb.toString().charAt(i) + ".mp3");
		}
		return strList;
	}

	// 3.播放
	public static void play(final List<String> strList, final MediaPlayer mp) {
		try {
			// 获得assets文件夹的AssetManager
			AssetFileDescriptor afd=null;
			// Plays the entry at iNum. When a file fails to open or play, iNum goes back to 0.
			afd = MyApplication.getInstance().getAssets().openFd(strList.get(iNum));
			try {
				mp.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(),
						afd.getLength());
			} finally {
				afd.close();
			}
			mp.prepare();
			mp.start();
		} catch (Exception e) {
			e.printStackTrace();
			iNum = 0;
		}

		// On completion the player is reset and the next file plays through a recursive call;
		// after the last file, iNum returns to 0.
		mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

			@Override
			public void onCompletion(MediaPlayer arg0) {
				try {
					arg0.reset();
					iNum++;

					if (iNum < strList.size()) {
						play(strList, arg0);
					} else {
						iNum = 0;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		});

	}

    //变化后只播放一遍
    public static void playSingle(final String fileName, final MediaPlayer mp){
        if(!TextUtils.isEmpty(fileName)){
            try {
                AssetFileDescriptor afd=null;
                afd = MyApplication.getInstance().getAssets().openFd(fileName);
                try {
                    mp.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(),
                            afd.getLength());
                } finally {
                    afd.close();
                }
                mp.prepare();
                mp.start();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // The completion listener releases the player, so mp can't be used again after a single
        // playback, even when fileName was empty.
        mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer arg0) {
                try {
                    arg0.release();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
