/*
 * Fetches version data by HTTP GET and deserializes it into a VersionChecker, or logs and returns
 * null if any step fails. The whole body is read into a growing buffer first, and class resolution
 * admits only VersionChecker, arrays of it and classes without a class loader.
 */
package services;

import gui.helpers.FxmlHelper;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectStreamClass;
import java.net.HttpURLConnection;
import java.net.URL;

import org.apache.logging.log4j.Level;

public class HttpConnectionVersion
{
	private final FxmlHelper fxmlHelper;
	
	public HttpConnectionVersion(final FxmlHelper helper)
	{
		this.fxmlHelper = helper;
	}
	
	public VersionChecker getVersion()
	{
		try
		{	
			// The system property andm.update.url points the check at another server.
			URL url = new URL(System.getProperty("andm.update.url", "https://updates.example/findfrompdf/access.php?href=https://updates.example/findfrompdf/.ver"));
			HttpURLConnection connection = (HttpURLConnection)url.openConnection();
			connection.addRequestProperty("User-Agent", "Mozilla/4.0");
			connection.setRequestMethod("GET");
			
			InputStream input = connection.getInputStream();
		    
			// index counts the bytes held; the buffer doubles, e.g. 1024 to 2048, whenever it is
			// full, until read returns -1.
			int bufferSize = 1024;
			byte[] buffer = new byte[bufferSize];
		    int n = input.read(buffer, 0, bufferSize);
		    
		    int index = n;
		    while(n >= 0)
		    {
		    	if(buffer.length == index)
			    {
			        bufferSize *= 2;
			        byte[] biggerBuffer = new byte[bufferSize];
			        for (int i=0; i<buffer.length; i++)
			        {
			            biggerBuffer[i] = buffer[i];
			        }
			        buffer = biggerBuffer;
			    }
		    	n = input.read(buffer, index, buffer.length - index);
		    	index += n;
		    }
		    
			// The buffer may end in unused zero bytes; only the one serialized object is read from
			// it.
			ByteArrayInputStream bis = new ByteArrayInputStream(buffer);
			ObjectInputStream in = new ObjectInputStream(bis)
			{
				@Override
				protected Class<?> resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException
				{
					Class<?> cls = super.resolveClass(desc);
					Class<?> base = cls;
					// Array types are unwrapped to their element type so arrays are checked like
					// their elements.
					while(base.isArray())
					{
						base = base.getComponentType();
					}
					// A null loader marks bootstrap classes such as String, and primitive types;
					// any other class apart from VersionChecker stops deserialization.
					if(base != VersionChecker.class && base.getClassLoader() != null)
					{
						throw new InvalidClassException(desc.getName(), "Unexpected class in version data");
					}
					return cls;
				}
			};
			VersionChecker versionChecker = (VersionChecker) in.readObject();
			
			//CLEAN UP
			connection.disconnect();
			input.close();
			bis.close();
			in.close();
			
			return versionChecker;
		}
		catch(Exception e)
		{
			fxmlHelper.logError(Level.ERROR, e.getClass()+": "+e.getMessage()+": "+e.getCause()+": ", e);
			return null;
		}
	}
}
