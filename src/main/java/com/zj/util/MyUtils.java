/*
 * Two helpers: one colours search keywords in a title, the other builds an intent to open a local
 * file by its MIME type.
 */
package com.zj.util;

import android.content.Intent;
import android.net.Uri;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.webkit.MimeTypeMap;

import java.io.File;
import java.util.Locale;

/**
 * 搜索标题高亮, 打开文件
 */
public class MyUtils {

	/** The text with every occurrence of keyword in the colour. */
	public static SpannableString matcherSearchTitle(int color, String text, String keyword) {
		SpannableString span = new SpannableString(text == null ? "" : text);
		if (TextUtils.isEmpty(text) || TextUtils.isEmpty(keyword)) {
			return span;
		}
		// Matching is case-sensitive and resumes after each match, so matches never overlap: "aaa"
		// with "aa" colours only 0 to 2.
		for (int start = text.indexOf(keyword); start >= 0; start = text.indexOf(keyword, start + keyword.length())) {
			// A new span is needed per match, because setting the same span object again would
			// move it.
			span.setSpan(new ForegroundColorSpan(color), start, start + keyword.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		return span;
	}

	/** A view intent for the file, typed by its extension; null when the file does not exist. */
	public static Intent openFile(String filePath) {
		File file = new File(filePath);
		if (!file.exists()) {
			return null;
		}
		String extension = MimeTypeMap.getFileExtensionFromUrl(Uri.fromFile(file).toString()).toLowerCase(Locale.ROOT);
		String mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
		return UlitHelp.opentAttatchmentFile(filePath, mimeType == null ? "*/*" : mimeType);
	}
}
