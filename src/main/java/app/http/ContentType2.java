/*
 * Contract for anything that can report its content type as a string.
 */
package app.http;

public interface ContentType2 {
	String getContentType();
}
