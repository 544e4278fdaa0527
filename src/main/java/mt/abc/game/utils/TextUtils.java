/*
 * Text helpers: FreeType fonts from one shared generator, number formatting, MD5 hashing, a digit
 * check, truncation to two decimals and percent-encoding. The font overloads all end in
 * getFreeTypeBitmapFont(parameter), which creates the generator on first use and removes duplicate
 * characters before generating.
 */
package mt.abc.game.utils;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.freetype.FreeTypeFontGenerator;
import com.badlogic.gdx.graphics.g2d.freetype.FreeTypeFontGenerator.FreeTypeFontParameter;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Locale;

/**
 * 文字工具: FreeType 字体生成, 数字格式, md5 等
 */
public class TextUtils {

	/** 生成字体用的 TTF(含中文) */
	private static final String FONT_PATH = "data/font/wqy-microhei.ttc";

	/** 共用一个生成器, 避免每次都重新读入字体文件 */
	private static FreeTypeFontGenerator generator;

	/**
	 * 生成只含 chars 中字符的字体, 字体由调用者释放
	 */
	public static BitmapFont getFreeTypeBitmapFont(int size, String chars) {
		return getFreeTypeBitmapFont(size, chars, false);
	}

	/**
	 * @param isLinear 是否使用线性过滤(放大缩小时更平滑)
	 */
	public static BitmapFont getFreeTypeBitmapFont(int size, String chars, boolean isLinear) {
		FreeTypeFontParameter parameter = new FreeTypeFontParameter();
		parameter.size = size;
		parameter.characters = chars;
		if (isLinear) {
			parameter.minFilter = Texture.TextureFilter.Linear;
			parameter.magFilter = Texture.TextureFilter.Linear;
		}
		return getFreeTypeBitmapFont(parameter);
	}

	/**
	 * 按调用者的参数(大小、字符、描边、阴影、过滤)生成字体, 字体由调用者释放
	 */
	public static BitmapFont getFreeTypeBitmapFont(FreeTypeFontParameter parameter) {
		// Created on the first font request; every later call reuses it.
		if (generator == null) {
			generator = new FreeTypeFontGenerator(Gdx.files.internal(FONT_PATH));
		}
		// Overwrites the caller's parameter.characters with the deduplicated string.
		parameter.characters = getCleanString(parameter.characters);
		return generator.generateFont(parameter);
	}

	/**
	 * 去掉重复字符, 每个字符按第一次出现的顺序只留一个
	 */
	public static String getCleanString(String str) {
		StringBuilder builder = new StringBuilder();
		// Example: "aabca" gives "abc", in order of first appearance.
		for (int i = 0; i < str.length(); i++) {
			char c = str.charAt(i);
			if (builder.indexOf(String.valueOf(c)) < 0) {
				builder.append(c);
			}
		}
		return builder.toString();
	}

	/**
	 * 加千位分隔符, 12345678 为 "12,345,678"
	 */
	public static String addDouHao(long num) {
		// Locale.US fixes the separator to a comma whatever the device locale is.
		return String.format(Locale.US, "%,d", num);
	}

	/**
	 * 32 位小写十六进制的 md5
	 */
	public static String md5(String str) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(str.getBytes(StandardCharsets.UTF_8));
			// Signum 1 keeps the number positive and %032x pads leading zeros, so a digest
			// starting with byte 0x0a still gives 32 characters starting with "0a".
			return String.format("%032x", new BigInteger(1, digest));
		} catch (NoSuchAlgorithmException e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * 是否全为数字
	 */
	public static boolean isNumeric(String str) {
		// An empty string returns false, because + needs at least one digit.
		return str.matches("[0-9]+");
	}

	/**
	 * 只保留两位小数(舍去其余)
	 */
	public static float onlyFloatNum(float num) {
		// The cast truncates toward zero: 3.14159 becomes 314 and then 3.14, and -1.239 becomes
		// -1.23.
		return (int) (num * 100) / 100f;
	}

	/**
	 * 把 GET 参数中的非 ASCII 字符和空格按 UTF-8 百分号编码, '=' '&' 等保持不变
	 */
	public static String toUTF8(String str) {
		StringBuilder builder = new StringBuilder();
		for (byte b : str.getBytes(StandardCharsets.UTF_8)) {
			// Java bytes are signed, so each UTF-8 byte of a non-ASCII character is negative and
			// gets encoded; space and control bytes are encoded too, so "a b" gives "a%20b".
			if (b > ' ' && b < 127) {
				builder.append((char) b);
			} else {
				// & 0xff turns a negative byte such as -61 into 195, printed as C3.
				builder.append(String.format("%%%02X", b & 0xff));
			}
		}
		return builder.toString();
	}
}
