/*
 * Builds a SpannableString of the text and covers each bracketed code with an EmojiSpan holding
 * its drawable; a code that EmojiData gives no resource name for, or whose drawable is not found,
 * stays as plain text.
 */
package app.chat

import android.content.Context
import android.text.SpannableString
import android.text.Spanned
import androidx.core.content.ContextCompat
import com.example.chatroom.pages.model.EmojiData

/** Shows each emoji code of a text ("[微笑]") as its picture, sized to the text. */
object EmojiTextBuilder {
    private val codePattern = Regex("\\[[^\\[\\]]+]")

    @JvmStatic
    fun build(context: Context, text: String, textSize: Float): CharSequence {
        val spannable = SpannableString(text)
        // Square side in pixels is 1.2 times the text size, so 20f gives 24.
        val size = (textSize * 1.2f).toInt()
        for (match in codePattern.findAll(text)) {
            val name = EmojiData.resNameOf(match.value)
            if (name.isEmpty()) continue
            val resId = context.resources.getIdentifier(name, "drawable", context.packageName)
            val drawable = if (resId == 0) null else ContextCompat.getDrawable(context, resId)
            if (drawable == null) continue
            drawable.setBounds(0, 0, size, size)
            // range.last is inclusive, so +1 gives the exclusive end that setSpan takes.
            spannable.setSpan(EmojiSpan(drawable, match.value), match.range.first, match.range.last + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
        return spannable
    }
}
