/*
 * Downloads one image over HTTP GET on an AsyncTask for each start call. The decoded Bitmap, or
 * null on any failure, is handed to the listener on the main thread.
 */
package com.gg.lovestory.momentspro.notification;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class NetworkBitmap {
    private NetworkBitmapListener callback;

    /**
     * Package-private. A null callback means the result is discarded.
     */
    NetworkBitmap(NetworkBitmapListener cb) {
        callback = cb;
    }

    public void start(String url) {
        new CustomAsyncTask().execute(url);
    }

    private class CustomAsyncTask extends AsyncTask<String, Void, Bitmap> {
        @Override
        protected Bitmap doInBackground(String... strings) {
            HttpURLConnection urlConnection = null;
            InputStream in = null;
            try {
                URL url = new URL(strings[0]);
                urlConnection = (HttpURLConnection) url.openConnection();
                // Only a 5-second connect timeout is set; reads have no timeout of their own.
                urlConnection.setConnectTimeout(5000);
                urlConnection.setRequestMethod("GET");
                // Any status other than 200 yields null without reading the body.
                if (urlConnection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                    return null;
                }
                in = urlConnection.getInputStream();
                return BitmapFactory.decodeStream(in);
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                try {
                    if (in != null) {
                        in.close();
                    }
                    if (urlConnection != null) {
                        urlConnection.disconnect();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(Bitmap result) {
            if (callback != null) {
                callback.onPostComplete(result);
            }
        }
    }

    public interface NetworkBitmapListener {
        void onPostComplete(Bitmap result);
    }
}
