package app.tasks

import android.content.Context
import android.content.DialogInterface
import android.content.res.TypedArray
import android.content.res.XmlResourceParser
import android.graphics.Bitmap
import android.util.SparseArray
import android.util.Xml
import android.view.ContextThemeWrapper
import android.view.View
import android.widget.ListAdapter
import android.widget.Toast
import androidx.appcompat.app.AlertController
import app.accessibility.ViewCommand
import app.bytes.ByteArrayResource
import app.camera.ImageBundle
import app.chat.EventBus
import app.chat.TokenCallback
import app.chat.ui.EmojiDetailRefresher
import app.chat.ui.EmojiInfo
import app.chat.ui.EnshrineErrorToast
import app.chat.ui.EnshrineRemoveTask
import app.chat.ui.ShareTarget
import app.completer.ResultCallback
import app.completer.ResultResolver
import app.constraint.StateEntry
import app.constraint.StateVariant
import app.constraint.Styleable
import app.dialog.AlertParams
import app.dialog.AppAlertDialog
import app.dialog.ChoiceAdapter
import app.dialog.DialogController
import app.dialog.ItemClickHandler
import app.future.LoadTask
import app.future.utils.ImmediateTask
import app.future.utils.TaskUtils
import app.json.JsonSettings
import app.json.LiteralElement
import app.json.internal.CharArrayPool
import app.json.internal.CharArrayPools
import app.json.internal.PoolLimits
import app.options.TranscodeOptions
import app.resource.PooledResource
import app.transcode.Transcoder
import com.example.chatroom.pages.message.ChatActivity
import com.example.chatroom.pages.message.EmojiDetailActivity
import com.example.chatroom.pages.message.EnshrineListActivity
import com.example.chatroom.pages.message.RepeatActivity
import com.google.android.material.bottomsheet.BottomSheetBehavior
import java.io.ByteArrayOutputStream
import java.io.IOException
import java.util.Arrays
import java.util.Collections
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonNull
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import livekit.org.webrtc.Logging
import org.xmlpull.v1.XmlPullParser
import org.xmlpull.v1.XmlPullParserException

/**
 * One holder serves several roles chosen by `kind`, and `count` and `payload` mean something
 * different in each. Kind 5 holds an image and its capture id, 10 a SparseArray of states and the
 * default state id, 12 AlertParams and a theme id, 15 a compress format and a quality, 16 a char
 * buffer and its used length, and 17 a JsonLexer and the object nesting depth. Every method casts
 * `payload`, so calling one meant for another kind throws ClassCastException.
 */
class DialogHolder : ResultResolver, TokenCallback, ImageBundle, Transcoder, ViewCommand {
    val kind: Int
    var count = 0
    var payload: Any? = null

    constructor(count: Int, kind: Int, payload: Any?) {
        this.kind = kind
        this.payload = payload
        this.count = count
    }
    constructor(count: Int, payload: Cloneable, kind: Int) {
        this.kind = kind
        this.count = count
        this.payload = payload
    }
    constructor(kind: Int, flag: Boolean) {
        this.kind = kind // unused flag
    }
    constructor(source: JsonSettings, lexer: JsonLexer) {
        this.kind = 17
        this.payload = lexer
    }
    constructor(image: DynamicCallback, tag: String) {
        this.kind = 5
        val result: ImageDetails = image.imageInfo() ?: throw IllegalArgumentException("ImageProxy has no associated ImageInfo")
        // The tag must map to an Int in the image's tag bundle. Otherwise construction fails with
        // IllegalArgumentException.
        val matchedId: Int = result.tagBundle().tags[tag] as Int? ?: throw IllegalArgumentException("ImageProxy has no associated tag")
        count = matchedId
        payload = image
    }

