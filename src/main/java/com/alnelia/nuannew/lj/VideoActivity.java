/*
 * Plays the bundled animevideo raw resource full screen and returns result code 789 when playback
 * ends, fails or is touched, or when the activity stops. stopAndReturn is the single exit path and
 * also stores ShowVideo as true. The back key works only if ShowVideo was already true and a
 * 5-second timer has set canPassBoolean, so on a run where ShowVideo is still false the video can
 * be left by touch but not by back.
 */
package com.alnelia.nuannew.lj;

import android.app.Activity;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
import android.widget.VideoView;

import com.alnelia.nuannew.self.R;

import java.util.Timer;
import java.util.TimerTask;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxHelper;

public class VideoActivity extends Activity {
    private VideoView videoView;
    /**
     * Written by the Timer thread and read in onBackPressed; it becomes true 5 seconds after
     * onCreate.
     */
    private Boolean canPassBoolean=false;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.videoview);
        Cocos2dxActivity.hideSystemUI(getWindow().getDecorView());
        
        videoView = (VideoView) this
                .findViewById(R.id.VideoView);

        		// the video can only be skipped with the back key after 5 seconds
        		Timer timer = new Timer();
        		// Runs on the Timer's own thread after 5000 ms, which then ends; onBackPressed reads
        		// the flag on the UI thread.
        		timer.schedule(new TimerTask() {
        		    @Override
        		    public void run() {
        		    	canPassBoolean=true;
        		    	timer.cancel();
        		    }
        		}, 5000);

        // Builds an android.resource URI from the package name and the raw resource ID.
        Uri uri = Uri.parse("android.resource://" + getPackageName() + "/" + R.raw.animevideo);
        Log.i("videoview",uri.toString());
        try{
            videoView.setVideoURI(uri);
            // With no media controller, no playback controls are shown.
            videoView.setMediaController(null); 

            videoView.start();

            videoView.requestFocus();
            
            videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                public void onCompletion(MediaPlayer arg0) {
                	stopAndReturn();
                }
            });
            videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                public boolean onError(MediaPlayer arg0, int arg1, int arg2) {
                	// A playback error ends the screen the same way as completion.
                	stopAndReturn();
                    return false;
                }
            });
        }catch(Exception e){
        	e.printStackTrace();
        	stopAndReturn();
        }
    }
    
    @Override
    protected void onStop() {
    	// Stopping the activity, for example by moving to the background, ends playback and
    	// returns instead of resuming later.
    	stopAndReturn();
    	super.onStop();
    }
    

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		try{
			// Only the finger lift ends playback, so a single tap exits once.
			if(event.getAction()==MotionEvent.ACTION_UP){
				stopAndReturn();
			}
		}catch (Exception e) {
			stopAndReturn();
		}
		return super.onTouchEvent(event);
	}
	
    public void stopAndReturn() {
    	try{
    		// Stored before finishing so that onBackPressed on later runs sees it.
    		Cocos2dxHelper.setBoolForKey("ShowVideo", true);
    	}catch (Exception e) {
    		e.printStackTrace();
		}
    	if (videoView != null) {
            videoView.stopPlayback();
        }
    	// The caller receives 789 as the result code.
    	setResult(789);
    	finish();
    }
    @Override
    public void onBackPressed() {
    	// Needs both the stored flag and the 5-second timer; otherwise the back key does nothing,
    	// because super.onBackPressed is never called.
    	if(Cocos2dxHelper.getBoolForKey("ShowVideo", false)&&canPassBoolean==true){
    	stopAndReturn();
    	}
    }
}
