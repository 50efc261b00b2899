import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;

/**
 *	Downloads and provides the contents of 
 *	a data log
 **/
public class DataLog {
	
	public DataLog(int pointsToGet, int numSources) {
		// The buffer is fixed at 32 bytes per point per source, e.g. 100 points from 4 sources
		// gives 12800 bytes; longer logs are cut off at this size.
		bufferSize_ = 32*pointsToGet*numSources;
	}

	/**
	 *	Fetches log from specified fileName on host
	 **/
	public void fetch(String host, String fileName) throws IOException {
		try {	
			String fn = fileName.replace('\\','/');
			// An empty file name throws StringIndexOutOfBoundsException here.
			if (fn.charAt(0)!='/')
				fn = "/"+fn;
			String urlStr = "http://"+host+fn;
			URL url = new URL(urlStr);
			URLConnection uc = url.openConnection();
			uc.setUseCaches(false);
			uc.connect();
			InputStream dataStream = uc.getInputStream();
			byte[] rawData = new byte[bufferSize_];
			int numBytesRead = 0;
			int numBytesReadTemp = 0;			
			// The loop ends at end of stream, or once the buffer is full, where read would be asked
			// for 0 bytes and return 0 for ever.
			while (numBytesReadTemp != -1 && numBytesRead < rawData.length) { 
				numBytesReadTemp = dataStream.read(rawData,numBytesRead,
						rawData.length-numBytesRead);
				if (numBytesReadTemp != -1) {
					numBytesRead += numBytesReadTemp;
				}
			}		
			// Fewer than 5 bytes is treated as a failed download rather than an empty log.
			if (numBytesRead < 5)
				throw new IOException("Error reading from stream");
			logString_ = new String(rawData,0,numBytesRead,"UTF-8");	
			logString_ = logString_.trim();
			// This calls getInputStream again instead of closing dataStream; an IOException before
			// this line leaves the stream open.
			uc.getInputStream().close();
		}
		catch(MalformedURLException e) {
			throw new IllegalArgumentException("Malformed URL");
		}
	}
	
	/**
	 *	Fetches log from a local file
	 **/
	public void fetchLocalFile(String fileName)	throws IOException {
		FileInputStream dataStream = new FileInputStream(fileName);
		byte[] rawData = new byte[bufferSize_];
		// A single read may return fewer bytes than the file holds.
		int numBytesRead = dataStream.read(rawData);
		dataStream.close();
		if (numBytesRead < 5)
			throw new IOException("Error reading from stream");
		logString_ = new String(rawData,0,numBytesRead,"UTF-8");
		logString_ = logString_.trim();
	}	
	
	public String getLogString() {return logString_;}
	String logString_;
	int bufferSize_;
}
