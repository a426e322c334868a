// Library internals R8 merged into ChatCallback; kept out of the build, the library's own copy serves.
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import androidx.appcompat.widget.ActionMenuView;
import actionbar.ToolbarActionHost;
import buffers.BoundedBuffer;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import config.ComponentConfig;
import executors.SerialExecutor;
import graphics.InsetValues;
import insets.InitialPadding;
import insets.InsetsListener;
import insets.ViewDirection;
import json.JsonEscapes;
import menu.MenuPresenterCallback;
import menu.PanelMenu;
import menu.SubmenuPopup;
import recycling.RecyclableResource;
import recycling.RecycleCallback;
import textdir.DirectionAlgorithm;
import textdir.TextDirections;
import windowinsets.InsetsImpl;
import windowinsets.WindowInsetsWrapper;
public class ChatCallback implements TokenCallback, InsetsListener, MenuPresenterCallback {
   public ChatCallback() {
      this.target = new Handler(Looper.getMainLooper(), new RecycleCallback(0));
   }

   /**
    * Neither argument is stored; target is a new BoundedBuffer(3) and active starts false.
    */
   public ChatCallback(ComponentConfig config, SerialExecutor executor) {
      this.active = false;
      this.target = new BoundedBuffer(3);
   }

   public ChatCallback(DirectionAlgorithm algorithm, boolean defaultIsRtl) {
      this((Object) algorithm);
      this.active = defaultIsRtl;
   }

   @Override
   public void onCloseMenu(PanelMenu menu, boolean allMenusAreClosing) {
      ToolbarActionHost actionHost = (ToolbarActionHost) this.target;
      // active guards against re-entry: a close that arrives while this one is still running
      // returns at once.
      if (this.active) {
         return;
      }
      this.active = true;
      ActionMenuView menuView = actionHost.decorToolbar.a.d;
      if (menuView != null) {
         androidx.appcompat.widget.a_2 presenter = menuView.z;
         if (presenter != null) {
            presenter.f();
            SubmenuPopup popup = presenter.A;
            if (popup != null && popup.isShowing()) {
               popup.popup.dismiss();
            }
         }
      }
      // Uses the same feature id 108 as onOpenSubMenu, so the window callback sees open and close
      // reports for the same id.
      actionHost.windowCallback.onPanelClosed(108, menu);
      this.active = false;
   }

   public boolean isRtlText(CharSequence text, int length) {
      // Requires 0 <= length <= text.length(); only the first length characters are examined.
      if (text == null || length < 0 || text.length() - length < 0) {
         throw new IllegalArgumentException();
      }
      DirectionAlgorithm algorithm = (DirectionAlgorithm) this.target;
      // Without an algorithm the answer is the default direction held in active.
      if (algorithm == null) {
         return this.getActive();
      }
      // 0: right-to-left, 1: left-to-right, 2: not decided yet
      int state = 2;
      // The scan stops at the first character that decides. Directionality 0, 14 or 15 (L, LRE,
      // LRO) gives left-to-right; 1, 2, 16 or 17 (R, AL, RLE, RLO) gives right-to-left; digits,
      // spaces and other types leave it open. For "12 abc", '1', '2' and ' ' stay undecided and
      // 'a' gives false.
      for (int index = 0; index < length && state == 2; index++) {
         byte directionality = Character.getDirectionality(text.charAt(index));
         ChatCallback defaultHeuristic = TextDirections.DEFAULT_HEURISTIC;
         if (directionality != 0) {
            if (directionality == 1 || directionality == 2) {
               state = 0;
               continue;
            }
            switch (directionality) {
               case 14:
               case 15:
                  break;
               case 16:
               case 17:
                  state = 0;
                  continue;
               default:
                  state = 2;
                  continue;
            }
         }
         state = 1;
      }
      // An empty range, or one with no deciding character, falls back to the default.
      if (state != 0) {
         if (state != 1) {
            return this.getActive();
         }
         return false;
      }
      return true;
   }

   /**
    * Reserves one slot before writing. payload must hold a char[] and count is the next free
    * index.
    */
   public void writeChar(char value) {
      DialogHolder holder = (DialogHolder) this.target;
      holder.ensureCapacity(holder.count, 1);
      char[] buffer = (char[]) holder.payload;
      int position = holder.count;
      holder.count = position + 1;
      buffer[position] = value;
   }

   @Override
   public boolean onOpenSubMenu(PanelMenu menu) {
      ((ToolbarActionHost) this.target).windowCallback.onMenuOpened(108, menu);
      return true;
   }

