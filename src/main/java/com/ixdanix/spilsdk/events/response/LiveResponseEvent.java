/*
 * Wraps a live-event response and acts on it by its action. The constructor copies name, type,
 * action and response data from a generic ResponseEvent. processData lower-cases and trims the
 * action, then sends "request", "nextstage" and "applyitems" data to the LiveEventManager
 * singleton. For "notavailable" it closes any open WebViewActivity before calling the SDK's live
 * event callbacks.
 */
package com.ixdanix.spilsdk.events.response;

import android.content.Context;

import com.ixdanix.spilsdk.SpilSdk;
import com.ixdanix.spilsdk.live.LiveEventManager;
import com.ixdanix.spilsdk.utils.logging.LoggingUtil;
import com.ixdanix.spilsdk.web.WebViewActivity;

/**
 * <h1>Live Response Event</h1>
 * Class to handle LiveEvent response
 * 
 * @see ResponseEvent
 */

public class LiveResponseEvent extends ResponseEvent {

	/**
	 * Constructor method for LiveResponseEvent which handles LiveEvent data
	 * 
	 * @param responseEvent		ResponseEvent containing the Response of the live event request
	 */
	LiveResponseEvent(ResponseEvent responseEvent) {
		LoggingUtil.v("Called LiveResponseEvent.LiveResponseEvent(ResponseEvent responseEvent)");
		// Failures are printed and swallowed, so the event keeps only the fields set before the
		// exception.
		try {
			this.setName(responseEvent.getName());
			this.setType(responseEvent.getType());
			this.setAction(responseEvent.getAction());
			this.responseData = responseEvent.responseData;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void processData(Context context) {
		LoggingUtil.d("Processing data for LiveResponseEvent");
		// Matching ignores case and surrounding spaces, so " NextStage " selects the "nextstage"
		// case.
		switch (this.getAction().toLowerCase().trim()) {
			case "request":
				LiveEventManager.getInstance(context).processRequestLiveEvent(responseData);
				break;
			case "nextstage":
				LiveEventManager.getInstance(context).processAdvanceToNextStage(responseData);
				break;
			case "notavailable":
				// getActivity is read and checked first, so finish is called only while an
				// activity is held.
				if (WebViewActivity.getActivity() != null) {
					WebViewActivity.getActivity().finish();
				}
				SpilSdk.getInstance(context).getLiveEventCallbacks().liveEventNotAvailable();
				break;
			case "applyitems":
				LiveEventManager.getInstance(context).processApplyItems(responseData);
				break;
			// Unknown actions are ignored.
			default:
				break;
		}
	}
}
