/*
 * Static facade that forwards login, logout, friend invites, session checks, token reads and
 * friend-list requests to one shared FacebookConnector. The constructor must run before any static
 * method, because it creates that connector in a static field. Building another FacebookMgr
 * replaces the shared connector and activity for every caller. setGLSurfaceView also needs the
 * connector to exist already.
 */
package com.zaltatia.social;

import android.app.Activity;
import android.opengl.GLSurfaceView;
import android.os.Bundle;

public class  FacebookMgr{	
    private static final String FACEBOOK_APPID = "PUT YOUR FACEBOOK APP ID HERE";
    private static final String FACEBOOK_PERMISSION = "publish_stream";
    private static String APP_ID = "YOUR_FACEBOOK_APP_ID";
    public static FacebookConnector facebookConnector;
    static Activity mActivity;
    private static GLSurfaceView mGLSurfaceView = null;
    
    public FacebookMgr(Activity activity, Bundle savedInstanceState) {
        mActivity = activity;
        // Requests only the single permission in FACEBOOK_PERMISSION and passes the saved state
        // through to the connector.
        facebookConnector = new FacebookConnector(APP_ID, mActivity, mActivity.getApplicationContext(), new String[] { FACEBOOK_PERMISSION }, savedInstanceState);
    }

    public static void setGLSurfaceView(GLSurfaceView v) {
        mGLSurfaceView = v;
        facebookConnector.setGLSurfaceView(mGLSurfaceView);
    }

    
	public static void login(){
		facebookConnector.login();	
	}

	public static void logOut(){
		facebookConnector.logout();
	}
	
	public static void inviteFriend(){
		facebookConnector.inviteFriend();
	}
	/**
	 * Turns the boolean into 1 for a valid session and 0 otherwise, so callers get an int.
	 */
	public static int checkSessionValid(){
		if (facebookConnector.isSessionValid()) {
			return 1;
		}
		else{
			return 0;
		}
	}
    public static String getAccessToken(){
    	return facebookConnector.getAccessToken();
    }
    
    public static void getFriend(){
    	facebookConnector.getFriendList();
    }
}
