/*
 * A character span that attaches a TeamUserModel to a text range while leaving drawing unchanged,
 * since updateDrawState does nothing.
 */
package app.chat;

import android.text.TextPaint;
import android.text.style.CharacterStyle;

import app.group.notice.TeamUserModel;

public final class PlainSpanStyle extends CharacterStyle {
   public final TeamUserModel source;

   public PlainSpanStyle(TeamUserModel source) {
      this.source = source;
   }

   @Override
   public void updateDrawState(TextPaint tp) {
   }
}