    constructor(context: Context, parser: XmlResourceParser) {
        this.kind = 10
        // This stays -1 unless the defaultState attribute is present.
        count = -1
        payload = SparseArray<StateEntry>()
        SparseArray<Any>()
        val array: TypedArray = context.obtainStyledAttributes(Xml.asAttributeSet(parser), Styleable.StateSet)
        val indexCount: Int = array.indexCount
        for (i in 0 until indexCount) {
            val attr: Int = array.getIndex(i)
            if (attr == Styleable.StateSet_defaultState) {
                count = array.getResourceId(attr, count)
            }
        }
        array.recycle()
        try {
            var type: Int = parser.getEventType()
            var stateBuilder: StateEntry? = null
            while (true) {
                when (type) {
                    XmlPullParser.START_DOCUMENT -> parser.getName()
                    XmlPullParser.START_TAG -> {
                        when (parser.getName()) {
                            "StateSet" -> Unit

                            "State" -> {
                                // Later Variant tags attach to the most recent State. A Variant
                                // that appears before any State is dropped.
                                stateBuilder = StateEntry(context, parser)
                                (payload as SparseArray<StateEntry>).put(stateBuilder.id, stateBuilder)
                            }

                            "LayoutDescription" -> Unit
                            "Variant" -> {
                                val variant: StateVariant = StateVariant(context, parser)
                                stateBuilder?.variants?.add(variant)
                            }
                        }
                    }
                    // Parsing stops at the closing StateSet tag. On XML or IO errors the trace is
                    // printed and the object keeps the states read so far.
                    XmlPullParser.END_TAG -> if ("StateSet" == parser.getName()) {
                        return
                    }
                    XmlPullParser.END_DOCUMENT -> return
                }

                type = parser.next()
            }
        } catch (e: XmlPullParserException) {
            e.printStackTrace()
        } catch (e: IOException) {
            e.printStackTrace()
        }
    }

    constructor(kind: Int) {
        this.kind = kind
        when (kind) {
            15 -> {
                payload = Bitmap.CompressFormat.JPEG
                // 100 is the highest quality value `Bitmap.compress` accepts.
                count = 100
            }
            else -> payload = Any()
        }
    }

    constructor (context: Context) {
        this.kind = 12
        // The theme is resolved from 0 first. That id is stored in `count` and used again when the
        // dialog is built.
        val resId_themeResId = AppAlertDialog.resolveTheme(context, 0)
        this.payload = AlertParams(
            ContextThemeWrapper(
                context,
                AppAlertDialog.resolveTheme(
                    context,
                    resId_themeResId
                )
            )
        )
        this.count = resId_themeResId
    }

    override fun getCaptureResult(i: Int): LoadTask {
        // Only the single capture id stored in `count` is available. Any other id yields a failed
        // task instead of throwing.
        if (i != count) {
            return ImmediateTask(1, IllegalArgumentException("Capture id does not exist in the bundle"))
        }

        return TaskUtils.immediateTask(payload as DynamicCallback?)
    }

    override fun getSingletonList(): List<Int> {
        return Collections.singletonList(count)
    }

    override fun compressBitmap(bitmap: PooledResource, options: TranscodeOptions): PooledResource {
        val byteArrayOutputStream = ByteArrayOutputStream()
        (bitmap.get() as Bitmap).compress(
                payload as Bitmap.CompressFormat, count, byteArrayOutputStream
        )
        // The source is recycled right after compression, so callers must not use it again. The
        // returned resource holds the encoded bytes.
        bitmap.recycle()
        return ByteArrayResource(byteArrayOutputStream.toByteArray())
    }

