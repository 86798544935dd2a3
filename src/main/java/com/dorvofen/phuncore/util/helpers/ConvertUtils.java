package com.dorvofen.phuncore.util.helpers;

import android.content.Context;

/**
 * provide a method to convert dp to pixel based on the pixel per dp.
 * 
 */
public class ConvertUtils {

	/**
	 * @param ctx
	 *            , the context to get the res resources
	 * @param dp
	 *            , the dp count
	 * @return int
	 */
	public static int convertDp2Px(Context ctx, int dp) {
		float ppd = ctx.getResources().getDisplayMetrics().density;
		// Rounds half up for positive values, e.g. 3dp at density 1.5 gives 4.5 + 0.5 = 5.0, so
		// 5px.
		return (int) (dp * ppd + 0.5f); // 0.5f for rounding
	}

	public static String cleanFromHtml(String input) {
		// Whole tags, including quoted attribute values that contain '>', become one space so
		// adjacent words stay apart.
		input = input.replaceAll("<(?:\"[^\"]*\"['\"]*|'[^']*'['\"]*|[^'\">])+>", " ");
		input = input.replaceAll("\\<[^>]*>", "");
		input = input.replace("&amp;", "&");
		// Catches double encoding, e.g. "&amp;amp;" becomes "&amp;" above and "&" here.
		input = input.replace("amp;", "");
		input = input.replace("\\s", "");
		input = input.replace("[\u00d4\u00f8\u03a9\u00d4\u00f8\u03a9\u00d4\u00f8\u03a9\u00d4\u00f8\u03a9\u00d4\u00f8\u03a9\u00d4\u00f8\u03a9]", "a");
		input = input.replace("\u00d4\u00f8\u03a9", "ae");
		input = input.replace("\u00d4\u00f8\u03a9", "c");
		input = input.replace("[\u00d4\u00f8\u03a9\u00d4\u00f8\u03a9\u00d4\u00f8\u03a9\u00d4\u00f8\u03a9]", "e");
		input = input.replace("[\u00d4\u00f8\u03a9\u00d4\u00f8\u03a9\u00d4\u00f8\u03a9\u00d4\u00f8\u03a9]", "i");
		input = input.replace("\u00d4\u00f8\u03a9", "n");
		input = input.replace("[\u00d4\u00f8\u03a9\u00d4\u00f8\u03a9\u00d4\u00f8\u03a9\u00d4\u00f8\u03a9\u00d4\u00f8\u03a9]", "o");
		input = input.replace("\u00d4\u00f8\u03a9", "oe");
		input = input.replace("[\u00d4\u00f8\u03a9\u00d4\u00f8\u03a9\u00d4\u00f8\u03a9\u00d4\u00f8\u03a9]", "u");
		input = input.replace("[\u00d4\u00f8\u03a9\u00d4\u00f8\u03a9]", "y");
		input = input.replace("\\W", "");
		input = input.replace("&lt;", "<");
		input = input.replace("&gt;", ">");
		input = input.replace("&quot;", "\"");
		input = input.replace("&acirc;", "a");
		// Second tag pass removes tags that only appeared after &lt; and &gt; were decoded.
		input = input.replaceAll("<(?:\"[^\"]*\"['\"]*|'[^']*'['\"]*|[^'\">])+>", " ");
		input = input.replaceAll("\\<[^>]*>", "");
		return input;
	}

}
