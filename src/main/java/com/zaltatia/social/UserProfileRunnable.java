/*
 * Carries one user's name, id and picture URL to the GL thread, where run hands them to the native
 * profile callback; run does not use owner.
 */
package com.zaltatia.social;

class UserProfileRunnable implements Runnable {
    final UserProfileCallback owner;
    private final String name;
    private final String userUID;
   
    private final String picURL;
    
    UserProfileRunnable(UserProfileCallback owner, String name, String userUID, String picURL) {
        this.owner = owner;
        this.name = name;
        this.userUID = userUID;
        this.picURL = picURL;
        
    }

    @Override
    public void run() {
    	FacebookConnector.nativeLoadDataUserDone(name, userUID, picURL);
    }
}
