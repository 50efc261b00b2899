import java.io.DataOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Writes a multipart/form-data request body (RFC 2388) onto an output stream, as used by
 * TeachPanel to upload teach files.
 */
public class MultiPartFormOutputStream
{
	public MultiPartFormOutputStream(OutputStream os, String boundary)
	{
		out_ = new DataOutputStream(os);
		boundary_ = boundary;
	}

	/**
	 * Writes one form-data part holding a file.
	 */
	public void writeFile(String fieldName, String mimeType, String fileName, byte[] data)
		throws IOException
	{
		// Each part opens with "--" and the boundary, so the boundary given here must be the one
		// passed to getContentType, without the leading dashes.
		out_.writeBytes(PREFIX + boundary_ + NEWLINE);
		// writeBytes keeps only the low eight bits of each char, so these header values come out
		// intact only for single-byte characters.
		out_.writeBytes("Content-Disposition: form-data; name=\"" + fieldName +
						"\"; filename=\"" + fileName + "\"" + NEWLINE);
		out_.writeBytes("Content-Type: " + mimeType + NEWLINE);
		out_.writeBytes(NEWLINE);
		// The file bytes go out unchanged; the CRLF that follows ends the part before the next
		// boundary.
		out_.write(data, 0, data.length);
		out_.writeBytes(NEWLINE);
	}

	/**
	 * Writes the closing boundary, then flushes and closes the stream.
	 */
	public void close() throws IOException
	{
		// The closing delimiter is the boundary followed by "--". Nothing can be written after
		// this, since the stream is closed.
		out_.writeBytes(PREFIX + boundary_ + PREFIX + NEWLINE);
		out_.flush();
		out_.close();
	}

	public static String createBoundary()
	{
		// Twenty dashes plus the current time in hex. Two calls in the same millisecond give the
		// same boundary.
		return "--------------------" + Long.toString(System.currentTimeMillis(), 16);
	}

	/**
	 * An unconnected POST connection ready for a multipart body.
	 */
	public static HttpURLConnection createConnection(URL url) throws IOException
	{
		HttpURLConnection urlConn = (HttpURLConnection)url.openConnection();
		urlConn.setRequestMethod("POST");
		urlConn.setDoInput(true);
		urlConn.setDoOutput(true);
		urlConn.setUseCaches(false);
		urlConn.setDefaultUseCaches(false);
		return urlConn;
	}

	public static String getContentType(String boundary)
	{
		return "multipart/form-data; boundary=" + boundary;
	}

	private static final String NEWLINE = "\r\n";
	private static final String PREFIX = "--";
	private DataOutputStream out_;
	private String boundary_;
}
