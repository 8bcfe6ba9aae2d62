package com.zalnelia.sdk.ads.mraid.internal;

import com.zalnelia.sdk.ads.core.base.web.AdHtmlProcessor;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class MraidHtmlProcessor  {

    public static final String MRAID_ENV = "<script>\n" +
            "window.MRAID_ENV = {\n" +
            "version: '3.0',\n" +
            "}\n" +
            "</script>";

    public static final String mraidJsPath = "<script src=\"https://engine.tilecast.example/map/engine/dscript/mraid/3.0/android/1.0.0/mraid.js\"></script>";

    public static String processAdHtml(String adHtml) {
        //Process HTML using the base
        adHtml = AdHtmlProcessor.processAdHtml(adHtml);

        // The environment script is injected only when the markup references mraid.js. Any other
        // HTML is returned after base processing alone.
        if (adHtml.contains("mraid.js")) { // if html has mraid, add env data
            StringBuffer adHTMLBuffer = new StringBuffer(adHtml);

            // if there is no head defined inside html (this is possible) add it:
            if (!Pattern.compile("<head\\b", Pattern.CASE_INSENSITIVE).matcher(adHtml).find()) {
                // This matches the opening html tag, with or without attributes, in any case. The
                // empty head goes right after it so that the head search below always has a target.
                Pattern htmlPattern = Pattern.compile("<html\\b[^>]*>", Pattern.CASE_INSENSITIVE);
                Matcher htmlMatcher = htmlPattern.matcher(adHTMLBuffer);
                htmlMatcher.find();
                int htmlEndPosition = htmlMatcher.end();
                adHTMLBuffer.insert(htmlEndPosition, "<head></head>\n");
            }

            Pattern headPattern = Pattern.compile("<head\\b[^>]*>", Pattern.CASE_INSENSITIVE);
            Matcher headMatcher = headPattern.matcher(adHTMLBuffer);
            headMatcher.find();
            int headEndPosition = headMatcher.end();

            // Inserting right after the opening head tag places MRAID_ENV ahead of every script in
            // the head, so it is defined before they run.
            adHTMLBuffer.insert(headEndPosition, "\n" + MRAID_ENV + "\n");
            adHtml = adHTMLBuffer.toString();
            // This runs after the insertion. It swaps a relative mraid.js script tag, with an
            // optional closing tag or self-closing end, for mraidJsPath.
            adHtml = adHtml.replaceAll("(?i)<(/?script src=\"mraid.js\"[^>]*>)(</script>|/>$)?", mraidJsPath);
        }

        return adHtml;
    }
}