   /**
    * Fast path: the whole value is copied after the opening quote and only scanned afterwards.
    * With count 10 and a 5-char value, the quote goes to 10, the text to 11..15 and the closing
    * quote to 16, and count ends at 17.
    */
   public void writeJsonString(String value) {
      DialogHolder holder = (DialogHolder) this.target;
      int required = value.length() + 2;
      holder.ensureCapacity(holder.count, required);
      char[] buffer = (char[]) holder.payload;
      int quotePosition = holder.count;
      int textStart = quotePosition + 1;
      buffer[quotePosition] = '"';
      int length = value.length();
      value.getChars(0, length, buffer, textStart);
      int textEnd = length + textStart;
      for (int position = textStart; position < textEnd; position++) {
         char c = buffer[position];
         byte[] markers = JsonEscapes.MARKERS;
         // Characters at or beyond MARKERS.length are never escaped.
         if (c < markers.length && markers[c] != 0) {
            // a character needs escaping: rewrite the rest of the value from here on
            int valueLength = value.length();
            // Rewriting starts at the first character that needs escaping and overwrites the raw
            // copy from that position; everything before it stays as copied.
            for (int index = position - textStart; index < valueLength; index++) {
               // Each step reserves room for a two-char escape, and longer replacements reserve
               // their own length. Writes go to holder.payload read after the reservation, not to
               // the local buffer.
               holder.ensureCapacity(position, 2);
               char current = value.charAt(index);
               byte[] escapeMarkers = JsonEscapes.MARKERS;
               int next;
               if (current < escapeMarkers.length) {
                  byte marker = escapeMarkers[current];
                  if (marker != 0) {
                     // Marker 1 takes the whole replacement from STRINGS; any other nonzero marker
                     // is the character written after a backslash.
                     if (marker == 1) {
                        String escaped = JsonEscapes.STRINGS[current];
                        holder.ensureCapacity(position, escaped.length());
                        char[] output = (char[]) holder.payload;
                        escaped.getChars(0, escaped.length(), output, position);
                        position = holder.count = escaped.length() + position;
                        continue;
                     }
                     char[] output = (char[]) holder.payload;
                     output[position] = '\\';
                     output[position + 1] = (char) marker;
                     position += 2;
                     holder.count = position;
                     continue;
                  }
                  char[] output = (char[]) holder.payload;
                  next = position + 1;
                  output[position] = current;
               } else {
                  char[] output = (char[]) holder.payload;
                  next = position + 1;
                  output[position] = current;
               }
               position = next;
            }
            // count set inside the loop is provisional; it ends one past the closing quote.
            holder.ensureCapacity(position, 1);
            ((char[]) holder.payload)[position] = '"';
            holder.count = position + 1;
            return;
         }
      }
      buffer[textEnd] = '"';
      holder.count = textEnd + 1;
   }

   @Override
   public WindowInsetsWrapper onApplyWindowInsets(View view, WindowInsetsWrapper windowInsets, InitialPadding initialPadding) {
      InsetsImpl impl = windowInsets.impl;
      InsetValues systemBars = impl.getInsets(7);
      InsetValues mandatoryGestures = impl.getInsets(32);
      BottomSheetBehavior behavior = (BottomSheetBehavior) this.target;
      int top = systemBars.top;
      int right = systemBars.right;
      int left = systemBars.left;
      behavior.C = top;
      boolean isRtl = ViewDirection.isRtl(view);
      int paddingBottom = view.getPaddingBottom();
      int paddingLeft = view.getPaddingLeft();
      int paddingRight = view.getPaddingRight();
      // With behavior.u set, bottom padding is the system window bottom inset plus the initial
      // bottom padding, and that inset is also kept in behavior.B. Because it builds on the
      // initial padding, repeated passes do not add up.
      if (behavior.u) {
         paddingBottom = (behavior.B = windowInsets.systemWindowInsetBottom()) + initialPadding.bottom;
      }
      if (behavior.v) {
         // In RTL the left side takes the initial end padding. Example: RTL, start 16, end 8, left
         // inset 24 gives paddingLeft 32.
         paddingLeft = (isRtl ? initialPadding.end : initialPadding.start) + left;
      }
      if (behavior.w) {
         paddingRight = (isRtl ? initialPadding.start : initialPadding.end) + right;
      }
      ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
      boolean marginsChanged = false;
      if (behavior.y && layoutParams.leftMargin != left) {
         layoutParams.leftMargin = left;
         marginsChanged = true;
      }
      if (behavior.z && layoutParams.rightMargin != right) {
         layoutParams.rightMargin = right;
         marginsChanged = true;
      }
      if (behavior.A && layoutParams.topMargin != systemBars.top) {
         layoutParams.topMargin = systemBars.top;
         marginsChanged = true;
      }
      // Layout params are set again only when a margin changed, so an unchanged pass requests no
      // new layout.
      if (marginsChanged) {
         view.setLayoutParams(layoutParams);
      }
      view.setPadding(paddingLeft, view.getPaddingTop(), paddingRight, paddingBottom);
      boolean active = this.active;
      if (active) {
         behavior.s = mandatoryGestures.bottom;
      }
      // behavior.S() runs only when behavior.u or active is set; the insets are returned
      // unconsumed either way.
      if (!behavior.u && !active) {
         return windowInsets;
      }
      behavior.S();
      return windowInsets;
   }

   /**
    * active marks a recycle in progress. The lock is reentrant, so only a nested call on the same
    * thread can see it set. Such a call, or one with forceNextFrame, is posted to the handler as
    * message 1 instead of recycling inline.
    */
   public synchronized void recycleOrSend(RecyclableResource resource, boolean forceNextFrame) {
      if (!this.active && !forceNextFrame) {
         this.active = true;
         resource.recycle();
         this.active = false;
      } else {
         ((Handler) this.target).obtainMessage(1, resource).sendToTarget();
      }
   }

