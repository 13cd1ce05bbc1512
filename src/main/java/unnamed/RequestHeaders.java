/*
 * Keeps HTTP request headers in a map and copies them onto an HTTPS connection through
 * applyHeaders. Weighted media types sit in a second map; each putWeight clamps the weight and
 * rebuilds the Accept header from all entries, sorted by EntryValueComparator. Authorization is
 * written as a scheme name plus the given string, and putHeader and removeHeader ignore null or
 * empty names.
 */
package unnamed;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Map.Entry;

import javax.net.ssl.HttpsURLConnection;

public class RequestHeaders {

   /**
    * getHeaders hands out this map itself, so edits made through it show up in the next
    * applyHeaders call.
    */
   final Map headers = new HashMap();
   /**
    * Maps each RegionRenderer to its clamped Float weight; any change here needs
    * updateAcceptHeader afterwards to keep Accept in step.
    */
   final Map qualities = new HashMap();
   static Entity sharedList;
   final DecimalFormat qualityFormat = new DecimalFormat();


   /**
    * setRequestProperty replaces an earlier value for the same key and throws
    * IllegalStateException once the connection is connected.
    */
   public void applyHeaders(HttpsURLConnection connection, int unused) {
      Iterator iterator = this.headers.entrySet().iterator();

      while(iterator.hasNext()) {
         Entry entry = (Entry)iterator.next();
         connection.setRequestProperty((String)entry.getKey(), (String)entry.getValue());
      }

   }

   public Map getHeaders(byte unused) {
      return this.headers;
   }

   public void removeHeader(String headerName, int unused) {
      if(headerName != null && !headerName.isEmpty()) {
         this.headers.remove(headerName);
      }

   }

   public void setContentType(RegionRenderer contentType, int unused) {
      this.headers.put("Content-Type", contentType.getMimeType((byte)83));
   }

   public void clearContentType(short unused) {
      this.headers.remove("Content-Type");
   }

   public void addLanguage(RegionRenderer language, int unused) {
      this.putWeight(language, 1.0F, 238428991);
   }

   // weight is clamped to the range 0..1
   void putWeight(RegionRenderer language, float weight, int unused) {
      // For example 1.5 is stored as 1.0 and -0.2 as 0.0; a repeated key overwrites its earlier
      // weight.
      this.qualities.put(language, Math.max(0.0F, Math.min(1.0F, weight)));
      this.updateAcceptHeader(-1684584540);
   }

   // builds a comma separated list, appending ";q=" for weights below 1
   String buildAcceptValue(int unused) {
      ArrayList entries = new ArrayList(this.qualities.entrySet());
      Collections.sort(entries, new EntryValueComparator(this));
      StringBuilder builder = new StringBuilder();
      Iterator iterator = entries.iterator();

      while(iterator.hasNext()) {
         Entry entry = (Entry)iterator.next();
         if(builder.length() > 0) {
            builder.append(",");
         }

         builder.append(((RegionRenderer)entry.getKey()).getMimeType((byte)45));
         float qualityValue = (Float)entry.getValue();
         // For example a weight of 0.333 adds ";q=0.33"; the decimal separator follows the default
         // locale of the DecimalFormat.
         if(qualityValue < 1.0F) {
            String qualityValueString = this.qualityFormat.format(qualityValue);
            builder.append(";q=").append(qualityValueString);
         }
      }

      return builder.toString();
   }

   public RequestHeaders() {
      this.qualityFormat.setMaximumFractionDigits(2);
   }

   void updateAcceptHeader(int unused) {
      // Removing first means an empty qualities map leaves no Accept header at all.
      this.headers.remove("Accept");
      if(!this.qualities.isEmpty()) {
         this.headers.put("Accept", this.buildAcceptValue(588749880));
      }

   }

   public void setBasicAuth(String authString, int unused) {
      this.setAuthorization(AuthScheme.BASIC, authString, 2014207131);
   }

   public void setBearerAuth(String authString, int unused) {
      this.setAuthorization(AuthScheme.BEARER, authString, 1297705303);
   }

   void setAuthorization(AuthScheme method, String authString, int unused) {
      // The value is the scheme name, one space, then authString as given, with no encoding done
      // here.
      this.putHeader("Authorization", String.format("%s %s", method.getName(-1783609031), authString), 2141312496);
   }

   // a null value is stored as an empty string
   public void putHeader(String headerName, String headerValue, int unused) {
      if(null != headerName && !headerName.isEmpty()) {
         this.headers.put(headerName, null != headerValue?headerValue:"");
      }

   }
}
