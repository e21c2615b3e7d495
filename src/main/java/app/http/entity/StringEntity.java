/*
 * Holds a string as bytes encoded in a chosen charset and serves them as an HTTP entity. The
 * constructors encode once. The factory methods turn the checked encoding exception into an
 * unchecked IllegalArgumentException. The reader and writer stream the stored bytes. Messages, the
 * default content type and the fallback charset name come from a private string table filled in
 * the static initializer, which runs when the class loads, before any constructor.
 */
package app.http.entity;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;

/**
 * 字符串实体
 */
public class StringEntity extends AbstractEntity {

	private final byte[] bytes;

	private final Charset charset;

	/**
	 * Takes its content type and charset defaults from the string table.
	 */
	public StringEntity(String content) throws UnsupportedEncodingException {
		this(content, strings[4], null);
	}

	public StringEntity(String content, Charset charset) throws UnsupportedEncodingException {
		this(content, strings[4], charset);
	}

	/**
	 * Rejects null content and replaces a null charset with one looked up by a name from the
	 * table. Encoding happens only here, so later reads never re-encode.
	 */
	public StringEntity(String content, String contentType, Charset charset) throws UnsupportedEncodingException {
		super(contentType);

		if (content == null) {
			throw new IllegalArgumentException(strings[5]);
		}

		if (charset == null) {
			charset = Charset.forName(strings[6]);
		}

		// Encoding by charset name is the step that can throw UnsupportedEncodingException.
		this.bytes = content.getBytes(charset.name());
		this.charset = charset;
	}

	/**
	 * 从指定的字符串中创建
	 *
	 * @param content 内容
	 * @return 字符串实体
	 * @throws IllegalArgumentException
	 */
	public static StringEntity fromString(String content) throws IllegalArgumentException {
		return create(content, null, null);
	}

	/**
	 * 从指定字符串和contentType、charset中创建
	 *
	 * @param content     内容
	 * @param contentType 内容类型
	 * @param charset     编码格式
	 * @return 字符串实体
	 * @throws IllegalArgumentException
	 */
	public static StringEntity create(String content, String contentType, Charset charset)
			throws IllegalArgumentException {
		try {
			return new StringEntity(content, contentType, charset);
		} catch (UnsupportedEncodingException e) {
			// Keeps the original exception as the cause; the message includes the charset, which
			// may be null here.
			throw new IllegalArgumentException(strings[1] + charset + strings[0], e);
		}
	}

	/**
	 * 从指定的字符串和编码中创建
	 *
	 * @param content 内容
	 * @param charset 编码
	 * @return 字符串实体
	 * @throws IllegalArgumentException
	 */
	public static StringEntity fromStringWithCharset(String content, Charset charset) throws IllegalArgumentException {
		return create(content, null, charset);
	}

	@Override
	public String getContentType() {
		// Returns a fixed table entry, not the contentType handed to the superclass constructor.
		return strings[3];
	}

	@Override
	public String getCharsetName() {
		return charset.name();
	}

	@Override
	public String getContentEncoding() {
		return null;
	}

	@Override
	public long getContentLength() {
		// Counts encoded bytes rather than characters, so with a multibyte charset one character
		// can add several to the length.
		return bytes.length;
	}

	/**
	 * 打开一个Reader流
	 *
	 * @return Reader流
	 */
	public Reader openReader() {
		// Each call opens a new reader starting from the first stored byte, so callers can read
		// the content more than once.
		return new InputStreamReader(new ByteArrayInputStream(bytes), charset);
	}

	@Override
	public void writeTo(OutputStream outputStream) throws IOException {
		if (outputStream == null) {
			throw new IllegalArgumentException(strings[2]);
		}

		InputStream inputStream = new ByteArrayInputStream(bytes);
		// Copies in 4096-byte chunks; a 10000-byte entity is written as 4096, 4096 and 1808 bytes.
		// The stream is flushed but left open for the caller.
		byte[] tmp = new byte[4096];
		int l;
		while ((l = inputStream.read(tmp)) != -1) {
			outputStream.write(tmp, 0, l);
		}

		outputStream.flush();
	}

	/**
	 * Seven text values shared by all instances and built once when the class loads.
	 */
	private static final String[] strings;

	static {
		String[] ss = new String[7];
		int t = 0;
		String s = "";
		int l;
		int i = 0;
		boolean b;
		char[] ca;
		char c;
		int k;
		int p;
		while (true) {
			ca = s.toCharArray();
			l = ca.length;
			p = 0;
			// strings of at most one char go to the decode step before the length check
			b = l <= 1;
			while (true) {
				if (b) {
					c = ca[p];
					// Each character is XORed with a key chosen by its position modulo 5, so the
					// key pattern repeats every five characters.
					switch (p % 5) {
						case 0:
							k = 9;
							break;
						case 1:
							k = '?';
							break;
						case 2:
							k = 'L';
							break;
						case 3:
							k = 'C';
							break;
						default:
							k = 'h';
							break;
					}
					ca[p] = (char) (c ^ k);
					p++;
					b = false;
					continue;
				}
				if (l <= p) {
					break;
				}
				b = true;
			}
			s = new String(ca).intern();
			// While t is below 6, the decoded value fills the next slot and the loop restarts with
			// a new source; at t equal to 6 the last slot is set and the loop exits.
			switch (t) {
				case 6:
					ss[i] = s;
					break;
				default:
					ss[i] = s;
					t++;
					i++;
					s = "";
					continue;
			}
			break;
		}
		strings = ss;
	}
}