    fun buildDialog(): AppAlertDialog {
        val params: AlertParams = payload as AlertParams
        val dialog: AppAlertDialog = AppAlertDialog(params.context, count)
        val controller: DialogController = dialog.controller
        // A custom title view replaces both the title text and the icon.
        if (params.customTitleView != null) {
            controller.customTitleView = params.customTitleView!!
        } else {
            if (params.title != null) {
                controller.title = params.title
                if (controller.titleView != null) {
                    controller.titleView.setText(params.title)
                }
            }
            if (params.icon != null) {
                controller.icon = params.icon!!
                if (controller.iconView != null) {
                    // 0 is View.VISIBLE.
                    controller.iconView.setVisibility(0)
                    controller.iconView.setImageDrawable(params.icon)
                }
            }
        }
        if (params.message != null) {
            controller.message = params.message
            if (controller.messageView != null) {
                controller.messageView.setText(params.message)
            }
        }
        if (params.positiveButtonText != null) {
            // -1 and -2 are DialogInterface.BUTTON_POSITIVE and BUTTON_NEGATIVE.
            controller.setButton(-1, params.positiveButtonText, params.positiveButtonListener)
        }
        if (params.negativeButtonText != null) {
            controller.setButton(-2, params.negativeButtonText, params.negativeButtonListener)
        }
        if (params.items != null || params.adapter != null) {
            val listView: AlertController.RecycleListView =
                params.inflater.inflate(controller.listLayout, null) as AlertController.RecycleListView
            val itemLayout: Int
            itemLayout = if (params.isSingleChoice) {
                controller.singleChoiceItemLayout
            } else {
                controller.listItemLayout
            }
            if (params.adapter != null) {
                // A supplied adapter takes precedence over `items`.
                controller.adapter = params.adapter as ListAdapter
            } else {
                controller.adapter = ChoiceAdapter(params.context, itemLayout, android.R.id.text1, params.items)
            }
            controller.checkedItem = params.checkedItem
            if (params.onClickListener != null) {
                val listener: ItemClickHandler = ItemClickHandler(params, controller)
                listView.setOnItemClickListener(listener)
            }
            if (params.isSingleChoice) {
                // 1 is ListView.CHOICE_MODE_SINGLE.
                listView.setChoiceMode(1)
            }
            controller.listView = listView
        }

        if (params.view != null) {
            controller.view = params.view!!
            controller.viewSpacingSpecified = false
        }
        dialog.setCancelable(params.cancelable)
        // Touch-outside cancelling is turned on only for cancelable dialogs.
        if (params.cancelable) {
            dialog.setCanceledOnTouchOutside(true)
        }
        // Any cancel or dismiss listener set earlier is cleared. Params supply only a key
        // listener.
        dialog.setOnCancelListener(null)
        dialog.setOnDismissListener(null)
        val keyListener = params.onKeyListener
        if (keyListener != null) {
            dialog.setOnKeyListener(keyListener)
        }
        return dialog
    }

    /**
     * Both sizes are fixed at -1. An `i` of -1 uses the state with the lowest key. The result is
     * the first matching variant's constraint id, otherwise the state's own id, or -1 when there
     * is no such state.
     */
    fun findMatchingVariant(i: Int): Int {
        val size: Float = -1F
        val states: SparseArray<StateEntry> = payload as SparseArray<StateEntry>
        var index = 0

        if (-1 == i) {
            val state: StateEntry? = if (i == -1) states.valueAt(0) else states[-1]
            if (state != null) {
                val variants = state.variants
                // index of the first variant matching the size, or -1
                while (true) {
                    if (index >= variants.size) {
                        index = -1
                        break
                    }
                    if ((variants[index] as StateVariant).matches(size, size)) {
                        break
                    }
                    index++
                }
                // On the -1 path, no matching variant returns -1 rather than the state's
                // constraint id.
                if (-1 == index) {
                    return -1
                }
                if (index == -1) {
                    return state.constraintId
                }
                return (state.variants[index] as StateVariant).constraintId
            }
        } else {
            val state: StateEntry? = states[i]
            if (state != null) {
                val variants = state.variants
                while (true) {
                    if (index >= variants.size) {
                        index = -1
                        break
                    }
                    if ((variants[index] as StateVariant).matches(size, size)) {
                        break
                    }
                    index++
                }
                if (index == -1) {
                    return state.constraintId
                }
                return (state.variants[index] as StateVariant).constraintId
            }
        }
        return -1
    }

