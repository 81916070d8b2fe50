package com.el.poder.de.la.esperanza.audiolibro.cristiano;

import android.content.Context;
import android.widget.Toast;

public class Market228069
{
  /**
   * Same store routing as Market228067, but it reads the Market228069_sublink string.
   */
  public void runIntent(Context context)
  {
    String appLink = context.getApplicationContext().getResources().getString(R.string.Market228069_sublink);
    
    if (com.el.poder.de.la.esperanza.audiolibro.cristiano.IntentHelper.isAmazonDevice())
    {
      String amazonAppId = com.el.poder.de.la.esperanza.audiolibro.cristiano.IntentHelper.getAmazonAppId(appLink);
      // An empty Amazon id means the link could not be mapped. The user sees a toast instead.
      if (amazonAppId.length() > 0) {
        com.el.poder.de.la.esperanza.audiolibro.cristiano.IntentHelper.openStoreLink(context, "amzn://apps/" + amazonAppId, 
          "http://www.amazon.com/gp/mas/dl/" + amazonAppId);
      } else {
        Toast.makeText(context, R.string.unable_to_open_market_link, Toast.LENGTH_SHORT).show();
      }
    }
    else if (com.el.poder.de.la.esperanza.audiolibro.cristiano.IntentHelper.isOtherStoreAvailable())
    {
      String link = com.el.poder.de.la.esperanza.audiolibro.cristiano.IntentHelper.getStoreAppId(context, appLink);
      if ((link != null) && (!link.equals(""))) {
        com.el.poder.de.la.esperanza.audiolibro.cristiano.IntentHelper.openStoreLink(context, link, link);
      }
    }
    else
    {
      String webLink;
      if ((appLink.startsWith("details?")) || (appLink.startsWith("developer?"))) {
        webLink = "http://play.google.com/store/apps/";
      } else if (appLink.startsWith("dev?")) {
        webLink = "https://play.google.com/store/apps/";
      } else {
        webLink = "http://play.google.com/store/";
      }
      webLink = webLink + appLink;
      com.el.poder.de.la.esperanza.audiolibro.cristiano.IntentHelper.openStoreLink(context, "market://" + appLink, webLink);
    }
  }
}
