package com.ixdanix.spilsdk.playgames;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.GamesActivityResultCodes;
import com.ixdanix.spilsdk.SpilSdk;
import com.ixdanix.spilsdk.playgames.achievements.AchievementUtil;
import com.ixdanix.spilsdk.playgames.leaderboards.LeaderboardsUtil;
import com.ixdanix.spilsdk.playgames.stats.StatsUtil;
import com.ixdanix.spilsdk.utils.logging.LoggingUtil;

/**
 * Handles the Play Games sign-in flow and forwards feature calls. This class is not multi-threaded-safe.
 */
public class PlayGameServicesUtil
implements
GoogleApiClient.ConnectionCallbacks,
GoogleApiClient.OnConnectionFailedListener {

    /** Request code we pass to startResolutionForResult(). */
    private static final int RC_RESOLVE = 9001;

    /** Request code when invoking Activities whose result we don't care about. */
    private static final int RC_UNUSED = 9002;
    
	private static final int DEFAULT_MAX_SIGN_IN_ATTEMPTS = 3;
	private static PlayGameServicesUtil mInstance = null;
	
	private Context context;
	private Activity activity;

    // The Android Google API Client Connection
    private GoogleApiClient mGoogleApiClient;
    private GoogleApiClient.Builder mGoogleApiClientBuilder;
    
    // Pending connection failure, kept so that it can be resolved later
    private ConnectionResult mConnectionResult;
    
    private SignInFailureReason mSignInFailureReason = null;
    
    // is setup done? set in setup()
    private boolean mSetupDone = false;
    
    // are we expecting the result of a resolution flow?
    private boolean mExpectingResolution = false;
    
    // did the user cancel (RESULT_CANCELED) a sign-in prompt?
    private boolean mSignInCancelled = false;
    
    // In very specific cases, we should not auto-connect on start() up (e.g. when we get an error and don't want to keep retrying until they get lucky or the Internet comes back).
    private boolean mConnectOnStart = true;

    // are we currently connecting?
    private boolean mConnecting = false;
    
	private PlayGameServicesUtil(Context context) {
		this.context = context;
	}
	
	/**
	 * The first context is kept for the life of the process. Contexts passed in later calls are
	 * ignored.
	 */
	public static PlayGameServicesUtil getInstance(Context context) {
		if (mInstance == null) {
			mInstance = new PlayGameServicesUtil(context);
		}
		return mInstance;
	}
	
   /**** LOGIN METHODS ****/
    
    /**
     * Creates the Google API client builder.
     */
    private GoogleApiClient.Builder createApiClientBuilder() {
        GoogleApiClient.Builder builder = new GoogleApiClient.Builder(context, this, this);

        builder.addApi(Games.API);
        builder.addScope(Games.SCOPE_GAMES);

        // This should contain the root view of your game
        builder.setViewForPopups(((Activity) context).findViewById(android.R.id.content));

        mGoogleApiClientBuilder = builder;
        return builder;
    }
    
    /**
     * Must run before onStart(), beginUserInitiatedSignIn() or any feature call, since those use
     * mGoogleApiClient without a null check.
     */
    public void setup() {
        if (mSetupDone) {
            LoggingUtil.e("GameHelper: you cannot call GameHelper.setup() more than once!");
            return;
        }
        
        // Build and assign API client
        if (mGoogleApiClientBuilder == null)
        	createApiClientBuilder();
        
        mGoogleApiClient = mGoogleApiClientBuilder.build();
        // Dropped after build so it is not kept alive. setup() can build only once.
        mGoogleApiClientBuilder = null; // no longer needed
        
        // success!
        mSetupDone = true;
    }
    
    /**** LOGIN LIFECYCLE METHODS ****/
    public boolean isConnecting() {
        return mConnecting;
    }

    public boolean isSignedIn() {
        return mGoogleApiClient != null && mGoogleApiClient.isConnected();
    }

     public void beginUserInitiatedSignIn() {
        // reset counter
        resetSignInCancellations();
        
        mSignInCancelled = false;
        mConnectOnStart = true;

        // If user is already signed in, notify the listener immediately.
        if (mGoogleApiClient.isConnected()) {
            LoggingUtil.w("beginUserInitiatedSignIn() called when already connected. " +
                    "Calling listener directly to notify of success.");
            notifyListener(true);
            return;
        }
        else if (mConnecting) {
            LoggingUtil.w("beginUserInitiatedSignIn() called when already connecting. " +
                    "Be patient! You can only call this method after you get an " +
                    "onSignInSucceeded() or onSignInFailed() callback. Suggestion: disable " +
                    "the sign-in button on startup and also when it's clicked, and re-enable " +
                    "when you get the callback.");
            // ignore call (listener will get a callback when the connection process finishes)
            return;
        }

        LoggingUtil.d("Starting USER-INITIATED sign-in flow.");

        // start the sign-in flow
        mUserInitiatedSignIn = true;

        // A failure stored earlier is resolved directly, which opens the sign-in UI without a new
        // connect round-trip first.
        if (mConnectionResult != null) {
            // We have a pending connection result from a previous failure, so start with that.
            LoggingUtil.d("continuing pending sign-in flow.");
            mConnecting = true;
            resolveConnectionResult();
        }
        else {
            // We don't have a pending connection result, so start anew.
            LoggingUtil.d("starting new sign-in flow.");
            mConnecting = true;
            connect();
        }
    }

    /**
     * Called when the client activity stops. We reset the connection state and disconnect.
     */
    public void onStop() {
        if (mGoogleApiClient.isConnected())
            mGoogleApiClient.disconnect();
        mConnecting = false;
        mExpectingResolution = false;

        // let go of the Activity reference
        activity = null;
    }

    /**
     * Called when a client activity starts. You should call this on your Activity's onStart()
     * method. This will trigger the sign-in flow, if automatic sign-in is enabled.
     * If automatic sign in is disabled, a sign-in failure is reported after a short delay.
     */
    public void onStart(Activity act) {
        // Kept so that resolutions and failure dialogs have an Activity to show on. onStop()
        // clears it.
        activity = act;
        if (mConnectOnStart) {
	        if (mGoogleApiClient.isConnected()) {
	            LoggingUtil.w("PlayGameServicesUtil client already connected on onStart()");
	        }
	        else {
	            mConnecting = true;
	            mGoogleApiClient.connect();
	        }
        } else
        {
        	// notify that sign-in failed, delayed a bit to allow the rest of the init process to finish
            new Handler().postDelayed(
    			new Runnable() {
    				@Override
    				public void run() {
    					notifyListener(false);
    				}
    			},
                1000
            );
        }
    }

    /**
     * Handle activity result. Call this method from your Activity's onActivityResult callback.
     * If the activity result pertains to the sign-in process, processes it
     * appropriately.
     */
    public void onActivityResult(int requestCode, int responseCode, Intent intent) {
        LoggingUtil.d("req=" + (requestCode == RC_RESOLVE ? "RC_RESOLVE" : String.valueOf(requestCode))
                  + ", resp=" + PlayGameServicesTools.activityResponseCodeToString(responseCode));

        // Only the result of the resolution started with RC_RESOLVE belongs to the sign-in flow.
        if (requestCode != RC_RESOLVE) {
            return;
        }

        mExpectingResolution = false;

        if (!mConnecting) {
            LoggingUtil.d("Ignoring because we are not connecting.");
            return;
        }

        // We're coming back from an activity that was launched to resolve a connection
        // problem. For example, the sign-in UI.
        if (responseCode == Activity.RESULT_OK) {
            // Ready to try to connect again.
            LoggingUtil.d("Resolution was RESULT_OK, so connecting current client again.");
            connect();
        }
        else if (responseCode == GamesActivityResultCodes.RESULT_RECONNECT_REQUIRED) {
            LoggingUtil.d("Resolution was RECONNECT_REQUIRED, so reconnecting.");
            connect();
        }
        // user-cancellation handling
        else if (responseCode == Activity.RESULT_CANCELED) {
        	LoggingUtil.d("Got a cancellation result, so disconnecting.");

            mSignInCancelled = true;
            // Stops the next onStart() from connecting automatically. onStart() instead reports a
            // failure after its delay. The reason is nulled so the listener sees a failure with no
            // error.
            mConnectOnStart = false;
            mUserInitiatedSignIn = false;
            mSignInFailureReason = null;
            mConnecting = false;
            mGoogleApiClient.disconnect();
            
            // count sign-in cancellations
            LoggingUtil.d("# of cancellations " + getSignInCancellations() +
            				" --> " + incrementSignInCancellations() +
            				", max " + mMaxAutoSignInAttempts);
            
            // notify the Spil SDK
            notifyListener(false);
        }
        else {
            // Whatever the problem was, we know it was not resolved.
            LoggingUtil.d("responseCode=" + PlayGameServicesTools.activityResponseCodeToString(responseCode)
                    + ", so giving up.");
            // mConnectionResult is non-null here, because a resolution is only started from a
            // stored connection failure.
            giveUp(new SignInFailureReason(mConnectionResult.getErrorCode(), responseCode));
        }
    }
     
    @Override
    public void onConnected(@Nullable Bundle connectionHint) {
        succeedSignIn();
    }

    @Override
    public void onConnectionFailed(@NonNull ConnectionResult result) {
        // Stored before anything else because resolveConnectionResult(), the give-up path in
        // onActivityResult() and a later beginUserInitiatedSignIn() all read this field.
        mConnectionResult = result;
        LoggingUtil.w("Connection failure:");
        LoggingUtil.w("   - code: " + PlayGameServicesTools.errorCodeToString(result.getErrorCode()));
        LoggingUtil.w("   - resolvable: " + result.hasResolution());
        LoggingUtil.w("   - details: " + result.toString());

        // Resolution is decided in this order. A user-initiated sign-in always resolves, even
        // after cancellations. Otherwise an earlier cancel in this process blocks it. Otherwise
        // the persisted cancel count must be below the maximum: with the default of 3, counts 0, 1
        // and 2 resolve and 3 or more fail at once.
        boolean willResolve = false;
        
        int cancellations = getSignInCancellations();

        // if the failure was user-initiated, we always attempt to resolve the problem
        if (mUserInitiatedSignIn) {
            LoggingUtil.w("WILL resolve because user initiated sign-in.");
            willResolve = true;
        }
        else if (mSignInCancelled) {
            // did not request that the user sign in, and they declined the first time,
            // so we won't provide UI again.
            LoggingUtil.w("WILL NOT resolve (user already cancelled once).");
            willResolve = false;
        }
        // if not user initiated, then only resolve if sign-in was cancelled less than a set # of times
        else if (cancellations < mMaxAutoSignInAttempts) {
            LoggingUtil.w("WILL resolve because we have below the max# of attempts, " + cancellations + " < " +
                      mMaxAutoSignInAttempts);
            willResolve = true;
        } else {
            LoggingUtil.w("Will NOT resolve; not user-initiated and max attempts reached: " + cancellations + " >= " +
                      mMaxAutoSignInAttempts);
            willResolve = false;
        }

        if (!willResolve) {
            // Will not attempt to resolve. Fail the sign-in.
            LoggingUtil.w("since we won't resolve, failing now.");
            // The result is kept so a later user-initiated sign-in can resolve it without another
            // failed connect.
            mConnectionResult = result;
            mConnecting = false;
            notifyListener(false);
            return;
        }

        resolveConnectionResult();
    }
    
    /**** IMPLEMENTATION INTERNAL METHODS ****/
    /**
     * Attempts to resolve the currently unresolved connection error by
     * starting an intent with a pending intent. The current Activity will
     * be paused until the resolution Activity starts.
     */
    private void resolveConnectionResult() {
        // Try to resolve the problem
        if (mExpectingResolution) {
            LoggingUtil.d("We're already expecting the result of a previous resolution.");
            return;
        }
        
        // After onStop() there is no Activity to host the resolution UI. The pending result is
        // kept, so a later beginUserInitiatedSignIn() can continue from it.
        if (activity == null) {
        	LoggingUtil.d("No need to resolve issue, activity does not exist anymore");
        	return;
        }

        LoggingUtil.d("trying to resolve result: " + mConnectionResult);
        if (mConnectionResult.hasResolution()) {
            // This problem can be fixed. So let's try to fix it.
            LoggingUtil.d("Result has resolution. Starting it.");
            try {
                // launch appropriate UI flow (which might, for instance, be the sign-in
                // flow) and await for resolution
                mExpectingResolution = true;
                mConnectionResult.startResolutionForResult(activity, RC_RESOLVE);
            } catch (IntentSender.SendIntentException e) {
                // Try connecting again
                LoggingUtil.w("SendIntentException, so connecting again.");
                connect();
            }
        }
        else {
            // not resolvable, so give up
            LoggingUtil.w("result has no resolution. Giving up.");
            giveUp(new SignInFailureReason(mConnectionResult.getErrorCode()));
            // Cleared after giving up, so the next user-initiated sign-in starts a fresh connect()
            // rather than retrying a result that has no resolution.
            mConnectionResult = null;
        }
    }
    
	/**
     * Connects the client.
     */
    private void connect() {
        // Does nothing when already connected, so it is safe to call after a resolution that has
        // already connected.
        if (!mGoogleApiClient.isConnected()) {
            mConnecting = true;
            mGoogleApiClient.connect();
        }
    }

    /**
     * Disconnects the API client.
     */
    private void disconnect() {
        if (mGoogleApiClient.isConnected()) {
            LoggingUtil.d("Disconnecting client.");
            mGoogleApiClient.disconnect();
        }
        else {
            LoggingUtil.w("disconnect() called when client was already disconnected.");
        }
    }

    /**
     * Gives up on signing in due to an error.
     */
    private void giveUp(SignInFailureReason reason) {
        mConnectOnStart = false;
        disconnect();
        // Assigned before showFailureDialog(), which reads this field to choose the message.
        mSignInFailureReason = reason;

        // Only the activity-result code is checked. Failures built from a service error code alone
        // keep the default activity result code.
        if (reason.mActivityResultCode == GamesActivityResultCodes.RESULT_APP_MISCONFIGURED) {
        	PlayGameServicesTools.printMisconfiguredDebugInfo(context);
        }

        showFailureDialog();
        // Cleared before notifying so a listener that starts a new sign-in is not turned away as
        // "already connecting".
        mConnecting = false;
        notifyListener(false);
    }

    /**
     * Shows an alert dialog with the correct message for a connection error.
     */
    private void showFailureDialog() {
        if (mSignInFailureReason != null) {
            int errorCode = mSignInFailureReason.getServiceErrorCode();
            int reasonCode = mSignInFailureReason.getActivityResultCode();

            if (mShowErrorDialogs) {
                PlayGameServicesTools.showFailureDialog(activity, reasonCode, errorCode);
            }
            else {
                LoggingUtil.d("Not showing error dialog because mShowErrorDialogs==false. " +
                              "Error was: " + mSignInFailureReason);
            }
        }
    }
    
    /**
     * By default, we show an error dialog if there is a failure (unless it's due
     * to the user canceling the sign-in flow). You can suppress this behavior
     * by calling this method.
     *
     * @param showErrorDialogs true if you want the default error dialog, false if you want
     * to provide your own.
     */
    public void setShowErrorDialogs(boolean showErrorDialogs) {
    	mShowErrorDialogs = showErrorDialogs;
	}
    private boolean mShowErrorDialogs = true;
    
    public void setConnectOnStart(boolean connectOnStart) {
    	mConnectOnStart = connectOnStart;
    }
    
    /**
     * Called when the connection is suspended. Shows the failure dialog for the
     * last sign-in error, if there is one.
     */
    @Override
    public void onConnectionSuspended(int cause) {
        // Only shows the last sign-in failure again. It does not reconnect.
        if (mSignInFailureReason != null) {
        	int errorCode = mSignInFailureReason.getServiceErrorCode();
            int reasonCode = mSignInFailureReason.getActivityResultCode();

            if (mShowErrorDialogs) {
                PlayGameServicesTools.showFailureDialog(activity, reasonCode, errorCode);
            }
            else {
                LoggingUtil.d("Not showing error dialog because mShowErrorDialogs==false. " +
                              "Error was: " + mSignInFailureReason);
            }
        }
    }

	/**
     * Reconnects the client.
     */
    public void reconnectClient() {
        // A disconnected client is connected instead, since GoogleApiClient.reconnect() is only
        // used on a live connection here.
        if (!mGoogleApiClient.isConnected()) {
        	LoggingUtil.w("reconnectClient() called when client is not connected.");
            // interpret it as a request to connect
            connect();
        }
        else {
            LoggingUtil.d("Reconnecting client.");
            mGoogleApiClient.reconnect();
        }
    }

    /** Called when we successfully obtain a connection to a client. */
    private void succeedSignIn() {
        LoggingUtil.d("succeedSignIn");
        mSignInFailureReason = null;
        // A successful sign-in re-enables automatic connection on the next onStart().
        mConnectOnStart = true;
        mUserInitiatedSignIn = false;
        mConnecting = false;
        notifyListener(true);
    }
    
	// Notifies the Spil SDK callbacks about the sign-in result.
	private void notifyListener(boolean wasSuccessful) {
		// "FAILURE (no error)" marks failures that have no stored reason, such as a user cancel or
		// a declined resolution.
		LoggingUtil.d("Notifying LISTENER of sign-in " + (wasSuccessful ? "SUCCESS" :
				(mSignInFailureReason != null ? "FAILURE (error)" : "FAILURE (no error)")));
		
		if (wasSuccessful) {
			SpilSdk.getInstance(context).getPlayGameServicesCallbacks().signInSuccessful();
		} else {
			SpilSdk.getInstance(context).getPlayGameServicesCallbacks().signInFailed();
		}
	}
	
	/**
	 * Signs out of Play Games services.
	 */
    public void signOut() {
        if (mGoogleApiClient.isConnected()) {
            Games.signOut(mGoogleApiClient);
        	// Stops the next onStart() from signing the player straight back in. Nothing happens,
        	// and no callback fires, when not connected.
        	mConnectOnStart = false;
            mConnecting = false;
            mGoogleApiClient.disconnect();
    		SpilSdk.getInstance(context).getPlayGameServicesCallbacks().signOutSuccessful();
        }
    }
	
	/**** END IMPLEMENTATION INTERNAL METHODS ****/
    
	/**** FEATURE-SPECIFIC METHODS ****/

	/*** ACHIEVEMENTS ***/
	public void showAchievements() {
		LoggingUtil.v(
				"Called PlayGameServicesUtil.showAchievements()");
		// Feature calls are silent no-ops while not connected. The caller gets no callback or
		// error.
		if (mGoogleApiClient.isConnected()) {
			AchievementUtil.showAchievements(mGoogleApiClient, activity);
		}
	}

	public void unlockAchievement(String achievementId) {
		LoggingUtil.v(
				"Called PlayGameServicesUtil.unlockAchievement(String achievementId)");
		if (mGoogleApiClient.isConnected()) {
			AchievementUtil.unlockAchievement(mGoogleApiClient, achievementId, activity);
		}
	}

	public void unlockIncrementalAchievement(String achievementId, int delta) {
		LoggingUtil.v(
				"Called PlayGameServicesUtil.unlockIncrementalAchievement(String achievementId, int increment)");
		if (mGoogleApiClient.isConnected()) {
			AchievementUtil.unlockIncrementalAchievement(mGoogleApiClient,
					achievementId, delta, activity);
		}
	}

	public void revealAchievement(String achievementId) {
		LoggingUtil.v(
				"Called PlayGameServicesUtil.revealAchievement(String achievementId)");
		if (mGoogleApiClient.isConnected()) {
			AchievementUtil.revealAchievement(mGoogleApiClient, achievementId, activity);
		}
	}

	/*** LEADERBOARDS ***/
	public void showLeaderboard(String leaderboardId) {
		LoggingUtil.v(
				"Called PlayGameServicesUtil.showLeaderboard(String leaderboardId)");
		if (mGoogleApiClient.isConnected()) {
			LeaderboardsUtil.showLeaderboard(mGoogleApiClient, leaderboardId, activity);
		}
	}

	public void loadPlayerScore(String leaderboardId, int timeSpan, boolean isSocial) {
		LoggingUtil.v(
				"Called PlayGameServicesUtil.loadPlayerScore(String leaderboardId, int timeSpan, boolean isSocial)");
		if (mGoogleApiClient.isConnected()) {
			LeaderboardsUtil.loadPlayerScore(mGoogleApiClient, leaderboardId, timeSpan, isSocial);
		}
	}

	public void updatePlayerScore(String leaderboardId, int score) {
		LoggingUtil.v(
				"Called PlayGameServicesUtil.updatePlayerScore(String leaderboardId, int score)");
		if (mGoogleApiClient.isConnected()) {
			LeaderboardsUtil.updatePlayerScore(mGoogleApiClient, leaderboardId, score);
		}
	}

	/*** STATS ***/
    public void checkPlayerStats() {
        LoggingUtil.v(
        		"Called PlayGameServicesUtil.checkPlayerStats()");
        if (mGoogleApiClient.isConnected())
        	StatsUtil.sendPlayerStats(mGoogleApiClient);
    }
	/**** END FEATURE-SPECIFIC METHODS ****/
    
    /**** COMMON CONNECTION METHODS ****/

    public GoogleApiClient getGoogleApiClient() {
        // Null until setup() has run.
        if (mGoogleApiClient == null)
            return null;
        else
            return mGoogleApiClient;
    }
    
    /**      
     * Returns the reason of the last sign-in failure, or null if the last failure had no error.
     */
    public SignInFailureReason getSignInError() {
        return mSignInFailureReason;
    }
    
    public boolean hasSignInError() {
        return mSignInFailureReason != null;
    }
    
    private boolean mUserInitiatedSignIn = false;
    
    /**
     * Limit on persisted cancellations before automatic sign-in stops showing resolution UI. It is
     * compared with "<".
     */
    private int mMaxAutoSignInAttempts = DEFAULT_MAX_SIGN_IN_ATTEMPTS;
    
    private int getSignInCancellations() {
    	// A private preferences file named after the package, so the cancel count
    	// survives app restarts.
    	SharedPreferences prefs = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
    	return prefs.getInt(KEY_SIGN_IN_CANCELLATIONS, 0);
    }
    
    /**
     * Returns the computed value instead of reading it back. Callers get the new count at once,
     * while apply() writes to disk in the background.
     */
    private int incrementSignInCancellations() {
    	int cancellations = getSignInCancellations();
		SharedPreferences prefs = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = prefs.edit();
		edit.putInt(KEY_SIGN_IN_CANCELLATIONS, cancellations + 1);
		edit.apply();
    	return cancellations + 1;
    }
    
    /**
     * Only beginUserInitiatedSignIn() resets this. Cancels made during automatic attempts keep
     * adding up across sessions.
     */
    private void resetSignInCancellations() {
    	SharedPreferences prefs = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = prefs.edit();
		edit.putInt(KEY_SIGN_IN_CANCELLATIONS, 0);
		edit.apply();
    }
    
    /**
     * Preference key for the persisted cancel count. Renaming it loses the stored counts.
     */
    private final String KEY_SIGN_IN_CANCELLATIONS = "SPIL_KEY_SIGN_IN_CANCELLATION";
    /**** END COMMON CONNECTION METHODS ****/

}