    fun readValue(): JsonElement {
        val lexer: JsonLexer = payload as JsonLexer
        val newToken: Byte = lexer.peekNextToken()
        return if (newToken.toInt() == 1) {
            readPrimitive(true)
        } else if (newToken.toInt() == 0) {
            readPrimitive(false)
        } else if (newToken.toInt() == 6) {
            // `count` is the current object nesting depth. Levels 1 to 199 recurse on the call
            // stack. On reaching 200, the rest of that subtree is read through
            // DeepRecursiveFunction.
            val result: JsonElement = if (++count != 200) {
                var lastToken: Byte = lexer.expectToken(6)
                if (lexer.peekNextToken().toInt() == 4) {
                    lexer.fail("Unexpected leading comma")
                }
                val values = LinkedHashMap<String, JsonElement>()
                while (lexer.canConsumeValue()) {
                    val key: String = lexer.consumeString()
                    lexer.expectToken(5)
                    values[key] = readValue()
                    lastToken = lexer.consumeNextToken()
                    if (lastToken.toInt() == 4) {
                        continue
                    }
                    if (lastToken.toInt() != 7) {
                        lexer.fail("Expected end of the object or comma")
                    }
                    break
                }
                // `lastToken` is still 6 (the opening brace) only when the loop never ran, as in
                // "{}", so the closing brace must come next. If it is 4, the loop stopped right
                // after a comma with no value following.
                if (lastToken.toInt() == 6) {
                    lexer.expectToken(7)
                } else if (lastToken.toInt() == 4) {
                    lexer.fail("Unexpected trailing comma")
                }
                JsonObject(values)
            } else {
                // deeply nested objects are read on the heap instead of the call stack
                DeepRecursiveFunction<Unit, JsonElement> { readObjectCoroutine() }.invoke(Unit)
            }
            // The depth is restored once the object has been read, so sibling objects start from
            // the same level.
            count--
            result
        } else if (newToken.toInt() == 8) {
            readArray()
        } else {
            lexer.fail("Cannot begin reading element, unexpected token: $newToken")
        }
    }

    fun readArray(): JsonArray {
        val lexer: JsonLexer = payload as JsonLexer
        var b: Byte = lexer.consumeNextToken()
        if (lexer.peekNextToken().toInt() == 4) {
            lexer.fail("Unexpected leading comma")
        }

        val values = ArrayList<JsonElement>()

        while (lexer.canConsumeValue()) {
            val element: JsonElement = readValue()
            values.add(element)

            b = lexer.consumeNextToken()
            if (b.toInt() != 4) {
                if (b.toInt() != 9) {
                    lexer.fail("Expected end of the array or comma", lexer.currentPosition)
                }
            }
        }

        // `b` keeps its starting value 8 only for an empty array, which then must close with 9. If
        // it ends as 4, a comma was followed by no element.
        if (b.toInt() == 8) {
            lexer.expectToken(9)
        } else if (b.toInt() == 4) {
            lexer.fail("Unexpected trailing comma")
        }

        return JsonArray(values)
    }

    suspend fun DeepRecursiveScope<Unit, JsonElement>.readObjectCoroutine(): JsonElement {
        val lexer: JsonLexer = payload as JsonLexer
        var lastToken: Byte = lexer.expectToken(6)
        if (lexer.peekNextToken().toInt() == 4) {
            lexer.fail("Unexpected leading comma")
        }

        val values = LinkedHashMap<String, JsonElement>()

        while (lexer.canConsumeValue()) {
            val key: String = lexer.consumeString()
            lexer.expectToken(5)
            // The nested value is read with `callRecursive`, so deep nesting grows the heap rather
            // than the thread stack.
            values[key] = callRecursive(Unit)
            lastToken = lexer.consumeNextToken()

            if (lastToken.toInt() != 4) {
                if (lastToken.toInt() != 7) {
                    lexer.fail("Expected end of the object or comma")
                }
                break
            }
        }

        // This is the same empty-object and trailing-comma check as in `readValue`, for objects
        // read at depth 200 and beyond.
        if (lastToken.toInt() == 6) {
            lexer.expectToken(7)
        } else if (lastToken.toInt() == 4) {
            lexer.fail("Unexpected trailing comma")
        }

        return JsonObject(values)
    }

    fun readPrimitive(flag: Boolean): JsonPrimitive {
        val lexer: JsonLexer = payload as JsonLexer
        val currentString: String = if (flag) lexer.consumeString() else lexer.consumeStringLenient()
        // Only an unquoted literal spelled null becomes JsonNull. A quoted "null" stays a string
        // primitive.
        return if (!flag && currentString == "null") {
            JsonNull
        } else {
            LiteralElement(
                    currentString,
                    flag
            )
        }
    }

    override fun onClick(view: View): Boolean {
        val behavior: BottomSheetBehavior<*> = payload as BottomSheetBehavior<*>
        // The click is always reported as handled.
        behavior.state = count
        return true
    }

    fun releaseBuffer() {
        val pool: CharArrayPool = CharArrayPools.pool
        val buffer: CharArray = payload as CharArray
        synchronized(pool) {
            val total: Int = pool.charsTotal
            // The buffer goes back to the shared pool only while the pooled total stays strictly
            // below MAX_CHARS. Otherwise it is simply dropped. The check and the update happen
            // under the pool lock, so concurrent releases cannot overshoot the limit.
            if (buffer.size + total < PoolLimits.MAX_CHARS) {
                pool.charsTotal = total + buffer.size
                pool.arrays.addLast(buffer)
            }
        }
    }

