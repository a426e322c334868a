/*
 * A Runnable whose kind selects the work. Kind 0 deletes a character range from an EditText, kind
 * 1 passes a call state and a message value to CallActivity.onStateChanged, and any other kind
 * does nothing. The three-argument constructor always builds kind 1.
 */
package app.chat;

import android.text.Editable;
import android.widget.EditText;

import com.example.chatroom.pages.livekit.CallActivity;

import kotlin.ranges.RangesKt;

public final class TaskRunnable implements Runnable {
   public final int kind;
   public final Object target;
   public final int arg1;
   public final int arg2;

   /**
    * The arguments are in the order arg1, arg2, kind, target; for kind 0, arg1 and arg2 are the
    * start and end of the range.
    */
   public TaskRunnable(int arg1, int arg2, int kind, Object target) {
      this.kind = kind;
      this.target = target;
      this.arg1 = arg1;
      this.arg2 = arg2;
   }

   public TaskRunnable(int state, CallActivity activity, int snackbarMessage) {
      this.kind = 1;
      this.arg1 = state;
      this.target = activity;
      this.arg2 = snackbarMessage;
   }

   @Override
   public final void run() {
      switch (this.kind) {
         case 0: {
            // Delete the range [arg1, arg2) and keep the cursor at its start.
            EditText editText = (EditText) this.target;
            Editable editable = editText.getEditableText();
            int start = this.arg1;
            if (start >= 0) {
               int end = this.arg2;
               // Reversed or out-of-bounds ranges are skipped silently; for example, start 5 with
               // end 3 does nothing.
               if (start <= end && end <= editable.length()) {
                  editable.delete(start, end);
                  // coerceIn keeps the cursor inside the shortened text.
                  editText.setSelection(RangesKt.coerceIn(start, 0, editable.length()));
               }
            }
            return;
         }
         case 1:
            ((CallActivity) this.target).onStateChanged(this.arg1, this.arg2, 0);
            return;
      }
   }
}
