/*
 * Fetches a text file by HTTP GET on its own thread and stores the body, with line breaks removed,
 * in result. Callers start the thread and read result after it ends, for example after join, which
 * also makes the write visible. If connecting fails or the status is not 200, result stays empty;
 * if a read fails partway, result keeps the lines read so far.
 */
package app.update;

import app.util.Logger;

import com.google.firebase.perf.network.FirebasePerfUrlConnection;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpRetryException;
import java.net.HttpURLConnection;
import java.net.URL;

public final class VersionFetcher extends Thread {

    public String url;
    /**
     * Written once, at the end of run, even after an error.
     */
    public String result = "";

    public VersionFetcher(String url){
        this.url = url;
        Logger.log("Request version file for: " + url);
    }

    @Override
    public void run() {
        URL _url;
        HttpURLConnection conn = null;
        InputStream in = null;
        InputStreamReader inR = null;
        BufferedReader bufReader = null;

        // Applies to connecting only; reading uses the connection's default read timeout.
        int timeOutInteval = 5000;
        StringBuffer sb = new StringBuffer("");
        try {
            _url = new URL(url);
            // Wrapped by Firebase Performance so the request is measured. The cast requires an
            // http or https URL.
            conn = (HttpURLConnection) FirebasePerfUrlConnection.instrument(_url.openConnection());
            conn.setConnectTimeout(timeOutInteval);
            conn.setRequestMethod("GET");
            conn.setUseCaches(false);
            conn.setDoOutput(false);
            conn.setDoInput(true);
            conn.connect();

            int status = conn.getResponseCode();
            // Any status other than 200, including 204, is thrown as HttpRetryException, an
            // IOException, so it is logged below and nothing is read.
            if (status != HttpURLConnection.HTTP_OK) {
                throw new HttpRetryException("failed " + url, status);
            }

            String sp = "";
            in = conn.getInputStream();
            inR = new InputStreamReader(in, "utf8");
            bufReader = new BufferedReader(inR);
            // readLine drops line terminators, so "a\nb" arrives as "ab".
            while ((sp = bufReader.readLine()) != null) {
                sb.append(sp);
            }

        }catch (IOException e) {
            // Errors are only logged; the caller sees them only as an empty or partial result.
            Logger.logException(e);
        } finally {
            // Closes the reader, the stream wrapper, the raw stream and then the connection, each
            // in its own try so that one failing close does not skip the rest.
            if (bufReader != null) {
                try {
                    bufReader.close();
                } catch (IOException e) {
                    Logger.logException(e);
                }
            }
            if (inR != null) {
                try {
                    inR.close();
                } catch (IOException e) {
                    Logger.logException(e);
                }
            }
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    Logger.logException(e);
                }
            }
            if (conn != null) {
                conn.disconnect();
            }
        }

        result = sb.toString();
    }
}