    fun setItems(items: Array<CharSequence?>, listener: DialogInterface.OnClickListener) {
        val params: AlertParams = payload as AlertParams
        params.items = items
        params.onClickListener = listener
    }

    fun setNegativeButton(text: String?, listener: DialogInterface.OnClickListener) {
        val params: AlertParams = payload as AlertParams
        params.negativeButtonText = text
        params.negativeButtonListener = listener
    }

    fun setPositiveButton(text: String?, listener: DialogInterface.OnClickListener) {
        val params: AlertParams = payload as AlertParams
        params.positiveButtonText = text
        params.positiveButtonListener = listener
    }

    override fun onFailure(s: String) {
        when (kind) {
            // Kind 1 ignores failures.
            1 -> Unit
            2 -> {
                val activity: EmojiDetailActivity = payload as EmojiDetailActivity
                EmojiDetailActivity.scheduleRetry(activity, count)
            }
            3 -> {
                val activity: EnshrineListActivity = payload as EnshrineListActivity
                activity.runOnUiThread(EnshrineErrorToast(activity, 1))
            }
            else -> {
                val activity: RepeatActivity = payload as RepeatActivity
                // An empty message falls back to the default text.
                val msg: String = if (s.length == 0) "加载失败" else s
                Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show()
            }
        }
    }

    override fun onSuccess(map: Map<String, Any?>) {
        when (kind) {
            1 -> {
                val activity: ChatActivity = payload as ChatActivity
                val code: Number? = map.get("code") as? Number
                // Only a numeric code of 200 counts as success. A missing or non-numeric code
                // shows the failure toast. A `count` of 0 picks the first success text, and any
                // other value picks the second.
                if (code != null && code.toInt() == 200) {
                    Toast.makeText(activity, if (count == 0) "已移到最前" else "已删除", Toast.LENGTH_SHORT).show()
                    activity.reloadCollectEmojis()
                    EventBus.postEventByName("zl_collectEmojiChanged", emptyMap<String, Any>())
                } else {
                    Toast.makeText(activity, "操作失败", Toast.LENGTH_SHORT).show()
                }
            }
            2 -> {
                val activity: EmojiDetailActivity = payload as EmojiDetailActivity
                val emptyList: MutableList<EmojiInfo> = activity.emojis as MutableList<EmojiInfo>
                val code: Int = (map.get("code") as? Number)?.toInt()?:-1
                if (code == 200) {
                    // The list is cleared only on success, just before refilling it. Entries that
                    // are not maps are skipped.
                    emptyList.clear()
                    val data: List<*>? = map.get("data") as? List<*>
                    if (data != null) {
                        for (entry: Any? in data) {
                            val item: Map<*, *> = entry as? Map<*, *> ?: continue
                            val id: Long = EmojiDetailActivity.toLongValue(activity, item["id"])
                            val packageId: Long = EmojiDetailActivity.toLongValue(activity, item["packageId"])
                            var imgUrl: String = item["imgUrl"]?.toString()?:""
                            // A value whose text is "null" is stored as an empty string.
                            if (imgUrl == "null") {
                                imgUrl = ""
                            }

                            var name: String = item["name"]?.toString()?:""
                            if (name == "null") {
                                name = ""
                            }

                            emptyList.add(
                                EmojiInfo(
                                        imgUrl, id, name, packageId
                                )
                            )
                        }
                    }

                    activity.showEmpty = true
                    activity.loadFailed = false
                    activity.runOnUiThread(EmojiDetailRefresher(activity, 1))
                } else {
                    // A non-200 code retries with the same `count`, as a failure does.
                    EmojiDetailActivity.scheduleRetry(activity, count)
                }
            }
            3 -> {
                val activity: EnshrineListActivity = payload as EnshrineListActivity
                activity.runOnUiThread(EnshrineRemoveTask(activity, map, count))
            }
            else -> {
                val activity: RepeatActivity = payload as RepeatActivity
                val code: Int = (map.get("code") as? Number)?.toInt()?:-1
                if (code != 200) {
                    // The server message is shown when present, otherwise the default text.
                    val msg: String = map.get("msg")?.toString()?:"加载失败"
                    Toast.makeText(activity, msg as CharSequence, Toast.LENGTH_SHORT).show()
                } else {
                    val data: List<*>? = map.get("data") as? List<*>
                    if (data != null) {
                        val list: MutableList<ShareTarget> = mutableListOf()
                        // `count` selects the list type here. Type 1 also excludes file entries.
                        val listType: Int = count
                        for (any: Any? in data) {
                            val item: Map<*, *> = any as? Map<*, *> ?: continue
                            val sid: String = item.get("sid")?.toString()?:""
                            val toId: String = item["toId"]?.toString()?:""
                            // skip file transfer chats and the excluded session or target
                            if (listType == 1 && toId == "file" ||
                                activity.sessionId.length > 0 && sid == activity.sessionId ||
                                activity.toId.length > 0 && toId == activity.toId
                            ) {
                                continue
                            }

                            list.add(
                                    ShareTarget(
                                            (item.get("scene") as? Number)?.toInt()?:1,
                                            sid,
                                            toId,
                                            item.get("toName")?.toString()?:"",
                                            item.get("title")?.toString()?:"",
                                            item.get("head")?.toString()?:"",
                                            item.get("toHeadPic")?.toString()?:"",
                                    )
                            )
                        }

                        // Contacts are replaced only when `data` is a list. A 200 response without
                        // it keeps the previous contacts.
                        activity.contacts.clear()
                        activity.contacts.addAll(list)
                        activity.adapter.notifyDataSetChanged()
                    }
                }
            }
        }
    }

