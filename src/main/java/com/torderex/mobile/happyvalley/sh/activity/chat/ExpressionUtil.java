/*
 * Replaces bracketed runs of Chinese characters in a message with image spans. Each token's
 * position in the R.array.brow string array selects the drawable "brow" plus that index.
 * getExpressionString compiles the pattern, calls dealExpression from offset 0 and logs any
 * exception that reaches it. dealExpression handles one token per call, then recurses from that
 * token's end and returns. The image scale depends on the calling activity and on the larger
 * screen dimension.
 */
package com.torderex.mobile.happyvalley.sh.activity.chat;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ImageSpan;
import android.util.DisplayMetrics;
import android.util.Log;

import com.torderex.mobile.happyvalley.sh.R;
import com.torderex.mobile.happyvalley.sh.activity.SigninListActivity;
import com.torderex.mobile.happyvalley.sh.framework.BaseActivity;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ExpressionUtil {
	/**
	 * Static flag shared by all calls: true means the current token was not found in the array. A
	 * hit sets it false, and it is reset to true before the image is built.
	 */
	public static boolean tag = true;

	/**
	 * 对spanableString进行正则判断，如果符合要求，则以表情图片代替
	 */
	public static void dealExpression(BaseActivity activity,
			SpannableString spannableString, Pattern patten, int start,
			DisplayMetrics displayMetrics) throws SecurityException,
			NoSuchFieldException, NumberFormatException,
			IllegalArgumentException, IllegalAccessException {
		// 获取到匹配表达式的字符串

		String keyS = spannableString.toString();
		Matcher matcher = patten.matcher(keyS);
		// Takes the larger of width and height so orientation does not change the scale; 1080×1920
		// gives 1920.
		int greaterPix;
		DisplayMetrics dm = displayMetrics;
		int widthPixels = dm.widthPixels;
		int heightPixels = dm.heightPixels;
		if (widthPixels > heightPixels) {
			greaterPix = widthPixels;
		} else {
			greaterPix = heightPixels;
		}
		while (matcher.find()) {
			// 获取匹配到的具体字符
			String key = matcher.group();
			// 跳过起始位置之前的匹配
			if (matcher.start() < start) {
				// Matches before start were handled by an earlier level of the recursion.
				continue;
			}
			String[] strarry = activity.getResources().getStringArray(
					R.array.brow);
			int k = 0;
			for (int i = 0; i < strarry.length; i++) {
				if (key.equals(strarry[i])) {
					k = i;
					tag = false;
					break;
				}
			}
			// k stays 0 when no entry matches, but tag then remains true, so this name is not
			// used.
			String drawableName = "brow" + k;
			// Unknown token: leave it as text and continue after it.
			if (tag) {
				int end = matcher.start() + key.length();
				// 对spannableString进行递归
				if (end < spannableString.length()) {
					dealExpression(activity, spannableString, patten, end,
							displayMetrics);
				}
				return;
			} else {
				tag = true;
				// 获取res资源id
				int imgRes = Integer.parseInt(R.drawable.class.getDeclaredField(
						drawableName).get(null).toString());

				if (imgRes != 0) {
					Bitmap bitmap = BitmapFactory.decodeResource(
							activity.getResources(), imgRes);
					Matrix matrix = new Matrix();
					Log.v("ExpressionUtil", "greaterPix:" + greaterPix);
					// SigninListActivity uses 1×. ShowChatDetailActivity scales by greaterPix: up
					// to 480 gives 1×, 481–799 gives 1.5×, 800–1279 gives 2×, 1280–1919 gives 3×,
					// and 1920 or more gives 4×. Any other activity keeps the identity matrix.
					if (activity instanceof SigninListActivity) {// 做签到评论表情处理
						Log.e("spannableString", "SigninActivity");
						matrix.postScale(1f, 1f);
					} else if (activity instanceof ShowChatDetailActivity) {
						Log.e("spannableString", "ShowChatDetailActivity");
						if (greaterPix <= 480) {
							matrix.postScale(1f, 1f);
						} else if (greaterPix > 480 && greaterPix < 800) {
							matrix.postScale(1.5f, 1.5f);
						} else if (greaterPix >= 800 && greaterPix < 1280) {
							matrix.postScale(2f, 2f);
						} else if (greaterPix >= 1280 && greaterPix < 1920) {
							matrix.postScale(3f, 3f);
						} else if (greaterPix >= 1920) {
							matrix.postScale(4f, 4f);
						}
					}
					// 将该图片替换字符串中规定的位置中
					Bitmap newbitmap = Bitmap.createBitmap(bitmap, 0, 0,
							bitmap.getWidth(), bitmap.getHeight(), matrix, true);
					ImageSpan imageSpan = new ImageSpan(newbitmap);
					int end = matcher.start() + key.length();
					spannableString.setSpan(imageSpan, matcher.start(), end,
							Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
					// 对spannableString进行递归
					if (end < spannableString.length()) {
						dealExpression(activity, spannableString, patten, end,
								displayMetrics);
					}
					return;
				}
			}
		}
	}

	/**
	 * 替换特定的字符串为表情图片
	 */
	public static SpannableString getExpressionString(BaseActivity activity,
			String path, DisplayMetrics displayMetrics) {
		SpannableString spannableString = new SpannableString(path);
		// 表情符号的正则表达式
		String zhengze = "\\[[\u4e00-\u9fa5]+\\]";
		// 通过传入的正则表达式来生成一个pattern
		Pattern patten = Pattern.compile(zhengze);
		try {
			dealExpression(activity, spannableString, patten, 0, displayMetrics);
		} catch (Exception e) {
			Log.e("dealExpression", e.getMessage());
		}

		return spannableString;
	}

}
