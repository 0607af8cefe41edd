/*
 * Uploads a crash report. The activity reads three string extras, shows the report layout, and on
 * a background thread posts them as a UTF-8 form to the host and port that NuanNuanNew supplies.
 * submitPostData is static and blocks while it works. It returns the response body on HTTP 200 and
 * an empty string on any other status or on an I/O error. send ends the whole process when it is
 * called with the view whose id is cancel.
 */
package com.alnelia.nuannew.lj;

import android.app.Activity;
import android.os.Bundle;
import android.os.Looper;
import android.util.Log;
import android.view.View;

import com.alnelia.nuannew.core.NuanNuanNew;
import com.alnelia.nuannew.self.R;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;

public class ReportPage extends Activity {

    public static final String REPORT_CONTENT = "bug_content";
    protected StringBuilder reportTitle;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Each key is the REPORT_CONTENT prefix plus a suffix, so a sender must use, for example,
        // bug_contentcontent. A missing extra leaves the value null.
        String content = getIntent().getStringExtra(REPORT_CONTENT + "content");
        String did = getIntent().getStringExtra(REPORT_CONTENT + "did");
        String crashType = getIntent().getStringExtra(REPORT_CONTENT + "crashType");



                // The list is final so the Runnable can read it. It is fully built before the
                // thread starts, and this thread does not touch it afterwards.
                final List<NameValuePair> params = new ArrayList<NameValuePair>();
                params.add(new BasicNameValuePair("did", did));
                params.add(new BasicNameValuePair("crash_type", crashType));
                params.add(new BasicNameValuePair("content", content));


                setContentView(R.layout.activity_report);
                // Android forbids network I/O on the main thread, so the post runs on its own
                // thread. Looper.prepare lets code that needs a Looper run there. Looper.loop then
                // handles what the post left queued and returns, so the thread ends.
                new Thread(new Runnable() {
                    public void run() {
                        Looper.prepare();
                        submitPostData(params);
                        Looper.myLooper().quitSafely();
                        Looper.loop();
                    }
                }).start();


    }



    public static String submitPostData(List<? extends NameValuePair> params) {

        try {
            // The URL is rebuilt on each call, so the host and port current at send time apply.
            // The value from getPort(false) is placed straight after the host with nothing in
            // between.
            String url = "http://" + NuanNuanNew.getHost() + NuanNuanNew.getPort(false) + "/x/2/client/log";
            Log.i("debugRepoet",url);
            HttpPost post = new HttpPost(url);
            // UTF-8 form encoding keeps non-ASCII report text intact.
            HttpEntity entity = new UrlEncodedFormEntity(params, HTTP.UTF_8);
            post.setEntity(entity);


            HttpClient client = new DefaultHttpClient();
            HttpResponse rsp = client.execute(post);

            // Only status 200 counts as success. Any other code, including other 2xx codes, falls
            // through to the empty-string result without reading the body.
            if (rsp.getStatusLine().getStatusCode() == 200) {
                String strResult = EntityUtils.toString(rsp.getEntity());

                Log.i("bugReport",strResult);
                return strResult;
            }

        } catch (IOException e) {
            // Only IOException is caught. Callers get the same empty string for a network failure
            // as for a non-200 reply.
            e.printStackTrace();
        }
        return "";
    }

    public void send(View v) {
        if (v.getId() == R.id.cancel) {
            // Ends the entire process, not just this activity. Any other view id does nothing.
            System.exit(0);
            System.gc();
        }
    }

}