    fun showDialog(): AppAlertDialog {
        val dialog = buildDialog()
        dialog.show()
        return dialog
    }

    override fun requestImageProxy(callback: ResultCallback): String {
        val bundle: PendingImageBundle = payload as PendingImageBundle
        synchronized(bundle.lock) {
            (bundle.completers as SparseArray<ResultCallback>).put(count, callback)
        }
        return "getImageProxy(id: " + count + ")"
    }

    fun waitForBusyCount() {
        var interrupted: Boolean = false
        val lock: java.lang.Object = payload as java.lang.Object
        synchronized(lock) {
            // `count` is rechecked after every wake-up, because `wait` can return while the count
            // is still positive. Progress depends on another thread lowering `count` and notifying
            // on this same lock.
            while (count > 0) {
                try {
                    lock.wait()
                } catch (e: InterruptedException) {
                    Logging.e("HardwareVideoEncoder", "Interrupted while waiting on busy count", e)
                    interrupted = true
                }
            }
        }

        if (interrupted) {
            Thread.currentThread().interrupt()
        }
    }

    fun appendText(text: String) {
        val length: Int = text.length
        if (length == 0) {
            return
        }
        // `ensureCapacity` may replace `payload`, so the buffer is read only after it returns.
        ensureCapacity(count, length)
        val buffer: CharArray = payload as CharArray
        val currentCount: Int = count
        text.toCharArray(buffer, currentCount, 0, text.length)
        count += length
    }

    fun ensureCapacity(offset: Int, length: Int) {
        val minCapacity: Int = length + offset
        val buffer: CharArray = payload as CharArray
        val currentCapacity: Int = buffer.size
        // The buffer grows even when the text would exactly fill it. The new size is the larger of
        // twice the offset and the required size. For example, size 16, offset 10 and length 8
        // need 18, so the buffer becomes max(20, 18) = 20. With offset 0 the doubling gives 0, and
        // the required size is used.
        if (currentCapacity <= minCapacity) {
            val newCapacity: Int = offset * 2
            val resizedBuffer: CharArray = Arrays.copyOf(buffer, if (minCapacity < newCapacity) newCapacity else minCapacity)
            payload = resizedBuffer
        }
    }

    override fun toString(): String {
        return when (kind) {
            9 -> {
                "tokenValue = ${payload as String}/tokenType = $count"
            }
            16 -> {
                // Only the first `count` chars are rendered. Slots beyond that are spare capacity
                // from growth.
                return String(
                        payload as CharArray,
                        0,
                        count
                )
            }
            else -> {
                super.toString()
            }
        }
    }
}
