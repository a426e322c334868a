/*
 * Thin static wrappers around platform calls. They construct a MediaRecorder bound to an activity,
 * build and configure a ContentInfo, read the top rounded screen corners from window insets, and
 * let a network request include networks of other uids. Each method passes its arguments straight
 * through, so these calls stay in one place.
 */
package app.chat;

import android.content.ClipData;
import android.media.MediaRecorder;
import android.net.NetworkRequest;
import android.net.Uri;
import android.os.Bundle;
import android.view.ContentInfo;
import android.view.RoundedCorner;
import android.view.WindowInsets;

import androidx.appcompat.app.AppCompatActivity;

public abstract class AndroidCompat {
   public static MediaRecorder createMediaRecorder(AppCompatActivity host) {
      return new MediaRecorder(host);
   }

   public static ContentInfo.Builder newContentInfoBuilder(ClipData clip, int source) {
      return new ContentInfo.Builder(clip, source);
   }

   public static void setContentFlags(ContentInfo.Builder builder, int flags) {
      builder.setFlags(flags);
   }

   public static void setContentLinkUri(ContentInfo.Builder builder, Uri linkUri) {
      builder.setLinkUri(linkUri);
   }

   public static void setContentExtras(ContentInfo.Builder builder, Bundle extras) {
      builder.setExtras(extras);
   }

   public static RoundedCorner getTopLeftCorner(WindowInsets insets) {
      // Index 0 is RoundedCorner.POSITION_TOP_LEFT and 1 is POSITION_TOP_RIGHT; the platform
      // returns null for a corner that is not rounded.
      return insets.getRoundedCorner(0);
   }

   public static RoundedCorner getTopRightCorner(WindowInsets insets) {
      return insets.getRoundedCorner(1);
   }

   public static void enableOtherUidNetworks(NetworkRequest.Builder builder) {
      builder.setIncludeOtherUidNetworks(true);
   }
}
