/*
 * Runs one HTTP request per call on an AsyncTask: a GET when post is null, otherwise a
 * form-encoded POST. onPostExecute hands the listener either code 0 with the body, or null with an
 * error code. A static atomic counter is raised when a request is created and lowered in the
 * background work's finally block, so getCount gives the number of requests still running.
 */
package mitevel.app;

import android.os.AsyncTask;

import java.util.concurrent.atomic.AtomicInteger;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

public final class Connection {

	public interface Listner {
		public void onRecieve(int code, String recieve);
	}

	private static final AtomicInteger connection_count = new AtomicInteger();

	public static void send(String url, String post, Listner listner_) {
		new Connection(url, post, listner_);
	}

	public static int getCount() { return connection_count.get(); }

	private Listner listner = null;


	public Connection(final String url, final String post, Listner listner_) {

		connection_count.incrementAndGet();
		this.listner = listner_;

		final AsyncTask<String, Void, String> task = new AsyncTask<String, Void, String>()
		{
		    // Stays 600 when execute or decoding throws, for example with no network, so the
		    // listener receives 600 and null.
		    private int code_error = 600;

		    @Override
		    protected String doInBackground(String... params)
		    {
		        String result = null;

	            HttpClient httpclient = new DefaultHttpClient();
	            try {
	            	HttpResponse response;
	            	if (params[1] == null) {
			            HttpGet httpget = new HttpGet(params[0]);
	    	            response = httpclient.execute(httpget);
	            	} else {
			            HttpPost httppost = new HttpPost(params[0]);
			            StringEntity entity = new StringEntity(params[1]);
	                    // Sends a single non-chunked body labelled as form data.
	                    entity.setChunked(false);
	                    entity.setContentType("application/x-www-form-urlencoded");
				        httppost.setEntity(entity);
	    	            response = httpclient.execute(httppost);
	            	}
                    int status = response.getStatusLine().getStatusCode();
                    if (status >= 400 && status < 600) {
                    	// Error statuses (400-599) leave result null, so onPostExecute reports the status.
                    	code_error = status;
                    } else {
                        // Any status outside 400–599 counts as success, and its body is decoded as
                        // UTF-8.
                        result = EntityUtils.toString( response.getEntity(), "UTF-8" );
                    }
	            } catch (Exception e) {
	            } finally {
			        httpclient.getConnectionManager().shutdown();
			        // Decremented before onPostExecute delivers, so getCount can reach zero
			        // slightly before the listener runs.
			        connection_count.decrementAndGet();
	            }

	            return result;
		    }

		    @Override
		    protected void onPostExecute(String result)
		    {
		        // An HTTP error reports its status; 600 marks every other failure.
		        if (result == null) {
		        	Connection.this.listner.onRecieve(code_error, null);
		        } else {
		        	Connection.this.listner.onRecieve(0, result);
		        }
		    }
		};

		// params[0] is the url and params[1] the post body, which doInBackground reads in that
		// order.
		task.execute(url, post);
	}

}
