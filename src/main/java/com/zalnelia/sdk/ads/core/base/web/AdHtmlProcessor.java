/*
 * One static, stateless transform from ad markup to a full page.
 */
package com.zalnelia.sdk.ads.core.base.web;

/**
 * Makes an ad's markup a whole page for AdWebView: a fragment is wrapped in html and body tags
 * with no margins, so the creative fills the view.
 */
public class AdHtmlProcessor {
    public static String processAdHtml(String adHtml) {
        // The case-insensitive check passes any markup with an <html tag through unchanged. For
        // example, <div>ad</div> becomes that div inside the zero-margin body.
        if (adHtml.toLowerCase().contains("<html")) {
            return adHtml;
        }
        return "<html><body style=\"margin:0;padding:0;\">" + adHtml + "</body></html>";
    }
}
