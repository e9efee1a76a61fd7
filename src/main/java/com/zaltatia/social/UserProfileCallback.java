/*
 * Parses the Graph "me" response into name, id and picture URL, then queues a UserProfileRunnable
 * on the GL thread to pass them to native code. Any missing field or failed request re-enables the
 * native login instead, and a null response triggers neither native call.
 */
package com.zaltatia.social;

import android.util.Log;

import com.facebook.Request;
import com.facebook.Response;

import org.json.JSONObject;

class UserProfileCallback implements Request.Callback {
	
    @Override
    public void onCompleted(Response response) {
        if (response != null) {
            try {
                // getGraphObject can be null on a failed request; the resulting exception re-enables
                // the native login.
                JSONObject jo = response.getGraphObject().getInnerJSONObject();
                String name = jo.getString("name");
                String userUID = jo.getString("id");
                String picURL = jo.getJSONObject("picture").getJSONObject("data").getString("url");
                Log.i("FacebookConnector", "URL PICTURE = " + picURL);
                Log.i("sername", name + userUID + picURL);
                // Native code must be called on the GL thread, so delivery goes through queueEvent
                // rather than a direct call.
                FacebookConnector.mGLSurfaceView.queueEvent(new UserProfileRunnable(this, name, userUID, picURL));
            } catch (Exception e) {
                Log.i("FacebookConnector", "========Error parse Data user======");
                FacebookConnector.nativeEnableFacebookLogin();
            }
        }
    }
}
